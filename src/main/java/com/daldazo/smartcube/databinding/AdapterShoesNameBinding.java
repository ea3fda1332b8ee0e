/*
 * Abstract binding with no view fields; AdapterShoesNameBindingImpl implements the abstract
 * ViewDataBinding methods.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/adapter_shoes_name: its views with ids. */
public abstract class AdapterShoesNameBinding extends ViewDataBinding {

    protected AdapterShoesNameBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Passes 0 local fields, so no observable is tracked.
        super(component, root, 0);

    }
}
