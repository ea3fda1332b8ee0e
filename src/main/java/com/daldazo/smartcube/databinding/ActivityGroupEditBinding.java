/*
 * Binding for the group-edit layout; every view is found by id in the root once at construction.
 * Among them are two LinearLayouts, clEditGroupMain and clEditGroupMember, a TabLayout tlEditType,
 * and a RecyclerView for members. Nothing here connects the tabs to those layouts. The class only
 * holds references, and with no layout variables its ViewDataBinding hooks are empty or return
 * false.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/activity_group_edit: its views with ids. */
public class ActivityGroupEditBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView btnBack;

    @NonNull
    public final android.widget.TextView tvTitle;

    @NonNull
    public final android.widget.ImageView btnClose;

    /**
     * This binding neither adds tabs nor listens to them; any tab handling belongs to the caller.
     */
    @NonNull
    public final com.google.android.material.tabs.TabLayout tlEditType;

    @NonNull
    public final android.widget.LinearLayout clEditGroupMain;

    @NonNull
    public final android.widget.LinearLayout clGroupPhoto;

    @NonNull
    public final android.widget.ImageView ivGroupPhoto;

    @NonNull
    public final android.widget.TextView tvActionChangeGroupPhoto;

    @NonNull
    public final android.widget.TextView tvGroupName;

    /**
     * Editable group name; the binding neither reads nor writes its text.
     */
    @NonNull
    public final android.widget.EditText edtGroupName;

    @NonNull
    public final android.widget.TextView tvNotifyTitle;

    /**
     * EditText for the notify text, read and written only by the caller.
     */
    @NonNull
    public final android.widget.EditText edtNotifyText;

    @NonNull
    public final android.widget.Button btnSave;

    @NonNull
    public final android.widget.Button btnDeleteGroup;

    @NonNull
    public final android.widget.LinearLayout clEditGroupMember;

    /**
     * No adapter or layout manager is set on it here.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvMembers;

    public ActivityGroupEditBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Zero observable fields: no data change ever reaches onFieldChange.
        super(component, root, 0);
        // Each lookup runs once; if a view is replaced later, the field still points at the old
        // one.
        btnBack = root.findViewById(com.system.gyro.shoesTest.R.id.btn_back);
        tvTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_title);
        btnClose = root.findViewById(com.system.gyro.shoesTest.R.id.btn_close);
        tlEditType = root.findViewById(com.system.gyro.shoesTest.R.id.tl_edit_type);
        clEditGroupMain = root.findViewById(com.system.gyro.shoesTest.R.id.cl_edit_group_main);
        clGroupPhoto = root.findViewById(com.system.gyro.shoesTest.R.id.cl_group_photo);
        ivGroupPhoto = root.findViewById(com.system.gyro.shoesTest.R.id.iv_group_photo);
        tvActionChangeGroupPhoto = root.findViewById(com.system.gyro.shoesTest.R.id.tv_action_change_group_photo);
        tvGroupName = root.findViewById(com.system.gyro.shoesTest.R.id.tv_group_name);
        edtGroupName = root.findViewById(com.system.gyro.shoesTest.R.id.edt_group_name);
        tvNotifyTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_notify_title);
        edtNotifyText = root.findViewById(com.system.gyro.shoesTest.R.id.edt_notify_text);
        btnSave = root.findViewById(com.system.gyro.shoesTest.R.id.btn_save);
        btnDeleteGroup = root.findViewById(com.system.gyro.shoesTest.R.id.btn_delete_group);
        clEditGroupMember = root.findViewById(com.system.gyro.shoesTest.R.id.cl_edit_group_member);
        rvMembers = root.findViewById(com.system.gyro.shoesTest.R.id.rv_members);
    }

    /**
     * Nothing to evaluate, so this is empty.
     */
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
     * Every variable id is rejected with false.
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
