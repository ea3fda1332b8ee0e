/*
 * Collects the six views of layout/activity_welcome in final fields set by the public constructor:
 * a RecyclerView, two TextViews, a LinearLayout and two Buttons. The binding callbacks are empty,
 * so all content and click handling must be attached through the fields.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/activity_welcome: its views with ids. */
public class ActivityWelcomeBinding extends ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvWelcomeImg;

    @NonNull
    public final android.widget.TextView tvWelcomeTitle;

    @NonNull
    public final android.widget.TextView tvWelcomeSubTitle;

    @NonNull
    public final android.widget.LinearLayout indicatorLayout;

    @NonNull
    public final android.widget.Button btnSignUp;

    @NonNull
    public final android.widget.Button btnLogin;

    /**
     * Callers pass the root inflated from layout/activity_welcome together with an optional
     * DataBindingComponent.
     */
    public ActivityWelcomeBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        // Lookups search root's hierarchy and take the first matching id. A missing id leaves the
        // field null, so the layout must declare all six ids.
        rvWelcomeImg = root.findViewById(com.system.gyro.shoesTest.R.id.rv_welcome_img);
        tvWelcomeTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_welcome_title);
        tvWelcomeSubTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_welcome_sub_title);
        indicatorLayout = root.findViewById(com.system.gyro.shoesTest.R.id.indicator_layout);
        btnSignUp = root.findViewById(com.system.gyro.shoesTest.R.id.btn_sign_up);
        btnLogin = root.findViewById(com.system.gyro.shoesTest.R.id.btn_login);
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
        // False: no layout variable with this id exists, so the value is discarded.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
