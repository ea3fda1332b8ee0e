/*
 * Looks up the views of layout/activity_setting once, in its public constructor, and keeps them in
 * final fields. Among them are two Switch widgets and a FrameLayout found under the framework id
 * android.R.id.tabcontent. Fields are named by row: a row-prefixed LinearLayout with matching
 * TextViews, plus a Switch for notification and public rank. This class is concrete and implements
 * every data-binding callback itself as an empty method, so values and listeners must be set
 * directly on the fields.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/activity_setting: its views with ids. */
public class ActivitySettingBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout btnBack;

    @NonNull
    public final android.widget.ImageView ivBack;

    @NonNull
    public final android.widget.TextView tvTitle;

    @NonNull
    public final android.widget.LinearLayout rowLanguage;

    @NonNull
    public final android.widget.TextView tvSetLanguageTitle;

    @NonNull
    public final android.widget.TextView tvSetLanguage;

    @NonNull
    public final android.widget.LinearLayout rowNotification;

    @NonNull
    public final android.widget.TextView tvSetNotificationTitle;

    @NonNull
    public final android.widget.TextView tvSetNotification;

    /**
     * Field and id keep the spelling switchNotfication and switch_notfication; renaming the id
     * requires updating its lookup below.
     */
    @NonNull
    public final android.widget.Switch switchNotfication;

    @NonNull
    public final android.widget.LinearLayout rowUnit;

    @NonNull
    public final android.widget.TextView tvSetUnitTitle;

    @NonNull
    public final android.widget.TextView tvSetUnit;

    @NonNull
    public final android.widget.LinearLayout rowPublicRank;

    @NonNull
    public final android.widget.TextView tvSettingPublicRankTitle;

    @NonNull
    public final android.widget.TextView tvSettingPublicRank;

    @NonNull
    public final android.widget.Switch switchSettingPublicRank;

    @NonNull
    public final android.widget.LinearLayout rowContactUs;

    @NonNull
    public final android.widget.TextView tvHelpSupport;

    @NonNull
    public final android.widget.LinearLayout rowTerms;

    @NonNull
    public final android.widget.TextView tvTermsService;

    @NonNull
    public final android.widget.LinearLayout rowPrivacy;

    @NonNull
    public final android.widget.TextView tvPrivacyPolicy;

    @NonNull
    public final android.widget.LinearLayout rowIntroduction;

    @NonNull
    public final android.widget.TextView tvQchipTech;

    @NonNull
    public final android.widget.LinearLayout rowLogOut;

    @NonNull
    public final android.widget.TextView tvLogOut;

    /**
     * Typed LinearLayout although named cl; the layout must declare that class under cl_debug or
     * the assignment cast throws.
     */
    @NonNull
    public final android.widget.LinearLayout clDebug;

    @NonNull
    public final android.widget.TextView tvDebug;

    @NonNull
    public final android.widget.TextView tvVersion;

    /**
     * A FrameLayout despite the ll prefix; the field type must match the class the layout declares
     * for ll_debug, or the assignment cast throws.
     */
    @NonNull
    public final android.widget.FrameLayout llDebug;

    @NonNull
    public final android.widget.FrameLayout tabcontent;

    /**
     * Public, so any caller holding a root inflated from layout/activity_setting can build this
     * binding directly; every lookup searches that root's hierarchy.
     */
    public ActivitySettingBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 0 local fields means no observable is registered, so onFieldChange below is never
        // invoked.
        super(component, root, 0);
        // findViewById returns the first view in the hierarchy with the id, or null when none
        // exists, so a missing id leaves its field null.
        btnBack = root.findViewById(com.system.gyro.shoesTest.R.id.btn_back);
        ivBack = root.findViewById(com.system.gyro.shoesTest.R.id.iv_back);
        tvTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_title);
        rowLanguage = root.findViewById(com.system.gyro.shoesTest.R.id.row_language);
        tvSetLanguageTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_set_language_title);
        tvSetLanguage = root.findViewById(com.system.gyro.shoesTest.R.id.tv_set_language);
        rowNotification = root.findViewById(com.system.gyro.shoesTest.R.id.row_notification);
        tvSetNotificationTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_set_notification_title);
        tvSetNotification = root.findViewById(com.system.gyro.shoesTest.R.id.tv_set_notification);
        switchNotfication = root.findViewById(com.system.gyro.shoesTest.R.id.switch_notfication);
        rowUnit = root.findViewById(com.system.gyro.shoesTest.R.id.row_unit);
        tvSetUnitTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_set_unit_title);
        tvSetUnit = root.findViewById(com.system.gyro.shoesTest.R.id.tv_set_unit);
        rowPublicRank = root.findViewById(com.system.gyro.shoesTest.R.id.row_public_rank);
        tvSettingPublicRankTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_setting_public_rank_title);
        tvSettingPublicRank = root.findViewById(com.system.gyro.shoesTest.R.id.tv_setting_public_rank);
        switchSettingPublicRank = root.findViewById(com.system.gyro.shoesTest.R.id.switch_setting_public_rank);
        rowContactUs = root.findViewById(com.system.gyro.shoesTest.R.id.row_contact_us);
        tvHelpSupport = root.findViewById(com.system.gyro.shoesTest.R.id.tv_help_support);
        rowTerms = root.findViewById(com.system.gyro.shoesTest.R.id.row_terms);
        tvTermsService = root.findViewById(com.system.gyro.shoesTest.R.id.tv_terms_service);
        rowPrivacy = root.findViewById(com.system.gyro.shoesTest.R.id.row_privacy);
        tvPrivacyPolicy = root.findViewById(com.system.gyro.shoesTest.R.id.tv_privacy_policy);
        rowIntroduction = root.findViewById(com.system.gyro.shoesTest.R.id.row_introduction);
        tvQchipTech = root.findViewById(com.system.gyro.shoesTest.R.id.tv_qchip_tech);
        rowLogOut = root.findViewById(com.system.gyro.shoesTest.R.id.row_log_out);
        tvLogOut = root.findViewById(com.system.gyro.shoesTest.R.id.tv_log_out);
        clDebug = root.findViewById(com.system.gyro.shoesTest.R.id.cl_debug);
        tvDebug = root.findViewById(com.system.gyro.shoesTest.R.id.tv_debug);
        tvVersion = root.findViewById(com.system.gyro.shoesTest.R.id.tv_version);
        llDebug = root.findViewById(com.system.gyro.shoesTest.R.id.ll_debug);
        tabcontent = root.findViewById(android.R.id.tabcontent);
    }

    /**
     * Empty because there are no variables or expressions, so executePendingBindings has nothing
     * to apply.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // False tells callers that this layout declares no variable with the given id, so the
        // value is not stored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only consulted for registered local fields; with the count of 0 passed to super, it is
        // never reached.
        return false;
    }
}
