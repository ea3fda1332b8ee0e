package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/activity_qrcode: its views with ids. */
public abstract class ActivityQrcodeBinding extends ViewDataBinding {

    protected ActivityQrcodeBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);

    }
}
