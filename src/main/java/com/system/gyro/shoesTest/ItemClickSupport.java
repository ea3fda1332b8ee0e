/*
 * Only two listener types; both get the RecyclerView, the row position and view, and the
 * long-click one returns whether it took the event.
 */
package com.system.gyro.shoesTest;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Click and long-click callbacks of a RecyclerView's rows, by adapter position.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }
}
