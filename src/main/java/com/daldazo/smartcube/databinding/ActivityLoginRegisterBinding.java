/*
 * Typed references to every view of the login/register layout, each found by id in the root once
 * at construction. Along with email and password EditTexts, it holds the LinearLayout
 * clCnfrPassword and its EditText, a forgot-password LinearLayout, login and sign-up buttons, a
 * TabLayout, three LinearLayouts acting as sign-in buttons with their labels, and a guest login
 * button. Nothing here switches between login and register; showing or hiding clCnfrPassword and
 * the buttons is left to the caller. The class is abstract, so a subclass supplies the
 * ViewDataBinding hooks.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/activity_login_register: its views with ids. */
public abstract class ActivityLoginRegisterBinding extends ViewDataBinding {
    /**
     * A FrameLayout, not a Button; it gets no click listener here.
     */
    @NonNull
    public final android.widget.FrameLayout btnTabLogin;

    @NonNull
    public final com.google.android.material.tabs.TabLayout tlLoginType;

    /**
     * Declared as a plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final android.view.View btnTabRegister;

    @NonNull
    public final android.widget.LinearLayout clMain;

    @NonNull
    public final android.widget.TextView tvEmail;

    @NonNull
    public final android.widget.EditText etEmail;

    @NonNull
    public final android.widget.TextView tvPassword;

    /**
     * Password EditText; the binding neither reads nor validates its text.
     */
    @NonNull
    public final android.widget.EditText etPasswrod;

    /**
     * This binding never changes its visibility.
     */
    @NonNull
    public final android.widget.LinearLayout clCnfrPassword;

    @NonNull
    public final android.widget.TextView tvCnfrPassword;

    @NonNull
    public final android.widget.EditText etCnfrPasswrod;

    @NonNull
    public final android.widget.LinearLayout clForgotPassword;

    @NonNull
    public final android.widget.TextView tvForgot;

    @NonNull
    public final android.widget.Button btnLogin;

    @NonNull
    public final android.widget.Button btnRtSignUp;

    @NonNull
    public final android.widget.TextView tvOr;

    /**
     * btnGgLogin, btnFbLogin and btnIgLogin are LinearLayouts, not Buttons, each paired with a
     * text view: tvGgLogin, tvFbLogin and tvIgLogin.
     */
    @NonNull
    public final android.widget.LinearLayout btnGgLogin;

    @NonNull
    public final android.widget.TextView tvGgLogin;

    @NonNull
    public final android.widget.LinearLayout btnFbLogin;

    @NonNull
    public final android.widget.TextView tvFbLogin;

    /**
     * A LinearLayout separate from btnIgLogin; each is looked up on its own.
     */
    @NonNull
    public final android.widget.LinearLayout clIgSign;

    @NonNull
    public final android.widget.LinearLayout btnIgLogin;

    @NonNull
    public final android.widget.TextView tvIgLogin;

    /**
     * Guest login is a Button; no click handling is attached here.
     */
    @NonNull
    public final android.widget.Button btnGuestLogin;

    protected ActivityLoginRegisterBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Zero observable fields, so no data change ever schedules a rebind.
        super(component, root, 0);
        // Each view is looked up once; a field keeps its view even if that view is later removed
        // from the layout.
        btnTabLogin = root.findViewById(com.system.gyro.shoesTest.R.id.btn_tab_login);
        tlLoginType = root.findViewById(com.system.gyro.shoesTest.R.id.tl_login_type);
        btnTabRegister = root.findViewById(com.system.gyro.shoesTest.R.id.btn_tab_register);
        clMain = root.findViewById(com.system.gyro.shoesTest.R.id.cl_main);
        tvEmail = root.findViewById(com.system.gyro.shoesTest.R.id.tv_email);
        etEmail = root.findViewById(com.system.gyro.shoesTest.R.id.et_email);
        tvPassword = root.findViewById(com.system.gyro.shoesTest.R.id.tv_password);
        etPasswrod = root.findViewById(com.system.gyro.shoesTest.R.id.et_passwrod);
        clCnfrPassword = root.findViewById(com.system.gyro.shoesTest.R.id.cl_cnfr_password);
        tvCnfrPassword = root.findViewById(com.system.gyro.shoesTest.R.id.tv_cnfr_password);
        etCnfrPasswrod = root.findViewById(com.system.gyro.shoesTest.R.id.et_cnfr_passwrod);
        clForgotPassword = root.findViewById(com.system.gyro.shoesTest.R.id.cl_forgot_password);
        tvForgot = root.findViewById(com.system.gyro.shoesTest.R.id.tv_forgot);
        btnLogin = root.findViewById(com.system.gyro.shoesTest.R.id.btn_login);
        btnRtSignUp = root.findViewById(com.system.gyro.shoesTest.R.id.btn_rt_sign_up);
        tvOr = root.findViewById(com.system.gyro.shoesTest.R.id.tv_or);
        btnGgLogin = root.findViewById(com.system.gyro.shoesTest.R.id.btn_gg_login);
        tvGgLogin = root.findViewById(com.system.gyro.shoesTest.R.id.tv_gg_login);
        btnFbLogin = root.findViewById(com.system.gyro.shoesTest.R.id.btn_fb_login);
        tvFbLogin = root.findViewById(com.system.gyro.shoesTest.R.id.tv_fb_login);
        clIgSign = root.findViewById(com.system.gyro.shoesTest.R.id.cl_ig_sign);
        btnIgLogin = root.findViewById(com.system.gyro.shoesTest.R.id.btn_ig_login);
        tvIgLogin = root.findViewById(com.system.gyro.shoesTest.R.id.tv_ig_login);
        btnGuestLogin = root.findViewById(com.system.gyro.shoesTest.R.id.btn_guest_login);
    }
}
