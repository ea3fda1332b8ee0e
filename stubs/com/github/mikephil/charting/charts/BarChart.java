// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served; only the members this app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * A bar chart: one bar per entry, the left axis with its labels and grid lines, the x labels from
 * the x axis formatter under the bars. The right axis, description and legend are kept as settings
 * only; the stand-in neither zooms nor scales.
 */
public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    /**
     * Starts true here; the library's charts draw no grid background by default.
     */
    private boolean drawGridBackground = true;
    private float phaseY = 1f;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() { return data; }

    public void setScaleEnabled(boolean enabled) { }

    public void setPinchZoom(boolean enabled) { }

    /**
     * Ignored here; the library draws a shadow behind each bar when enabled.
     */
    public void setDrawBarShadow(boolean enabled) { }

    /**
     * Ignored: this stub draws no bar values at all, while the library draws each bar's value by
     * default.
     */
    public void setDrawValueAboveBar(boolean enabled) { }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    /**
     * Ignored: this stub handles no touch, so no entry is ever highlighted and no marker shown.
     */
    public void setTouchEnabled(boolean enabled) { }

    /** Bars grow from the axis to their height in durationMillis. */
    public void animateY(int durationMillis) {
        // ValueAnimator's default interpolator eases in and out, while the library's animateY(int)
        // runs linearly.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float gap = sp(4);
        float yMin = axisLeft.getAxisMinimum(0f);
        float yMax = data.getYMax() * (1f + axisLeft.getSpaceTop() / 100f);
        if (yMax <= yMin) yMax = yMin + 1f;
        int yCount = axisLeft.getLabelCount();

        boolean leftLabels = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled();
        paint.setTextSize(sp(axisLeft.getTextSize()));
        float left = getPaddingLeft();
        if (leftLabels) {
            left += paint.measureText(axisLeft.getFormattedLabel((int) yMax)) + gap;
        }
        float top = getPaddingTop() + paint.getTextSize() / 2;
        float right = getWidth() - getPaddingRight();
        paint.setTextSize(sp(xAxis.getTextSize()));
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        float bottom = getHeight() - getPaddingBottom() - (xLabels ? paint.getTextSize() + gap : 0);
        if (right <= left || bottom <= top) return;

        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(left, top, right, bottom, paint);
        }

        // left axis: grid lines and labels at yCount even steps
        if (axisLeft.isEnabled()) {
            paint.setTextSize(sp(axisLeft.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i < yCount; i++) {
                float value = yMin + (yMax - yMin) * i / (yCount - 1);
                float y = bottom - (bottom - top) * i / (yCount - 1);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    paint.setColor(axisLeft.getGridColor());
                    paint.setStrokeWidth(axisLeft.getGridLineWidth() * getResources().getDisplayMetrics().density);
                    canvas.drawLine(left, y, right, y, paint);
                }
                if (leftLabels) {
                    paint.setColor(axisLeft.getTextColor());
                    canvas.drawText(axisLeft.getFormattedLabel((int) value), left - gap, y + paint.getTextSize() / 3, paint);
                }
            }
        }

        // bars, one slot per x value
        float xMin = data.getXMin() - 0.5f;
        float xMax = data.getXMax() + 0.5f;
        float slot = (right - left) / (xMax - xMin);
        paint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float cx = left + (e.getX() - xMin) * slot;
                float height = (Math.max(e.getY(), yMin) - yMin) * phaseY / (yMax - yMin) * (bottom - top);
                paint.setColor(set.getColor(i));
                canvas.drawRect(cx - slot * 0.4f, bottom - height, cx + slot * 0.4f, bottom, paint);
            }
        }

        // x labels from the formatter; empty labels are skipped
        if (xLabels) {
            paint.setTextSize(sp(xAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(xAxis.getTextColor());
            for (int x = (int) Math.ceil(xMin); x <= xMax; x++) {
                String label = xAxis.getFormattedLabel(x);
                if (label != null && label.length() > 0) {
                    canvas.drawText(label, left + (x - xMin) * slot, getHeight() - getPaddingBottom() - gap / 2, paint);
                }
            }
        }
    }
}
