package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/activity_scan: its views with ids. */
public abstract class ActivityScanBinding extends ViewDataBinding {

    protected ActivityScanBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);

    }
}
