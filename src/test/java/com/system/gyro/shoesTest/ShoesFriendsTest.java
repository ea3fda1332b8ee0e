/*
 * Robolectric tests of the My Shoes and Friends tabs of the main screen, run against the SignedIn
 * stub server. They seed the database, the store, a fake radio or a fake media provider, open a
 * tab through openTab, act through dialogs and list rows, and check both the screen texts and the
 * store's records. RecyclerViews are measured and laid out by hand so that their rows exist, and
 * dialog() and ok() drain the main looper so that posted dialogs and their results take effect
 * before any assertion. Gallery stands in for the media provider, so that an ACTION_PICK result
 * resolves to a file path.
 */
package com.system.gyro.shoesTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.daldazo.smartcube.RecordActivity;
import com.daldazo.smartcube.database.AppDatabase;
import com.daldazo.smartcube.database.ShoeStyleEntity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.server.Store;
import stub.shoe.Shoe;
import testsupport.Async;
import testsupport.Ble;
import testsupport.Db;
import testsupport.Radio;

@RunWith(RobolectricTestRunner.class)
public class ShoesFriendsTest {
    /**
     * Seeded as the first shoe in several tests, so it is the one the My Shoes page shows first.
     */
    private static final String LEFT = "A4:C1:38:5A:E2:7F";
    @Rule
    public final SignedIn server = new SignedIn();
    private final Application app = ApplicationProvider.getApplicationContext();

    private MainActivity openTab(int tab) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab pages read global.userInfo, so the tab is selected only after the signed-in user
        // has been loaded.
        Async.await(() -> global.userInfo.getData().getUser().getId() == server.user.id);
        ((TabLayout) activity.findViewById(R.id.navigation_Bottom)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Dialog dialog() {
        // Dialogs are often shown from posted work, so the looper is drained before the latest
        // dialog is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void ok(Dialog dialog) {
        // button1 is the positive button; the looper is drained afterwards so that the click's
        // effects reach the views before they are checked.
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myShoesShowsTheCardsRenamesRestylesOpensTheProfileAndRemovesAShoe() throws Exception {
        // The style dialog is opened while the catalogue is empty; confirming its first entry is
        // expected to choose the built-in "Classic".
        Db.forget(); // a new install: no style catalogue yet
        SignedIn.saveShoe(LEFT, "Left", global.Today, 1000, 400);
        SignedIn.saveShoe("A4:C1:38:5A:E2:80", "Right", global.Today, 200);
        JsonObject known = new JsonObject();
        known.addProperty("mac", LEFT);
        // The store has to know LEFT and list it among the user's shoes; the rename and remove
        // steps further down are checked against these entries.
        server.web.store.shoes.put(LEFT, known);
        server.web.store.myShoes.put(server.user.id, new java.util.LinkedHashSet<>(Collections.singleton(LEFT)));
        MainActivity activity = openTab(2);
        // before the style catalogue arrives, the style dialog offers the built-in names
        activity.findViewById(R.id.buttonEditShoesStyleNo).performClick();
        ok(dialog());
        assertEquals("Classic", text(activity, R.id.textViewSerialModel));
        List<ShoeStyleEntity> styles = new ArrayList<>();
        for (String name : new String[]{"Classic", "Runner"}) {
            ShoeStyleEntity style = new ShoeStyleEntity();
            style.style = name;
            style.img = server.web.url() + "files/styles/" + name + ".png";
            styles.add(style);
        }
        AppDatabase.getDatabase(app).getShoeStyleDao().insert(styles);

        RecyclerView cards = activity.findViewById(R.id.shoesImageView);
        // An exact size is needed so that the cards get laid out and child 0 exists.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1000, 800);
        assertEquals(2, cards.getAdapter().getItemCount());
        // The first card belongs to Left, and 1000 + 400 gives the 1400 it is expected to show.
        assertEquals("1400", ((TextView) cards.getChildAt(0).findViewById(R.id.textslidersteps)).getText().toString());
        // The serial is "S" followed by the MAC's hex digits without colons, and the counter 1/2
        // shows the first of the two saved shoes.
        assertEquals("Left SA4C1385AE27F Classic 1/2", text(activity, R.id.textViewShosName) + " " + text(activity, R.id.textViewSerialNumber)
                + " " + text(activity, R.id.textViewSerialModel) + " " + text(activity, R.id.shoesNumber));

        activity.findViewById(R.id.buttonEditShoesName).performClick();
        Dialog rename = dialog();
        ((EditText) rename.findViewById(R.id.shoeName)).setText("Trail");
        ok(rename);
        assertEquals("Trail", text(activity, R.id.textViewShosName));
        // known is the store's own record, so the rename has reached the server once it gains a
        // nickname.
        Async.await(() -> known.has("nickname"));
        assertEquals("Trail", known.get("nickname").getAsString());

        activity.findViewById(R.id.buttonEditShoesStyleNo).performClick();
        Dialog restyle = dialog();
        NumberPicker picker = restyle.findViewById(R.id.shoesNamePicker);
        // The picker's value is an index into its displayed names, so the index of "Runner" is
        // looked up rather than assumed.
        picker.setValue(java.util.Arrays.asList(picker.getDisplayedValues()).indexOf("Runner"));
        ok(restyle);
        assertEquals("Runner", text(activity, R.id.textViewSerialModel));
        // Once the catalogue exists, the chosen style's image URL is expected to come from it.
        assertEquals(server.web.url() + "files/styles/Runner.png", global.shoeslist_global_url.get(0));

        cards.getChildAt(0).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ShoesProfileActivity.class.getName(), profile.getComponent().getClassName());
        ShoesProfileActivity page = Robolectric.buildActivity(ShoesProfileActivity.class, profile).setup().get();
        assertEquals(LEFT + " Runner", text(page, R.id.tvSerialNo) + " " + text(page, R.id.tvModel));
        // A canceled result with no data has to leave the page working, since the later steps go
        // on using it.
        shadowOf(activity).receiveResult(profile, Activity.RESULT_CANCELED, null); // closed by the system

        // the screen shown again keeps one refresh timer
        java.util.Timer refresh = global.shoes_timer;
        TabLayout tabs = activity.findViewById(R.id.navigation_Bottom);
        tabs.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        // java.util.Timer throws IllegalStateException when a task is scheduled on a timer that
        // has been cancelled.
        assertThrows(IllegalStateException.class, () -> refresh.schedule(new java.util.TimerTask() {
            public void run() {
            }
        }, 0));

        activity.findViewById(R.id.tv_remove).performClick();
        ok(dialog());
        // The removal is sent to the server off the main thread, so the test waits for the user's
        // shoe set in the store to become empty.
        Async.await(() -> server.web.store.myShoes.get(server.user.id).isEmpty());
        assertEquals("[A4:C1:38:5A:E2:80]", global.shoeslist_global.toString());
        assertFalse(global.shoeslist.shoesMap.containsKey(LEFT));
        // Only Right remains, so the counter becomes 1/1.
        assertEquals("Right 1/1", text(activity, R.id.textViewShosName) + " " + text(activity, R.id.shoesNumber));
    }

    @Test
    public void aShoeTheScanFindsIsAddedAtTheServerNamedByItAndConnected() {
        Radio radio = new Radio();
        Shoe shoe = radio.add(new Shoe("F0:0D:CA:FE:1A:2B"));
        // The stub server has to know this MAC as the Runner 26 model, and the scan list and the
        // later asserts expect that name.
        server.knowsRunner26(shoe.mac);
        Ble.runServicesInTime();
        MainActivity activity = openTab(2);
        shadowOf(activity).clickMenuItem(R.id.add_device);
        ListView found = dialog().findViewById(R.id.devices_listview);
        // The lambda yields null until the first row reads "Runner 26" and then yields that row,
        // which is what the wait returns.
        View row = Async.awaitInTime(() -> found.getChildCount() > 0
                && "Runner 26".equals(((TextView) found.getChildAt(0).findViewById(R.id.tv_title)).getText().toString()) ? found.getChildAt(0) : null);
        found.performItemClick(row, 0, 0);

        // Adding is complete only once the radio reports a connection and the first model entry
        // reads "Runner 26".
        Async.awaitInTime(() -> radio.connected(shoe) && "Runner 26".equals(global.shoeslist_global_model.get(0)));
        assertTrue(server.web.store.myShoes.get(server.user.id).contains(shoe.mac));
        assertEquals("RN-B26", server.web.store.shoes.get(shoe.mac).get("shoe_id").getAsString());
        assertEquals("[" + shoe.mac + "]", global.shoeslist_global.toString());
        // The expected serial S1A2B is made of the last two octets of the scanned MAC.
        assertEquals("S1A2B Runner 26", text(activity, R.id.textViewShosName) + " " + text(activity, R.id.textViewSerialModel));

        // the record screen of the debug mode lists the shoe's events
        Async.awaitInTime(() -> AppDatabase.getDatabase(app).getShoeRecordDao().getAllData().isEmpty() ? null : true);
        RecyclerView records = Robolectric.buildActivity(RecordActivity.class).setup().get().findViewById(R.id.rv_record);
        Async.await(() -> records.getAdapter().getItemCount() > 0 ? records : null);
        records.measure(0, 0);
        // A tall layout lets the list place every row, not just the ones that fit a small screen.
        records.layout(0, 0, 1000, 20000);
        List<String> events = new ArrayList<>();
        for (int i = 0; i < records.getChildCount(); i++) {
            View event = records.getChildAt(i);
            // Rows whose ll_shoe is visible are the shoe events; any other row is skipped.
            if (event.findViewById(R.id.ll_shoe).getVisibility() == View.VISIBLE) {
                events.add(((TextView) event.findViewById(R.id.tv_mac)).getText() + " " + ((TextView) event.findViewById(R.id.tv_record_msg)).getText());
            }
        }
        assertTrue(events.toString(), events.get(0).startsWith(shoe.mac + " record_msg = onUpdated,label:"));
    }

    /** The group names a list shows. */
    private static List<String> names(Activity activity, int list) {
        RecyclerView rows = activity.findViewById(list);
        // Rows exist only after layout, so the list is given a fixed size of 1000 by 3000; only
        // the rows placed in that area are read.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 3000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.group_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void friendsShowsMeMyWeekAndMyAndRecommendedGroupsRefreshesAndUploadsANewProfilePhoto() throws Exception {
        SignedIn.saveShoe(LEFT, "Left", global.Today, 1000, 400);
        server.group("Morning walkers", server.user);
        Store.Group owls = server.group("Night owls", server.account("Bob"));
        MainActivity activity = openTab(3);
        assertEquals("Amy", text(activity, R.id.friendsName));
        assertEquals("1400", text(activity, R.id.tv_step));
        // 1400 steps are expected to show as 0.6 miles.
        assertEquals("0.6", text(activity, R.id.tv_mile));
        // The groups load from the server asynchronously, so the test waits for the list to hold
        // one entry.
        Async.await(() -> names(activity, R.id.group_list).size() == 1);
        assertEquals("[Morning walkers]", names(activity, R.id.group_list).toString());
        // A group owned by another account and not joined has to be offered as a recommendation.
        assertTrue(names(activity, R.id.recommends_list).contains("Night owls"));

        // The user joins the group at the server only, so only a refresh can bring it onto the
        // screen.
        owls.members.add(server.user.id);
        SwipeRefreshLayout pull = activity.findViewById(R.id.swipeContainer);
        // No swipe gesture is simulated, so the layout's private listener is read by reflection
        // and called directly; setting refreshing first lets the test check that the refresh turns
        // the spinner off.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        Async.await(() -> names(activity, R.id.group_list).size() == 2);
        assertFalse(names(activity, R.id.recommends_list).contains("Night owls"));
        assertFalse(pull.isRefreshing());

        File picture = new File(app.getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 400 by 300 PNG file gives the picked image something to decode and upload.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Gallery.path = picture.getPath();
        // Registering Gallery under the media authority makes the picked content URI resolve to
        // Gallery.path.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        activity.findViewById(R.id.friendsImg).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The wait ends once the server has stored a photo URL for the user.
        Async.await(() -> server.user.photo);
        // The store keeps uploaded files under their path relative to the server URL.
        assertNotNull(server.web.store.files.get(server.user.photo.substring(server.web.url().length())));
        assertTrue(global.guest_photo.endsWith("/res.png"));
    }

    /** The gallery's picture, as the media provider answers for it. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is registered; every query answers with this one
         * path.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's column names, and the single value fills only a
            // one-column projection, which is what a query for the picked image's path asks for.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG image, matching the picture the test writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is stored: insert, delete and update are no-ops that report no row.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
