/*
 * Finds the eleven views of layout/activity_scan in the protected constructor and keeps them in
 * final fields, among them a RecyclerView and two LinearLayout groups. Nothing here sets values or
 * listeners. Screen code reaches the views through these fields, and the concrete subclass
 * provides the binding callbacks.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/activity_scan: its views with ids. */
public abstract class ActivityScanBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivBack;

    @NonNull
    public final android.widget.TextView tvTitle;

    @NonNull
    public final android.widget.ImageView ivClose;

    @NonNull
    public final android.widget.TextView tvSkip;

    @NonNull
    public final android.widget.TextView tvHintMessage;

    /**
     * Typed LinearLayout although the id begins with cl. The id and field keep the spelling
     * scaning, which the lookup must match exactly.
     */
    @NonNull
    public final android.widget.LinearLayout clInScaning;

    @NonNull
    public final android.widget.TextView tvInScaning;

    @NonNull
    public final android.widget.LinearLayout llScaningHintMessage;

    @NonNull
    public final android.widget.TextView tvScaningHintMessageTitle;

    @NonNull
    public final android.widget.TextView tvScaningHintMessage;

    /**
     * Only the widget is found here; its adapter and layout manager must be set elsewhere before
     * it shows any items.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvScan;

    protected ActivityScanBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        // A lookup that finds no match leaves its field null, so the layout must declare every id
        // used below.
        ivBack = root.findViewById(com.system.gyro.shoesTest.R.id.iv_back);
        tvTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_title);
        ivClose = root.findViewById(com.system.gyro.shoesTest.R.id.iv_close);
        tvSkip = root.findViewById(com.system.gyro.shoesTest.R.id.tv_skip);
        tvHintMessage = root.findViewById(com.system.gyro.shoesTest.R.id.tv_hint_message);
        clInScaning = root.findViewById(com.system.gyro.shoesTest.R.id.cl_in_scaning);
        tvInScaning = root.findViewById(com.system.gyro.shoesTest.R.id.tv_in_scaning);
        llScaningHintMessage = root.findViewById(com.system.gyro.shoesTest.R.id.ll_scaning_hint_message);
        tvScaningHintMessageTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_scaning_hint_message_title);
        tvScaningHintMessage = root.findViewById(com.system.gyro.shoesTest.R.id.tv_scaning_hint_message);
        rvScan = root.findViewById(com.system.gyro.shoesTest.R.id.rv_scan);
    }
}
