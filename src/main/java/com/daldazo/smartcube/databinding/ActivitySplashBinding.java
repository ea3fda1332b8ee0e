/*
 * Wraps the root of layout/activity_splash with no child-view fields and empty binding callbacks,
 * so it only holds the root view.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/activity_splash: its views with ids. */
public class ActivitySplashBinding extends ViewDataBinding {

    public ActivitySplashBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // The 0 local field count means no observable is tracked and onFieldChange is never
        // called.
        super(component, root, 0);

    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
