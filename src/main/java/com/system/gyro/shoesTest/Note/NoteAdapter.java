/*
 * A plain RecyclerView adapter for notes held in four parallel lists: time, text, steps and
 * distance. Each row shows the time string in its text view together with the step count, and the
 * note text is only written to the log.
 */
package com.system.gyro.shoesTest.Note;

import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.system.gyro.shoesTest.R;

import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.ViewHolder>  {

    private List<String> mTextData;
    private List<String> mTimeData;
    private List<Integer> mStepsData;
    private List mKmData;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public  TextView text, steps;

        public ViewHolder(View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.note_text);
            steps = itemView.findViewById(R.id.note_steps);
        }
    }

    /**
     * Lists are kept by reference; the row count follows the time list, so the text and steps
     * lists must be at least as long.
     */
    public NoteAdapter(List<String> time, List<String> text, List<Integer> step, List km) {
        mTimeData = time;
        mTextData = text;
        mStepsData = step;
        mKmData = km;
    }

    @Override
    public NoteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_layout, parent, false);
        // Makes each row's background transparent so the list's own background shows through.
        v.setBackgroundColor(parent.getContext().getResources().getColor(android.R.color.transparent));

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NoteAdapter.ViewHolder holder, int position) {
        holder.text.setText(mTimeData.get(position));
        // Steps appear as the bare integer, such as "1200".
        holder.steps.setText(mStepsData.get(position).toString());

        Log.d("AddNote", "Add to list" + mTimeData.get(position) + ": " + mTextData.get(position));
    }

    @Override
    public int getItemCount() {
        return mTimeData.size();
    }
}
