package com.system.gyro.shoesTest.ShoesWebAPI;

/**
 * Answer of approveGroup: a JSON object whose fields the app does not read; only the HTTP status counts.
 */
public class ApproveGroupModel {
}
