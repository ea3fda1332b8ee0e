package com.system.gyro.shoesTest.ShoesWebAPI;

/**
 * Answer of removeNote: a JSON object whose fields the app does not read; only the HTTP status counts.
 */
public class RemoveNoteModel {
}
