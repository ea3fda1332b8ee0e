/*
 * Shows step statistics for the last 7, 31 or 90 days. The view has a 24-bar hour-of-day chart and
 * the total steps, calories and distance. It also shows a goal percentage with its change against
 * the range before, and the share of steps in four parts of the day. Each tab change, each back or
 * next press and onResume sets the static offsets and calls drawData. drawData reloads the hourly
 * step arrays from the global store, sums them, fills every view, then calls setChart and
 * changeRangeText. The views must be bound in onCreateView before initTab draws, and onStop
 * cancels any pending async posts held in the five fields.
 */
package com.system.gyro.shoesTest.ContentFragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.system.gyro.shoesTest.AsyncHttpPostJson;
import com.system.gyro.shoesTest.MainActivity;
import com.system.gyro.shoesTest.R;
import com.system.gyro.shoesTest.global;

import java.text.DecimalFormat;
import java.util.ArrayList;

import tools.UserInterfaceTool;

/**
 * The step data, the day serial of Today and the unit setting all come from static state in
 * global; nowRangeType and the three offsets decide which window of days is drawn.
 */
public class AnalysisFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private BarChart mChart;
    private TextView goalTv, goalTarget, goalTargetplus, analysisTvUnit;
    private TabLayout mNavigationPeriod;
    private ImageButton left2, right2;
    TextView totalsteps, totalkcals, daterange, distance, nightPct, morningPct, afternoonPct, eveningPct;
    private ImageView up, down;
    ProgressDialog DataDLDialog;

    /**
     * Screen size in pixels, read in onCreateView and used to scale the buttons, icons, margins
     * and the tab bar.
     */
    private int heightPixels = 0;
    private int widthPixels = 0;
    private String[] periods = {"DAY", "Week", "Month", "Season", "YEAR"};

    /**
     * 0 is the 7-day week, 1 the 31-day month and 2 the 90-day season; it equals the selected tab
     * position and is what the paging buttons redraw.
     */
    int nowRangeType = 0;
    int AllShoesDataAmount;
    /**
     * Totals of the last drawData call; totalKcals is totalSteps times global.KcalsRatio cut to an
     * int.
     */
    int totalSteps = 0;
    int totalKcals = 0;
    String TAG = "AnalysisFragment";
    /**
     * Static fields are shared by every instance and survive re-creation of the fragment. These
     * are the day offsets used by the back and next buttons, and a tab change resets all three
     * to 0.
     */
    public static int weekOffset = 0, monthOffset = 0,seasonOffset = 0;
    public int move_date=7;
    int countAmount=0;
    /**
     * Set in onAttach and again in onCreate. It is read for the unit setting and cast to the
     * dialog's activity, so the host must be a MainActivity.
     */
    private Context context;


    private String mParam1,mParam2;
    /**
     * Each of these is cancelled in onStop when it is non-null.
     */
    AsyncHttpPostJson asyncPost0,asyncPost1,asyncPost2,asyncPost3,asyncPost4;

    private OnFragmentInteractionListener mListener;

    public AnalysisFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AnalysisFragment.
     */
    public static AnalysisFragment newInstance(String param1, String param2) {
        // The two strings travel in the arguments bundle, so they come back with the fragment when
        // the system recreates it, and onCreate reads them under the same keys.
        AnalysisFragment fragment = new AnalysisFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // Redraws the selected range with offset 0, so the offsets the date label reads start at 0
        // again and the next button hides. The unit label is refreshed because the setting may
        // have changed while the fragment was paused.
        weekOffset = monthOffset = seasonOffset = 0;
        right2.setVisibility(View.INVISIBLE);
        drawData(nowRangeType,0);

        if(global.isUnitConverter(context)){
            analysisTvUnit.setText("Mile");
        }else{
            analysisTvUnit.setText("Km");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the empty constructor instead of
        // newInstance, and both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Overwrites the value onAttach stored with the host context returned by getContext.
        this.context=getContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_analysis, container, false);
        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        widthPixels = UserInterfaceTool.INSTANCE.getScreenWidthPixels(getActivity());
        heightPixels = UserInterfaceTool.INSTANCE.getScreenHeightPixels(getActivity());

        // Sizes are fractions of the screen.
        UserInterfaceTool.INSTANCE.setViewSize(view.findViewById(R.id.number_layout), ViewGroup.LayoutParams.MATCH_PARENT, (int) (heightPixels * 0.3));
        UserInterfaceTool.INSTANCE.setTextSize(view.findViewById(R.id.dataRangeDate), 16);
        UserInterfaceTool.INSTANCE.setTextSize(view.findViewById(R.id.step_textview), 60);
        UserInterfaceTool.INSTANCE.setMargin(view.findViewById(R.id.step_textview), 0, 0, 0, 0);
        UserInterfaceTool.INSTANCE.setViewSize(view.findViewById(R.id.mBackBtn2), (int) (widthPixels * 0.08), (int) (widthPixels * 0.08));
        UserInterfaceTool.INSTANCE.setViewSize(view.findViewById(R.id.mNextBtn2), (int) (widthPixels * 0.08), (int) (widthPixels * 0.08));
        UserInterfaceTool.INSTANCE.setTextSize(view.findViewById(R.id.km_textview), 18);
        UserInterfaceTool.INSTANCE.setTextSize(view.findViewById(R.id.analysisTvUnit), 18);
        UserInterfaceTool.INSTANCE.setMargin(view.findViewById(R.id.analysisTvUnit), (int) (widthPixels * 0.01), 0, 0, 0);
        UserInterfaceTool.INSTANCE.setTextSize(view.findViewById(R.id.tv_dot), 18);
        UserInterfaceTool.INSTANCE.setMargin(view.findViewById(R.id.tv_dot), (int) (widthPixels * 0.02), 0, (int) (widthPixels * 0.02), 0);
        UserInterfaceTool.INSTANCE.setTextSize(view.findViewById(R.id.kcal_textview), 18);
        UserInterfaceTool.INSTANCE.setTextSize(view.findViewById(R.id.kcal_unit), 18);
        UserInterfaceTool.INSTANCE.setMargin(view.findViewById(R.id.kcal_unit), (int) (widthPixels * 0.01), 0, 0, 0);
        UserInterfaceTool.INSTANCE.setViewSize(view.findViewById(R.id.iv_night), (int) (widthPixels * 0.16), (int) (widthPixels * 0.16));
        UserInterfaceTool.INSTANCE.setViewSize(view.findViewById(R.id.iv_morning), (int) (widthPixels * 0.16), (int) (widthPixels * 0.16));
        UserInterfaceTool.INSTANCE.setViewSize(view.findViewById(R.id.iv_afternoon), (int) (widthPixels * 0.16), (int) (widthPixels * 0.16));
        UserInterfaceTool.INSTANCE.setViewSize(view.findViewById(R.id.iv_evening), (int) (widthPixels * 0.16), (int) (widthPixels * 0.16));

        // All view lookups must finish before leftRightBtnByWeekly and initTab run, because
        // initTab draws at once and writes into these fields.
        mChart = (BarChart) view.findViewById(R.id.chart_bar);
        totalsteps = (TextView) view.findViewById(R.id.step_textview);
        totalkcals = (TextView) view.findViewById(R.id.kcal_textview);
        distance = (TextView) view.findViewById(R.id.km_textview);
        daterange = (TextView) view.findViewById(R.id.dataRangeDate);
        mNavigationPeriod = (TabLayout) view.findViewById(R.id.navigation_period);
        UserInterfaceTool.INSTANCE.setViewSize(mNavigationPeriod, (int) (widthPixels * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Starts on the weekly range to match the first tab selected in initTab.
        nowRangeType = 0;
        nightPct = (TextView) view.findViewById(R.id.night_pct);
        morningPct = (TextView) view.findViewById(R.id.morning_pct);
        afternoonPct = (TextView) view.findViewById(R.id.afternoon_pct);
        eveningPct = (TextView) view.findViewById(R.id.evening_pct);
        goalTarget = (TextView) view.findViewById(R.id.goalTarget);
        goalTargetplus = (TextView) view.findViewById(R.id.goalTargetplus);
        left2 = (ImageButton) view.findViewById(R.id.mBackBtn2);
        right2 = (ImageButton) view.findViewById(R.id.mNextBtn2);
        analysisTvUnit = (TextView) view.findViewById(R.id.analysisTvUnit);

        // The unit label follows the unit setting at creation; onResume sets it again each time
        // the screen returns.
        if(global.isUnitConverter(context)){
            analysisTvUnit.setText("mile");
        }else{
            analysisTvUnit.setText("km");
        }
        // Weekly paging is wired before the tabs exist, because selecting the first tab in initTab
        // does not run onTabSelected and so never installs it.
        leftRightBtnByWeekly();
        initTab();
        // The offsets are static, so a nonzero value left from earlier keeps next visible here.
        if (weekOffset == 0) {
            right2.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Does nothing when no listener is set, as after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
      this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener so the detached activity is neither called nor held.
        mListener = null;
    }
    @Override
    public void onStop() {
        super.onStop();
        // Any post field that is set gets cancel(true) when the fragment stops; unset fields are
        // skipped so no NullPointerException is thrown.
        if(asyncPost0 !=null) {
            asyncPost0.cancel(true);
        }
        if(asyncPost1 !=null) {
            asyncPost1.cancel(true);
        }
        if(asyncPost2 !=null) {
            asyncPost2.cancel(true);
        }
        if(asyncPost3 !=null) {
            asyncPost3.cancel(true);
        }
        if(asyncPost4 !=null) {
            asyncPost4.cancel(true);
        }

    }

    private void initTab() {
        // Only the Week, Month and Season labels become tabs, so tab positions 0, 1 and 2 match
        // range types 0, 1 and 2.
        mNavigationPeriod.addTab(mNavigationPeriod.newTab().setText(periods[1]));
        mNavigationPeriod.addTab(mNavigationPeriod.newTab().setText(periods[2]));
        mNavigationPeriod.addTab(mNavigationPeriod.newTab().setText(periods[3]));
        // A newly chosen tab starts at the latest window. All three offsets go to 0, the range is
        // redrawn, and the back and next listeners are swapped for that range's step size.
        mNavigationPeriod.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                weekOffset = 0;
                monthOffset = 0;
                seasonOffset = 0;
                switch (tab.getPosition()) {
                    case 0:
                        nowRangeType = 0;
                        drawData(nowRangeType,weekOffset);
                        leftRightBtnByWeekly();

                        break;
                    case 1:
                        nowRangeType = 1;
                        drawData(nowRangeType,monthOffset);
                        leftRightBtnByMonthly();
                        break;
                    case 2:
                        nowRangeType = 2;
                        drawData(nowRangeType,seasonOffset);
                        leftRightBtnByQuarterly();
                        break;
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first tab added to an empty TabLayout is already selected, so this select reaches
        // the empty onTabReselected rather than onTabSelected. The direct drawData call below
        // therefore does the first draw.
        mNavigationPeriod.getTabAt(0).select();
        drawData(nowRangeType,0);
    }


    void drawData(int rangeType, final int offsetday) {

        // The step data is reloaded from preferences on every draw, so each redraw sees the latest
        // saved values.
        global.readallshoestepFromPref();


        AllShoesDataAmount = global.shoeslist.shoesMap.size();
        // With no shoes stored nothing is drawn, and the views keep whatever the previous call
        // left in them.
        if(AllShoesDataAmount == 0){
            return;
        }
        DecimalFormat mFormat = new DecimalFormat("#0.0");

        // Both arrays have global.dataAday slots. Slot 24 is read as the range total, so dataAday
        // must exceed 24 or that read throws ArrayIndexOutOfBoundsException.
        int allDataByDay[];
        int allDataByDayWeekBefore[];
        totalKcals = 0;
        totalSteps = 0;
        countAmount=0;
        allDataByDay = new int[global.dataAday];
        allDataByDayWeekBefore = new int[global.dataAday];

        // Only range types 0, 1 and 2 are handled; any other value still zeroes the total fields
        // above but leaves every view unchanged.
        switch (rangeType) {
            case 0:
                ArrayList<BarEntry> weekdata = new ArrayList<>();


                int night = 0;int morning = 0;int afternoon = 0;int evening = 0;

                // Day 0 is Today minus offsetday and day 6 is six days before it, so with offset 7
                // the window runs from 7 to 13 days ago.
                for (int day = 0; day < 7; day++) {
                    int allDataByHour[] = global.allshoestepFromWeb.get(global.getDaySerial(global.Today - day - offsetday));

                    for (int hour = 0; hour < global.dataAday; hour++) {

                        // A negative hourly value counts as 0, and a day with no stored array
                        // counts as all zeros. The replacement array is built at hour 0 and reused
                        // for the rest of that day.
                        if(allDataByHour !=null) {
                            if (allDataByHour[hour] < 0) {
                                allDataByHour[hour] = 0;
                            }

                        }else{
                            allDataByHour = new int[global.dataAday];
                            for (int hr = 0; hr < global.dataAday; hr++) {
                                allDataByHour[hr] = 0;
                            }

                        }

                        // Hours 0 to 6 are night, 7 to 12 morning, 13 to 18 afternoon and 19 to 23
                        // evening. Slot 24 and any later slot belong to no part but still add into
                        // allDataByDay.
                        if(hour>=0&&hour<=6){
                            night += allDataByHour[hour];
                        }else if(7<=hour&&hour<=12){
                            morning += allDataByHour[hour];
                        }else if(13<=hour&&hour<=18){
                            afternoon += allDataByHour[hour];
                        }else if(19<=hour&&hour<24){
                            evening += allDataByHour[hour];
                        }

                        allDataByDay[hour] +=  allDataByHour[hour];

                    }
                }
                // The chart always gets 24 bars, one per hour of the day summed over the window,
                // whatever the range length.
                for (int hour = 0; hour < 24; hour++) {
                    weekdata.add(new BarEntry(hour, allDataByDay[hour]));
                }
                // Range type 0 is passed for every range, so the x axis always uses the hour
                // labels.
                setChart(0, weekdata);

                // The total comes from slot 24, not from adding up the 24 hours, so the four part
                // percentages are shares of that stored total.
                totalSteps  = allDataByDay[24];
                totalKcals  = (int)(totalSteps  * global.KcalsRatio);
                totalsteps.setText("" + totalSteps);
                totalkcals.setText("" + totalKcals);
                // The comparison window is the seven days just before the shown ones, Today minus
                // offsetday minus 7 back to minus 13.
                for (int day = 0; day < 7; day++) {
                    int allDataByHour[] = global.allshoestepFromWeb.get(global.getDaySerial(global.Today - day-offsetday - 7));
                    for(int hour = 0; hour < global.dataAday; hour++){
                        if(allDataByHour !=null) {
                            if (allDataByHour[hour] < 0) {
                                allDataByHour[hour] = 0;
                            }

                        }else{
                            allDataByHour = new int[global.dataAday];
                            for (int hr = 0; hr < global.dataAday; hr++) {
                                allDataByHour[hr] = 0;
                            }

                        }

                        allDataByDayWeekBefore[hour] +=  allDataByHour[hour];
                    }
                }
                // Integer division truncates. 28000 steps give 28000/560 = 50, and 14000 the week
                // before give 25, so plus is 25 and the label reads +25%.
                int goalPercent = (allDataByDay[24]/560);
                int last = (allDataByDayWeekBefore[24]/560);
                int plus = (goalPercent)-(last);


                goalTarget.setText("Goal Achievement "+goalPercent+"%");
                // Only a positive change gets a plus sign; zero shows as 0% and a drop keeps its
                // own minus sign, as in -10%.
                if(plus>0) {
                    goalTargetplus.setText("  +" + plus + "%");
                }else{
                    goalTargetplus.setText(" " + plus + "%");
                }
                Log.d("GC_GG", "allDataByDay :%:" +(goalPercent));
                Log.d("GC_GG", "plus :" +plus);
                // Each step counts as 0.7 m. 10000 steps give 7000 m, shown as 7.0 in km, or 7.0
                // times 0.6 = 4.2 when miles are chosen, with one decimal from the #0.0 pattern.
                float disTanceF = (float) totalSteps  * 0.7F;
                if(global.isUnitConverter(context)){
                    distance.setText("" + mFormat.format(disTanceF/1000.0F * 0.6));
                }else{
                    distance.setText("" + mFormat.format((disTanceF)/1000.0F));
                }
                // With no steps, all four divisions are 0/0, which is NaN in double arithmetic,
                // and the int cast turns NaN into 0. Truncation also means the four shown values
                // can add up to less than 100.
                double night_ratio = (((double) night/(double) totalSteps)*100);
                double morning_ratio = (((double) morning/(double) totalSteps)*100);
                double afternoon_ratio = (((double) afternoon/(double) totalSteps)*100);
                double evening_ratio = (((double) evening/(double) totalSteps)*100);

                nightPct.setText("" + (int)night_ratio);
                morningPct.setText("" + (int)morning_ratio);
                afternoonPct.setText("" + (int)afternoon_ratio);
                eveningPct.setText("" + (int)evening_ratio);

                // The label reads the static offsets rather than offsetday; the paging handlers
                // keep all three equal to the value passed to drawData.
                changeRangeText(rangeType,weekOffset,monthOffset,seasonOffset);
                break;
            case 1:
                ArrayList<BarEntry> monthdata = new ArrayList<>();


                night = 0;morning = 0;afternoon = 0;evening = 0;

                // Same sums as the week case over 31 days: byday 0 is Today minus offsetday and
                // byday 30 is thirty days before it.
                for (int byday = 0; byday < 31; byday++) {
                    int allDataByHour[] = global.allshoestepFromWeb.get(global.getDaySerial(global.Today - byday - offsetday));

                    for (int hour = 0; hour < global.dataAday; hour++) {

                        if(allDataByHour !=null) {
                            if (allDataByHour[hour] < 0) {
                                allDataByHour[hour] = 0;
                            }

                        }else{
                            allDataByHour = new int[global.dataAday];
                            for (int hr = 0; hr < global.dataAday; hr++) {
                                allDataByHour[hr] = 0;
                            }

                        }

                        if(hour>=0&&hour<=6){
                            night += allDataByHour[hour];
                        }else if(7<=hour&&hour<=12){
                            morning += allDataByHour[hour];
                        }else if(13<=hour&&hour<=18){
                            afternoon += allDataByHour[hour];
                        }else if(19<=hour&&hour<24){
                            evening += allDataByHour[hour];
                        }

                        allDataByDay[hour] +=  allDataByHour[hour];

                    }

                }
                Log.i("aboyo33","weekdata4:");
                for (int hour = 0; hour < 24; hour++) {
                    monthdata.add(new BarEntry(hour, allDataByDay[hour]));
                }
                setChart(0, monthdata);

                totalSteps  = allDataByDay[24];
                totalKcals  = (int)(totalSteps  * global.KcalsRatio);
                totalsteps.setText("" + totalSteps);
                totalkcals.setText("" + totalKcals);
                // The 31 days of the page before, which back shows 30 days earlier.
                for (int byday = 0; byday < 31; byday++) {
                    int allDataByHour[] = global.allshoestepFromWeb.get(global.getDaySerial(global.Today - byday-offsetday - 30));
                    for(int hour = 0; hour < global.dataAday; hour++){
                        if(allDataByHour !=null) {
                            if (allDataByHour[hour] < 0) {
                                allDataByHour[hour] = 0;
                            }

                        }else{
                            allDataByHour = new int[global.dataAday];
                            for (int hr = 0; hr < global.dataAday; hr++) {
                                allDataByHour[hr] = 0;
                            }

                        }

                        allDataByDayWeekBefore[hour] +=  allDataByHour[hour];
                    }
                }
                // Same truncating percentage with 2400 as the divisor, so 120000 steps give 50.
                goalPercent = (allDataByDay[24]/2400);
                last = (allDataByDayWeekBefore[24]/2400);
                plus = (goalPercent)-(last);


                goalTarget.setText("Goal Achievement "+goalPercent+"%");
                if(plus>0) {
                    goalTargetplus.setText("     +" + plus + "%");
                }else{
                    goalTargetplus.setText(" " + plus + "%");
                }

                disTanceF = (float) totalSteps  * 0.7F;
                if(global.isUnitConverter(context)){
                    distance.setText("" + mFormat.format(disTanceF/1000.0F * 0.6));
                }else{
                    distance.setText("" + mFormat.format((disTanceF)/1000.0F));
                }
                night_ratio = (((double) night/(double) totalSteps)*100);
                morning_ratio = (((double) morning/(double) totalSteps)*100);
                afternoon_ratio = (((double) afternoon/(double) totalSteps)*100);
                evening_ratio = (((double) evening/(double) totalSteps)*100);

                nightPct.setText("" + (int)night_ratio);
                morningPct.setText("" + (int)morning_ratio);
                afternoonPct.setText("" + (int)afternoon_ratio);
                eveningPct.setText("" + (int)evening_ratio);

                changeRangeText(rangeType,weekOffset,monthOffset,seasonOffset);
                break;
            case 2:
                ArrayList<BarEntry> seasondata = new ArrayList<>();


                night = 0;morning = 0;afternoon = 0;evening = 0;

                // Same sums over 90 days, from Today minus offsetday back to 89 days before it.
                for (int bymonth = 0; bymonth < 90; bymonth++) {
                    int allDataByHour[] = global.allshoestepFromWeb.get(global.getDaySerial(global.Today - bymonth - offsetday));

                    for (int hour = 0; hour < global.dataAday; hour++) {

                        if(allDataByHour !=null) {
                            if (allDataByHour[hour] < 0) {
                                allDataByHour[hour] = 0;
                            }

                        }else{
                            allDataByHour = new int[global.dataAday];
                            for (int hr = 0; hr < global.dataAday; hr++) {
                                allDataByHour[hr] = 0;
                            }

                        }

                        if(hour>=0&&hour<=6){
                            night += allDataByHour[hour];
                        }else if(7<=hour&&hour<=12){
                            morning += allDataByHour[hour];
                        }else if(13<=hour&&hour<=18){
                            afternoon += allDataByHour[hour];
                        }else if(19<=hour&&hour<24){
                            evening += allDataByHour[hour];
                        }

                        allDataByDay[hour] +=  allDataByHour[hour];

                    }

                }
                Log.i("aboyo33","weekdata4:");
                for (int hour = 0; hour < 24; hour++) {
                    seasondata.add(new BarEntry(hour, allDataByDay[hour]));
                }
                setChart(0, seasondata);

                totalSteps  = allDataByDay[24];
                totalKcals  = (int)(totalSteps  * global.KcalsRatio);
                totalsteps.setText("" + totalSteps);
                totalkcals.setText("" + totalKcals);
                for (int bymonth = 0; bymonth < 90; bymonth++) {
                    // The comparison window is the 90 days before the shown ones, 90 to 179 days
                    // before Today minus offsetday.
                    int allDataByHour[] = global.allshoestepFromWeb.get(global.getDaySerial(global.Today - bymonth-offsetday - 90));
                    for(int hour = 0; hour < global.dataAday; hour++){
                        if(allDataByHour !=null) {
                            if (allDataByHour[hour] < 0) {
                                allDataByHour[hour] = 0;
                            }

                        }else{
                            allDataByHour = new int[global.dataAday];
                            for (int hr = 0; hr < global.dataAday; hr++) {
                                allDataByHour[hr] = 0;
                            }

                        }

                        allDataByDayWeekBefore[hour] +=  allDataByHour[hour];
                    }
                }
                // Here the divisor is 7200, so 360000 steps give 50.
                goalPercent = (allDataByDay[24]/7200);
                last = (allDataByDayWeekBefore[24]/7200);
                plus = (goalPercent)-(last);


                goalTarget.setText("Goal Achievement "+goalPercent+"%");
                if(plus>0) {
                    goalTargetplus.setText("     +" + plus + "%");
                }else{
                    goalTargetplus.setText(" " + plus + "%");
                }

                disTanceF = (float) totalSteps  * 0.7F;
                if(global.isUnitConverter(context)){
                    distance.setText("" + mFormat.format(disTanceF/1000.0F * 0.6));
                }else{
                    distance.setText("" + mFormat.format((disTanceF)/1000.0F));
                }
                night_ratio = (((double) night/(double) totalSteps)*100);
                morning_ratio = (((double) morning/(double) totalSteps)*100);
                afternoon_ratio = (((double) afternoon/(double) totalSteps)*100);
                evening_ratio = (((double) evening/(double) totalSteps)*100);

                nightPct.setText("" + (int)night_ratio);
                morningPct.setText("" + (int)morning_ratio);
                afternoonPct.setText("" + (int)afternoon_ratio);
                eveningPct.setText("" + (int)evening_ratio);

                changeRangeText(rangeType,weekOffset,monthOffset,seasonOffset);
                break;
        }


    }

    private void setChart(int rangeType, ArrayList<BarEntry> list) {
        // Drawing a chart closes any progress dialog still open.
        showDLDialog(false);

        // Zoom and pinch are off so the bars stay fixed; the left axis keeps its grid lines but
        // hides its numbers.
        mChart.setScaleEnabled(false);
        mChart.getDescription().setEnabled(false);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.setDrawGridBackground(false);


        mChart.getAxisLeft().setDrawLabels(false);


        mChart.setPinchZoom(false);

        // The formatter gets the same rangeType, which also picks the label count below.
        IAxisValueFormatter xLabelFormat = new DayAxisValueFormatter(rangeType);
        XAxis xl = mChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        xl.setGranularity(0.5f);
        xl.setGridColor(Color.WHITE);

        // Label counts match the number of positions each formatter scheme expects: 24 hours, 7
        // days, 31 days, 6 months or 12 months.
        switch (rangeType) {
            case 0:
                Log.i(TAG,"setLabelCount=24");
                xl.setLabelCount(24);
                break;
            case 1:
                Log.i(TAG,"setLabelCount=7");
                xl.setLabelCount(7);
                break;
            case 2:
                Log.i(TAG,"setLabelCount=31");
                xl.setLabelCount(31);
                break;
            case 3:
                Log.i(TAG,"setLabelCount=6");
                xl.setLabelCount(6);
                break;
            case 4:
                Log.i(TAG,"setLabelCount=12");
                xl.setLabelCount(12);
                break;
        }

        // A near-zero width keeps the axis line from showing.
        xl.setAxisLineWidth(0.0001f);
        xl.setValueFormatter(xLabelFormat);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setAxisLineWidth(0.0001f);
        leftAxis.setSpaceTop(15f);
        // The value axis starts at 0 with 15 percent headroom above the tallest bar and exactly 5
        // evenly spaced grid lines, forced by the true flag.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(getResources().getColor(R.color.bar_chat_grid));
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setLabelCount(5, true);
        leftAxis.setGridLineWidth(0.75f);

        mChart.getXAxis().setTextColor(Color.WHITE);
        mChart.getXAxis().setTextSize(12f);
        mChart.getAxisRight().setEnabled(false);
        // The 2-second rise is replayed on every redraw, including each paging press.
        mChart.animateY(2000);
        setData(list);
    }


    private void setData(ArrayList<BarEntry> list) {
        BarDataSet set1;

        // create a dataset and give it a type
        set1 = new BarDataSet(list, "");
        // getResources needs the fragment to be attached, so the bar color is set only while it
        // is; otherwise the data set keeps its default color.
        if(isAdded())
            set1.setColor(getResources().getColor(R.color.colorBarChart));
        // Value text and highlight are turned off, and with a single unnamed set the legend is
        // hidden.
        set1.setDrawValues(false);
        set1.setHighLightAlpha(0);
        mChart.getLegend().setEnabled(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        // create a data object with the datasets
        BarData data = new BarData(dataSets);

        // set data
        mChart.setData(data);
        // postInvalidate queues the redraw through the view's handler, so it also works when
        // called off the UI thread.
        mChart.postInvalidate();

    }

    /**
     * Turns x positions into axis labels under one of five schemes chosen by duration: hours,
     * weekdays, dates, or months over two range lengths.
     */
    public static class DayAxisValueFormatter implements IAxisValueFormatter {

        int duration;

        public DayAxisValueFormatter(int duration) {
            this.duration = duration;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // a value outside a case's range falls through to the following cases
            switch (duration) {
                case 0:
                    if (value < 24) {
                        // Only hours 4, 8, 12, 16 and 20 get labels. Hour 0 and all others return
                        // an empty string, so 6 gives an empty label and 8 gives 8.
                        int hr = (int) value;
                        if (hr == 0 || hr % 4 != 0) {
                            return "";
                        } else {
                            return hr + "";
                        }
                    }
                case 1:
                    if (value < 7) {
                        int day = (int) value;
                        // Position 6 is caculateDay itself and position 0 six days before it; d[3]
                        // is used as a 1-based weekday index into dayweek.
                        int d[] = global.getDateFromDaySerial(global.getDaySerialFromToday(global.caculateDay,day - 6));
                        return global.dayweek[d[3] - 1];
                    }
                case 2:
                    if (value < 31) {
                        int day = (int) value;
                        // Only positions 0, 6, 12, 18, 24 and 30 are labelled, as month/day, with
                        // position 30 being caculateDay.
                        if (day % 6 == 0) {
                            int d[] = global.getDateFromDaySerial(global.getDaySerialFromToday(global.caculateDay,day - 30));

                            return "" +  d[1] + "/" + d[2];
                        } else {
                            return "";
                        }
                    }
                case 3:
                    if (value < 6) {
                        int month = (int) value;
                        // Position 5 is the month of caculateMonth and position 0 five months
                        // before; d[1] is used as a 1-based month index into month.
                        int d[] = global.getDateFromDaySerial(global.getDaySerialFromToday(global.caculateMonth,month - 5));
                        return  global.month[d[1] - 1];
                    }
                case 4:
                    if (value < 12) {
                        int month = (int) value;
                        // Same over twelve months, position 11 being the month of caculateMonth.
                        int d[] = global.getDateFromDaySerial(global.getDaySerialFromToday(global.caculateMonth,month - 11));
                        return global.month[d[1] - 1];
                    }
                    break;
            }
            // Anything not matched, such as an unknown duration, gets no label.
            return "";
        }
    }

    /**
     * A non-cancellable dialog is created only when show is true and none exists. Otherwise an
     * existing dialog is dismissed and the field cleared, so the next show builds a new one. The
     * context must be a MainActivity or the cast throws ClassCastException.
     */
    void showDLDialog(boolean show) {
        if (show && DataDLDialog == null) {
            Log.i(TAG, "ShowDialog:");
            DataDLDialog = new ProgressDialog((MainActivity) context, R.style.Dialog);
            DataDLDialog.setMessage("Downloading...");
            DataDLDialog.setCancelable(false);
            DataDLDialog.show();
        } else if (DataDLDialog != null) {
            Log.i(TAG, "DismissDialog:");
            DataDLDialog.dismiss();
            DataDLDialog= null;
        }
    }


    /**
     * These parameters shadow the static offsets. Each range ends at Today minus its own
     * offset.
     */
    public void changeRangeText(int rangeType,int weekOffset,int monthOffset, int seasonOffset) {
        // Both ends are day serials turned into date arrays, whose slot 1 is read as the month
        // counted from 1 and slot 2 as the day.
        int startDateSerial, stopDateSerial;
        int startDate[] = {},stopDate[] = {};
        switch (rangeType) {
            case 0: {
                stopDateSerial = global.getDaySerial(global.Today - (weekOffset));
                stopDate = global.getDateFromDaySerial(stopDateSerial);
                // With offset 0 the week ends today and starts six days before, 7 days inclusive.
                // The month reaches back 30 days and the season 89, which gives 31 and 90 days.
                startDateSerial = global.getDaySerialFromToday(global.caculateDay,-6 - (weekOffset));
                startDate = global.getDateFromDaySerial(startDateSerial);

            }
            break;
            case 1: {
                stopDateSerial = global.getDaySerial(global.Today - (monthOffset));
                stopDate = global.getDateFromDaySerial(stopDateSerial);
                startDateSerial = global.getDaySerialFromToday(global.caculateDay,-30 - (monthOffset));
                startDate = global.getDateFromDaySerial(startDateSerial);

            }
            break;
            case 2: {
                stopDateSerial = global.getDaySerial(global.Today - (seasonOffset));
                stopDate = global.getDateFromDaySerial(stopDateSerial);
                startDateSerial = global.getDaySerialFromToday(global.caculateDay,-89 - (seasonOffset));
                startDate = global.getDateFromDaySerial(startDateSerial);

            }
            break;

        }

        // The arrays start empty, so an unknown rangeType leaves the label as it was.
        if(startDate.length>0&&stopDate.length>0) {

            // Each end prints as the month2 name followed by the day, joined by a dash.
            daterange.setText(String.format("%s. %s - %s. %s",global.month2[startDate[1]-1],startDate[2],global.month2[stopDate[1]-1],stopDate[2]));
        }

    }

    /**
     * Installs 7-day steps on both buttons. setOnClickListener keeps only the last listener, so
     * calling another leftRightBtnBy method swaps the step size.
     */
    public void leftRightBtnByWeekly() {
        left2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back moves the window a week earlier, as in 0, then 7, then 14. All three
                // offsets take the same value, so changeRangeText shows the drawn range whichever
                // type is current.
                weekOffset = weekOffset + 7;
                monthOffset = weekOffset;
                seasonOffset = weekOffset;
                drawData(nowRangeType,weekOffset);
                if (weekOffset != 0) {
                    right2.setVisibility(View.VISIBLE);
                }
            }
        });
        right2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Next never goes past the latest window. From 7 it goes to 0; from 0 it would
                // reach -7 and is clamped to 0, and next is then hidden.
                weekOffset = weekOffset - 7;
                if (weekOffset <= 0) {
                    weekOffset = 0;

                }
                monthOffset = weekOffset;
                seasonOffset = weekOffset;
                drawData(nowRangeType,weekOffset);
                if (weekOffset <= 0) {
                    right2.setVisibility(View.INVISIBLE);

                }
                Log.d(TAG, "GC_GG:" + weekOffset);
            }
        });
        // Hides next when the listeners are installed at the latest window.
        if (weekOffset <= 0) {
            right2.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Monthly paging in 30-day steps, with the same clamping and offset syncing as weekly paging.
     */
    public void leftRightBtnByMonthly() {
        left2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                monthOffset = monthOffset + 30;
                weekOffset=monthOffset;
                seasonOffset = monthOffset;
                drawData(nowRangeType,monthOffset);

                if (monthOffset != 0){
                    right2.setVisibility(View.VISIBLE);}
            }
        });
        right2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // From 30, a press returns to 0 and hides next; any value below 0 is clamped to 0.
                monthOffset = monthOffset - 30;
                if (monthOffset <= 0) {
                    monthOffset = 0;

                }
                weekOffset=monthOffset;
                seasonOffset = monthOffset;
                drawData(nowRangeType,monthOffset);
                if (monthOffset <= 0){
                    right2.setVisibility(View.INVISIBLE);}

            }
        });
        if (monthOffset <= 0) {
            right2.setVisibility(View.INVISIBLE);}
    }
    /**
     * Same as weekly paging, but in 90-day steps.
     */
    public void leftRightBtnByQuarterly() {
        left2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                seasonOffset = seasonOffset + 90;
                weekOffset=seasonOffset;
                monthOffset=seasonOffset;
                drawData(nowRangeType,seasonOffset);

                if (seasonOffset != 0){
                    right2.setVisibility(View.VISIBLE);}
            }
        });
        right2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                seasonOffset = seasonOffset - 90;
                if (seasonOffset <= 0) {
                    seasonOffset = 0;

                }
                weekOffset=seasonOffset;
                monthOffset=seasonOffset;
                drawData(nowRangeType,seasonOffset);
                if (seasonOffset <= 0){
                    right2.setVisibility(View.INVISIBLE);}

            }
        });
        if (seasonOffset <= 0) {
            right2.setVisibility(View.INVISIBLE);}
    }

    /**
     * Contract through which onButtonPressed hands a Uri to mListener.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
