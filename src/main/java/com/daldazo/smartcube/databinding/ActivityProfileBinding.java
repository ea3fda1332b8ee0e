package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/activity_profile: its views with ids. */
public abstract class ActivityProfileBinding extends ViewDataBinding {

    protected ActivityProfileBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);

    }
}
