// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served; only the members this app calls.
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> entries;
    private int[] colors = {Color.rgb(140, 234, 255)};

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<BarEntry>();
    }

    public void setColor(int color) { colors = new int[]{color}; }

    /** Colour resource ids, resolved through context. */
    public void setColors(int[] colorRes, Context context) {
        int[] resolved = new int[colorRes.length];
        for (int i = 0; i < colorRes.length; i++) {
            resolved[i] = context.getResources().getColor(colorRes[i]);
        }
        colors = resolved;
    }

    /**
     * This and setHighLightAlpha have empty bodies in this stub, whereas in MPAndroidChart they
     * turn the value labels on or off and set the highlight's alpha.
     */
    public void setDrawValues(boolean enabled) { }

    public void setHighLightAlpha(int alpha) { }

    @Override
    public int getEntryCount() { return entries.size(); }

    @Override
    public BarEntry getEntryForIndex(int index) { return entries.get(index); }

    @Override
    public int getColor(int index) { return colors[index % colors.length]; }
}
