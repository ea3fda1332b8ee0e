/*
 * Runs the groups features end to end against Server, whose Store the tests both seed and read
 * directly. Each test signs in Amy, with Bob as a second account, then opens screens either from
 * the groups tab or straight by intent, follows the intents each screen starts with next, and
 * waits for network results with Async. Create, rename, photo change, notice, delete, kick, search
 * and the offline path are each checked on screen and in the Store, so a change must both reach
 * the server and show in the views. FileProvider's static cache is cleared around every test.
 */
package project.main.tab.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.system.gyro.shoesTest.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import project.main.TabDrawerActivity;
import project.main.api.RetrofitClient;
import stub.server.Store;
import testsupport.Async;
import testsupport.Camera;
import testsupport.Dialogs;
import testsupport.Server;
import util.AppPreferences;

/** The groups jobs, through the screens from the groups tab, against the web server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    /**
     * The rule gives each test a server of its own with its own Store.
     */
    @Rule
    public final Server server = new Server();
    private final Application app = ApplicationProvider.getApplicationContext();
    private Store store;
    private Store.User amy;
    private Store.User bob;

    /**
     * Amy is signed in both on the server and in AppPreferences; camera and storage permissions
     * are granted up front so the photo paths raise no permission prompt, and Bluetooth is
     * switched on.
     */
    @Before
    public void signIn() {
        testsupport.Ble.bindable();
        store = server.web.store;
        amy = server.account("Amy");
        bob = server.account("Bob");
        server.signIn(amy);
        AppPreferences.setUserId(app, String.valueOf(amy.id));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
    }

    /** FileProvider keeps each authority's folders for the whole run; each test has folders of its own. */
    @Before
    @After
    public void forgetFileProviderFolders() throws Exception {
        // Reads FileProvider's private static sCache by reflection; getDeclaredField throws
        // NoSuchFieldException if that field is absent, which fails the test before it starts.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The groups tab of the tabs screen. */
    private ActivityController<TabDrawerActivity> groupsTab() {
        // Index 3 of the TabHost is the groups tab; the idle lets the tab switch and start its
        // first load.
        ActivityController<TabDrawerActivity> tabs = Robolectric.buildActivity(TabDrawerActivity.class).setup();
        ((TabHost) tabs.get().findViewById(R.id.tabhost)).setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) {
        try {
            // Builds whichever activity class the intent names, using that same intent so its
            // extras arrive as the app sent them; the cast to T is unchecked, so a wrong type
            // fails at the caller.
            return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends Activity> T next(Activity from) {
        // Takes the next intent the screen started and opens it; if none was started, the intent
        // is null and open fails.
        return open(shadowOf(from).getNextStartedActivity());
    }

    private static RecyclerView list(View list) {
        RecyclerView view = (RecyclerView) list;
        // The activity window is not laid out here, so the list is measured and laid out at 500 by
        // 2000 pixels; only then does it create view holders for its rows.
        view.measure(0, 0);
        view.layout(0, 0, 500, 2000);
        return view;
    }

    private static View row(View list, int position) {
        return list(list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The owner's path to the edit screen: the group's members screen, then Edit. */
    private GroupEditActivity edit(Store.Group group) {
        // The members screen is opened with the group id as an int extra; the edit button appears
        // once the group has loaded with Amy as its owner.
        GroupMemberActivity members = open(new Intent(app, GroupMemberActivity.class).putExtra("BUNDLE_KEY_GROUP_ID", group.id));
        Async.await(() -> members.findViewById(R.id.btn_edit).getVisibility() == View.VISIBLE);
        members.findViewById(R.id.btn_edit).performClick();
        return next(members);
    }

    @Test
    public void theTabCreatesAGroupWithANameAndACameraPhoto() throws Exception {
        ActivityController<TabDrawerActivity> tabs = groupsTab();
        View rows = tabs.get().findViewById(R.id.rv_groups);
        // A nonzero group timestamp marks the first load of Amy's groups as done, so the later
        // reload is a fresh one.
        Async.await(() -> AppPreferences.getGroupTimestamp(app) != 0); // my groups (none) loaded
        tabs.get().findViewById(R.id.btn_create).performClick();
        GroupAddActivity add = next(tabs.get());
        assertEquals(app.getString(R.string.group_add_edit_title_create_group), text(add.findViewById(R.id.tv_title)));
        Camera.photo(add, add.findViewById(R.id.btn_change_photo), 0);
        ((EditText) add.findViewById(R.id.edt_group_name)).setText("Walkers");
        add.findViewById(R.id.btn_save).performClick();

        Async.await(add::isFinishing);
        // The new group is found by name among all stored groups; Amy must own it and be one of
        // its members.
        Store.Group made = store.groups.values().stream().filter(g -> g.name.equals("Walkers")).findFirst().get();
        assertEquals(amy.id, made.ownerId);
        assertTrue(made.members.contains(amy.id));
        // The photo field holds a URL on the server; cutting off the server's base URL gives the
        // key under which Store.files keeps the uploaded bytes, and those must decode to a
        // 40-pixel-wide bitmap.
        byte[] photo = store.files.get(made.photo.substring(server.web.url().length()));
        assertEquals(40, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth()); // cropped square

        // back on the tab, the list is loaded again and shows it
        tabs.pause().resume();
        Async.await(() -> list(rows).getAdapter().getItemCount() == 1);
        assertEquals("Walkers", text(row(rows, 0).findViewById(R.id.tv_group_name)));
    }

    @Test
    public void aTakenNameGetsTheRepeatMessageOnCreateAndOnRename() throws Exception {
        server.group("Walkers", bob);
        Store.Group mine = server.group("Runners", amy);
        // The create screen is reached directly, with CREATE as its mode.
        GroupAddActivity add = open(new Intent(app, GroupAddActivity.class).putExtra("BUNDLE_KEY_STATUS", GroupFragment.ActionMode.CREATE));
        ((EditText) add.findViewById(R.id.edt_group_name)).setText("walkers");
        add.findViewById(R.id.btn_save).performClick();
        // "walkers" differs from Bob's "Walkers" only in case, yet it gets the repeat message; 3
        // groups means the group the Store starts with plus the two made here, so nothing new was
        // created.
        Async.await(() -> app.getString(R.string.group_add_edit_repeat_message).equals(Dialogs.message()));
        assertEquals(3, store.groups.size());
        // btn_right closes the message dialog, so the next message checked comes from a fresh
        // dialog.
        dialog().findViewById(R.id.btn_right).performClick();

        GroupEditActivity edit = edit(mine);
        ((EditText) edit.findViewById(R.id.edt_group_name)).setText("Walkers");
        ((EditText) edit.findViewById(R.id.edt_notify_text)).setText("Meet at eight");
        edit.findViewById(R.id.btn_save).performClick();
        Async.await(() -> app.getString(R.string.group_add_edit_repeat_message).equals(Dialogs.message()));
        // The rename to a taken name is refused: the stored name is unchanged and the edit screen
        // stays open.
        assertEquals("Runners", mine.name);
        assertFalse(edit.isFinishing());

        // saved again, the notice, sent with the first save, is not sent again
        dialog().findViewById(R.id.btn_right).performClick();
        edit.findViewById(R.id.btn_save).performClick();
        Async.await(() -> app.getString(R.string.group_add_edit_repeat_message).equals(Dialogs.message()));
        // Asked straight from the API with Amy's token, the server must hold exactly one
        // notification.
        assertEquals(1, RetrofitClient.getApi(app).getNotifications(AppPreferences.getToken(app)).execute().body().getData().size());
    }

    @Test
    public void outOfReachASearchACreateAndAPhotoChangeLogNoOneOutAndTheEditStaysOpen() throws Exception {
        // Edit, search and create screens are all prepared while the server is reachable, so only
        // the actions below run without it.
        Store.Group walkers = server.group("Walkers", amy, bob);
        GroupEditActivity edit = edit(walkers);
        Camera.photo(edit, edit.findViewById(R.id.cl_group_photo), 1);
        GroupSearchActivity search = open(new Intent(app, GroupSearchActivity.class));
        ((EditText) search.findViewById(R.id.edt_group_search_name)).setText("walk");
        GroupAddActivity add = open(new Intent(app, GroupAddActivity.class).putExtra("BUNDLE_KEY_STATUS", GroupFragment.ActionMode.CREATE));
        ((EditText) add.findViewById(R.id.edt_group_name)).setText("Joggers");

        server.reachable(false);
        search.findViewById(R.id.btn_gs_group_search).performClick();
        add.findViewById(R.id.btn_save).performClick();
        edit.findViewById(R.id.btn_save).performClick();
        // Waits until no shown dialog is still showing, since each action's progress dialog closes
        // once its request fails.
        Async.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)); // the tasks run in turn
        // A failed request must neither log the user out nor close a screen that holds unsaved
        // input.
        assertTrue(AppPreferences.isLoggedIn(app));
        assertFalse(add.isFinishing() || edit.isFinishing());

        // back in reach, the photo goes with the next save
        server.reachable(true);
        // The photo picked before the failed save is still held by the screen, so this save
        // uploads it.
        edit.findViewById(R.id.btn_save).performClick();
        Async.await(edit::isFinishing);
        assertNotNull(store.files.get(walkers.photo.substring(server.web.url().length())));
    }

    @Test
    public void anEmptyNameIsRefused() {
        GroupAddActivity add = open(new Intent(app, GroupAddActivity.class).putExtra("BUNDLE_KEY_STATUS", GroupFragment.ActionMode.CREATE));
        add.findViewById(R.id.btn_save).performClick();
        // The message is there without any wait, so an empty name is refused before any request is
        // made, and the Store keeps only the group it started with.
        assertEquals(app.getString(R.string.group_add_edit_no_enter_message), Dialogs.message());
        assertEquals(1, store.groups.size());
        assertFalse(add.isFinishing());
    }

    @Test
    public void aGroupShowsItsMembersAndItsOwnerReachesEdit() {
        Store.Group walkers = server.group("Walkers", amy, bob);
        TabDrawerActivity tabs = groupsTab().get();
        View rows = tabs.findViewById(R.id.rv_groups);
        // Amy belongs to this one group, so the tab lists exactly one row.
        Async.await(() -> list(rows).getAdapter().getItemCount() == 1);
        row(rows, 0).performClick();
        GroupMemberActivity members = next(tabs);
        Async.await(() -> list(members.findViewById(R.id.rv_members)).getAdapter().getItemCount() == 2);
        assertEquals("Walkers", text(members.findViewById(R.id.tv_title)));
        // Rows follow member order, Amy then Bob; the join button is gone because Amy is already a
        // member.
        assertEquals("Bob", text(row(members.findViewById(R.id.rv_members), 1).findViewById(R.id.tv_member_name)));
        assertEquals(View.GONE, members.findViewById(R.id.btn_join).getVisibility());

        members.findViewById(R.id.btn_edit).performClick();
        GroupEditActivity edit = next(members);
        assertEquals("Walkers", text(edit.findViewById(R.id.edt_group_name)));
        assertEquals(2, list(edit.findViewById(R.id.rv_members)).getAdapter().getItemCount());
        // The edit screen receives the group id as a String extra, whereas the members screen got
        // an int.
        assertEquals(String.valueOf(walkers.id), edit.getIntent().getStringExtra("BUNDLE_KEY_GROUP_ID"));
        // button_edit_group is part of the layout but must not be shown.
        assertFalse(edit.findViewById(R.id.button_edit_group).isShown()); // the older app's part of the layout
    }

    @Test
    public void theOwnerRenamesChangesThePhotoFromTheGalleryAndSetsTheNotice() throws Exception {
        Store.Group walkers = server.group("Walkers", amy, bob);
        GroupEditActivity edit = edit(walkers);
        Camera.photo(edit, edit.findViewById(R.id.cl_group_photo), 1);
        ((EditText) edit.findViewById(R.id.edt_group_name)).setText("Night walkers");
        ((EditText) edit.findViewById(R.id.edt_notify_text)).setText("Meet at eight");
        edit.findViewById(R.id.btn_save).performClick();

        // Name, notice and photo must all be on the server by the time the screen finishes.
        Async.await(edit::isFinishing);
        assertEquals("Night walkers", walkers.name);
        assertEquals("Meet at eight", walkers.notifyText);
        assertNotNull(store.files.get(walkers.photo.substring(server.web.url().length())));
        // the members screen comes back with the group as it is now
        GroupMemberActivity members = next(edit);
        Async.await(() -> "Meet at eight".equals(text(members.findViewById(R.id.tv_notify_text))));
        assertEquals("Night walkers", text(members.findViewById(R.id.tv_title)));
    }

    @Test
    public void theOwnerDeletesTheGroupAfterAConfirm() {
        Store.Group walkers = server.group("Walkers", amy, bob);
        GroupEditActivity edit = edit(walkers);
        edit.findViewById(R.id.btn_delete_group).performClick();
        // Delete first asks for confirmation; only the right button, pressed next, removes the
        // group.
        assertEquals(app.getString(R.string.group_add_edit_delete_dialog_message), Dialogs.message());
        dialog().findViewById(R.id.btn_right).performClick();
        Async.await(edit::isFinishing);
        assertFalse(store.groups.containsKey(walkers.id));
    }

    @Test
    public void theOwnerKicksAMemberAfterAConfirm() {
        Store.Group walkers = server.group("Walkers", amy, bob);
        GroupEditActivity edit = edit(walkers);
        ((TabLayout) edit.findViewById(R.id.tl_edit_type)).getTabAt(1).select();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.cl_edit_group_member).getVisibility());
        View rows = edit.findViewById(R.id.rv_members);
        row(rows, 0).performLongClick(); // the owner's own row asks nothing
        assertEquals(null, Dialogs.message());
        row(rows, 1).performLongClick();
        assertTrue(Dialogs.message().contains("Bob"));
        dialog().findViewById(R.id.btn_right).performClick();
        // Waits for both the server-side removal and the list shrinking to one row.
        Async.await(() -> !walkers.members.contains(bob.id) && list(rows).getAdapter().getItemCount() == 1);
    }

    @Test
    public void aSearchFindsGroupsByNameAndOpensOne() {
        server.group("Walkers", amy);
        Store.Group hikers = server.group("Hill walkers", bob);
        // Only "Walkers" and "Hill walkers" contain "walk", and "Walkers" matches only if the
        // search ignores case.
        server.group("Runners", bob);
        TabDrawerActivity tabs = groupsTab().get();
        // The tab lists only the one group Amy belongs to.
        Async.await(() -> list(tabs.findViewById(R.id.rv_groups)).getAdapter().getItemCount() == 1);
        tabs.findViewById(R.id.btn_search).performClick();
        GroupSearchActivity search = next(tabs);
        ((EditText) search.findViewById(R.id.edt_group_search_name)).setText("walk");
        assertFalse(search.findViewById(R.id.group_search_btn).isShown()); // the older app's part of the layout
        search.findViewById(R.id.btn_gs_group_search).performClick();
        View rows = search.findViewById(R.id.rv_gs_namelist);
        Async.await(() -> list(rows).getAdapter().getItemCount() == 2);
        assertEquals("Hill walkers", text(row(rows, 1).findViewById(R.id.tv_group_name)));
        // The add icon is hidden on Amy's own group and shown on Bob's, which she has not joined.
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.iv_add).getVisibility());
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.iv_add).getVisibility());

        row(rows, 1).performClick();
        // Choosing a result closes the search screen and opens the members screen with the group
        // id as an int; join appears because Amy is not a member.
        assertTrue(search.isFinishing());
        GroupMemberActivity members = next(search);
        Async.await(() -> members.findViewById(R.id.btn_join).getVisibility() == View.VISIBLE);
        assertEquals("Hill walkers", text(members.findViewById(R.id.tv_title)));
        assertEquals(hikers.id, members.getIntent().getIntExtra("BUNDLE_KEY_GROUP_ID", 0));
    }
}
