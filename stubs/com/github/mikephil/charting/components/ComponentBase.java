// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served; only the members this app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    boolean enabled = true;
    int textColor = Color.BLACK;
    float textSize = 10f;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    public void setTextColor(int color) { textColor = color; }

    public int getTextColor() { return textColor; }

    /** In sp, as the chart draws it. */
    public void setTextSize(float size) { textSize = size; }

    /**
     * Returns the size as set, with no 6 to 24 clamp; the library clamps it and stores pixels.
     */
    public float getTextSize() { return textSize; }
}
