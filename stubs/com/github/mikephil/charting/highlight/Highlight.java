// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served; only the members this app calls.
package com.github.mikephil.charting.highlight;

/** The touched entry's place; the app only passes it on. */
public class Highlight {
}
