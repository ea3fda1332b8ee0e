/*
 * Robolectric tests of the group screens against the stub server. They cover the ranking screen's
 * join and quit, the owner creating, editing and deleting a group with a photo picked through a
 * faked content resolver, adapters keeping state right when their rows are bound again, and search
 * with applications to open and closed groups. Each test first creates Bob and then Amy, whose
 * account is made with true. Amy is the one the screens act for: her joins, her ownership and her
 * applications are what the tests check.
 */
package com.system.gyro.shoesTest.Group;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.system.gyro.shoesTest.OldApp;
import com.system.gyro.shoesTest.R;
import com.system.gyro.shoesTest.global;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.server.Store;
import testsupport.Async;
import testsupport.Server;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    @Rule
    public final Server server = new Server();
    private final Application app = ApplicationProvider.getApplicationContext();
    private Store.User amy;
    private Store.User bob;

    @Before
    public void signIn() {
        bob = OldApp.account(server, "Bob", false);
        amy = OldApp.account(server, "Amy", true);
    }

    private GroupActivity ranking(Store.Group group) {
        // The ranking screen gets the group's id, its owner and its title as extras, as the group
        // lists send them.
        return Robolectric.buildActivity(GroupActivity.class, new Intent(app, GroupActivity.class)
                .putExtra("id", group.id).putExtra("owner", group.ownerId).putExtra("title", group.name)).setup().get();
    }

    /** The list's row at the position, laid out. */
    private static View row(RecyclerView list, int position) {
        // measure(0, 0) is unspecified on both axes, and the 500×2000 layout makes holders for the
        // rows. A position with no holder gives null and fails at itemView.
        list.measure(0, 0);
        list.layout(0, 0, 500, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the rows' views of that id. */
    private static String rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return String.join(", ", texts);
    }

    private static void settle() {
        // Runs main-looper tasks that come due within 100 ms, such as posted spinner selection
        // callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }


    @Test
    public void theRankingJoinsAndLeavesAGroup() throws Exception {
        // a pull on a group gone from the server stops its spinner
        Store.Group gone = server.group("Gone", bob);
        // The group is removed after it was created, so a refresh asks the server for an id it no
        // longer has.
        server.web.store.groups.remove(gone.id);
        SwipeRefreshLayout pull = ranking(gone).findViewById(R.id.swipeContainer);
        // SwipeRefreshLayout has no getter for its listener, so it is read by reflection and
        // called directly, which acts like a pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        Async.await(() -> !pull.isRefreshing());

        Store.User carol = OldApp.account(server, "Carol", false);
        Store.Group walkers = server.group("Walkers", bob, carol);
        // the last 7 days count
        OldApp.walked(server.web, bob, 0, 1200);
        OldApp.walked(server.web, bob, 6, 800);
        // Steps are given per day back from today. Bob's week is 1200 + 800 = 2000, and his day 7
        // (9000) is outside it. Carol has 2500, so she ranks first.
        OldApp.walked(server.web, bob, 7, 9000);
        OldApp.walked(server.web, carol, 1, 2500);
        GroupActivity activity = ranking(walkers);
        RecyclerView list = activity.findViewById(R.id.group_user_list);
        Async.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Walkers", ((TextView) activity.findViewById(R.id.title_group_usrs)).getText().toString());
        assertEquals("Carol, Bob", rows(list, R.id.group_usr_name));
        assertEquals("2500, 2000", rows(list, R.id.group_usr_step));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group_usrs_join).getVisibility());
        // Amy is not a member, so Join shows, and she is not the owner, so Edit stays hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.group_usrs_edit).getVisibility());

        activity.findViewById(R.id.group_usrs_join).performClick();
        Async.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("1, 2, 3", rows(list, R.id.tv_position));
        // Amy has no steps, so she joins last, at position 3.
        assertEquals("Carol, Bob, Amy", rows(list, R.id.group_usr_name));
        assertTrue(walkers.members.contains(amy.id));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group_usrs_quit).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.group_usrs_join).getVisibility());

        activity.findViewById(R.id.group_usrs_quit).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Async.await(activity::isFinishing);
        assertFalse(walkers.members.contains(amy.id));
        // After the quit is confirmed, the screen finishes and returns "delete" to whoever opened
        // it.
        assertEquals("delete", shadowOf(activity).getResultIntent().getStringExtra("return"));
    }

    @Test
    public void theOwnerCreatesEditsAndDeletesAGroup() throws Exception {
        GroupCreateActivity create = Robolectric.buildActivity(GroupCreateActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.editText_group_name)).setText("Night owls");
        ((Spinner) create.findViewById(R.id.spn_group_type)).setSelection(0);
        settle();
        // the photo, picked in a gallery app
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real PNG is written so the picked path points at a file that can be read.
            Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri image = Uri.parse("content://gallery/images/7");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][]{{picked.getPath()}});
        // The faked resolver answers the content URI with a one-row cursor whose DATA column is
        // that file's path.
        shadowOf(create.getContentResolver()).setCursor(image, row);
        create.findViewById(R.id.imageView_group_create_user_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick result is delivered as the gallery would deliver it: RESULT_OK with the URI as
        // data.
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        create.findViewById(R.id.btn_create_group).performClick();
        Async.await(create::isFinishing);
        Store.Group made = server.web.store.groups.values().stream()
                .filter(group -> group.name.equals("Night owls")).findFirst().get();
        assertEquals(0, made.type);
        assertEquals(amy.id, made.ownerId);
        // The photo is stored as the server URL followed by the file's key, so stripping the URL
        // finds the upload.
        assertNotNull(server.web.store.files.get(made.photo.substring(server.web.url().length())));

        // the owner's ranking offers Edit
        GroupActivity ranking = ranking(made);
        // Edit appears only after the group has loaded and shows Amy as its owner.
        Async.await(() -> ranking.findViewById(R.id.group_usrs_edit).getVisibility() == View.VISIBLE);
        ranking.findViewById(R.id.group_usrs_edit).performClick();
        ShadowActivity.IntentForResult editing = shadowOf(ranking).getNextStartedActivityForResult();
        // The edit screen is started with the exact intent the ranking screen sent.
        GroupEditActivity edit = Robolectric.buildActivity(GroupEditActivity.class, editing.intent).setup().get();
        settle();
        // a picture from a provider that gives no file path leaves the photo
        Uri cloud = Uri.parse("content://cloud/images/8");
        RoboCursor noPath = new RoboCursor();
        noPath.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        // A null DATA value stands for a provider with no file path. The photo must stay as it
        // was, as checked after saving.
        noPath.setResults(new Object[][]{{null}});
        shadowOf(edit.getContentResolver()).setCursor(cloud, noPath);
        edit.findViewById(R.id.imageView_group_user_photo).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(cloud));
        String photo = made.photo;
        // getGlobalVisibleRect is true only when the delete button is on screen for the owner.
        assertTrue(edit.findViewById(R.id.button_delete_group).getGlobalVisibleRect(new Rect()));
        assertEquals("Night owls", ((EditText) edit.findViewById(R.id.editText_group_name)).getText().toString());
        Spinner type = edit.findViewById(R.id.spn_group_type);
        assertEquals(0, type.getSelectedItemPosition());
        ((EditText) edit.findViewById(R.id.editText_group_name)).setText("Early birds");
        type.setSelection(1);
        settle();
        edit.findViewById(R.id.button_edit_group).performClick();
        Async.await(edit::isFinishing);
        assertEquals("Early birds", made.name);
        assertEquals(1, made.type);
        assertEquals(photo, made.photo);
        shadowOf(ranking).receiveResult(editing.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // Feeding the edit screen's result back to the ranking screen makes it finish.
        assertTrue(ranking.isFinishing());

        // A second edit screen, built from the same intent, carries out the delete.
        GroupEditActivity delete = Robolectric.buildActivity(GroupEditActivity.class, editing.intent).setup().get();
        delete.findViewById(R.id.button_delete_group).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Async.await(delete::isFinishing);
        assertFalse(server.web.store.groups.containsKey(made.id));
        assertEquals("delete", shadowOf(delete).getResultIntent().getStringExtra("return"));
    }

    @SafeVarargs
    private static <T> List<T> list(T... items) {
        // The copy is mutable, since the adapters are handed these lists directly.
        return new ArrayList<>(java.util.Arrays.asList(items));
    }

    @Test
    public void aRowBoundAgainKeepsItsOwnClickAndApproval() {
        Store.User carol = OldApp.account(server, "Carol", false);
        Store.Group club = server.group("Club", amy);
        club.pending.addAll(list(bob.id, carol.id));
        global.initial(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.FrameLayout parent = new android.widget.FrameLayout(host);
        // a joined group's row, bound again to a pending one, opens nothing
        GroupNameAdapter groups = new GroupNameAdapter(host, list("", ""), list("Club", "Walkers"), list(1, 2), list(club.id, 99), list(amy.id, bob.id), list(1, 0));
        GroupNameAdapter.ViewHolder group = groups.createViewHolder(parent, 0);
        // The same holder is bound first to the joined Club and then to the pending Walkers. The
        // click must follow the latest binding.
        groups.bindViewHolder(group, 0);
        groups.bindViewHolder(group, 1);
        group.itemView.performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        // Bob approved, his row bound to Carol before the answer: Carol's button stays, Bob's goes
        GroupUsrAdapter members = new GroupUsrAdapter(club.id, list("", ""), list("Bob", "Carol"), list(bob.id, carol.id), list(0, 0), list(0.0, 0.0), list(0, 0));
        // row approves Bob and is then bound to Carol before the answer comes. other is rebound to
        // Bob until his Approve button goes, so Carol's button must not be hidden by Bob's reply.
        GroupUsrAdapter.ViewHolder row = members.createViewHolder(parent, 0), other = members.createViewHolder(parent, 0);
        members.bindViewHolder(row, 0);
        row.approve.performClick();
        members.bindViewHolder(row, 1);
        Async.await(() -> {
            members.bindViewHolder(other, 0);
            return other.approve.getVisibility() == View.GONE;
        });
        assertEquals(View.VISIBLE, row.approve.getVisibility());
        assertTrue(club.members.contains(bob.id));
    }

    @Test
    public void searchFindsGroupsAndAnApplicationJoinsOrWaitsForTheOwner() {
        Store.Group open = server.group("City walkers", bob);
        Store.Group closed = server.group("Walk club", bob);
        // With type 0, the assertions expect an application to wait in pending instead of joining.
        closed.type = 0;
        server.group("Runners", bob);
        GroupSearchActivity activity = Robolectric.buildActivity(GroupSearchActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.group_search_list);
        ((EditText) activity.findViewById(R.id.textView_search)).setText("walk");
        activity.findViewById(R.id.group_search_btn).performClick();
        // "walk" matches both names regardless of case, but not "Runners".
        Async.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("City walkers, Walk club", rows(list, R.id.group_search_name));

        row(list, 0).findViewById(R.id.group_search_apply_btn).performClick();
        Async.await(() -> dialog() != null && dialog().isShowing());
        assertTrue(OldApp.dialogTexts().contains("Success"));
        assertTrue(open.members.contains(amy.id));
        dialog().dismiss();
        row(list, 1).findViewById(R.id.group_search_apply_btn).performClick();
        Async.await(() -> dialog().isShowing());
        // The closed group holds Amy in pending and not among its members.
        assertArrayEquals(new Object[]{false, true}, new Object[]{closed.members.contains(amy.id), closed.pending.contains(amy.id)});
        dialog().dismiss();

        // a second search offers Apply again; a second application is refused
        activity.findViewById(R.id.group_search_btn).performClick();
        Async.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.group_search_apply_btn).getVisibility());
        row(list, 0).findViewById(R.id.group_search_apply_btn).performClick();
        Async.await(() -> dialog().isShowing());
        // Apply is offered again after a new search, but the server refuses the second application
        // with this message.
        assertTrue(OldApp.dialogTexts().contains("Already joined this group"));
    }
}
