/*
 * Looks up the drawer's sixteen views once from the inflated root: the LinearLayout rows, the text
 * views within them, the profile photo and name, and a version label. Final fields hold them so
 * the caller can set text and click listeners without searching again. No data is bound: there are
 * no variables, no expressions and no observed fields, and every binding hook does nothing.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/fragment_drawer: its views with ids. */
public class FragmentDrawerBinding extends ViewDataBinding {
    /**
     * A LinearLayout container rather than a single text view; the profile photo and name have
     * their own fields.
     */
    @NonNull
    public final android.widget.LinearLayout myProfile;

    @NonNull
    public final android.widget.ImageView ivProfilePhoto;

    @NonNull
    public final android.widget.TextView tvSettingsProfileName;

    @NonNull
    public final android.widget.LinearLayout settings;

    @NonNull
    public final android.widget.TextView tvAppSetting;

    @NonNull
    public final android.widget.LinearLayout myShoes;

    @NonNull
    public final android.widget.LinearLayout help;

    @NonNull
    public final android.widget.TextView tvHelpSupport;

    @NonNull
    public final android.widget.TextView tvTermsService;

    @NonNull
    public final android.widget.LinearLayout privacy;

    @NonNull
    public final android.widget.TextView tvPrivacyPolicy;

    @NonNull
    public final android.widget.LinearLayout logout;

    @NonNull
    public final android.widget.TextView tvLogOut;

    @NonNull
    public final android.widget.LinearLayout clDebug;

    @NonNull
    public final android.widget.TextView tvDebug;

    /**
     * The version label has no row layout of its own among these fields.
     */
    @NonNull
    public final android.widget.TextView tvVersion;

    public FragmentDrawerBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Count 0: no observable fields are registered, so data never drives onFieldChange.
        super(component, root, 0);
        // Sixteen lookups, each a search of root's tree; any id missing from the layout leaves its
        // final field null.
        myProfile = root.findViewById(com.system.gyro.shoesTest.R.id.my_profile);
        ivProfilePhoto = root.findViewById(com.system.gyro.shoesTest.R.id.iv_profile_photo);
        tvSettingsProfileName = root.findViewById(com.system.gyro.shoesTest.R.id.tv_settings_profile_name);
        settings = root.findViewById(com.system.gyro.shoesTest.R.id.settings);
        tvAppSetting = root.findViewById(com.system.gyro.shoesTest.R.id.tv_app_setting);
        myShoes = root.findViewById(com.system.gyro.shoesTest.R.id.my_shoes);
        help = root.findViewById(com.system.gyro.shoesTest.R.id.help);
        tvHelpSupport = root.findViewById(com.system.gyro.shoesTest.R.id.tv_help_support);
        tvTermsService = root.findViewById(com.system.gyro.shoesTest.R.id.tv_terms_service);
        privacy = root.findViewById(com.system.gyro.shoesTest.R.id.privacy);
        tvPrivacyPolicy = root.findViewById(com.system.gyro.shoesTest.R.id.tv_privacy_policy);
        logout = root.findViewById(com.system.gyro.shoesTest.R.id.logout);
        tvLogOut = root.findViewById(com.system.gyro.shoesTest.R.id.tv_log_out);
        clDebug = root.findViewById(com.system.gyro.shoesTest.R.id.cl_debug);
        tvDebug = root.findViewById(com.system.gyro.shoesTest.R.id.tv_debug);
        tvVersion = root.findViewById(com.system.gyro.shoesTest.R.id.tv_version);
    }

    /**
     * Empty: callers set the views directly rather than from bound data.
     */
    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // No expressions exist, so there is never pending work.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Refuses every variable id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
