/*
 * Resolves the list dialog's title, RecyclerView and single button from root in the constructor
 * and exposes them as final fields; nothing is bound from data, since no variables or observed
 * fields exist.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/dialog_list: its views with ids. */
public class DialogListBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView tvTitle;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    @NonNull
    public final android.widget.Button btn;

    public DialogListBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // A count of 0 means no observable fields are registered with the base class.
        super(component, root, 0);
        tvTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_title);
        recyclerView = root.findViewById(com.system.gyro.shoesTest.R.id.recycler_view);
        // The id is plain btn; the layout must define it under root or this field stays null.
        btn = root.findViewById(com.system.gyro.shoesTest.R.id.btn);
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

    /**
     * Rejects every variable id by returning false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
