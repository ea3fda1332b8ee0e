/*
 * Selects how Discover filters results: all, history addresses only, or swing-flagged adverts.
 */
package com.daldazo.smartcube.bleutils

enum class ScanMode(val i: Int) {
    ALL( 0),
    ONLY_SHOE( 1),
    SWING( 2);
}
