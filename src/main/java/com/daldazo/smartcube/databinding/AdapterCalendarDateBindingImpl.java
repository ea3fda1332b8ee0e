/*
 * Gives the calendar date binding empty callbacks, so each instance only carries the three views
 * its superclass found and never rebinds on its own.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The binding DataBinderMapperImpl constructs for layout/adapter_calendar_date. */
public class AdapterCalendarDateBindingImpl extends AdapterCalendarDateBinding {
    public AdapterCalendarDateBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root);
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
        // The superclass registers no local fields, so this is never called; false would request
        // no rebind.
        return false;
    }
}
