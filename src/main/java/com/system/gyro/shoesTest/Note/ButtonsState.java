/*
 * Two button states: hidden, or shown on the right.
 */
package com.system.gyro.shoesTest.Note;

enum ButtonsState {
    GONE,
    RIGHT_VISIBLE
}
