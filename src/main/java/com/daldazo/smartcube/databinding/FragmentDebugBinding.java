/*
 * Abstract base for the debug screen binding: its constructor finds five buttons and a shoe list
 * in the inflated root and keeps them in final fields, while the concrete subclass supplies the
 * binding methods.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/fragment_debug: its views with ids. */
public abstract class FragmentDebugBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button btnBackScanTime;

    @NonNull
    public final android.widget.Button btnBackSleepTime;

    @NonNull
    public final android.widget.Button btnServiceRestartTime;

    @NonNull
    public final android.widget.Button btnStopService;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvShoes;

    @NonNull
    public final android.widget.Button btnRssiMin;

    /**
     * Protected, so only a subclass can build it; super runs first and stores root before the
     * lookups.
     */
    protected FragmentDebugBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        btnBackScanTime = root.findViewById(com.system.gyro.shoesTest.R.id.btn_back_scan_time);
        btnBackSleepTime = root.findViewById(com.system.gyro.shoesTest.R.id.btn_back_sleep_time);
        btnServiceRestartTime = root.findViewById(com.system.gyro.shoesTest.R.id.btn_service_restart_time);
        btnStopService = root.findViewById(com.system.gyro.shoesTest.R.id.btn_stop_service);
        // The list needs an adapter and a layout manager from the caller before it shows rows.
        rvShoes = root.findViewById(com.system.gyro.shoesTest.R.id.rv_shoes);
        btnRssiMin = root.findViewById(com.system.gyro.shoesTest.R.id.btn_rssi_min);
    }
}
