/*
 * Looks up the views of layout/activity_profile once, in the constructor, and keeps them in public
 * final fields for screen code to read and write. Field names group most entries by row: a title
 * TextView, a cl-prefixed container, a btn-prefixed LinearLayout and a value TextView. The
 * data-binding callbacks are left to the subclass, and no observable field is registered. Every
 * update to these views must therefore be made directly through the fields.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/activity_profile: its views with ids. */
public abstract class ActivityProfileBinding extends ViewDataBinding {
    /**
     * The generic findViewById result is cast to the field's type at assignment. If the layout
     * declares a different view class under cl_main, the constructor throws ClassCastException,
     * and the same holds for every field here.
     */
    @NonNull
    public final android.widget.LinearLayout clMain;

    @NonNull
    public final android.widget.ImageView ivPfPrev;

    @NonNull
    public final android.widget.TextView tvPfTitle;

    @NonNull
    public final android.widget.ImageView ivPhoto;

    @NonNull
    public final android.widget.TextView tvPhotoClickHint;

    @NonNull
    public final android.widget.TextView tvSinceTime;

    @NonNull
    public final android.widget.TextView tvFirstNameTitle;

    @NonNull
    public final android.widget.EditText etFirstName;

    @NonNull
    public final android.widget.TextView tvLastNameTitle;

    @NonNull
    public final android.widget.EditText etLastName;

    @NonNull
    public final android.widget.TextView tvPhoneTitle;

    @NonNull
    public final android.widget.LinearLayout clPhoneAndCode;

    @NonNull
    public final android.widget.LinearLayout btnPhoneCcode;

    @NonNull
    public final android.widget.TextView tvPhoneCcode;

    @NonNull
    public final android.widget.EditText etPhone;

    @NonNull
    public final android.widget.TextView tvGenderTitle;

    @NonNull
    public final android.widget.LinearLayout clGender;

    @NonNull
    public final android.widget.LinearLayout btnGender;

    @NonNull
    public final android.widget.TextView tvGender;

    @NonNull
    public final android.widget.TextView tvBirthdayTitle;

    @NonNull
    public final android.widget.LinearLayout clBirthday;

    @NonNull
    public final android.widget.LinearLayout btnBirthday;

    @NonNull
    public final android.widget.TextView tvBirthday;

    @NonNull
    public final android.widget.TextView tvUnitTitle;

    /**
     * Named after the id switct_unit as spelled; renaming the field alone is harmless, but
     * renaming the id means changing its lookup in the constructor too.
     */
    @NonNull
    public final android.widget.Switch switctUnit;

    @NonNull
    public final android.widget.TextView tvHeightTitle;

    @NonNull
    public final android.widget.LinearLayout clHeight;

    @NonNull
    public final android.widget.LinearLayout btnHeight;

    @NonNull
    public final android.widget.TextView tvHeight;

    @NonNull
    public final android.widget.TextView tvHeightUnit;

    @NonNull
    public final android.widget.TextView tvWeightTitle;

    @NonNull
    public final android.widget.LinearLayout clWeight;

    @NonNull
    public final android.widget.LinearLayout btnWeight;

    @NonNull
    public final android.widget.TextView tvWeight;

    @NonNull
    public final android.widget.TextView tvWeightUnit;

    /**
     * Final like every field here, so the reference stays fixed to the view found at construction
     * even if the hierarchy later changes.
     */
    @NonNull
    public final android.widget.Button btnSave;

    /**
     * Protected, so only a subclass can build this binding. It must receive the root inflated from
     * layout/activity_profile, because every lookup below searches that root's hierarchy.
     */
    protected ActivityProfileBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Passes 0 as the local field count, so no observables are tracked and a subclass's
        // onFieldChange is never triggered for this layout.
        super(component, root, 0);
        // Each findViewById searches root and its descendants and returns the first view with the
        // id. A duplicated id therefore resolves to the first match, and a missing id leaves the
        // field null.
        clMain = root.findViewById(com.system.gyro.shoesTest.R.id.cl_main);
        ivPfPrev = root.findViewById(com.system.gyro.shoesTest.R.id.iv_pf_prev);
        tvPfTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_pf_title);
        ivPhoto = root.findViewById(com.system.gyro.shoesTest.R.id.iv_photo);
        tvPhotoClickHint = root.findViewById(com.system.gyro.shoesTest.R.id.tv_photo_click_hint);
        tvSinceTime = root.findViewById(com.system.gyro.shoesTest.R.id.tv_since_time);
        tvFirstNameTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_first_name_title);
        etFirstName = root.findViewById(com.system.gyro.shoesTest.R.id.et_first_name);
        tvLastNameTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_last_name_title);
        etLastName = root.findViewById(com.system.gyro.shoesTest.R.id.et_last_name);
        tvPhoneTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_phone_title);
        clPhoneAndCode = root.findViewById(com.system.gyro.shoesTest.R.id.cl_phone_and_code);
        btnPhoneCcode = root.findViewById(com.system.gyro.shoesTest.R.id.btn_phone_ccode);
        tvPhoneCcode = root.findViewById(com.system.gyro.shoesTest.R.id.tv_phone_ccode);
        etPhone = root.findViewById(com.system.gyro.shoesTest.R.id.et_phone);
        tvGenderTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_gender_title);
        clGender = root.findViewById(com.system.gyro.shoesTest.R.id.cl_gender);
        btnGender = root.findViewById(com.system.gyro.shoesTest.R.id.btn_gender);
        tvGender = root.findViewById(com.system.gyro.shoesTest.R.id.tv_gender);
        tvBirthdayTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_birthday_title);
        clBirthday = root.findViewById(com.system.gyro.shoesTest.R.id.cl_birthday);
        btnBirthday = root.findViewById(com.system.gyro.shoesTest.R.id.btn_birthday);
        tvBirthday = root.findViewById(com.system.gyro.shoesTest.R.id.tv_birthday);
        tvUnitTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_unit_title);
        // Looks up switct_unit with that exact spelling; the id in the layout must match it or
        // switctUnit stays null.
        switctUnit = root.findViewById(com.system.gyro.shoesTest.R.id.switct_unit);
        tvHeightTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_height_title);
        clHeight = root.findViewById(com.system.gyro.shoesTest.R.id.cl_height);
        btnHeight = root.findViewById(com.system.gyro.shoesTest.R.id.btn_height);
        tvHeight = root.findViewById(com.system.gyro.shoesTest.R.id.tv_height);
        tvHeightUnit = root.findViewById(com.system.gyro.shoesTest.R.id.tv_height_unit);
        tvWeightTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_weight_title);
        clWeight = root.findViewById(com.system.gyro.shoesTest.R.id.cl_weight);
        btnWeight = root.findViewById(com.system.gyro.shoesTest.R.id.btn_weight);
        tvWeight = root.findViewById(com.system.gyro.shoesTest.R.id.tv_weight);
        tvWeightUnit = root.findViewById(com.system.gyro.shoesTest.R.id.tv_weight_unit);
        // None of these lookups depends on another, so their order does not matter. Adding a field
        // requires a matching line here, because final fields must be assigned in the constructor.
        btnSave = root.findViewById(com.system.gyro.shoesTest.R.id.btn_save);
    }
}
