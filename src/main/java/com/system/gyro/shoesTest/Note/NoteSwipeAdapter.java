/*
 * Lists notes in rows that can be swiped open to reveal edit and delete buttons, drawing on four
 * parallel lists: time, text, steps and distance. A ViewBinderHelper from the swipe library
 * remembers which rows are open, using each row's time string as its id. saveStates and
 * restoreStates carry that state across orientation changes. Taps on the row body and on the two
 * buttons go, with the row index, to a Listener supplied by the caller, which does the actual
 * editing or deleting.
 */
package com.system.gyro.shoesTest.Note;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.system.gyro.shoesTest.R;

import java.util.List;

import tools.BackgroundDrawable;
import tools.UserInterfaceTool;

public class NoteSwipeAdapter extends RecyclerView.Adapter {

    /**
     * Log tag taken from the runtime class's simple name.
     */
    private String  TAG = getClass().getSimpleName();

    private LayoutInflater mInflater;
    private Context context;

    private List<String> mTextData;
    private List<String> mTimeData;
    private List<Integer> mStepsData;
    private List mKmData;
    /**
     * May be null; each click handler checks it before calling.
     */
    private NoteSwipeAdapter.Listener listener;

    /**
     * One helper serves the whole adapter, so a row's open or closed state follows its item id
     * rather than the recycled view.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();

    public NoteSwipeAdapter(Context context, List<String> time, List<String> text, List<Integer> step, List km, Listener listener) {
        this.context = context;
        mTimeData = time;
        mTextData = text;
        mStepsData = step;
        mKmData = km;
        this.listener = listener;

        // The inflater is built once from the constructor's context and reused for every row.
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(    ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.note_swipe_layout, parent, false);
        v.setBackgroundColor(parent.getContext().getResources().getColor(android.R.color.transparent));

        return new NoteSwipeAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NoteSwipeAdapter.ViewHolder viewHolder = (NoteSwipeAdapter.ViewHolder) holder;

        // Binding is skipped for a null list or an index outside it; in range, the swipe state is
        // bound before the text and listeners.
        if (mTimeData != null && position>=0 && position < mTimeData.size()) {
            String item = mTimeData.get(position);

            // Rows with the same time string share one open or closed state, since that string is
            // the id given to the helper.
            binderHelper.bind(viewHolder.rootLayout, item);

            viewHolder.bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null time list counts as empty, matching the guard in onBindViewHolder.
        if(mTimeData == null)
            return 0;
        return mTimeData.size();
    }

    /**
     * Only if you need to restore open/close state when
     * the orientation is changed.
     * Call this method in {@link android.app.Activity#onSaveInstanceState(Bundle)}
     */
    public void saveStates(Bundle outState) {
        binderHelper.saveStates(outState);
    }

    /**
     * Only if you need to restore open/close state when
     * the orientation is changed.
     * Call this method in {@link android.app.Activity#onRestoreInstanceState(Bundle)}
     */
    public void restoreStates(Bundle inState) {
        binderHelper.restoreStates(inState);
    }


    /**
     * A non-static inner class, so it reads the adapter's lists, context and listener directly.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView time;
        private TextView text;
        private TextView steps;
        private Button btn_edit;
        private Button btn_delect;
        private View mainLayout;
        private View swipeLayout;
        private SwipeRevealLayout rootLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.root_layout);
            mainLayout = itemView.findViewById(R.id.main_layout);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);

            btn_edit = itemView.findViewById(R.id.btn_edit);
            // Each button gets a rectangle background in its own color resource from the shared
            // tools, then setRippleBackround is given gray and that background; this runs once per
            // holder, not on every bind.
            UserInterfaceTool.INSTANCE.setBackground(btn_edit,
                    BackgroundDrawable.INSTANCE.getRectangleBg(context, 5, 5, 5, 5, R.color.note_edit, 0, 0));
            UserInterfaceTool.INSTANCE.setRippleBackround(btn_edit, R.color.gray, btn_edit.getBackground());

            btn_delect = itemView.findViewById(R.id.btn_delect);
            UserInterfaceTool.INSTANCE.setBackground(btn_delect,
                    BackgroundDrawable.INSTANCE.getRectangleBg(context, 5, 5, 5, 5, R.color.note_del, 0, 0));
            UserInterfaceTool.INSTANCE.setRippleBackround(btn_delect, R.color.gray, btn_delect.getBackground());

            time = itemView.findViewById(R.id.note_time);
            text = itemView.findViewById(R.id.note_text);
            steps = itemView.findViewById(R.id.note_steps);
        }

        /**
         * Requires position to be valid in the time, text and steps lists, but the caller checks
         * only the time list.
         */
        public void bind(final int position) {
            time.setText(mTimeData.get(position));
            text.setText(mTextData.get(position));
            steps.setText(mStepsData.get(position).toString());

            // Listeners are set again on each bind so they carry the current position rather than
            // the index of a row this holder showed earlier.
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });

            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onEditClick(position);
                    }
                }
            });

            btn_delect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDelectClick(position);
                    }
                }
            });
        }
    }

    /**
     * Each callback receives the position captured when the row was bound.
     */
    public interface Listener {
        void onEditClick(int position);
        void onDelectClick(int position);
        void onItemClick(int position);
    }

}
