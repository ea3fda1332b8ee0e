// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served; only the members this app calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    /** The stand-in draws the labels left of the bars. */
    public enum YAxisLabelPosition { OUTSIDE_CHART }

    float spaceTop = 10f;

    public void setPosition(YAxisLabelPosition position) { }

    /** Room above the highest value, in percent of the range. */
    public void setSpaceTop(float percent) { spaceTop = percent; }

    public float getSpaceTop() { return spaceTop; }

    /**
     * The library's getAxisMinimum takes no argument; here, with no minimum set, the caller's
     * value comes back.
     */
    public float getAxisMinimum(float dataMin) { return axisMinimum != null ? axisMinimum : dataMin; }
}
