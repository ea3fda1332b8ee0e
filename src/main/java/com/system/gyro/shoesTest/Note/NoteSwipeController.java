package com.system.gyro.shoesTest.Note;

/**
 * The note rows' swipe: NoteSwipeAdapter's rows are SwipeRevealLayouts that reveal their edit and
 * delete buttons themselves, so nothing here is called; PedometerFragment only keeps a field of it.
 */
public class NoteSwipeController {
}
