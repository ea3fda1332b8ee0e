/*
 * Holds the single FrameLayout of layout/activity_mission, found once in the constructor; the
 * abstract data-binding callbacks are left to a subclass.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/activity_mission: its views with ids. */
public abstract class ActivityMissionBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.FrameLayout flMission;

    protected ActivityMissionBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        // Null if root's hierarchy has no fl_mission view.
        flMission = root.findViewById(com.system.gyro.shoesTest.R.id.fl_mission);
    }
}
