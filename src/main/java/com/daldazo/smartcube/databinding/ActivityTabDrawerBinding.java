/*
 * Finds the drawer and tab views of layout/activity_tab_drawer once, in its public constructor,
 * and implements the data-binding callbacks as empty methods. Two lookups use the framework ids
 * android.R.id.tabcontent and android.R.id.tabs. TabHost.setup requires these ids for its content
 * FrameLayout and its TabWidget.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/activity_tab_drawer: its views with ids. */
public class ActivityTabDrawerBinding extends ViewDataBinding {
    @NonNull
    public final androidx.drawerlayout.widget.DrawerLayout drawerLayout;

    /**
     * Code must call setup on this TabHost before adding tabs. Setup locates the tabs and
     * tabcontent children by the framework ids looked up below.
     */
    @NonNull
    public final android.widget.TabHost tabhost;

    @NonNull
    public final android.widget.FrameLayout llTabcontent;

    @NonNull
    public final android.widget.FrameLayout tabcontent;

    @NonNull
    public final android.widget.LinearLayout llTab;

    @NonNull
    public final android.widget.TabWidget tabs;

    public ActivityTabDrawerBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        drawerLayout = root.findViewById(com.system.gyro.shoesTest.R.id.drawer_layout);
        tabhost = root.findViewById(com.system.gyro.shoesTest.R.id.tabhost);
        llTabcontent = root.findViewById(com.system.gyro.shoesTest.R.id.ll_tabcontent);
        tabcontent = root.findViewById(android.R.id.tabcontent);
        llTab = root.findViewById(com.system.gyro.shoesTest.R.id.ll_tab);
        // If the layout lacks a TabWidget with android.R.id.tabs, this field is null and
        // TabHost.setup throws a RuntimeException.
        tabs = root.findViewById(android.R.id.tabs);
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
