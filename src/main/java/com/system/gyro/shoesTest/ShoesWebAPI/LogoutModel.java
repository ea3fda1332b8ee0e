package com.system.gyro.shoesTest.ShoesWebAPI;

/**
 * Answer of logout: a JSON object whose fields the app does not read; only the HTTP status counts.
 */
public class LogoutModel {
}
