/*
 * Resolves the history screen's RecyclerView once in the constructor and exposes it as a final
 * field; the caller must attach an adapter and a layout manager, since this binding binds no data.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/fragment_analysis_history: its views with ids. */
public class FragmentAnalysisHistoryBinding extends ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvHistory;

    public FragmentAnalysisHistoryBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // With 0 observable fields nothing is watched, so onFieldChange never triggers a rebind.
        super(component, root, 0);
        rvHistory = root.findViewById(com.system.gyro.shoesTest.R.id.rv_history);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // False: there are no expressions, so nothing needs applying.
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
