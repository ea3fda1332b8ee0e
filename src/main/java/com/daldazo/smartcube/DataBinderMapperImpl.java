/*
 * Maps Android layout resource ids to data binding objects, using the tag on each inflated root
 * view as a check. A static table, filled once when the class loads and only read afterwards,
 * turns each supported R.layout id into a compact index from 1 to 73. getDataBinder looks up that
 * index and requires the view to have a tag. It then sends the call, by index range, to one of two
 * switch methods that compare the tag with the exact expected string and construct the matching
 * binding. getLayoutId does the reverse, turning a tag string into a resource id by reflection on
 * R.layout, and accepts only ids that the same table lists.
 */
package com.daldazo.smartcube;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daldazo.smartcube.databinding.ActivityCalendarBindingImpl;
import com.daldazo.smartcube.databinding.ActivityDetailBindingImpl;
import com.daldazo.smartcube.databinding.ActivityForgotpasswordBinding;
import com.daldazo.smartcube.databinding.ActivityGroupAddBinding;
import com.daldazo.smartcube.databinding.ActivityGroupEditBinding;
import com.daldazo.smartcube.databinding.ActivityGroupMemberBindingImpl;
import com.daldazo.smartcube.databinding.ActivityGroupSearchBinding;
import com.daldazo.smartcube.databinding.ActivityHistoryBindingImpl;
import com.daldazo.smartcube.databinding.ActivityLoginRegisterBindingImpl;
import com.daldazo.smartcube.databinding.ActivityMainFragmentBinding;
import com.daldazo.smartcube.databinding.ActivityMissionBindingImpl;
import com.daldazo.smartcube.databinding.ActivityProfileBindingImpl;
import com.daldazo.smartcube.databinding.ActivityQrcodeBindingImpl;
import com.daldazo.smartcube.databinding.ActivityScanBindingImpl;
import com.daldazo.smartcube.databinding.ActivitySelectBindingImpl;
import com.daldazo.smartcube.databinding.ActivitySettingBinding;
import com.daldazo.smartcube.databinding.ActivitySplashBinding;
import com.daldazo.smartcube.databinding.ActivityTabDrawerBinding;
import com.daldazo.smartcube.databinding.ActivityWelcomeBinding;
import com.daldazo.smartcube.databinding.AdapterCalendarDateBindingImpl;
import com.daldazo.smartcube.databinding.AdapterCalenderRvBindingImpl;
import com.daldazo.smartcube.databinding.AdapterDebugScanBindingImpl;
import com.daldazo.smartcube.databinding.AdapterDebugShoeBindingImpl;
import com.daldazo.smartcube.databinding.AdapterDebugShoeHistoryBindingImpl;
import com.daldazo.smartcube.databinding.AdapterDebugShoeStepsMinuteBindingImpl;
import com.daldazo.smartcube.databinding.AdapterDialogCalendarDateBinding;
import com.daldazo.smartcube.databinding.AdapterDialogCalenderRvBinding;
import com.daldazo.smartcube.databinding.AdapterDialogHistoryDetailMissionBinding;
import com.daldazo.smartcube.databinding.AdapterDialogListBinding;
import com.daldazo.smartcube.databinding.AdapterGroupEditMemberBinding;
import com.daldazo.smartcube.databinding.AdapterGroupMemberBindingImpl;
import com.daldazo.smartcube.databinding.AdapterGroupNameBinding;
import com.daldazo.smartcube.databinding.AdapterGroupSearchNameBinding;
import com.daldazo.smartcube.databinding.AdapterHistoryDataBinding;
import com.daldazo.smartcube.databinding.AdapterHomeGroupNameBinding;
import com.daldazo.smartcube.databinding.AdapterMisiionBinding;
import com.daldazo.smartcube.databinding.AdapterMissionListBinding;
import com.daldazo.smartcube.databinding.AdapterNotifyDataBinding;
import com.daldazo.smartcube.databinding.AdapterScanBindingImpl;
import com.daldazo.smartcube.databinding.AdapterShoeBinding;
import com.daldazo.smartcube.databinding.AdapterShoesAddModelBinding;
import com.daldazo.smartcube.databinding.AdapterShoesAddPageBinding;
import com.daldazo.smartcube.databinding.AdapterShoesAddStyleBinding;
import com.daldazo.smartcube.databinding.AdapterShoesNameBindingImpl;
import com.daldazo.smartcube.databinding.AdapterShoesStyleBindingImpl;
import com.daldazo.smartcube.databinding.AdapterWelcomeImgBinding;
import com.daldazo.smartcube.databinding.DialogCalendarBinding;
import com.daldazo.smartcube.databinding.DialogDateBinding;
import com.daldazo.smartcube.databinding.DialogEditTextBinding;
import com.daldazo.smartcube.databinding.DialogEditTextEmojiBinding;
import com.daldazo.smartcube.databinding.DialogGoalSettingBinding;
import com.daldazo.smartcube.databinding.DialogGroupMemberDetailBinding;
import com.daldazo.smartcube.databinding.DialogHistoryDetailBinding;
import com.daldazo.smartcube.databinding.DialogListBinding;
import com.daldazo.smartcube.databinding.DialogLottieBinding;
import com.daldazo.smartcube.databinding.DialogMarketResearchBinding;
import com.daldazo.smartcube.databinding.DialogMissionDetailBinding;
import com.daldazo.smartcube.databinding.DialogMissionShowBinding;
import com.daldazo.smartcube.databinding.DialogPickerBinding;
import com.daldazo.smartcube.databinding.DialogProgressBinding;
import com.daldazo.smartcube.databinding.DialogTextBinding;
import com.daldazo.smartcube.databinding.FragmentAnalysisBinding;
import com.daldazo.smartcube.databinding.FragmentAnalysisHistoryBinding;
import com.daldazo.smartcube.databinding.FragmentDashboardBinding;
import com.daldazo.smartcube.databinding.FragmentDebugBindingImpl;
import com.daldazo.smartcube.databinding.FragmentDrawerBinding;
import com.daldazo.smartcube.databinding.FragmentGroupBinding;
import com.daldazo.smartcube.databinding.FragmentMissionBinding;
import com.daldazo.smartcube.databinding.FragmentNotifyCenterBinding;
import com.daldazo.smartcube.databinding.FragmentSampleBinding;
import com.daldazo.smartcube.databinding.FragmentShoeBinding;
import com.daldazo.smartcube.databinding.FragmentWebsiteBinding;
import com.daldazo.smartcube.databinding.PopupEmojiBinding;
import com.system.gyro.shoesTest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves layout resource ids from com.system.gyro.shoesTest.R to the binding classes in
 * com.daldazo.smartcube.databinding. The root view of every known layout must carry its matching
 * tag string, otherwise binding fails with an exception. Layout ids not listed here yield null.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are R.layout ids and values are this class's own indexes, 1 through 73, which the two
     * bind methods switch on. SparseIntArray.get returns 0 for a key it does not hold, so every
     * check in this class treats a value of 0 or less as "not a layout of this mapper". The 73
     * passed in is only the initial capacity, and it equals the number of entries the static block
     * puts.
     */
    private static final SparseIntArray layoutTypes = new SparseIntArray(73);

    static {
        // Each index here must match a case number in bindLayoutsUpTo50 or bindLayouts51To73. If a
        // layout is added with an index that has no case in the method covering its range,
        // getDataBinder ends in that method's default and returns null instead of a binding.
        layoutTypes.put(R.layout.activity_calendar, 1);
        layoutTypes.put(R.layout.activity_detail, 2);
        layoutTypes.put(R.layout.activity_forgotpassword, 3);
        layoutTypes.put(R.layout.activity_group_add, 4);
        layoutTypes.put(R.layout.activity_group_edit, 5);
        layoutTypes.put(R.layout.activity_group_member, 6);
        layoutTypes.put(R.layout.activity_group_search, 7);
        layoutTypes.put(R.layout.activity_history, 8);
        layoutTypes.put(R.layout.activity_login_register, 9);
        layoutTypes.put(R.layout.activity_main_fragment, 10);
        layoutTypes.put(R.layout.activity_mission, 11);
        layoutTypes.put(R.layout.activity_profile, 12);
        layoutTypes.put(R.layout.activity_qrcode, 13);
        layoutTypes.put(R.layout.activity_scan, 14);
        layoutTypes.put(R.layout.activity_select, 15);
        layoutTypes.put(R.layout.activity_setting, 16);
        layoutTypes.put(R.layout.activity_splash, 17);
        layoutTypes.put(R.layout.activity_tab_drawer, 18);
        layoutTypes.put(R.layout.activity_welcome, 19);
        layoutTypes.put(R.layout.adapter_calendar_date, 20);
        layoutTypes.put(R.layout.adapter_calender_rv, 21);
        layoutTypes.put(R.layout.adapter_debug_scan, 22);
        layoutTypes.put(R.layout.adapter_debug_shoe, 23);
        layoutTypes.put(R.layout.adapter_debug_shoe_history, 24);
        layoutTypes.put(R.layout.adapter_debug_shoe_steps_minute, 25);
        layoutTypes.put(R.layout.adapter_dialog_calendar_date, 26);
        layoutTypes.put(R.layout.adapter_dialog_calender_rv, 27);
        layoutTypes.put(R.layout.adapter_dialog_history_detail_mission, 28);
        layoutTypes.put(R.layout.adapter_dialog_list, 29);
        layoutTypes.put(R.layout.adapter_group_edit_member, 30);
        layoutTypes.put(R.layout.adapter_group_member, 31);
        layoutTypes.put(R.layout.adapter_group_name, 32);
        layoutTypes.put(R.layout.adapter_group_search_name, 33);
        layoutTypes.put(R.layout.adapter_history_data, 34);
        layoutTypes.put(R.layout.adapter_home_group_name, 35);
        layoutTypes.put(R.layout.adapter_misiion, 36);
        layoutTypes.put(R.layout.adapter_mission_list, 37);
        layoutTypes.put(R.layout.adapter_notify_data, 38);
        layoutTypes.put(R.layout.adapter_scan, 39);
        layoutTypes.put(R.layout.adapter_shoe, 40);
        layoutTypes.put(R.layout.adapter_shoes_add_model, 41);
        layoutTypes.put(R.layout.adapter_shoes_add_page, 42);
        layoutTypes.put(R.layout.adapter_shoes_add_style, 43);
        layoutTypes.put(R.layout.adapter_shoes_name, 44);
        layoutTypes.put(R.layout.adapter_shoes_style, 45);
        layoutTypes.put(R.layout.adapter_welcome_img, 46);
        layoutTypes.put(R.layout.dialog_calendar, 47);
        layoutTypes.put(R.layout.dialog_date, 48);
        layoutTypes.put(R.layout.dialog_edit_text, 49);
        layoutTypes.put(R.layout.dialog_edit_text_emoji, 50);
        layoutTypes.put(R.layout.dialog_goal_setting, 51);
        layoutTypes.put(R.layout.dialog_group_member_detail, 52);
        layoutTypes.put(R.layout.dialog_history_detail, 53);
        layoutTypes.put(R.layout.dialog_list, 54);
        layoutTypes.put(R.layout.dialog_lottie, 55);
        layoutTypes.put(R.layout.dialog_market_research, 56);
        layoutTypes.put(R.layout.dialog_mission_detail, 57);
        layoutTypes.put(R.layout.dialog_mission_show, 58);
        layoutTypes.put(R.layout.dialog_picker, 59);
        layoutTypes.put(R.layout.dialog_progress, 60);
        layoutTypes.put(R.layout.dialog_text, 61);
        layoutTypes.put(R.layout.fragment_analysis, 62);
        layoutTypes.put(R.layout.fragment_analysis_history, 63);
        layoutTypes.put(R.layout.fragment_dashboard, 64);
        layoutTypes.put(R.layout.fragment_debug, 65);
        layoutTypes.put(R.layout.fragment_drawer, 66);
        layoutTypes.put(R.layout.fragment_group, 67);
        layoutTypes.put(R.layout.fragment_mission, 68);
        layoutTypes.put(R.layout.fragment_notify_center, 69);
        layoutTypes.put(R.layout.fragment_sample, 70);
        layoutTypes.put(R.layout.fragment_shoe, 71);
        layoutTypes.put(R.layout.fragment_website, 72);
        // popup_emoji takes the highest index, 73, which is why the second bind method's cases end
        // at 73.
        layoutTypes.put(R.layout.popup_emoji, 73);
    }

    /**
     * Builds the binding for indexes 1 through 50, the group getDataBinder picks when (index - 1)
     * / 50 is 0. Each case accepts only the exact tag string of its own layout. Because the string
     * literal's equals returns false for any tag object that is not a String, such tags end in the
     * IllegalArgumentException just like mismatching strings.
     */
    private final ViewDataBinding bindLayoutsUpTo50(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
        switch (localizedLayoutId) {
            // Example: a view inflated from activity_calendar with root tag
            // "layout/activity_calendar_0" produces an ActivityCalendarBindingImpl. The same index
            // with tag "layout/activity_detail_0" throws, and the message carries the received
            // tag.
            case 1:
                if ("layout/activity_calendar_0".equals(tag)) {
                    // The component and view go straight into the binding constructor, and this
                    // method keeps no reference to either.
                    return new ActivityCalendarBindingImpl(component, view);
                }
                // The exception is thrown only after the tag comparison fails; the case never
                // falls through to the next layout's case.
                throw new IllegalArgumentException("The tag for activity_calendar is invalid. Received: " + tag);
            case 2:
                if ("layout/activity_detail_0".equals(tag)) {
                    return new ActivityDetailBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_detail is invalid. Received: " + tag);
            case 3:
                // Some cases construct a class ending in BindingImpl and others one ending in
                // Binding. The ViewDataBinding return type requires both to be its subtypes, and
                // which class each layout gets is fixed by these cases, not chosen at runtime.
                if ("layout/activity_forgotpassword_0".equals(tag)) {
                    return new ActivityForgotpasswordBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_forgotpassword is invalid. Received: " + tag);
            case 4:
                if ("layout/activity_group_add_0".equals(tag)) {
                    return new ActivityGroupAddBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_group_add is invalid. Received: " + tag);
            case 5:
                if ("layout/activity_group_edit_0".equals(tag)) {
                    return new ActivityGroupEditBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_group_edit is invalid. Received: " + tag);
            case 6:
                if ("layout/activity_group_member_0".equals(tag)) {
                    return new ActivityGroupMemberBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_group_member is invalid. Received: " + tag);
            case 7:
                if ("layout/activity_group_search_0".equals(tag)) {
                    return new ActivityGroupSearchBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_group_search is invalid. Received: " + tag);
            case 8:
                if ("layout/activity_history_0".equals(tag)) {
                    return new ActivityHistoryBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_history is invalid. Received: " + tag);
            case 9:
                if ("layout/activity_login_register_0".equals(tag)) {
                    return new ActivityLoginRegisterBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_login_register is invalid. Received: " + tag);
            case 10:
                if ("layout/activity_main_fragment_0".equals(tag)) {
                    return new ActivityMainFragmentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_main_fragment is invalid. Received: " + tag);
            case 11:
                if ("layout/activity_mission_0".equals(tag)) {
                    return new ActivityMissionBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_mission is invalid. Received: " + tag);
            case 12:
                if ("layout/activity_profile_0".equals(tag)) {
                    return new ActivityProfileBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_profile is invalid. Received: " + tag);
            case 13:
                if ("layout/activity_qrcode_0".equals(tag)) {
                    return new ActivityQrcodeBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_qrcode is invalid. Received: " + tag);
            case 14:
                if ("layout/activity_scan_0".equals(tag)) {
                    return new ActivityScanBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_scan is invalid. Received: " + tag);
            case 15:
                if ("layout/activity_select_0".equals(tag)) {
                    return new ActivitySelectBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_select is invalid. Received: " + tag);
            case 16:
                if ("layout/activity_setting_0".equals(tag)) {
                    return new ActivitySettingBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
            case 17:
                if ("layout/activity_splash_0".equals(tag)) {
                    return new ActivitySplashBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
            case 18:
                if ("layout/activity_tab_drawer_0".equals(tag)) {
                    return new ActivityTabDrawerBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_tab_drawer is invalid. Received: " + tag);
            case 19:
                if ("layout/activity_welcome_0".equals(tag)) {
                    return new ActivityWelcomeBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_welcome is invalid. Received: " + tag);
            case 20:
                if ("layout/adapter_calendar_date_0".equals(tag)) {
                    return new AdapterCalendarDateBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_calendar_date is invalid. Received: " + tag);
            case 21:
                if ("layout/adapter_calender_rv_0".equals(tag)) {
                    return new AdapterCalenderRvBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_calender_rv is invalid. Received: " + tag);
            case 22:
                if ("layout/adapter_debug_scan_0".equals(tag)) {
                    return new AdapterDebugScanBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_debug_scan is invalid. Received: " + tag);
            case 23:
                if ("layout/adapter_debug_shoe_0".equals(tag)) {
                    return new AdapterDebugShoeBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_debug_shoe is invalid. Received: " + tag);
            case 24:
                if ("layout/adapter_debug_shoe_history_0".equals(tag)) {
                    return new AdapterDebugShoeHistoryBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_debug_shoe_history is invalid. Received: " + tag);
            case 25:
                if ("layout/adapter_debug_shoe_steps_minute_0".equals(tag)) {
                    return new AdapterDebugShoeStepsMinuteBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_debug_shoe_steps_minute is invalid. Received: " + tag);
            case 26:
                if ("layout/adapter_dialog_calendar_date_0".equals(tag)) {
                    return new AdapterDialogCalendarDateBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_dialog_calendar_date is invalid. Received: " + tag);
            case 27:
                if ("layout/adapter_dialog_calender_rv_0".equals(tag)) {
                    return new AdapterDialogCalenderRvBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_dialog_calender_rv is invalid. Received: " + tag);
            case 28:
                if ("layout/adapter_dialog_history_detail_mission_0".equals(tag)) {
                    return new AdapterDialogHistoryDetailMissionBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_dialog_history_detail_mission is invalid. Received: " + tag);
            case 29:
                if ("layout/adapter_dialog_list_0".equals(tag)) {
                    return new AdapterDialogListBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_dialog_list is invalid. Received: " + tag);
            case 30:
                if ("layout/adapter_group_edit_member_0".equals(tag)) {
                    return new AdapterGroupEditMemberBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_group_edit_member is invalid. Received: " + tag);
            case 31:
                if ("layout/adapter_group_member_0".equals(tag)) {
                    return new AdapterGroupMemberBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_group_member is invalid. Received: " + tag);
            case 32:
                if ("layout/adapter_group_name_0".equals(tag)) {
                    return new AdapterGroupNameBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_group_name is invalid. Received: " + tag);
            case 33:
                if ("layout/adapter_group_search_name_0".equals(tag)) {
                    return new AdapterGroupSearchNameBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_group_search_name is invalid. Received: " + tag);
            case 34:
                if ("layout/adapter_history_data_0".equals(tag)) {
                    return new AdapterHistoryDataBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_history_data is invalid. Received: " + tag);
            case 35:
                if ("layout/adapter_home_group_name_0".equals(tag)) {
                    return new AdapterHomeGroupNameBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_home_group_name is invalid. Received: " + tag);
            case 36:
                // Layout and class names are used exactly as they stand. The literal must match
                // the tag written into the inflated layout character for character, since the
                // comparison is exact and case-sensitive.
                if ("layout/adapter_misiion_0".equals(tag)) {
                    return new AdapterMisiionBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_misiion is invalid. Received: " + tag);
            case 37:
                if ("layout/adapter_mission_list_0".equals(tag)) {
                    return new AdapterMissionListBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_mission_list is invalid. Received: " + tag);
            case 38:
                if ("layout/adapter_notify_data_0".equals(tag)) {
                    return new AdapterNotifyDataBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_notify_data is invalid. Received: " + tag);
            case 39:
                if ("layout/adapter_scan_0".equals(tag)) {
                    return new AdapterScanBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_scan is invalid. Received: " + tag);
            case 40:
                if ("layout/adapter_shoe_0".equals(tag)) {
                    return new AdapterShoeBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_shoe is invalid. Received: " + tag);
            case 41:
                if ("layout/adapter_shoes_add_model_0".equals(tag)) {
                    return new AdapterShoesAddModelBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_shoes_add_model is invalid. Received: " + tag);
            case 42:
                if ("layout/adapter_shoes_add_page_0".equals(tag)) {
                    return new AdapterShoesAddPageBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_shoes_add_page is invalid. Received: " + tag);
            case 43:
                if ("layout/adapter_shoes_add_style_0".equals(tag)) {
                    return new AdapterShoesAddStyleBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_shoes_add_style is invalid. Received: " + tag);
            case 44:
                if ("layout/adapter_shoes_name_0".equals(tag)) {
                    return new AdapterShoesNameBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_shoes_name is invalid. Received: " + tag);
            case 45:
                if ("layout/adapter_shoes_style_0".equals(tag)) {
                    return new AdapterShoesStyleBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_shoes_style is invalid. Received: " + tag);
            case 46:
                if ("layout/adapter_welcome_img_0".equals(tag)) {
                    return new AdapterWelcomeImgBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_welcome_img is invalid. Received: " + tag);
            case 47:
                if ("layout/dialog_calendar_0".equals(tag)) {
                    return new DialogCalendarBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_calendar is invalid. Received: " + tag);
            case 48:
                if ("layout/dialog_date_0".equals(tag)) {
                    return new DialogDateBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_date is invalid. Received: " + tag);
            case 49:
                if ("layout/dialog_edit_text_0".equals(tag)) {
                    return new DialogEditTextBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_edit_text is invalid. Received: " + tag);
            // Index 50 is the last one handled here, because (50 - 1) / 50 = 0. Index 51 gives (51
            // - 1) / 50 = 1 and is handled by bindLayouts51To73.
            case 50:
                if ("layout/dialog_edit_text_emoji_0".equals(tag)) {
                    return new DialogEditTextEmojiBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_edit_text_emoji is invalid. Received: " + tag);
            // An index without a case returns null rather than throwing. That is the same result
            // getDataBinder gives for a layout id it does not list.
            default:
                return null;
        }
    }

    /**
     * Counterpart of bindLayoutsUpTo50 for indexes 51 to 73, chosen when (index - 1) / 50 is 1;
     * for example, index 73 gives 72 / 50 = 1. The tag rules and the IllegalArgumentException on a
     * mismatch are the same as in the first method.
     */
    private final ViewDataBinding bindLayouts51To73(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
        switch (localizedLayoutId) {
            case 51:
                // Index 51 belongs to dialog_goal_setting in layoutTypes, so this literal and the
                // constructor below must agree with that entry. Renumbering the table without
                // updating these cases would bind the wrong class or reject correct tags.
                if ("layout/dialog_goal_setting_0".equals(tag)) {
                    return new DialogGoalSettingBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_goal_setting is invalid. Received: " + tag);
            case 52:
                if ("layout/dialog_group_member_detail_0".equals(tag)) {
                    return new DialogGroupMemberDetailBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_group_member_detail is invalid. Received: " + tag);
            case 53:
                if ("layout/dialog_history_detail_0".equals(tag)) {
                    return new DialogHistoryDetailBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_history_detail is invalid. Received: " + tag);
            case 54:
                if ("layout/dialog_list_0".equals(tag)) {
                    return new DialogListBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_list is invalid. Received: " + tag);
            case 55:
                if ("layout/dialog_lottie_0".equals(tag)) {
                    return new DialogLottieBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_lottie is invalid. Received: " + tag);
            case 56:
                if ("layout/dialog_market_research_0".equals(tag)) {
                    return new DialogMarketResearchBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_market_research is invalid. Received: " + tag);
            case 57:
                if ("layout/dialog_mission_detail_0".equals(tag)) {
                    return new DialogMissionDetailBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_mission_detail is invalid. Received: " + tag);
            case 58:
                if ("layout/dialog_mission_show_0".equals(tag)) {
                    return new DialogMissionShowBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_mission_show is invalid. Received: " + tag);
            case 59:
                if ("layout/dialog_picker_0".equals(tag)) {
                    return new DialogPickerBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_picker is invalid. Received: " + tag);
            case 60:
                if ("layout/dialog_progress_0".equals(tag)) {
                    return new DialogProgressBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_progress is invalid. Received: " + tag);
            case 61:
                if ("layout/dialog_text_0".equals(tag)) {
                    return new DialogTextBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_text is invalid. Received: " + tag);
            case 62:
                if ("layout/fragment_analysis_0".equals(tag)) {
                    return new FragmentAnalysisBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_analysis is invalid. Received: " + tag);
            case 63:
                if ("layout/fragment_analysis_history_0".equals(tag)) {
                    return new FragmentAnalysisHistoryBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_analysis_history is invalid. Received: " + tag);
            case 64:
                if ("layout/fragment_dashboard_0".equals(tag)) {
                    return new FragmentDashboardBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_dashboard is invalid. Received: " + tag);
            case 65:
                if ("layout/fragment_debug_0".equals(tag)) {
                    return new FragmentDebugBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_debug is invalid. Received: " + tag);
            case 66:
                if ("layout/fragment_drawer_0".equals(tag)) {
                    return new FragmentDrawerBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_drawer is invalid. Received: " + tag);
            case 67:
                if ("layout/fragment_group_0".equals(tag)) {
                    return new FragmentGroupBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_group is invalid. Received: " + tag);
            case 68:
                if ("layout/fragment_mission_0".equals(tag)) {
                    return new FragmentMissionBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_mission is invalid. Received: " + tag);
            case 69:
                if ("layout/fragment_notify_center_0".equals(tag)) {
                    return new FragmentNotifyCenterBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_notify_center is invalid. Received: " + tag);
            case 70:
                if ("layout/fragment_sample_0".equals(tag)) {
                    return new FragmentSampleBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_sample is invalid. Received: " + tag);
            case 71:
                if ("layout/fragment_shoe_0".equals(tag)) {
                    return new FragmentShoeBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_shoe is invalid. Received: " + tag);
            case 72:
                if ("layout/fragment_website_0".equals(tag)) {
                    return new FragmentWebsiteBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_website is invalid. Received: " + tag);
            // popup_emoji at index 73 is the highest value in layoutTypes, so no index produces a
            // third group in getDataBinder's switch.
            case 73:
                if ("layout/popup_emoji_0".equals(tag)) {
                    return new PopupEmojiBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for popup_emoji is invalid. Received: " + tag);
            // As in the first method, an index with no case here returns null without looking at
            // the tag.
            default:
                return null;
        }
    }

    /**
     * Returns a newly built list on each call, holding one mapper: the base adapters mapper from
     * the androidx data binding library. The data binding library combines a mapper with the
     * dependencies it lists, so lookups this class cannot answer can be tried there.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 1 matches the single entry added on the next line.
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Turns a layout resource id and its inflated root view into a binding. The id is translated
     * through layoutTypes before the tag is read, so an unlisted layout returns null even when its
     * view has no tag. A listed layout with a null tag throws RuntimeException. A listed layout
     * with a non-null tag goes to one of the two bind methods, which either build the binding or
     * throw IllegalArgumentException.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Example: R.layout.dialog_text maps to 61, while an id that was never put in the table
        // reads back as 0.
        int localizedLayoutId = layoutTypes.get(layoutId);
        // Zero, the SparseIntArray default for a missing key, is never a valid index, so this test
        // separates listed layouts from all others.
        if (localizedLayoutId > 0) {
            // getTag returns whatever Object was set on the view, so it is not necessarily a
            // String; the bind methods compare it with String.equals for that reason.
            Object tag = view.getTag();
            if (tag == null) {
                // This check runs before the range switch, so a listed layout with no tag always
                // fails with this message rather than the IllegalArgumentException naming the
                // layout.
                throw new RuntimeException("view must have a tag");
            }
            // Layouts are handled in groups of 50 per method
            switch ((localizedLayoutId - 1) / 50) {
                // Indexes 1 to 50: (1 - 1) / 50 = 0 and (50 - 1) / 50 = 0, using integer division.
                case 0:
                    return bindLayoutsUpTo50(component, view, localizedLayoutId, tag);
                // Indexes 51 to 73: (51 - 1) / 50 = 1 and (73 - 1) / 50 = 1. No index in the table
                // gives a quotient of 2 or more.
                case 1:
                    return bindLayouts51To73(component, view, localizedLayoutId, tag);
            }
        }
        // Reached for any layout id that layoutTypes does not contain. On this path no tag is read
        // and nothing is thrown.
        return null;
    }

    /**
     * The layout of a root tag "layout/<name>_0", or 0 for another tag.
     */
    @Override
    public int getLayoutId(String tag) {
        // Only tags of the root form get past this test; a tag such as "layout/dialog_text_1" or
        // null returns 0 with no reflection. Any tag that passes has at least 9 characters,
        // because the "/" ending the prefix cannot also be the "_" starting the suffix. The
        // substring below therefore never has its end before its start.
        if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
            return 0;
        }
        try {
            // 7 is the length of "layout/" and 2 the length of "_0", so "layout/dialog_text_0"
            // yields the field name "dialog_text". getInt(null) then reads that static int field
            // of R.layout by reflection.
            int layoutId = R.layout.class.getField(tag.substring(7, tag.length() - 2)).getInt(null);
            // A field that exists in R.layout but has no entry in layoutTypes still gives 0, so
            // this method reports only layouts that getDataBinder can bind.
            return layoutTypes.get(layoutId) > 0 ? layoutId : 0;
        } catch (ReflectiveOperationException e) {
            // A name with no matching field, such as the empty name from "layout/_0", raises
            // NoSuchFieldException. That is a ReflectiveOperationException, so the method returns
            // 0 instead of passing the error on.
            return 0;
        }
    }

    /**
     * These layouts bind no variables: only the "_all" id has a name.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // Every localId other than 0, negative ones included, returns null.
        return localId == 0 ? "_all" : null;
    }

    /**
     * Variant for a layout that inflates into several root views. It returns null when the array
     * is null or empty, when the layout id is not in layoutTypes, or when the first view has a
     * non-null tag. Of the views in the array, only the first one's tag is read.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // The conditions are tested left to right, so views[0] is read only after the null and
        // length checks pass. An empty array therefore returns null instead of throwing
        // ArrayIndexOutOfBoundsException.
        if (views == null || views.length == 0 || layoutTypes.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        // Reached only for a listed layout whose first view has a null tag. The message is the
        // same one the single-view getDataBinder uses for a missing tag.
        throw new RuntimeException("view must have a tag");
    }
}
