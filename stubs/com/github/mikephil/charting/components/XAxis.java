// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served; only the members this app calls.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /** The stand-in draws the labels under the bars. */
    public enum XAxisPosition { BOTTOM }

    /**
     * The position argument is ignored.
     */
    public void setPosition(XAxisPosition position) { }
}
