/*
 * Typed references to the group-member screen's views, each found by id in the root once when the
 * binding is built: back image, title, group photo, notify text, edit, join and leave buttons, and
 * a members RecyclerView. The class is abstract; ActivityGroupMemberBindingImpl supplies the
 * binding hooks.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/activity_group_member: its views with ids. */
public abstract class ActivityGroupMemberBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivBack;

    @NonNull
    public final android.widget.TextView tvTitle;

    @NonNull
    public final android.widget.ImageView ivGroupPhoto;

    @NonNull
    public final android.widget.TextView tvNotifyText;

    @NonNull
    public final android.widget.Button btnEdit;

    /**
     * Join and leave are separate buttons; this binding does not decide which one is shown.
     */
    @NonNull
    public final android.widget.Button btnJoin;

    @NonNull
    public final android.widget.Button btnLeave;

    /**
     * This binding sets no adapter on it.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvMembers;

    protected ActivityGroupMemberBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Zero observable fields, so data changes never schedule a rebind.
        super(component, root, 0);
        ivBack = root.findViewById(com.system.gyro.shoesTest.R.id.iv_back);
        tvTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_title);
        ivGroupPhoto = root.findViewById(com.system.gyro.shoesTest.R.id.iv_group_photo);
        tvNotifyText = root.findViewById(com.system.gyro.shoesTest.R.id.tv_notify_text);
        btnEdit = root.findViewById(com.system.gyro.shoesTest.R.id.btn_edit);
        btnJoin = root.findViewById(com.system.gyro.shoesTest.R.id.btn_join);
        btnLeave = root.findViewById(com.system.gyro.shoesTest.R.id.btn_leave);
        rvMembers = root.findViewById(com.system.gyro.shoesTest.R.id.rv_members);
    }
}
