/*
 * Typed references to the detail screen's views, each found by id in the root once at
 * construction: back and close images, a title, a shoe image, style and colour text views, a size
 * picker and a done button. The class is abstract; ActivityDetailBindingImpl supplies the binding
 * hooks.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/activity_detail: its views with ids. */
public abstract class ActivityDetailBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView btnBack;

    @NonNull
    public final android.widget.TextView tvTitle;

    @NonNull
    public final android.widget.ImageView btnClose;

    @NonNull
    public final android.widget.ImageView ivShoe;

    @NonNull
    public final android.widget.TextView tvSelectStyle;

    @NonNull
    public final android.widget.TextView tvSelectColor;

    /**
     * NumberPicker from com.shawnlin.numberpicker; this binding sets neither its range nor its
     * values.
     */
    @NonNull
    public final com.shawnlin.numberpicker.NumberPicker pickerSize;

    @NonNull
    public final android.widget.Button btnDetailDone;

    protected ActivityDetailBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Zero observable fields, so no data change triggers a rebind.
        super(component, root, 0);
        btnBack = root.findViewById(com.system.gyro.shoesTest.R.id.btn_back);
        tvTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_title);
        btnClose = root.findViewById(com.system.gyro.shoesTest.R.id.btn_close);
        ivShoe = root.findViewById(com.system.gyro.shoesTest.R.id.iv_shoe);
        tvSelectStyle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_select_style);
        tvSelectColor = root.findViewById(com.system.gyro.shoesTest.R.id.tv_select_color);
        pickerSize = root.findViewById(com.system.gyro.shoesTest.R.id.picker_size);
        btnDetailDone = root.findViewById(com.system.gyro.shoesTest.R.id.btn_detail_done);
    }
}
