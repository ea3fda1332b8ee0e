/*
 * Finds the dashboard's calendar and menu icons, its date and step text views and its group list
 * once from the inflated root and holds them in final fields; callers set their content and
 * listeners, since no binding expressions, variables or observed fields exist.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/fragment_dashboard: its views with ids. */
public class FragmentDashboardBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivCalendar;

    @NonNull
    public final android.widget.ImageView ivMenu;

    @NonNull
    public final android.widget.TextView tvDate;

    @NonNull
    public final android.widget.TextView tvSteps;

    /**
     * Shows no rows until the caller gives it an adapter and a layout manager.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvGroups;

    public FragmentDashboardBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        // Five one-time lookups in root's tree; an absent id yields null, and the final field
        // keeps it.
        ivCalendar = root.findViewById(com.system.gyro.shoesTest.R.id.iv_calendar);
        ivMenu = root.findViewById(com.system.gyro.shoesTest.R.id.iv_menu);
        tvDate = root.findViewById(com.system.gyro.shoesTest.R.id.tv_date);
        tvSteps = root.findViewById(com.system.gyro.shoesTest.R.id.tv_steps);
        rvGroups = root.findViewById(com.system.gyro.shoesTest.R.id.rv_groups);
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
