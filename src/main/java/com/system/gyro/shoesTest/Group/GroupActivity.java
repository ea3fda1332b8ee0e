/*
 * Shows one group's members ranked by total steps between the day serials of global.Today - 6 and
 * global.Today, and shows Edit, Quit or Join depending on whether the current user owns or belongs
 * to the group. The inner Task loads the group info on a background thread. It first tries a
 * per-group JSON string cached in preferences, and otherwise makes a synchronous web call whose
 * result it caches. It sorts the members, then on the main thread fills the adapter, scrolls near
 * the user's row and sets the buttons. Join and leave reset that cache to an empty string with
 * time 0, so the next Task goes to the network. A new Task starts only when the previous one is
 * not RUNNING.
 */
package com.system.gyro.shoesTest.Group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.system.gyro.shoesTest.R;
import com.system.gyro.shoesTest.ShoesWebAPI.ApplyGroupModel;
import com.system.gyro.shoesTest.ShoesWebAPI.GroupInfoModel;
import com.system.gyro.shoesTest.ShoesWebAPI.GroupInfoNewModel;
import com.system.gyro.shoesTest.ShoesWebAPI.LeaveGroupModel;
import com.system.gyro.shoesTest.global;
import com.system.gyro.shoesTest.sharepreference.BaseSharePreference;
import com.system.gyro.shoesTest.tools.DateTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupActivity extends AppCompatActivity {
    private String TAG = this.getClass().getSimpleName();

    RecyclerView groupUsrListView;
    GroupUserAdapter2 groupUsrAdapter;
    ArrayList<GroupInfoModel.DataBean.MembersBean> mList = new ArrayList<>();

    /**
     * Filled in onPostExecute and infoGroupNew: each loaded member's id is appended to
     * groupUserIdArray and mapped to 0 in groupStepMap, on every load.
     */
    HashMap<Integer, Integer> groupStepMap = new HashMap<>();
    ArrayList<Integer> groupUserIdArray = new ArrayList<>();

    /**
     * These start from defaults and are overwritten from each loaded model; onClickEditBtn passes
     * them to GroupEditActivity.
     */
    private int groupId = 0;
    private int groupOwnerID = 0;
    private String groupName = "";
    private String groupPhoto = "";
    private int groupPublic = 0;

    int swipePosition = 0;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Latest loader; every start site checks its status, so a refresh or join while it is RUNNING
     * reuses that run instead of starting a second.
     */
    private Task task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        if (global.shoesWebAPIService == null) global.initial(this); // started on its own, as by am start

        // Both extras must be present as Integer values; the cast unboxes, so a missing "id" or
        // "owner" throws before the layout is filled.
        groupId = (int) getIntent().getExtras().get("id");
        groupOwnerID = (int) getIntent().getExtras().get("owner");

        groupUsrListView = (RecyclerView) findViewById(R.id.group_user_list);
        groupUsrListView.setNestedScrollingEnabled(false);
        groupUsrListView.setHasFixedSize(false);

        // Starts with no rows; Task.onPostExecute fills it through addAll.
        groupUsrAdapter = new GroupUserAdapter2(groupId, new ArrayList<GroupInfoNewModel.DataBean.MembersBean>());
        groupUsrListView.setAdapter(groupUsrAdapter);
        groupUsrAdapter.notifyDataSetChanged();

        TextView title = (TextView) findViewById(R.id.title_group_usrs);
        // Falls back to "TARQ" when the intent carries no "title".
        title.setText(getIntent().getExtras().getString("title", "TARQ"));


        // Swipe Refresh
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Rows are cleared even when a Task is already running; in that case no
                        // new Task starts and the running one adds its members when it finishes.
                        groupUsrAdapter.clear();
                        if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
                            // Asks for a seven-day window: with Today = 100 the range is
                            // getDaySerial(94) to getDaySerial(100).
                            task = new Task(GroupActivity.this, groupId, global.getDaySerial(global.Today - 6), global.getDaySerial(global.Today));
                            task.execute();
                        }
                    }
                }
        );
        swipeContainer.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
        // First load, under the same RUNNING guard as the refresh listener.
        if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
            task = new Task(GroupActivity.this, groupId, global.getDaySerial(global.Today - 6), global.getDaySerial(global.Today));
            task.execute();
        }
    }

    public void onClickBackBtn(View v) {
        finish();
    }

    public void onClickEditBtn(View v) {
        Intent intent = new Intent();
        intent.setClass(GroupActivity.this, GroupEditActivity.class);
        Bundle b = new Bundle();
        b.putInt("id", groupId);
        b.putString("photo", groupPhoto);
        b.putString("name", groupName);
        b.putInt("public", groupPublic);
        intent.putExtras(b);
        // Request code 7788 is matched in onActivityResult, which closes this screen when the
        // editor returns RESULT_OK.
        startActivityForResult(intent, 7788);
    }

    /**
     * Sends the join request with group_id as a JSON string and, on success, reloads the member
     * list.
     */
    public void onCLickJoinBtn(View v) {
        JsonObject object = new JsonObject();
        object.addProperty("group_id", Integer.toString(groupId));
        global.shoesWebAPIService.applyGroup(global.accessToken, object).enqueue(new Callback<ApplyGroupModel>() {
            @Override
            public void onResponse(Call<ApplyGroupModel> call, Response<ApplyGroupModel> response) {
                if (response.isSuccessful()) {
                    groupUsrAdapter.clear();

                    // Emptying the cached JSON and zeroing its time makes the next Task skip the
                    // cache, because the cache is read only when the string is non-empty.
                    BaseSharePreference.putString(getApplicationContext(), "group" + groupId, "");
                    BaseSharePreference.putLong(getApplicationContext(), "group_updatetime" + groupId, 0);

                    if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
                        task = new Task(GroupActivity.this, groupId, global.getDaySerial(global.Today - 6), global.getDaySerial(global.Today));
                        task.execute();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApplyGroupModel> call, Throwable t) {
                // Failure is only logged; the list and buttons stay as they were.
                Log.d("REST", "onFailure()", t);
            }
        });
    }

    /**
     * Asks for confirmation, then sends leaveGroup with group_id as a JSON number, unlike join and
     * info requests, which send it as a string.
     */
    public void onCLickQuitBtn(View v) {

        new AlertDialog.Builder(this).setTitle("Leave Group").setMessage("Are you sure you want to leave")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        JsonObject object = new JsonObject();
                        object.addProperty("group_id", groupId);
                        global.shoesWebAPIService.leaveGroup(global.accessToken, object).enqueue(new Callback<LeaveGroupModel>() {
                            @Override
                            public void onResponse(Call<LeaveGroupModel> call, Response<LeaveGroupModel> response) {
                                if (response.isSuccessful()) {
                                    // Cache reset so a later visit refetches members instead of
                                    // showing the pre-leave list.
                                    BaseSharePreference.putString(getApplicationContext(), "group" + groupId, "");
                                    BaseSharePreference.putLong(getApplicationContext(), "group_updatetime" + groupId, 0);

                                    Intent intent = new Intent();
                                    // Tells the starting activity, via RESULT_OK and "return" =
                                    // "delete", that the user left, then closes.
                                    intent.putExtra("return", "delete");
                                    GroupActivity.this.setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(Call<LeaveGroupModel> call, Throwable t) {
                                Log.d("REST", "onFailure()", t);
                            }
                        });
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Fetches the same group info as Task with Retrofit's enqueue and applies it in the callback
     * the same way onPostExecute does, but it neither reads nor writes the preference cache.
     */
    private void infoGroupNew(int id, int sDate, int eDate) {
        JsonObject object = new JsonObject();
        object.addProperty("group_id", Integer.toString(id));
        object.addProperty("start_date", "" + sDate);
        object.addProperty("end_date", "" + eDate);
        global.shoesWebAPIService.infoGroupNew(global.accessToken, object).enqueue(new Callback<GroupInfoNewModel>() {
            @Override
            public void onResponse(Call<GroupInfoNewModel> call, Response<GroupInfoNewModel> response) {
                final GroupInfoNewModel body = response.body();
                ArrayList<GroupInfoNewModel.DataBean.MembersBean> mList = new ArrayList<>(body.getData().getMembers());
                Collections.sort(mList, new Comparator<GroupInfoNewModel.DataBean.MembersBean>() {
                    @Override
                    public int compare(GroupInfoNewModel.DataBean.MembersBean o1, GroupInfoNewModel.DataBean.MembersBean o2) {
                        // Descending by total steps, so the highest total is row 0.
                        return o2.getStepsTotal() - o1.getStepsTotal();
                    }
                });
                groupUsrAdapter.addAll(mList);
                groupUsrAdapter.notifyDataSetChanged();

                // Finds the current user's index; if the user is absent, p ends at mList.size()
                // and is reset to 0.
                int p = 0;
                for (; p < mList.size(); ++p) {
                    if (global.userInfo.getData().getUser().getId() == mList.get(p).getId()) {
                        break;
                    }
                }
                if (p >= mList.size()) p = 0;
                // Keeps a few rows above the user visible: index 8 scrolls to position 5, and
                // indexes 0 to 5 leave the list at the top.
                if (p > 5) groupUsrListView.scrollToPosition(p - 3);


                // manage UI Button
                boolean isOwner = false;
                boolean isInGroup = false;
                // The owner gets Edit only; the loop below then skips all visibility changes for
                // owners.
                if (global.userInfo.getData().getUser().getId() == groupOwnerID) {
                    isOwner = true;

                    findViewById(R.id.group_usrs_edit).setVisibility(View.VISIBLE);
                    findViewById(R.id.group_usrs_quit).setVisibility(View.INVISIBLE);
                    findViewById(R.id.group_usrs_join).setVisibility(View.INVISIBLE);
                }
                for (GroupInfoNewModel.DataBean.MembersBean u : mList) {
                    groupUserIdArray.add(u.getId());
                    groupStepMap.put(u.getId(), 0);

                    if (isOwner == true) {
                        continue;
                    }

                    if (global.userInfo.getData().getUser().getId() == u.getId()) {
                        isInGroup = true;
                        findViewById(R.id.group_usrs_edit).setVisibility(View.INVISIBLE);
                        findViewById(R.id.group_usrs_quit).setVisibility(View.VISIBLE);
                        findViewById(R.id.group_usrs_join).setVisibility(View.INVISIBLE);
                    } else if (isInGroup == false) {
                        findViewById(R.id.group_usrs_edit).setVisibility(View.INVISIBLE);
                        findViewById(R.id.group_usrs_quit).setVisibility(View.INVISIBLE);
                        findViewById(R.id.group_usrs_join).setVisibility(View.VISIBLE);
                    }
                }

                // Taken from the server reply and later handed to GroupEditActivity by
                // onClickEditBtn.
                groupId = body.getData().getId();
                groupPhoto = body.getData().getPhoto();
                groupName = body.getData().getName();
                groupPublic = body.getData().getPublicX();

                // The refresh spinner is stopped on this path only; onFailure leaves it as it is.
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<GroupInfoNewModel> call, Throwable t) {
                Log.d(TAG, "onFailure()", t);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the edit request (7788) with RESULT_OK closes this screen; other results are
        // ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 7788) {
                finish();
            }
        }
    }

    /**
     * Loads and sorts members off the main thread into its own mList, then applies them to the
     * adapter and buttons in onPostExecute. Each instance runs once, so every reload creates a new
     * Task.
     */
    private class Task extends AsyncTask<Void, Void, Void> {
        private ArrayList<GroupInfoNewModel.DataBean.MembersBean> mList = new ArrayList<>();

        private int id;
        private int startDate;
        private int endDate;
        private Context context;
        private GroupInfoNewModel groupInfoModel;

        private Task(Context context, int id, int startDate, int endDate) {
            this.context = context;
            this.id = id;
            this.startDate = startDate;
            this.endDate = endDate;

            Log.e(TAG, "id " + id);
            Log.e(TAG, "startDate " + startDate);
            Log.e(TAG, "endDate " + endDate);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            // The cache is keyed per group: "group"+id holds the JSON and "group_updatetime"+id
            // holds the DateTool.getNowDate() value when it was written.
            String prefString = BaseSharePreference.getString(context, "group" + id, "");
            long prefTime = BaseSharePreference.getLong(context, "group_updatetime" + id, 0);

            // use the cached group info while it is less than an hour old
            if (!prefString.equals("") && Math.abs(prefTime - DateTool.getNowDate()) < 1000 * 60 * 60) {
                Gson gson = new Gson();
                groupInfoModel = gson.fromJson(prefString, GroupInfoNewModel.class);

            } else {
                JsonObject object = new JsonObject();
                object.addProperty("group_id", Integer.toString(id));
                object.addProperty("start_date", "" + startDate);
                object.addProperty("end_date", "" + endDate);
                Call<GroupInfoNewModel> call = (global.shoesWebAPIService.infoGroupNew(global.accessToken, object));

                try {
                    // A blocking execute is allowed here because doInBackground runs off the main
                    // thread. An unsuccessful response or IOException leaves groupInfoModel null
                    // and writes nothing to the cache.
                    Response<GroupInfoNewModel> response = call.execute();
                    if (response.isSuccessful()) {
                        groupInfoModel = response.body();

                        Gson gson = new Gson();

                        // JSON and timestamp are written together, so a later Task sees them as
                        // one fresh entry.
                        BaseSharePreference.putString(context, "group" + id, gson.toJson(groupInfoModel));
                        BaseSharePreference.putLong(context, "group_updatetime" + id, DateTool.getNowDate());

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // With no model, mList stays empty; onPostExecute then adds no rows, changes no
            // buttons for non-owners and only stops the spinner.
            if (groupInfoModel != null) {

                mList.addAll(groupInfoModel.getData().getMembers());
                Collections.sort(mList, new Comparator<GroupInfoNewModel.DataBean.MembersBean>() {
                    @Override
                    public int compare(GroupInfoNewModel.DataBean.MembersBean o1, GroupInfoNewModel.DataBean.MembersBean o2) {
                        // Same descending order as infoGroupNew.
                        return o2.getStepsTotal() - o1.getStepsTotal();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread, so the adapter and views can be touched here.
            groupUsrAdapter.addAll(mList);
            groupUsrAdapter.notifyDataSetChanged();

            int p = 0;
            for (; p < mList.size(); ++p) {
                if (global.userInfo.getData().getUser().getId() == mList.get(p).getId()) {
                    break;
                }
            }
            if (p >= mList.size()) p = 0;
            // Same rule as in infoGroupNew: index 8 scrolls to 5, and an absent user or index up
            // to 5 does not scroll.
            if (p > 5) groupUsrListView.scrollToPosition(p - 3);

            // manage UI Button
            boolean isOwner = false;
            boolean isInGroup = false;
            // Owner check uses the owner id from the intent, not from the loaded model.
            if (global.userInfo.getData().getUser().getId() == groupOwnerID) {
                isOwner = true;

                findViewById(R.id.group_usrs_edit).setVisibility(View.VISIBLE);
                findViewById(R.id.group_usrs_quit).setVisibility(View.INVISIBLE);
                findViewById(R.id.group_usrs_join).setVisibility(View.INVISIBLE);
            }
            for (GroupInfoNewModel.DataBean.MembersBean u : mList) {
                groupUserIdArray.add(u.getId());
                groupStepMap.put(u.getId(), 0);

                if (isOwner == true) {
                    continue;
                }

                // Example with the user at index 2 of 4 members: rows 0 and 1 set Join, row 2 sets
                // Quit, and row 3 changes nothing because isInGroup is true.
                if (global.userInfo.getData().getUser().getId() == u.getId()) {
                    isInGroup = true;
                    findViewById(R.id.group_usrs_edit).setVisibility(View.INVISIBLE);
                    findViewById(R.id.group_usrs_quit).setVisibility(View.VISIBLE);
                    findViewById(R.id.group_usrs_join).setVisibility(View.INVISIBLE);
                } else if (isInGroup == false) {
                    findViewById(R.id.group_usrs_edit).setVisibility(View.INVISIBLE);
                    findViewById(R.id.group_usrs_quit).setVisibility(View.INVISIBLE);
                    findViewById(R.id.group_usrs_join).setVisibility(View.VISIBLE);
                }
            }

            // These fields feed onClickEditBtn. Until a load succeeds, Edit passes the initial ""
            // and 0 values. The refresh indicator stops whether or not a model was loaded.
            if (groupInfoModel != null) {
                groupId = groupInfoModel.getData().getId();
                groupPhoto = groupInfoModel.getData().getPhoto();
                groupName = groupInfoModel.getData().getName();
                groupPublic = groupInfoModel.getData().getPublicX();

            }
            swipeContainer.setRefreshing(false);
        }
    }
}
