/*
 * Holds the single RecyclerView of layout/adapter_calender_rv, found once in the protected
 * constructor; the binding callbacks are left to a subclass.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/adapter_calender_rv: its views with ids. */
public abstract class AdapterCalenderRvBinding extends ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvCalenDate;

    protected AdapterCalenderRvBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        // Null if the inflated root contains no rv_calen_date view.
        rvCalenDate = root.findViewById(com.system.gyro.shoesTest.R.id.rv_calen_date);
    }
}
