package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/adapter_scan: its views with ids. */
public abstract class AdapterScanBinding extends ViewDataBinding {

    protected AdapterScanBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);

    }
}
