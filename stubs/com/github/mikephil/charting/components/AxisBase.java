// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served; only the members this app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    boolean drawGridLines = true;
    boolean drawLabels = true;
    int gridColor = Color.GRAY;
    float gridLineWidth = 1f;
    int labelCount = 6;
    Float axisMinimum = null;
    IAxisValueFormatter valueFormatter;

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }

    public boolean isDrawLabelsEnabled() { return drawLabels; }

    public void setGridColor(int color) { gridColor = color; }

    public int getGridColor() { return gridColor; }

    public void setGridLineWidth(float width) { gridLineWidth = width; }

    public float getGridLineWidth() { return gridLineWidth; }

    public void setAxisLineWidth(float width) { }

    /**
     * Ignored here; the library keeps labels at least one granularity apart.
     */
    public void setGranularity(float granularity) { }

    public void setLabelCount(int count) { setLabelCount(count, false); }

    /** The stand-in always draws count evenly spaced labels. */
    public void setLabelCount(int count, boolean force) {
        // Counts above 25 are kept here; the library caps them at 25.
        labelCount = Math.max(2, count);
    }

    public int getLabelCount() { return labelCount; }

    public void setAxisMinimum(float min) { axisMinimum = min; }

    public void setValueFormatter(IAxisValueFormatter formatter) { valueFormatter = formatter; }

    /** The label of value: the formatter's text, or the value itself. */
    public String getFormattedLabel(float value) {
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value, this);
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
