/*
 * Binding for the group-search layout in one concrete class. The constructor finds seven views by
 * id in the root: back and close images, a title, a name label, the search EditText, a search
 * button and a results RecyclerView. No layout variables exist, so the ViewDataBinding hooks are
 * empty or return false.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/activity_group_search: its views with ids. */
public class ActivityGroupSearchBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivBack;

    @NonNull
    public final android.widget.TextView tvTitle;

    @NonNull
    public final android.widget.ImageView ivClose;

    @NonNull
    public final android.widget.TextView tvGroupName;

    /**
     * The query field; this binding never reads its text.
     */
    @NonNull
    public final android.widget.EditText edtGroupSearchName;

    @NonNull
    public final android.widget.Button btnGsGroupSearch;

    /**
     * Result list; this binding sets no adapter on it.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvGsNamelist;

    public ActivityGroupSearchBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 0 observable fields, so data changes never trigger a rebind.
        super(component, root, 0);
        ivBack = root.findViewById(com.system.gyro.shoesTest.R.id.iv_back);
        tvTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_title);
        ivClose = root.findViewById(com.system.gyro.shoesTest.R.id.iv_close);
        tvGroupName = root.findViewById(com.system.gyro.shoesTest.R.id.tv_group_name);
        edtGroupSearchName = root.findViewById(com.system.gyro.shoesTest.R.id.edt_group_search_name);
        btnGsGroupSearch = root.findViewById(com.system.gyro.shoesTest.R.id.btn_gs_group_search);
        rvGsNamelist = root.findViewById(com.system.gyro.shoesTest.R.id.rv_gs_namelist);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    /**
     * Never pending, having nothing that can go dirty.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    /**
     * False for every variable id.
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
