/*
 * Draws the tooltip that a chart shows above a tapped point, as "label : N steps". The label
 * depends on the chart span set at construction. Day charts show the hour. The weekly chart shows
 * a weekday name, the monthly chart a month/day pair, and the other two spans a month name. Those
 * labels come from converting the entry's x position into an offset from a reference day or month
 * in global.
 */
package com.system.gyro.shoesTest;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class XYMarkerView extends MarkerView {

    private TextView tvContent;
    private IAxisValueFormatter xAxisValueFormatter;
    /**
     * Selects the label format in refreshContent: 0 day, 1 weekly, 2 monthly, 3 and 4 month-based
     * spans. Any other value leaves the text as it was.
     */
    int duration;
    public XYMarkerView(Context context, IAxisValueFormatter xAxisValueFormatter,int Duration) {
        super(context, R.layout.custom_marker_view);

        this.xAxisValueFormatter = xAxisValueFormatter;
        tvContent = (TextView) findViewById(R.id.tvContent);
        duration = Duration;
    }

    // runs every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        int index,month_index;
        int[] dayIndex;
        switch(duration){
            //Day
            case 0:
                // An entry at x 13 with y 250 shows "13:00 : 250 steps"; both values are cut to
                // int.
                tvContent.setText((int)e.getX()+":00 : " + (int)e.getY() + " steps");
                break;
            //weekly
            case 1:
                // The rightmost weekly point, x 6, gives offset 0 from global.caculateDay, and x 0
                // gives -6.
                index = (int)e.getX()-6;
                dayIndex = global.getDateFromDaySerial(global.getDaySerialFromToday(global.caculateDay,index));
                // Element 3 of the date array is 1-based, so one is subtracted to index dayweek.
                month_index = dayIndex[3]-1;
                tvContent.setText(global.dayweek[month_index]+" : " + (int)e.getY()+" steps");
                break;
            //Monthly
            case 2:
                // Monthly points run up to x 30, which is offset 0 from caculateDay, and the label
                // is elements 1 and 2 as "a/b".
                index = (int)e.getX()-30;
                dayIndex = global.getDateFromDaySerial(global.getDaySerialFromToday(global.caculateDay,index));
                tvContent.setText(dayIndex[1]+"/"+dayIndex[2]+" : " + (int)e.getY()+" steps");
                break;
            case 3:
                // These spans count back from global.caculateMonth instead, with x 5 as offset 0;
                // element 1 is a 1-based month into global.month.
                index = (int)e.getX()-5;
                dayIndex = global.getDateFromDaySerial(global.getDaySerialFromToday(global.caculateMonth,index));
                month_index = dayIndex[1];
                tvContent.setText(global.month[month_index-1]+" : " + (int)e.getY()+" steps");
                break;
            //Yearly
            case 4:
                // Same as case 3 but with 12 points, so x 11 is offset 0.
                index = (int)e.getX()-11;
                dayIndex = global.getDateFromDaySerial(global.getDaySerialFromToday(global.caculateMonth,index));
                month_index = dayIndex[1];
                tvContent.setText(global.month[month_index-1]+" : " + (int)e.getY()+" steps");
                break;
        }

        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Moves the marker left by half its width and up by its full height, so it sits centered
        // above the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
