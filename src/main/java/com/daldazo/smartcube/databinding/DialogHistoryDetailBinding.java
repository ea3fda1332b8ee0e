/*
 * Caches the history detail dialog's title, detail text, mission list and close button from the
 * inflated root at construction; the caller fills them and gives the list its adapter, while the
 * binding methods stay empty.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/dialog_history_detail: its views with ids. */
public class DialogHistoryDetailBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView tvTitle;

    @NonNull
    public final android.widget.TextView tvDetail;

    /**
     * Shows no rows until the caller gives it a layout manager and an adapter; this class sets
     * neither.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvMission;

    @NonNull
    public final android.widget.Button btnClose;

    public DialogHistoryDetailBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        // Lookups run once, after super has stored root; a missing id leaves its final field null
        // for good.
        tvTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_title);
        tvDetail = root.findViewById(com.system.gyro.shoesTest.R.id.tv_detail);
        rvMission = root.findViewById(com.system.gyro.shoesTest.R.id.rv_mission);
        btnClose = root.findViewById(com.system.gyro.shoesTest.R.id.btn_close);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
