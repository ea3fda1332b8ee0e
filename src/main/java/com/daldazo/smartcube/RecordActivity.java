/*
 * Shows three kinds of stored log rows (shoe records, scan records and general records) merged
 * into one list sorted newest first, with filtering by device MAC and two checkboxes. onCreate
 * opens the three DAOs, builds the filter controls in initSpinner and sets up the RecyclerView. It
 * then runs LoadTask, which reads all three tables on a background thread, sorts the mixed list by
 * updateTime and passes it to RecordAdapter. Every control change re-runs the adapter filter with
 * the spinner's current MAC text, and search applies the MAC and checkbox rules. The clean button
 * deletes shoe and scan rows after confirmation and then reloads.
 */
package com.daldazo.smartcube;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldazo.smartcube.database.AppDatabase;
import com.daldazo.smartcube.database.RecordDao;
import com.daldazo.smartcube.database.RecordEntity;
import com.daldazo.smartcube.database.ScanRecordDao;
import com.daldazo.smartcube.database.ScanRecordEntity;
import com.daldazo.smartcube.database.ShoeRecordDao;
import com.daldazo.smartcube.database.ShoeRecordEntity;
import com.daldazo.smartcube.views.BaseRecyclerViewAdapter;
import com.system.gyro.shoesTest.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RecordActivity extends AppCompatActivity
{
    private String TAG = getClass().getSimpleName();

    private RecyclerView rv_record;
    private Spinner spinner;
    private CheckBox cb_show_rssi_changed;
    /**
     * Both checkbox states are read inside search, so toggling one only has an effect once the
     * filter runs again.
     */
    private CheckBox cb_show_scan;

    private ShoeRecordDao shoeDao;
    private ScanRecordDao scanDao;

    private RecordDao recordDao;

    /**
     * Shared by onCreate and the clean dialog; each checks for RUNNING first so a reload is not
     * started while a load is in progress.
     */
    private LoadTask task;

    /**
     * Non-null while the clean confirmation is open; the click handler uses it to avoid building a
     * second dialog, and onDismiss clears it.
     */
    private AlertDialog.Builder alertDialog;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);

        this.shoeDao = AppDatabase.getDatabase(getApplicationContext()).getShoeRecordDao();
        this.scanDao = AppDatabase.getDatabase(getApplicationContext()).getScanRecordDao();
        this.recordDao = AppDatabase.getDatabase(getApplicationContext()).getRecordDao();
        // initSpinner's listeners reach recordAdapter only when they fire, so they depend on
        // initRecyclerView having run by then.
        initSpinner();
        initRecyclerView();
        if ((this.task == null) || (this.task.getStatus() != AsyncTask.Status.RUNNING))
        {
            this.task = new LoadTask();
            this.task.execute();
        }
    }

    private void initSpinner()
    {
        // Index 0 is the added "ALL" entry and the rest are the distinct shoe MACs; the same list
        // backs the ArrayAdapter below, so a spinner position is also an index into this list.
        // Example: MACs [A, B] become [ALL, A, B], and position 2 filters on B.
        final List<String> macList = this.shoeDao.distinctMac();
        macList.add(0, "ALL");

        this.cb_show_scan = findViewById(R.id.cb_show_scan);
        this.cb_show_scan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Re-runs the filter with the currently selected MAC so the new checkbox state
                // takes effect; spinner is assigned further down but is read only when the box is
                // toggled.
                RecordActivity.this.recordAdapter.getFilter().filter(macList.get(RecordActivity.this.spinner.getSelectedItemPosition()));
            }
        });
        this.cb_show_rssi_changed = findViewById(R.id.cb_show_rssi_changed);
        this.cb_show_rssi_changed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                RecordActivity.this.recordAdapter.getFilter().filter(macList.get(RecordActivity.this.spinner.getSelectedItemPosition()));
            }
        });
        this.spinner = findViewById(R.id.spinner);
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, macList.toArray(new String[macList.size()]));
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spinner.setAdapter(arrayAdapter);
        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The selected entry becomes the filter text; "ALL" matches every MAC in search.
                RecordActivity.this.recordAdapter.getFilter().filter(macList.get(position));
            }

            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        findViewById(R.id.btn_clean).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // A dialog is built only when none is open, so repeated taps do not stack
                // confirmations.
                if (RecordActivity.this.alertDialog == null)
                {
                    RecordActivity.this.alertDialog = new AlertDialog.Builder(RecordActivity.this);
                    RecordActivity.this.alertDialog.setTitle("Clean all record?");
                    RecordActivity.this.alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        public void onDismiss(DialogInterface dialog)
                        {
                            RecordActivity.this.alertDialog = null;
                        }
                    });
                    RecordActivity.this.alertDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    });
                    RecordActivity.this.alertDialog.setPositiveButton("CLEAN", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Only the shoe and scan tables are cleared; RecordEntity rows in
                            // recordDao stay and appear again after the reload.
                            shoeDao.deleteAll();
                            scanDao.deleteAll();
                            // Reloads so the list reflects the deletion, unless a load is already
                            // running.
                            if (task == null || task.getStatus() != AsyncTask.Status.RUNNING)
                            {
                                task = new LoadTask();
                                task.execute();
                            }
                        }
                    });
                    RecordActivity.this.alertDialog.show();
                }
            }
        });
    }

    private void initRecyclerView()
    {
        this.rv_record = findViewById(R.id.rv_record);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration decoration = new DividerItemDecoration(this, manager.getOrientation());
        this.rv_record.addItemDecoration(decoration);
        this.rv_record.setLayoutManager(manager);
        this.recordAdapter = new RecordAdapter(this);
        this.rv_record.setAdapter(recordAdapter);
    }

    private RecordAdapter recordAdapter;

    private class LoadTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Holds entities of three unrelated classes, so it is typed Object and each consumer
         * dispatches on instanceof.
         */
        private ArrayList<Object> dataList = new ArrayList();

        private LoadTask() {}

        protected Void doInBackground(Void... params)
        {
            // All three tables are read on the background thread and merged so they can be ordered
            // by one sort.
            ArrayList<ShoeRecordEntity> shoeAllDatas = (ArrayList)RecordActivity.this.shoeDao.getAllData();
            ArrayList<ScanRecordEntity> scanAllDatas = (ArrayList)RecordActivity.this.scanDao.getAllData();
            ArrayList<RecordEntity> allDatas = (ArrayList)RecordActivity.this.recordDao.getAllData();
            dataList.addAll(shoeAllDatas);
            dataList.addAll(scanAllDatas);
            dataList.addAll(allDatas);

            // Newest first across all record types
            Collections.sort(this.dataList, new Comparator<Object>()
            {
                // Takes updateTime from whichever of the three types each object is; any other
                // object counts as 0, which places it after every record with a positive time.
                // Swapping time2 and time1 gives newest first: times 300 and 500 yield
                // Long.compare(500, 300) = 1, so the 300 row goes below the 500 row.
                public int compare(Object object1, Object object2)
                {
                    long time1 = 0;
                    if ((object1 instanceof ScanRecordEntity)) {
                        time1 = ((ScanRecordEntity)object1).updateTime;
                    } else if ((object1 instanceof ShoeRecordEntity)) {
                        time1 = ((ShoeRecordEntity)object1).updateTime;
                    } else if ((object1 instanceof RecordEntity)) {
                        time1 = ((RecordEntity)object1).updateTime;
                    }
                    long time2 = 0;
                    if ((object2 instanceof ScanRecordEntity)) {
                        time2 = ((ScanRecordEntity)object2).updateTime;
                    } else if ((object2 instanceof ShoeRecordEntity)) {
                        time2 = ((ShoeRecordEntity)object2).updateTime;
                    } else if ((object2 instanceof RecordEntity)) {
                        time2 = ((RecordEntity)object2).updateTime;
                    }

                    return Long.compare(time2, time1);
                }
            });
            return null;
        }

        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Runs on the UI thread, so the merged list is handed to the adapter here rather than
            // in doInBackground.
            RecordActivity.this.recordAdapter.addItem(this.dataList);
        }
    }

    private class RecordAdapter extends BaseRecyclerViewAdapter<Object>
    {
        public RecordAdapter(@NotNull Context context)
        {
            super(context, R.layout.adapter_record);
        }

        public void initViewHolder(@NotNull View view)
        {
            // Gray ripple from the theme's selectableItemBackground, only on API 21+ where
            // RippleDrawable exists; the TypedArray is recycled after reading.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                TypedArray typedArray = obtainStyledAttributes(new int[] { android.R.attr.selectableItemBackground });
                RippleDrawable rippleDrawable = (RippleDrawable)typedArray.getDrawable(0);
                typedArray.recycle();
                rippleDrawable.setColor(ColorStateList.valueOf(Color.GRAY));
                view.setBackground(rippleDrawable);
            }
        }

        public boolean onItemClick(@NotNull View view, int position, Object object)
        {
            return false;
        }

        public boolean onItemLongClick(@NotNull View view, int position, Object object)
        {
            return false;
        }

        public void onBindViewHolder(@NotNull BaseRecyclerViewAdapter<Object>.ViewHolder holder, int position, Object item)
        {
            // One row layout carries a section for each record type.
            View ll_shoe = holder.itemView.findViewById(R.id.ll_shoe);
            View ll_scan = holder.itemView.findViewById(R.id.ll_scan);
            View ll_record = holder.itemView.findViewById(R.id.ll_record);

            // All sections are hidden first because a recycled row may still show the section from
            // its previous item. Each branch then makes exactly one section visible, and an item
            // of any other type leaves the row blank.
            ll_shoe.setVisibility(View.GONE);
            ll_scan.setVisibility(View.GONE);
            ll_record.setVisibility(View.GONE);
            if ((item instanceof ShoeRecordEntity))
            {
                TextView tv_update_time = holder.itemView.findViewById(R.id.tv_update_time);
                TextView tv_mac = holder.itemView.findViewById(R.id.tv_mac);
                TextView tv_name = holder.itemView.findViewById(R.id.tv_name);
                TextView tv_status = holder.itemView.findViewById(R.id.tv_status);
                TextView tv_rssi = holder.itemView.findViewById(R.id.tv_rssi);
                TextView tv_step_sum = holder.itemView.findViewById(R.id.tv_step_sum);
                TextView tv_record_msg = holder.itemView.findViewById(R.id.tv_record_msg);
                TextView tv_step_list = holder.itemView.findViewById(R.id.tv_step_list);
                TextView tv_device_info = holder.itemView.findViewById(R.id.tv_device_info);

                ShoeRecordEntity entity = (ShoeRecordEntity)item;
                // The newline in the pattern puts the date and the time on separate lines.
                tv_update_time.setText(getDate(entity.updateTime, "yyyy-MM-dd\nHH:mm:ss"));
                tv_mac.setText(entity.mac);
                tv_name.setText(entity.name);
                tv_status.setText(entity.status);
                // Numbers go through Integer.toString because setText(int) would treat the value
                // as a string resource ID.
                tv_rssi.setText(Integer.toString(entity.rssi));
                tv_step_sum.setText(Integer.toString(entity.stepSum));
                tv_record_msg.setText("record_msg = " + entity.record_msg);
                tv_step_list.setText("todayStepList = " + entity.todayStepList);
                tv_device_info.setText("device_info = " + entity.device_info);
                ll_shoe.setVisibility(View.VISIBLE);
            }
            else if ((item instanceof ScanRecordEntity))
            {
                TextView tv_update_time = holder.itemView.findViewById(R.id.tv_scan_update_time);
                TextView tv_mac = holder.itemView.findViewById(R.id.tv_scan_mac);
                TextView tv_name = holder.itemView.findViewById(R.id.tv_scan_name);
                TextView tv_rssi = holder.itemView.findViewById(R.id.tv_scan_rssi);
                TextView tv_record_msg = holder.itemView.findViewById(R.id.tv_scan_record_msg);
                TextView tv_is_swing = holder.itemView.findViewById(R.id.tv_scan_is_swing);

                ScanRecordEntity entity = (ScanRecordEntity)item;
                tv_update_time.setText(getDate(entity.updateTime, "yyyy-MM-dd\nHH:mm:ss"));
                tv_mac.setText(entity.mac);
                tv_name.setText(entity.name);
                tv_rssi.setText(Integer.toString(entity.rssi));
                tv_is_swing.setText(Boolean.toString(entity.isSwing));
                tv_record_msg.setText("record_msg = " + entity.record_msg);
                ll_scan.setVisibility(View.VISIBLE);
            }
            else if ((item instanceof RecordEntity))
            {
                TextView tv_update_time = holder.itemView.findViewById(R.id.tv_record_update_time);
                TextView tv_record_msg = holder.itemView.findViewById(R.id.tv_record_record_msg);

                RecordEntity entity = (RecordEntity)item;
                tv_update_time.setText(getDate(entity.updateTime, "yyyy-MM-dd\nHH:mm:ss"));
                tv_record_msg.setText("record_msg = " + entity.record_msg);
                ll_record.setVisibility(View.VISIBLE);
            }
        }

        @NotNull
        public ArrayList<Object> search(@NotNull CharSequence charSequence, @NotNull ArrayList<Object> list)
        {
            // Items are kept by type. Shoe and scan rows must match the MAC text and, unless
            // showRssiChanged is checked, must not contain "onRSSIChanged" in record_msg. Scan
            // rows are dropped entirely while showScan is unchecked, and RecordEntity rows are
            // always kept.
            boolean showRssiChanged = RecordActivity.this.cb_show_rssi_changed.isChecked();
            boolean showScan = RecordActivity.this.cb_show_scan.isChecked();
            ArrayList result = new ArrayList();
            Iterator iterator = list.iterator();
            while (iterator.hasNext())
            {
                Object object = iterator.next();
                if ((object instanceof ShoeRecordEntity))
                {
                    ShoeRecordEntity shoeEntity = (ShoeRecordEntity)object;
                    // Empty text or "ALL" matches any MAC; otherwise mac must equal the text
                    // exactly. A mismatch sets object to null, so neither add below fires.
                    if ((charSequence.toString().equals("")) || (charSequence.toString().equals("ALL")) || (shoeEntity.mac.equals(charSequence.toString()))) {
                        object = shoeEntity;
                    } else {
                        object = null;
                    }
                    // Together the two branches keep a matched row when showRssiChanged is on or
                    // when its message lacks the marker. Example: with filter "ALL" and the box
                    // off, record_msg "onRSSIChanged -60" is dropped; with the box on it is kept.
                    if ((object != null) && (!showRssiChanged) && (!shoeEntity.record_msg.contains("onRSSIChanged"))) {
                        result.add(object);
                    } else if ((object != null) && (showRssiChanged)) {
                        result.add(object);
                    }
                }
                else if (((object instanceof ScanRecordEntity)) && (showScan))
                {
                    // Reached only while showScan is checked; otherwise a scan object skips this
                    // block and is not added, because it also fails the RecordEntity test below.
                    ScanRecordEntity scanEntity = (ScanRecordEntity)object;
                    if ((charSequence.toString().equals("")) || (charSequence.toString().equals("ALL")) || (scanEntity.mac.equals(charSequence.toString()))) {
                        object = scanEntity;
                    } else {
                        object = null;
                    }
                    if ((object != null) && (!showRssiChanged) && (!scanEntity.record_msg.contains("onRSSIChanged"))) {
                        result.add(object);
                    } else if ((object != null) && (showRssiChanged)) {
                        result.add(object);
                    }
                }
                // Sits outside the if/else chain, so RecordEntity rows bypass both the MAC and
                // checkbox rules. A null, shoe or scan object fails this test, so nothing is added
                // twice.
                if ((object instanceof RecordEntity)) {
                    result.add(object);
                }
            }
            return result;
        }
    }

    private String getDate(long time, String pattern)
    {
        Date date = new Date(time);
        // Formats with a default-locale SimpleDateFormat for the given pattern; time is in epoch
        // milliseconds, as Date(long) expects.
        return new SimpleDateFormat(pattern).format(date);
    }
}
