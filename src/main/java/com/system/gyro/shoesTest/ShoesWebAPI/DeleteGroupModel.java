package com.system.gyro.shoesTest.ShoesWebAPI;

/**
 * Answer of deleteGroup: a JSON object whose fields the app does not read; only the HTTP status counts.
 */
public class DeleteGroupModel {
}
