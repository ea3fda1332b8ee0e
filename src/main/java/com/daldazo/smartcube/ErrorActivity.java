/*
 * Displays stored error records in a list, newest first, and lets a long press copy one record's
 * details to the clipboard. onCreate opens the error DAO, sets up the RecyclerView with
 * RecordAdapter, then starts LoadTask. LoadTask reads every record on a background thread, sorts
 * them by updateTime descending and hands the list to the adapter on the UI thread. A progress bar
 * shows while it runs, and the adapter binds time, version and message into each row.
 */
package com.daldazo.smartcube;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldazo.smartcube.database.AppDatabase;
import com.daldazo.smartcube.database.ErrorRecordDao;
import com.daldazo.smartcube.database.ErrorRecordEntity;
import com.daldazo.smartcube.views.BaseRecyclerViewAdapter;
import com.system.gyro.shoesTest.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class ErrorActivity extends AppCompatActivity
{
    private String tag = getClass().getSimpleName();
    private int heightPixels = 0;
    private int widthPixels = 0;

    private ProgressBar progressBar;
    private RecyclerView rv_record;

    private ErrorRecordDao errorDao;

    /**
     * Held so onCreate can skip starting a second load while one is still RUNNING; a fresh
     * activity instance starts with it null, so its first load always runs.
     */
    private LoadTask task;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        // The DAO must exist before LoadTask starts, because doInBackground reads through it.
        this.errorDao = AppDatabase.getDatabase(this).getErrorRecordDao();
        this.initRecyclerView();
        if ((this.task == null) || (this.task.getStatus() != AsyncTask.Status.RUNNING))
        {
            this.task = new LoadTask();
            this.task.execute();
        }
    }

    private void initRecyclerView()
    {
        this.progressBar = findViewById(R.id.progressBar);
        this.rv_record = findViewById(R.id.rv_record);
        LinearLayoutManager manager = new LinearLayoutManager(this)
        {
            // Any IndexOutOfBoundsException thrown during a layout pass is printed and swallowed,
            // so that pass is skipped instead of the exception leaving onLayoutChildren.
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)
            {
                try
                {
                    super.onLayoutChildren(recycler, state);
                }
                catch (IndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                }
            }
        };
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
         * Filled and sorted on the background thread, then read on the UI thread in onPostExecute;
         * each LoadTask instance has its own list.
         */
        private ArrayList<ErrorRecordEntity> dataList = new ArrayList();

        private LoadTask()
        {
        }

        protected void onPreExecute()
        {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the progress bar can be shown here;
            // onPostExecute hides it again.
            ErrorActivity.this.progressBar.setVisibility(View.VISIBLE);
        }

        protected Void doInBackground(Void... voids)
        {
            // Runs off the main thread; the query result is copied into dataList so it can be
            // sorted in place.
            Collection<ErrorRecordEntity> alldata = ErrorActivity.this.errorDao.getAllData();
            dataList.addAll(alldata);
            // Newest first
            Collections.sort(dataList, new Comparator<ErrorRecordEntity>()
            {
                public int compare(ErrorRecordEntity entity1, ErrorRecordEntity entity2)
                {
                    // The arguments are swapped to get descending order: updateTimes 100 and 200
                    // give Long.compare(200, 100) = 1, so the 100 record sorts after the 200 one.
                    return Long.compare(entity2.updateTime, entity1.updateTime);
                }
            });
            return null;
        }

        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // The list reaches the adapter on the UI thread, and the progress bar is hidden only
            // after the data has been handed over.
            ErrorActivity.this.recordAdapter.addItem(this.dataList);
            ErrorActivity.this.progressBar.setVisibility(View.GONE);
        }
    }

    private class RecordAdapter extends BaseRecyclerViewAdapter<ErrorRecordEntity>
    {
        public RecordAdapter(@NotNull Context context)
        {
            super(context, R.layout.adapter_error);
        }

        public void initViewHolder(@NotNull View view)
        {
            // RippleDrawable exists from API 21 on; older versions keep the row layout's own
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // obtainStyledAttributes resolves against the enclosing activity's theme. The
                // TypedArray is recycled as soon as the drawable is read, and the ripple colour is
                // then set to gray.
                TypedArray typedArray = obtainStyledAttributes(new int[] { android.R.attr.selectableItemBackground });
                RippleDrawable rippleDrawable = (RippleDrawable)typedArray.getDrawable(0);
                typedArray.recycle();
                rippleDrawable.setColor(ColorStateList.valueOf(Color.GRAY));
                view.setBackground(rippleDrawable);
            }
        }

        public boolean onItemClick(@NotNull View view, int position, ErrorRecordEntity entity)
        {
            return false;
        }

        public boolean onItemLongClick(@NotNull View view, int position, ErrorRecordEntity entity)
        {
            // Builds a text block of formatted time, versionName, versionCode and message, one per
            // line, copies it to the clipboard and confirms with a Snackbar. It returns true,
            // while onItemClick returns false.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String errorMessage = simpleDateFormat.format(entity.updateTime) + "\n";
            errorMessage += "versionName : " + entity.versionName + "\n";
            errorMessage += "versionCode : " + entity.versionCode + "\n";
            errorMessage += entity.message;

            ClipboardManager cm = (ClipboardManager) ErrorActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("", errorMessage);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            Snackbar.make(view, "Error message copied to the scrapbook.", Snackbar.LENGTH_LONG).show();
            return true;
        }

        public void onBindViewHolder(@NotNull BaseRecyclerViewAdapter<ErrorRecordEntity>.ViewHolder holder, int position, ErrorRecordEntity entity)
        {
            TextView tv_update_time = holder.itemView.findViewById(R.id.tv_update_time);
            TextView tv_version = holder.itemView.findViewById(R.id.tv_vesion);
            TextView tv_message = holder.itemView.findViewById(R.id.tv_message);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            tv_update_time.setText(simpleDateFormat.format(entity.updateTime));
            // Version shows as VERSION name_code; for example, versionName 1.2 and versionCode 5
            // give VERSION 1.2_5.
            tv_version.setText(String.format("VERSION %s_%s", entity.versionName,entity.versionCode));
            tv_message.setText(entity.message);
        }



        @NotNull
        public ArrayList<ErrorRecordEntity> search(@NotNull CharSequence charSequence, @NotNull ArrayList<ErrorRecordEntity> entities)
        {
            // Returns the input list unchanged, so any filter text keeps every record.
            return entities;
        }
    }
}
