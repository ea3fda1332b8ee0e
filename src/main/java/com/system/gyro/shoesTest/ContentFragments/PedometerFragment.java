/*
 * Shows one day of step data: total steps, distance, calories, progress toward the step goal, an
 * hourly bar chart, and notes that each cover a range of hours. The day on screen is Today -
 * move_date. The arrow buttons, onResume and onActivityCreated change it, and each then runs
 * refreshnote, the sum methods, drawData and setTitle. refreshnote must run before drawData,
 * because setData colours each bar from global.note_day_time, which refreshnote rebuilds. Step
 * totals come from each shoe in global.shoeslist, with the hourly arrays in
 * global.allshoestepFromWeb as a fallback. Notes live in parallel lists shared by position between
 * this fragment and global, are mirrored into the per-day global.notelist map, and are sent to the
 * web API through Retrofit callbacks.
 */
package com.system.gyro.shoesTest.ContentFragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.JsonObject;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.daldazo.smartcube.bleutils.ShoeDevice;
import com.daldazo.smartcube.tools.BleStatus;
import com.daldazo.smartcube.tools.UtilsKt;
import com.system.gyro.shoesTest.AsyncHttpPostJson;
import com.system.gyro.shoesTest.Calendar.CalendarActivity;
import com.system.gyro.shoesTest.MainActivity;
import com.system.gyro.shoesTest.Note.AddNoteDialog;
import com.system.gyro.shoesTest.Note.NoteSwipeAdapter;
import com.system.gyro.shoesTest.Note.NoteSwipeController;
import com.system.gyro.shoesTest.R;
import com.system.gyro.shoesTest.ShoesWebAPI.AddNoteModel;
import com.system.gyro.shoesTest.ShoesWebAPI.RemoveNoteModel;
import com.system.gyro.shoesTest.ShoesWebAPI.UpdateNoteModel;
import com.system.gyro.shoesTest.global;
import com.system.gyro.shoesTest.sharepreference.BaseSharePreference;
import com.system.gyro.shoesTest.tools.DateTool;

import java.text.DecimalFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tools.UserInterfaceTool;

public class PedometerFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Screen size in pixels, filled in onCreateView. setViewSize and setChart size views as
     * fractions of it, so both must run after onCreateView.
     */
    private int heightPixels = 0;
    private int widthPixels = 0;
    View btn_update;
    TextView steps,distance,kcals,percent,since,goal,dateText;
    TextView tvUnit;
    RelativeLayout goalLayout;
    RelativeLayout valueLayout;
    int totalSteps = 0;
    int totalKcals = 0;
    CircularProgressBar circularProgressBar;
    private BarChart mChart;
    private TabLayout mNavigationPeriod;
    AsyncHttpPostJson asyncPost;
    private ImageButton left;
    private ImageButton right;
    public static String TAG ="PedometerFragment";
    TextView noteTvKm;
    /**
     * Number of days back from today for the day on screen; 0 is today and 3 is three days ago. It
     * is static, so every instance shares it, and it is copied to and from global.gloab_between.
     */
    public static int move_date = 0;
    private ImageButton note;
    RecyclerView noteListView;
    NoteSwipeAdapter noteAdapter;
    ItemTouchHelper.Callback noteListViewCallback;
    private String[] periods = new String[]{"DAY"};
    /**
     * Request codes given to setTargetFragment for the note dialog; onActivityResult picks the add
     * or edit branch by them.
     */
    public static final int NOTE_DIALOG_Add=1;
    public static final int NOTE_DIALOG_Edit=2;
    /**
     * Chart range type passed to drawData. Only 0, one day split into 24 hourly bars, draws
     * anything.
     */
    int nowRangeType = 0;
    /**
     * A tap on a row and its edit button both open the edit dialog for that position; delete
     * removes the note at once, with no confirmation step.
     */
    NoteSwipeAdapter.Listener noteListener = new NoteSwipeAdapter.Listener() {
        @Override
        public void onItemClick(int position) {
            editNote(position);
        }

        @Override
        public void onEditClick(int position) {
            editNote(position);
        }

        @Override
        public void onDelectClick(int position) {
            removeNote(position);
        }

    };
    Button preBtn1;
    /**
     * Progress dialog that showDLDialog creates and clears; null whenever no dialog is showing.
     */
    ProgressDialog DataDLDialog;
    /**
     * Parallel lists: index i in each one, and in global.note_info and global.note_id, describes
     * the same note, so any add or remove must touch every list at the same position.
     */
    ArrayList<String> noteTextArray = new ArrayList<>();
    ArrayList<Integer> noteTimeFromArray = new ArrayList<>();
    ArrayList<Integer> noteTimeToArray = new ArrayList<>();
    ArrayList<String> noteTimeArray = new ArrayList<>();
    ArrayList<Integer> noteStepsArray = new ArrayList<>();
    /**
     * Holds distance strings formatted with two decimals, not numbers.
     */
    ArrayList noteKmArray = new ArrayList();

    /**
     * Hourly steps of the day on screen. It may point at the same array stored in
     * global.allshoestepFromWeb, so writing to it would change that cache. Note step totals read
     * it by hour index.
     */
    int[] allDataByDay = new int[24];
    private ImageView iv_shoe_link;

    Context context;
    /**
     * Position of the note opened by editNote; the edit branch of onActivityResult updates this
     * index.
     */
    int currentNotePos = 0;
    int AllShoesDataAmount;


    private String mParam1;
    private String mParam2;
    NoteSwipeController noteSwipeController = null;
    /**
     * Hour labels indexed by hour 0 to 23. Note ranges show timeString[from] as the start and
     * timeString[to + 1] as the end.
     */
    private String[] timeString = new String[]{
            "AM 0","AM 1","AM 2","AM 3","AM 4","AM 5",
            "AM 6","AM 7","AM 8","AM 9","AM 10","AM 11",
            "AM 12","PM 1","PM 2","PM 3","PM 4","PM 5",
            "PM 6","PM 7","PM 8","PM 9","PM 10","PM 11"
    };

    private OnFragmentInteractionListener mListener;
    Handler mHandler = new Handler();

    public PedometerFragment() {
    }

    AlertDialog dialog = null;
    /**
     * Two-decimal format for distance, e.g. 0.8400 is shown as "0.84".
     */
    DecimalFormat dotOne_df = new DecimalFormat("#0.00");

    private LottieAnimationView lottie;
    private View ll_shoe_icon;
    int countAmount = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a day offset another screen may have stored in global.gloab_between.
        // checkdate_flag ends at 0 for a past day and 1 for today.
        move_date = global.gloab_between;

        global.checkdate_flag = 1;

        if (move_date > 0){

            right.setVisibility(View.VISIBLE);

            global.checkdate_flag = 0;

        }

        else {

            right.setVisibility(View.INVISIBLE);

        }

        // Notes are rebuilt before drawing so the chart colours reflect the notes of the day now
        // shown.
        refreshnote();

        drawData(nowRangeType, global.Today - move_date);

        setTitle(global.getDateFromDay(global.getDaySerial(global.Today - move_date)));

        global.calendar_check = 0;

        // The unit label follows the current setting, which may have changed while the fragment
        // was paused.
        if (global.isUnitConverter(context)) {
            tvUnit.setText("Miles");
        } else {
            tvUnit.setText("Km");
        }

        // Hides the shoe icon for past days and shows the animated icon if any device is
        // connected.
        changeConnect();

        global.gloab_between = move_date;
        global.checkdate_flag = 1;

        refreshnote();

        // Recomputes the totals for the restored day; at offset 0 it also hides the forward arrow,
        // because no later day exists.
        changeSumbycal(global.Today - move_date);

        if (move_date == 0) {

            right.setVisibility(View.INVISIBLE);
            global.checkdate_flag = 1;

            changeSumbycal(global.Today - move_date);

        }

        drawData(nowRangeType, global.Today - move_date);

        setTitle(global.getDateFromDay(global.getDaySerial(global.Today - move_date)));


    }


    public static PedometerFragment newInstance(String param1, String param2) {
        PedometerFragment fragment = new PedometerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Set again in onAttach, which runs before onCreate, so context is non-null from onAttach
        // onward.
        context = getContext();

    }

    private void setTitle(String title, String subtitle) {
        ((MainActivity)getActivity()).setPedometerTitle(title, subtitle);
    }

    private void setTitle(long date) {
        // Day-of-week name as the title and "day, month" as the subtitle. The month index is
        // shifted by one, so getMonth must be 1-based, e.g. month 3 picks monthText[2].
        setTitle(global.dayweek[DateTool.getDayOfWeek(date)], String.format("%d, %s", DateTool.getDayOfMonth(date), global.monthText[ DateTool.getMonth(date)-1 ]));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_pedometer, container, false);
        // Keeps the fragment background transparent so the activity's background shows behind it.
        v.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        widthPixels = UserInterfaceTool.INSTANCE.getScreenWidthPixels(getActivity());
        heightPixels = UserInterfaceTool.INSTANCE.getScreenHeightPixels(getActivity());

        // Clears any title left from another screen until the real date is set on the next call.
        setTitle("", "");
        iv_shoe_link = (ImageView) v.findViewById(R.id.iv_shoe_link);
        lottie = (LottieAnimationView) v.findViewById(R.id.lottie);
        ll_shoe_icon = v.findViewById(R.id.ll_shoe_icon);

        setTitle(global.getDateFromDay(global.getDaySerial(global.Today)));


        left = (ImageButton) v.findViewById(R.id.mBackBtn);
        right = (ImageButton) v.findViewById(R.id.mNextBtn);

        steps = (TextView) v.findViewById(R.id.tv_step);
        distance = (TextView) v.findViewById(R.id.tv_distance);
        kcals = (TextView) v.findViewById(R.id.tv_kcals);

        goal = (TextView) v.findViewById(R.id.tv_goal);
        btn_update = v.findViewById(R.id.update);

        circularProgressBar = (CircularProgressBar) v.findViewById(R.id.circularProgressBar);
        tvUnit = (TextView) v.findViewById(R.id.tvUnit);
        if (global.isUnitConverter(context)) {
            tvUnit.setText("Miles");
        } else {
            tvUnit.setText("Km");
        }
        valueLayout = (RelativeLayout) v.findViewById(R.id.value_layout);
        // Logs the value area's height once after its first layout, then removes itself so later
        // layouts do not log again.
        valueLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = valueLayout.getHeight();
                Log.i(TAG, "onGlobalLayout: " + height);
                valueLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        goalLayout = (RelativeLayout) v.findViewById(R.id.goal_layout);
        goalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the goal editor with the current target already in the field.
                editGoalDialog("step target", "" + global.infolist.stepTarget);
            }
        });

        goal.setText("" + global.infolist.stepTarget);


        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Going back one day increases the offset. The forward arrow then becomes visible,
                // because a later day exists.
                move_date += 1;

                global.gloab_between = move_date;
                global.checkdate_flag = 1;

                refreshnote();

                changeSumbycal(global.Today - move_date);

                if (move_date > 0) {

                    right.setVisibility(View.VISIBLE);

                    global.checkdate_flag = 0;

                }

                drawData(nowRangeType, global.Today - move_date);

                setTitle(global.getDateFromDay(global.getDaySerial(global.Today - move_date)));


            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Going forward one day. The forward arrow is hidden at offset 0, so the offset
                // cannot go below zero through this button.
                move_date -= 1;
                global.gloab_between = move_date;
                global.checkdate_flag = 1;

                refreshnote();

                changeSumbycal(global.Today - move_date);

                if (move_date == 0) {

                    right.setVisibility(View.INVISIBLE);
                    global.checkdate_flag = 1;

                    changeSumbycal(global.Today - move_date);

                }

                drawData(nowRangeType, global.Today - move_date);

                setTitle(global.getDateFromDay(global.getDaySerial(global.Today - move_date)));


            }
        });

        // No later day exists when today is shown, so the forward arrow starts hidden.
        if (move_date == 0) {
            right.setVisibility(View.INVISIBLE);
        }

        // Only signed-in users trigger a refresh of shoe data; guests rely on what is already
        // stored.
        if (global.guest == false) {
            global.updateshoesdata();
        }

        v.findViewById(R.id.ll_add_node).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showAddNoteDialog does not read its argument. The new note is filed under the
                // day on screen when the dialog result arrives.
                showAddNoteDialog(global.getDaySerial(global.Today));
            }
        });

        noteListView = (RecyclerView) v.findViewById(R.id.note_list);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        noteListView.setLayoutManager(llm);
        noteListView.setNestedScrollingEnabled(false);
        noteListView.setHasFixedSize(false);

        // The adapter keeps references to these lists. refreshnote later replaces the lists with
        // new objects, so it also builds a new adapter.
        noteAdapter = new NoteSwipeAdapter(getActivity(), noteTimeArray, global.note_info, noteStepsArray, noteKmArray, noteListener);
        noteListView.setAdapter(noteAdapter);

        changeConnect();

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setViewSize calls getView, so it can only run here, after onCreateView has returned the
        // view.
        setViewSize();
        changeSumbycal(global.Today - move_date);
        if (move_date == 0) {
            right.setVisibility(View.INVISIBLE);
            global.checkdate_flag = 1;
            // On today, changeSum also writes today's hourly totals into the global cache before
            // changeSumbycal reads them.
            changeSum(global.Today - move_date);
            changeSumbycal(global.Today - move_date);
        }
        drawData(nowRangeType, global.Today - move_date);
        setTitle(global.getDateFromDay(global.getDaySerial(global.Today - move_date)));
    }

    private void setViewSize() {
        // Buttons are 8% of screen width square, e.g. 86 px on a 1080 px wide screen, since
        // (int)(1080 * 0.08) is 86.
        UserInterfaceTool.INSTANCE.setViewSize(getView().findViewById(R.id.mBackBtn), (int)(widthPixels*0.08), (int)(widthPixels*0.08));
        UserInterfaceTool.INSTANCE.setViewSize(getView().findViewById(R.id.mNextBtn), (int)(widthPixels*0.08), (int)(widthPixels*0.08));

        View centerLayout = getView().findViewById(R.id.center_layout);
        UserInterfaceTool.INSTANCE.setViewSize(centerLayout, ViewGroup.LayoutParams.MATCH_PARENT, (int)(heightPixels*0.38));
        UserInterfaceTool.INSTANCE.setMargin(centerLayout, 0, (int)(heightPixels*0.025), 0, 0);

        ImageView shoeLink = (ImageView) getView().findViewById(R.id.iv_shoe_link);
        UserInterfaceTool.INSTANCE.setViewSize(shoeLink, (int)(widthPixels*0.08), (int)(widthPixels*0.08));
        UserInterfaceTool.INSTANCE.setMargin(shoeLink, 0, (int)(heightPixels*0.05), 0, 0);

        LottieAnimationView lottie = (LottieAnimationView) getView().findViewById(R.id.lottie);
        lottie.setSpeed(0.75f);
        UserInterfaceTool.INSTANCE.setViewSize(lottie, (int)(widthPixels*0.08), (int)(widthPixels*0.08));
        UserInterfaceTool.INSTANCE.setMargin(lottie, 0, (int)(heightPixels*0.05), 0, 0);

        TextView stepsView = (TextView) getView().findViewById(R.id.tv_step);
        UserInterfaceTool.INSTANCE.setTextSize(stepsView, 60);
        UserInterfaceTool.INSTANCE.setMargin(stepsView, 0, (int)(heightPixels*0.01), 0, 0);

        View mileCalLayout = getView().findViewById(R.id.ll_mile_cal);
        // A negative top margin pulls the distance and calorie row up under the step count.
        UserInterfaceTool.INSTANCE.setMargin(mileCalLayout, 0, -(int)(heightPixels*0.01), 0, 0);

        TextView distanceView = (TextView) getView().findViewById(R.id.tv_distance);
        UserInterfaceTool.INSTANCE.setTextSize(distanceView, 16);

        TextView unitView = (TextView) getView().findViewById(R.id.tvUnit);
        UserInterfaceTool.INSTANCE.setTextSize(unitView, 16);
        UserInterfaceTool.INSTANCE.setMargin(unitView, (int)(widthPixels*0.01), 0, 0, 0);

        TextView kcalView = (TextView) getView().findViewById(R.id.tv_kcals);
        UserInterfaceTool.INSTANCE.setTextSize(kcalView, 16);
        UserInterfaceTool.INSTANCE.setMargin(kcalView, (int)(widthPixels*0.028), 0, 0, 0);

        TextView kcalUnitView = (TextView) getView().findViewById(R.id.tvKcalUnit);
        UserInterfaceTool.INSTANCE.setTextSize(kcalUnitView, 16);
        UserInterfaceTool.INSTANCE.setMargin(kcalUnitView, (int)(widthPixels*0.01), 0, 0, 0);

        View percentLayout = getView().findViewById(R.id.percent_tv_layout);
        UserInterfaceTool.INSTANCE.setMargin(percentLayout, 0, (int)(heightPixels*0.08), 0, 0);

        ImageView goalIcon = (ImageView) getView().findViewById(R.id.iv_goal);
        UserInterfaceTool.INSTANCE.setViewSize(goalIcon, (int)(widthPixels*0.04), (int)(widthPixels*0.04));

        TextView goalView = (TextView) getView().findViewById(R.id.tv_goal);
        UserInterfaceTool.INSTANCE.setTextSize(goalView, 16);
        UserInterfaceTool.INSTANCE.setMargin(goalView, (int)(widthPixels*0.015), 0, 0, 0);

        TextView goalUnitView = (TextView) getView().findViewById(R.id.tv_goal_unit);
        UserInterfaceTool.INSTANCE.setTextSize(goalUnitView, 16);

        ImageView addNoteIcon = (ImageView) getView().findViewById(R.id.iv_add_note);
        UserInterfaceTool.INSTANCE.setViewSize(addNoteIcon, (int)(widthPixels*0.1), (int)(widthPixels*0.1));

        TextView addNoteText = (TextView) getView().findViewById(R.id.tv_add_note);
        UserInterfaceTool.INSTANCE.setTextSize(addNoteText, 12);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pedometer_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected: ");
        int id = item.getItemId();
        if (id == R.id.btn_calendar) {
            // Stores the day on screen for the calendar screen before opening it. The method
            // returns true for every item, so no other handler sees a menu selection.
            global.Pedomter_select_date = global.getDateFromDaySerial(global.getDaySerial(global.Today - move_date));
            CalendarActivity.show(context);
        }
        return true;
    }

    private void editGoalDialog(String title, String value) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.profile_input_dialog_view, null);

        final TextView titleView = (TextView) view.findViewById(R.id.title_textview);
        final EditText editText = (EditText) view.findViewById(R.id.input_edittext);
        Button button = (Button) view.findViewById(R.id.button5);
        // At most 9 digits fit in the field. With the number input type set below, the parsed
        // value stays under the int maximum, so Integer.valueOf cannot overflow.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });
        Button btnOk = (Button) view.findViewById(R.id.button4);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field leaves value at -1. Any value of zero or less shows a toast and
                // keeps the dialog open, so only positive targets are stored, which keeps the
                // step-target divisions in the sum methods away from zero.
                int value = -1;
                if (editText.getText() != null && !editText.getText().toString().matches("")) {
                    value = Integer.valueOf(editText.getText().toString());
                }
                if (value <= 0) {
                    Toast.makeText(context, "Wrong target input", Toast.LENGTH_SHORT).show();
                } else {
                    // The target is written to preferences, to global.infolist, and then to the
                    // stored info, in that order.
                    BaseSharePreference.setStepTarget(context, value);
                    global.infolist.stepTarget = value;
                    global.storeInfoToPref();
                    goal.setText("" + global.infolist.stepTarget);
                    // Recomputes the shown day's totals against the new target.
                    changeSumbycal(global.Today - move_date);
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });


        titleView.setText(title);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setText(value);
        builder.setView(view);
        dialog = builder.show();

    }

    /**
     * Recomputes and shows the totals for an absolute day number. It returns at once if the views
     * are not yet bound. Totals come from the shoes first and from the cached hourly array only
     * when the shoes add up to zero.
     */
    public void changeSumbycal(int date) {
        UtilsKt.log(TAG, "changeSumbycal " + date);
        if (steps == null)
            return;

        // Index 24 collects the day total, so global.dataAday must be larger than 24.
        int[] newSTArray = new int[global.dataAday];

        int thissum = 0, sum = 0;
        for (String key : global.shoeslist.shoesMap.keySet()) {
            // Type 0 is read as hourly data. A negative first hour makes that shoe's day count as
            // absent and adds nothing to the total.
            thissum = global.shoeslist.getShoesFromMap(key).getStepData(global.getDaySerial(date), 0)[0];
            int newdata[] = global.shoeslist.getShoesFromMap(key).getStepData(global.getDaySerial(date), 1);
            if (thissum >= 0) {
                // For today, only hours up to the current hour are summed, e.g. at 14:30 hours 0
                // to 14. Values logged for later hours do not count yet.
                if (date == global.Today) {
                    int[] byhour = global.shoeslist.getShoesFromMap(key).getStepData(global.getDaySerial(date), 0);
                    thissum = 0;
                    for (int i = 0; i <= DateTool.getHour(DateTool.getNowDate()); i++) {
                        if (i >= byhour.length)
                            break;
                        thissum += byhour[i];
                    }
                }
                sum += thissum;

            }
            // Type 1 data is clamped at zero and added per hour. Index 24 receives every hour's
            // value as the day total.
            for (int i = 0; i < 24; i++) {
                if (newdata[i] <= 0)
                    newdata[i] = 0;
                newSTArray[i] += newdata[i];
                newSTArray[24] += newdata[i];
            }
        }
        // Fallback for days the shoes report nothing. The loop stops at 24, so the day total at
        // index 24 is not counted twice.
        if (sum == 0 && global.allshoestepFromWeb.get(global.getDaySerial(date)) != null) {
            int newsum[] = global.allshoestepFromWeb.get(global.getDaySerial(date));
            for (int i = 0; i < newsum.length; i++) {
                if (i >= 24)
                    break;
                sum += newsum[i];
            }
        }


        steps.setText("" + sum);
        global.sum_total_step = sum;

        // Fraction of the goal reached, e.g. 5000 steps toward 10000 gives 0.5 and the ring
        // animates to 50 over 2 seconds.
        float percent_step = (float) sum / (float) global.infolist.stepTarget;

        // Assumes 0.7 m per step, so 1200 steps give 0.84 km. The 0.62 factor turns km into miles,
        // giving 0.52.
        float dis = 0.7f * sum / 1000f;
        if (global.isUnitConverter(context)) {
            dis *= 0.62f;
        }
        distance.setText("" + dotOne_df.format(dis));

        // 300 kcal at exactly the goal, scaled linearly, e.g. 5000 of 10000 steps gives 150.
        float kcal = 300f * sum / (float) global.infolist.stepTarget;
        kcals.setText("" + (int) kcal);

        circularProgressBar.setProgressWithAnimation(percent_step * 100, 2000L);

        changeConnect();
    }

    public void changeConnect() {
        changeConnect(null);
    }

    /**
     * Shows the animated shoe icon when any device from MainActivity, or the device passed in,
     * reports Connected. Otherwise it shows the static link icon. It does nothing before
     * onCreateView has bound the three views.
     */
    public void changeConnect(ShoeDevice shoesDevice) {

        if (iv_shoe_link == null ||
                lottie == null ||
                ll_shoe_icon == null) {

            return;

        }

        // The connection indicator belongs to live data, so it is hidden while a past day is
        // shown.
        if (move_date > 0) {
            ll_shoe_icon.setVisibility(View.INVISIBLE);
        } else {
            ll_shoe_icon.setVisibility(View.VISIBLE);
        }

        boolean isConnected = false;

        // getActivity is null once the fragment is detached; the device list is checked only while
        // attached.
        if (
                getActivity() != null &&
                ((MainActivity)getActivity()).getDevices() != null
        ) {

            for (int i = 0; i < ((MainActivity)getActivity()).getDevices().size(); i++) {

                ShoeDevice device = ((MainActivity) getActivity()).getDevices().get(i);

                if (
                        device != null &&
                        device.getDeviceStatus() == BleStatus.Connected
                ) {

                    isConnected = true;

                    break;

                }

            }

        }

        // Lets a caller report a device that has just connected, in case the activity's list does
        // not show it as connected yet.
        if (
                shoesDevice != null &&
                shoesDevice.getDeviceStatus() == BleStatus.Connected
        ) {

            isConnected = true;

        }

        if (isConnected) {
            iv_shoe_link.setVisibility(View.GONE);
            lottie.setVisibility(View.VISIBLE);
        } else {
            iv_shoe_link.setVisibility(View.VISIBLE);
            lottie.setVisibility(View.GONE);
        }

    }

    /**
     * Same totals as changeSumbycal, but ignored unless date is the day on screen. It also
     * replaces today's entry in global.allshoestepFromWeb with the clamped hourly array and stores
     * that map.
     */
    public void changeSum(int date) {

        UtilsKt.log(TAG, "changeSum " + date);

        UtilsKt.log(TAG, "global.Today " + global.Today);
        UtilsKt.log(TAG, "move_date " + move_date);
        UtilsKt.log(TAG, "global.Today-move_date is " + (global.Today-move_date));

        long startTime = System.currentTimeMillis();

        // Skips updates meant for a day the user is not looking at, e.g. new data for today while
        // a past day is shown.
        if (date != global.Today-move_date)
            return;

        if (steps == null)
            return;

        int[] newSTArray = new int[global.dataAday];

        int thissum = 0, sum = 0;
        for (String key : global.shoeslist.shoesMap.keySet()) {
            thissum = global.shoeslist.getShoesFromMap(key).getStepData(global.getDaySerial(date), 0)[0];
            int newdata[] = global.shoeslist.getShoesFromMap(key).getStepData(global.getDaySerial(date), 1);

            if (thissum >= 0) {
                if (date == global.Today) {
                    int[] byhour = global.shoeslist.getShoesFromMap(key).getStepData(global.getDaySerial(date), 0);
                    thissum = 0;
                    for (int i = 0; i <= DateTool.getHour(DateTool.getNowDate()); i++) {
                        if (i >= byhour.length)
                            break;
                        thissum += byhour[i];
                    }
                }

                sum += thissum;
            }
            for (int i = 0; i < 24; i++) {
                if (newdata[i] <= 0)
                    newdata[i] = 0;
                newSTArray[i] += newdata[i];
                newSTArray[24] += newdata[i];
            }
        }

        if (sum == 0 && global.allshoestepFromWeb.get(global.getDaySerial(date)) != null) {
            int newsum[] = global.allshoestepFromWeb.get(global.getDaySerial(date));
            for (int i = 0; i < newsum.length; i++) {
                if (i >= 24)
                    break;
                sum += newsum[i];
            }
        }

        UtilsKt.log(TAG, "sum " + sum);

        // Cache today's hourly totals (index 24 holds the day total)
        global.readallshoestepFromPref();

        // The entry is always filed under today's key, whatever day was passed in.
        global.allshoestepFromWeb.remove(global.getDaySerial(global.Today));
        global.allshoestepFromWeb.put(global.getDaySerial(global.Today), newSTArray);

        global.storeallshoestepToPref();

        steps.setText("" + sum);

        global.sum_total_step = sum;

        float percent_step = (float)sum / (float)global.infolist.stepTarget;

        float dis = 0.7f * sum / 1000f;
        if (global.isUnitConverter(context)) {
            dis *= 0.62f;
        }
        distance.setText("" + dotOne_df.format(dis));

        float kcal = 300f * sum / (float) global.infolist.stepTarget;
        kcals.setText("" + (int) kcal);

        circularProgressBar.setProgressWithAnimation(percent_step * 100, 2000L);

        long endTime = System.currentTimeMillis();

        long diff = endTime - startTime;

        UtilsKt.log(TAG, "runTime " + Math.abs(diff));

    }




    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        Log.i(TAG, "onAttach");
        super.onAttach(context);

        // Replaces the context taken in onCreate. onAttach runs first, so both hold the same host.
        this.context = context;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any pending post so its result does not reach a fragment that is no longer
        // visible.
        if (asyncPost != null) {
            asyncPost.cancel(true);
        }
    }

    /**
     * The second parameter is an absolute day number (Today - offset), not an offset, despite its
     * name. The method returns without touching the chart when no shoes are registered.
     */
    void drawData(int downloadType, int move_date) {

        AllShoesDataAmount = global.shoeslist.shoesMap.size();

        if (AllShoesDataAmount == 0) {
            return;
        }

        totalKcals = 0;
        totalSteps = 0;

        countAmount = 0;

        // Only the daily hourly view is built; any other type leaves the chart as it was.
        if (downloadType == 0) {

            ArrayList<BarEntry> entries = new ArrayList<>();

            allDataByDay = new int[24];

            // Uses the cached hourly array for the day when present, otherwise 24 zero hours.
            if (global.allshoestepFromWeb.get(global.getDaySerial(move_date)) != null) {

                allDataByDay = global.allshoestepFromWeb.get(global.getDaySerial(move_date));

            }else {
                for (int i = 0; i < 24; i++) {
                    allDataByDay[i] = 0;
                }
            }

            // Today's bars stop at the current hour, e.g. 11 bars at 10:15. Past days show all 24
            // hours.
            int time = 23;
            if (move_date == global.Today) {
                time = DateTool.getHour(DateTool.getNowDate());
            }

            for (int i = 0; i <= time; i++) {
                if (i >= allDataByDay.length)
                    break;
                entries.add(new  BarEntry(i, allDataByDay[i]));
            }
            // Pads the list to 24 entries with zero-height bars so the axis keeps its full width.
            while (entries.size() < 24) {
                entries.add(new BarEntry(entries.size() - 1, 0));
            }

            setChart(downloadType, entries);

        }

    }

    /**
     * Sizes the chart area, styles both axes, then hands the entries to setData. It needs the
     * fragment's view, so it is only called from drawData after creation.
     */
    private void setChart(int downloadType,ArrayList<BarEntry> entries){

        View v = getView().findViewById(R.id.chart_layout);


        UserInterfaceTool.INSTANCE.setViewSize(v, ViewGroup.LayoutParams.MATCH_PARENT, (int)(heightPixels*0.26));

        ImageView icon = (ImageView) getView().findViewById(R.id.iv_chart_icon);
        UserInterfaceTool.INSTANCE.setViewSize(icon, (int)(widthPixels*0.05), (int)(widthPixels*0.05));
        UserInterfaceTool.INSTANCE.setMargin(icon, (int)(widthPixels*0.05), 0, 0, (int)(heightPixels*0.006));

        mChart = (BarChart) getView().findViewById(R.id.chart_bar);
        UserInterfaceTool.INSTANCE.setViewSize(mChart, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        // Passing false dismisses any download dialog still on screen.
        showDLDialog(false);

        mChart.setScaleEnabled(false);
        mChart.getDescription().setEnabled(false);

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.setDrawGridBackground(false);

        Log.i("setChart_GG",  "" + entries);
        Log.i("setChart_GG",  "" + entries.get(0).getY());
        Log.i("setChart_GG",  "" + entries.size());

        int checkstep = 0;

        // Only the last pass decides. Touch ends up enabled exactly when the running total over
        // all bars is non-zero, so an empty day cannot be highlighted.
        for (int i = 0; i < entries.size(); i++) {

            checkstep += entries.get(i).getY();

            if (checkstep == 0) {

                mChart.setTouchEnabled(false);

            }

            else {

                mChart.setTouchEnabled(true);

                Log.i("setChart_GG",  "" + entries.get(i).getY());

            }

        }

        // Labels only every fourth hour of the daily view: 4, 8, 12, 16 and 20.
        DayAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(downloadType);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // With 24 labels and half-step granularity, the formatter is asked about fractional
        // positions too; it truncates them to whole hours.
        xAxis.setGranularity(0.5f);
        if (downloadType == 0) {
            Log.i(TAG, "setLabelCount=24");
            xAxis.setLabelCount(24);
        }
        xAxis.setAxisLineWidth(0);
        xAxis.setValueFormatter(xAxisFormatter);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setAxisLineWidth(0.0001f);
        leftAxis.setSpaceTop(15);
        leftAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(getResources().getColor(R.color.bar_chat_grid));
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setTextSize(12);
        // Forces exactly 5 evenly spaced labels on the step axis, starting at 0 from
        // setAxisMinimum.
        leftAxis.setLabelCount(5, true);
        leftAxis.setGridLineWidth(0.75f);


        // As with touch, only the final running total counts: the step labels are hidden when
        // every bar is zero.
        int checkstepY = 0;

        for (int i = 0; i < entries.size(); i++) {

            checkstepY += entries.get(i).getY();

            if (checkstepY == 0) {

                leftAxis.setDrawLabels(false);

            }

            else {

                leftAxis.setDrawLabels(true);

            }

        }


        mChart.setPinchZoom(true);
        mChart.getXAxis().setTextColor(Color.WHITE);
        mChart.getXAxis().setTextSize(12);
        mChart.getAxisLeft().setEnabled(true);
        mChart.getAxisRight().setEnabled(false);



        // The 2-second rise matches the 2-second animation of the progress ring.
        mChart.animateY(2000);

        setData(entries);

    }

    /**
     * Static, so it keeps no link to the fragment. duration 0 means the hourly daily view.
     */
    public static class DayAxisValueFormatter implements IAxisValueFormatter
    {
        int duration =0;

        public   DayAxisValueFormatter(int duration ) {
            this.duration= duration;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {

            if (duration == 0 && value < 24) {

                int hour = (int) value;


                // Hour 0 and any hour not divisible by 4 get an empty label, e.g. value 7.5
                // becomes hour 7 and shows nothing, while 12 shows "12".
                if (hour == 0 || hour% 4 !=0) {
                    return "";
                }
                else {

                    return "" +hour;
                }

            }

            else {
                return "";
            }

        }
    }

    private void setData(ArrayList<BarEntry> entries) {

        BarDataSet set1;
        set1 = new BarDataSet(entries, "");


        // Colours are resolved through the fragment's context, which is only usable while the
        // fragment is attached; a detached fragment gets the data set's default colour.
        if (isAdded()) {

            // One colour resource per hour, resolved to colours by setColors.
            int[] colors = new int[] {R.color.colorBarChart,R.color.colorBarChart,R.color.colorBarChart,R.color.colorBarChart,R.color.colorBarChart,R.color.colorBarChart,R.color.colorBarChart,R.color.colorBarChart,R.color.colorBarChart,R.color.colorBarChart,R.color.colorBarChart,R.color.colorBarChart,R.color.colorBarChart,R.color.colorBarChart,R.color.colorBarChart,R.color.colorBarChart,R.color.colorBarChart,R.color.colorBarChart,R.color.colorBarChart,R.color.colorBarChart,R.color.colorBarChart,R.color.colorBarChart,R.color.colorBarChart,R.color.colorBarChart};

            // Hours covered by a note are drawn in yellow
            for (int i =0;i<24;i++){

                if (global.note_day_time[i] == 1) {
                    colors[i] = R.color.colorYellow;
                }

                else {
                    colors[i] = R.color.colorBarChart;
                }
            }
            // Hour i takes yellow when global.note_day_time[i] is 1, which refreshnote sets for
            // every hour inside a note's range.
            set1.setColors(colors,context);
            set1.setHighLightAlpha(0);
        }

        // Per-bar values are hidden; bar heights alone show hourly steps.
        set1.setDrawValues(false);
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();

        dataSets.add(set1); // add the datasets
        BarData data = new BarData(dataSets);

        // postInvalidate queues a redraw that can be requested from any thread.
        mChart.setData(data);
        mChart.postInvalidate();

        mChart.getLegend().setEnabled(false);

    }



    /**
     * true shows a blocking "Downloading..." dialog if none is open. Any call with a dialog
     * already open, including with true, takes the second branch and dismisses it.
     */
    void showDLDialog(boolean isDialog){

        if (isDialog && DataDLDialog == null){
            Log.i(TAG, "ShowDialog:");
            DataDLDialog = new ProgressDialog(((MainActivity)context), R.style.Dialog);
            DataDLDialog.setMessage("Downloading...");
            DataDLDialog.setCancelable(false);
            DataDLDialog.show();


        }
        else if (DataDLDialog != null) {
            Log.i(TAG, "DismissDialog:");
            DataDLDialog.dismiss();
            DataDLDialog = null;
        }

    }

    /**
     * The position parameter is not read. The dialog reports back through onActivityResult with
     * request code NOTE_DIALOG_Add.
     */
    private void showAddNoteDialog(int position) {
        AddNoteDialog addNoteDialog = AddNoteDialog.newInstance(55688);
        addNoteDialog.setTargetFragment(PedometerFragment.this, NOTE_DIALOG_Add);
        addNoteDialog.show(getFragmentManager(), "AddNoteDialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Refreshes the connection icon whenever a note dialog closes, whatever its result.
        changeConnect();

        switch(requestCode) {
            case (NOTE_DIALOG_Add):
                if (resultCode == AddNoteDialog.RESULT_OK) {
                    Log.d("note_GG ", "" + global.notelist);
                    Log.d("note_GG ", "" + global.note_start_hour);
                    Log.d("note_GG ", "" + global.note_end_hour);
                    Log.d("note_GG ", "" + global.note_id);
                    Log.d("AddNote", "Callback OK: " + data.getIntExtra("FROM", 0) + ":00 - " + data.getIntExtra("TO", 1) + ":00 Note: " + data.getStringExtra("NOTE"));
                    // Missing extras default to hours 0 and 1.
                    int from = data.getIntExtra("FROM", 0);
                    int to = data.getIntExtra("TO", 1);
                    int newStep = 0;
                    // Both ends are inclusive, e.g. from 8 to 9 with 500 and 700 steps gives 1200
                    // steps, which is 0.84 km by the 0.7 m step length.
                    for (int i = from; i <= to; i++) {
                        newStep += allDataByDay[i];
                    }
                    float noteDistance = 0.7f * (float)newStep / 1000f;
                    if (global.isUnitConverter(context)) {
                        noteDistance *= 0.62f;
                    }
                    // Guests keep id 0. Signed-in users get a placeholder 0 that the server's id
                    // replaces, here and in the stored notes, when the response arrives.
                    if (global.guest == false) {
                        String note = data.getStringExtra("NOTE");
                        JsonObject jObject = new JsonObject();
                        jObject.addProperty("date", global.getDaySerial(global.Today-move_date));
                        jObject.addProperty("start_hour", "" + from);
                        jObject.addProperty("end_hour", "" + to);
                        jObject.addProperty("note", data.getStringExtra("NOTE"));

                        // The day key and list position are captured before the placeholder id is
                        // added, so the callback can find this note even if the user has changed
                        // day by then.
                        final String noteDay = "" + global.getDaySerial(global.Today-move_date);
                        final int noteIndex = global.note_id.size();
                        global.note_id.add(0);
                        global.shoesWebAPIService.addNote(global.accessToken,jObject).enqueue(new Callback<AddNoteModel>() {
                            @Override
                            public void onResponse(Call<AddNoteModel> call, Response<AddNoteModel> response) {
                                Log.d("REST-GG-Addnote", response.message());
                                // A note the server refuses keeps its placeholder, as a guest's does.
                                if (!response.isSuccessful()) return;
                                // The server's id overwrites the placeholder in the stored day
                                // entry when that position still exists.
                                int id = response.body().getData().getNote().getId();
                                ArrayList<Integer> storedIds = global.notelist.getnoteFromMap(noteDay).getnoteid();
                                if (noteIndex < storedIds.size()) storedIds.set(noteIndex, id);
                                // global.note_id is rebuilt for whichever day is shown, so it is
                                // patched only while the note's day is still on screen.
                                if (noteDay.equals("" + global.getDaySerial(global.Today-move_date)) && noteIndex < global.note_id.size()) global.note_id.set(noteIndex, id);
                                // Persists the corrected ids so the server id outlives the app
                                // process.
                                global.storeuserDataToPref();
                            }
                            @Override
                            public void onFailure(Call<AddNoteModel> call, Throwable t) {
                                Log.d("RESTGG-2", "onFailure()", t);

                            }
                        });
                    }

                    else {
                        global.note_id.add(0);
                    }

                    // Text and hours go at the end of the global lists, the same position as the
                    // id added above, which keeps all the parallel lists aligned.
                    global.note_info.add(data.getStringExtra("NOTE"));
                    global.note_start_hour.add(""+from);
                    global.note_end_hour.add(""+to);

                    noteTextArray = new ArrayList<>(global.note_info);

                    // The end label is the hour after the last covered one, because ranges are
                    // inclusive, e.g. from 9 to 10 shows "AM 9:00 - AM 11:00".
                    String fromString = timeString[from];
                    String toString = timeString[to + 1];

                    noteTimeFromArray.add(from);
                    noteTimeToArray.add(to);

                    noteTimeArray.add(fromString + ":00 - " + toString + ":00");

                    // addnoteToMap gets the full global lists for the day on screen, keyed by its
                    // day serial as a string.
                    global.notelist.addnoteToMap(global.note_start_hour,global.note_end_hour,global.note_info,"" +global.getDaySerial(global.Today-move_date),global.note_id);

                    Log.d("left_GG ", "" + global.notelist.noteMap);

                    noteStepsArray.add(newStep);
                    DecimalFormat df = new DecimalFormat("#0.00");
                    noteKmArray.add(df.format(noteDistance));

                    // Notifies the adapter about the new last row before refreshnote replaces the
                    // lists and adapter below.
                    noteAdapter.notifyItemInserted(noteTimeArray.size() - 1);

                } else if (resultCode == 0) {
                    Log.d("AddNote", "Callback Cancel");
                }

                // Runs for any result, OK or cancel, so the list and chart colours always match
                // the stored notes.
                refreshnote();

                drawData(nowRangeType, global.Today - move_date);

                 break;
            case (NOTE_DIALOG_Edit):
                if (resultCode == AddNoteDialog.RESULT_OK) {
                    Log.d("EditNote", "Callback OK: " + data.getIntExtra("FROM", 0) + ":00 - " + data.getIntExtra("TO", 1) + ":00 Note: " + data.getStringExtra("NOTE"));

                    // A position left over from another day's list is dropped. This return also
                    // skips the refresh and redraw at the end of the branch.
                    if (currentNotePos >= global.note_id.size()) {
                        return;
                    }

                    int from = data.getIntExtra("FROM", 0);
                    int to = data.getIntExtra("TO", 1);

                    int newStep = 0;
                    for (int i = from; i <= to; i++) {
                        newStep += allDataByDay[i];
                    }
                    float noteDistance = 0.7f * (float)newStep / 1000f;
                    if (global.isUnitConverter(context)) {
                        noteDistance *= 0.62f;
                    }
                    JsonObject jObject = new JsonObject();
                    // For a note whose server id has not yet arrived, this sends the placeholder
                    // 0.
                    jObject.addProperty("note_id", global.note_id.get(currentNotePos));
                    jObject.addProperty("start_hour", from);
                    jObject.addProperty("end_hour", to);
                    jObject.addProperty("note", data.getStringExtra("NOTE"));

                    global.shoesWebAPIService.updateNote(global.accessToken,jObject).enqueue(new Callback<UpdateNoteModel>() {
                        @Override
                        public void onResponse(Call<UpdateNoteModel> call, Response<UpdateNoteModel> response) {
                            Log.d("REST-GG-Addnote", response.message());

                        }
                        @Override
                        public void onFailure(Call<UpdateNoteModel> call, Throwable t) {
                            Log.d("RESTGG-2", "onFailure()", t);

                        }
                    });

                    // Local lists change at once, without waiting for the update request to
                    // answer.
                    global.note_info.set(currentNotePos,data.getStringExtra("NOTE"));
                    global.note_start_hour.set(currentNotePos,""+from);
                    global.note_end_hour.set(currentNotePos,""+to);

                    noteTextArray = new ArrayList<>(global.note_info);

                    String fromString;
                    String toString;

                    // Pads to two digits, e.g. 9 becomes "09". The row shows "09:00 - 10:00" only
                    // until refreshnote below rebuilds it with timeString labels.
                    fromString = from < 10 ? "0"+from:""+from;

                    toString = to < 10 ? "0"+to:""+to;

                    noteTimeFromArray.set(currentNotePos,from);
                    noteTimeToArray.set(currentNotePos,to);

                    noteTimeArray.set(currentNotePos,fromString + ":00 - " + toString + ":00");

                    Log.d("left_GG ", "" + global.notelist.noteMap);

                    // The old entry is deleted from the stored day at currentNotePos; addnoteToMap
                    // then gets the full, already updated global lists.
                    global.notelist.deletenoteFromMap("" +global.getDaySerial(global.Today-move_date),currentNotePos);

                    global.notelist.addnoteToMap(global.note_start_hour,global.note_end_hour,global.note_info,"" +global.getDaySerial(global.Today-move_date),global.note_id);


                    noteStepsArray.set(currentNotePos, newStep);
                    DecimalFormat df = new DecimalFormat("#0.00");
                    noteKmArray.set(currentNotePos, df.format(noteDistance));

                    // The adapter update is short-lived: refreshnote rebuilds every list and the
                    // adapter from the stored map right after.
                    noteAdapter.notifyItemChanged(currentNotePos);

                    refreshnote();

                    drawData(nowRangeType, global.Today - move_date);


                } else if (resultCode == AddNoteDialog.RESULT_CANCELED) {
                    Log.d("AddNote", "Callback Cancel");
                } else if (resultCode == AddNoteDialog.RESULT_REMOVE) {
                    Log.d("AddNote", "Callback RESULT_REMOVE");
                    // The removed row comes from the dialog's "position" extra, defaulting to 0.
                    int position = data.getIntExtra("position", 0);

                    removeNote(position);


                }
                 break;
        }
    }

    /**
     * Rebuilds every note list, the global note lists and the per-hour marker array for the day on
     * screen, reading from global.notelist. The old lists are replaced, not cleared, so a new
     * adapter is built over the new ones.
     */
    private void refreshnote () {

        // Notes are keyed by the day serial as a string.
        if ( global.notelist.checknoteInMap("" +global.getDaySerial(global.Today-move_date))) {

            Log.d("left_GG ", "" + global.notelist.noteMap);

            int size = global.notelist.getnoteFromMap("" + global.getDaySerial(global.Today - move_date)).getnoteinfo().size();
            noteTimeFromArray = new ArrayList<>();
            noteTimeToArray = new ArrayList<>();
            noteTimeArray = new ArrayList<>();
            noteStepsArray = new ArrayList<>();
            noteKmArray = new ArrayList();

            // Copies are taken, so later edits to the global lists do not change the stored map
            // until it is written back.
            global.note_info = new ArrayList<String>(global.notelist.getnoteFromMap("" +global.getDaySerial(global.Today-move_date)).getnoteinfo());
            global.note_id = new ArrayList<>(global.notelist.getnoteFromMap("" +global.getDaySerial(global.Today-move_date)).getnoteid());

            global.note_end_hour = new ArrayList<String>(global.notelist.getnoteFromMap("" +global.getDaySerial(global.Today-move_date)).getendhour());

            global.note_start_hour = new ArrayList<String>(global.notelist.getnoteFromMap("" +global.getDaySerial(global.Today-move_date)).getstarthour());

            // One slot per hour plus one spare. Every hour from start to end of each note is
            // marked 1, e.g. a note from 8 to 10 marks 8, 9 and 10.
            global.note_day_time = new int[25];

            for (int i = 0 ; i<size;i++){

                String fromString = global.notelist.getnoteFromMap("" +global.getDaySerial(global.Today-move_date)).getstarthour().get(i);
                String toString = global.notelist.getnoteFromMap("" +global.getDaySerial(global.Today-move_date)).getendhour().get(i);

                for (int hour = Integer.parseInt(fromString); hour <= Integer.parseInt(toString);hour++){

                    global.note_day_time[hour] = 1;

                }



                toString = Integer.parseInt(toString) < 10 ? "0"+toString:""+toString;

                fromString = Integer.parseInt(fromString) < 10 ? "0"+fromString:""+fromString;

                noteTimeFromArray.add(Integer.parseInt(fromString));
                noteTimeToArray.add(Integer.parseInt(toString));

                // The end label uses timeString[end + 1], the hour after the inclusive range.
                noteTimeArray.add(timeString[Integer.parseInt(fromString)] + ":00 - " + timeString[Integer.parseInt(toString) + 1]  + ":00");

                Log.d("GG","" + global.note_day_time);

                // Reloaded on every note, so each note's steps come from the current cached hourly
                // data for the day, or zeros.
                if (global.allshoestepFromWeb.get(global.getDaySerial(global.Today - move_date)) != null) {

                    allDataByDay = global.allshoestepFromWeb.get(global.getDaySerial(global.Today - move_date));

                }
                else {
                    allDataByDay = new int[24];
                }

                int newStep = 0;
                // Inclusive hour range, as in onActivityResult, so stored notes show the same step
                // totals as new ones.
                for (int j = Integer.parseInt(fromString); j <= Integer.parseInt(toString); j++) {
                    newStep += allDataByDay[j];
                }
                noteStepsArray.add(newStep);
                DecimalFormat df = new DecimalFormat("#0.00");
                float noteDistance = 0.7f * (float)newStep / 1000f;
                if (global.isUnitConverter(context)) {
                    noteDistance *= 0.62f;
                }
                noteKmArray.add(df.format(noteDistance));

            }


            // The new adapter is set on the list view so it shows the new lists.
            noteAdapter = new NoteSwipeAdapter(getActivity(), noteTimeArray, global.note_info, noteStepsArray, noteKmArray, noteListener);

            noteListView.setAdapter(noteAdapter);

        }

        else {
            // With no notes for the day, all lists start empty and every hour marker is 0, so
            // setData draws no yellow bars.
            noteTimeFromArray = new ArrayList<>();
            noteTimeToArray = new ArrayList<>();
            noteTimeArray = new ArrayList<>();
            global.note_info = new ArrayList<String>();
            global.note_id = new ArrayList<>();
            global.note_start_hour = new ArrayList<>();
            global.note_end_hour = new ArrayList<>();

            noteStepsArray = new ArrayList<>();
            noteKmArray = new ArrayList();
            noteAdapter = new NoteSwipeAdapter(getActivity(),noteTimeArray, global.note_info, noteStepsArray, noteKmArray, noteListener);
            global.note_day_time = new int[25];

            for (int i = 0; i<24;i++ ){

                global.note_day_time[i] = 0;

            }

            noteListView.setAdapter(noteAdapter);

        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the adapter's per-row state so it can be restored once the view is rebuilt.
        if (noteAdapter != null) {
            noteAdapter.saveStates(outState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (noteAdapter != null) {
            noteAdapter.restoreStates(savedInstanceState);
        }
    }

    /**
     * Builds a drag (up or down) and swipe (start or end) callback into noteListViewCallback.
     */
    private void NoteListViewCallback(){
        noteListViewCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                final int fromPos = viewHolder.getAdapterPosition();
                final int toPos = target.getAdapterPosition();

                // Only the adapter is told about the move; the parallel note lists keep their
                // order.
                noteAdapter.notifyItemMoved(fromPos, toPos);
                return true;// true if moved, false otherwise
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView,RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(getDragDirs(recyclerView, viewHolder),getSwipeDirs(recyclerView, viewHolder));
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                int position = viewHolder.getAdapterPosition();
            }

        };
    }

    /**
     * Removes the note at a position from every parallel list, from the stored day entry and from
     * preferences, then asks the server to delete it. Positions past the end of global.note_id are
     * ignored.
     */
    private void removeNote(int position) {

        if (position >= global.note_id.size()) {
            return;
        }

        // The id is read before removal, because the request is built after the lists have
        // shifted.
        int id = global.note_id.get(position);
        global.note_id.remove(position);
        noteTimeFromArray.remove(position);
        noteTimeToArray.remove(position);
        noteTimeArray.remove(position);
        global.note_info.remove(position);
        noteStepsArray.remove(position);
        noteKmArray.remove(position);
        noteAdapter.notifyItemRemoved(position);

        // The stored entry goes by the same position as the in-memory lists, so both stay aligned.
        global.notelist.deletenoteFromMap("" +global.getDaySerial(global.Today-move_date),position);
        global.storeuserDataToPref();

        Log.d("AddNote", "List swipe to remove" + position);

        // Rebuilds the lists from the stored map and redraws, so the removed note's hours lose
        // their yellow colour.
        refreshnote();

        drawData(nowRangeType, global.Today - move_date);

        // The request carries the saved id, which is the placeholder 0 for notes that never got a
        // server id.
        JsonObject jObject = new JsonObject();
        jObject.addProperty("note_id", id);
        global.shoesWebAPIService.removeNote(global.accessToken,jObject).enqueue(new Callback<RemoveNoteModel>() {
            @Override
            public void onResponse(Call<RemoveNoteModel> call, Response<RemoveNoteModel> response) {
                Log.d("RESTGG-removenote", "remove");
            }
            @Override
            public void onFailure(Call<RemoveNoteModel> call, Throwable t) {
                Log.d("RESTGG-2", "onFailure()", t);
            }
        });

    }

    /**
     * Opens the note dialog for editing; onActivityResult receives its result under
     * NOTE_DIALOG_Edit.
     */
    private void editNote(int position) {
        AddNoteDialog addNoteDialog = AddNoteDialog.newInstance(55689);
        addNoteDialog.setTargetFragment(PedometerFragment.this, NOTE_DIALOG_Edit);
        addNoteDialog.show(getFragmentManager(), "AddNoteDialog");
        // Fills the dialog with the note's stored hours and text at this position.
        addNoteDialog.setValue(position, noteTimeFromArray.get(position), noteTimeToArray.get(position), global.note_info.get(position));
        // Recorded for the edit branch of onActivityResult, which writes its changes back to this
        // index.
        currentNotePos = position;
    }

}
