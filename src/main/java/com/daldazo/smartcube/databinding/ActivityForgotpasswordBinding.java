/*
 * Binding for the forgot-password layout in a single concrete class. The constructor finds its
 * seven views by id in the root. The layout declares no variables, so the ViewDataBinding hooks
 * below are empty or return false.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/activity_forgotpassword: its views with ids. */
public class ActivityForgotpasswordBinding extends ViewDataBinding {
    /**
     * In this layout btnBack is a TextView, while the group screens declare their btnBack as an
     * ImageView.
     */
    @NonNull
    public final android.widget.TextView btnBack;

    @NonNull
    public final android.widget.TextView tvTitle;

    @NonNull
    public final android.widget.LinearLayout clMain;

    @NonNull
    public final android.widget.TextView tvFpMessage;

    @NonNull
    public final android.widget.EditText etFpEmail;

    @NonNull
    public final android.widget.Button btnFpSend;

    @NonNull
    public final android.widget.TextView tvFpLogin;

    public ActivityForgotpasswordBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // No observable fields, so data changes never reach onFieldChange.
        super(component, root, 0);
        btnBack = root.findViewById(com.system.gyro.shoesTest.R.id.btn_back);
        tvTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_title);
        clMain = root.findViewById(com.system.gyro.shoesTest.R.id.cl_main);
        tvFpMessage = root.findViewById(com.system.gyro.shoesTest.R.id.tv_fp_message);
        etFpEmail = root.findViewById(com.system.gyro.shoesTest.R.id.et_fp_email);
        btnFpSend = root.findViewById(com.system.gyro.shoesTest.R.id.btn_fp_send);
        tvFpLogin = root.findViewById(com.system.gyro.shoesTest.R.id.tv_fp_login);
    }

    /**
     * Empty: there are no expressions, so pending bindings have nothing to apply.
     */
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

    /**
     * Returns false for every variable id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
