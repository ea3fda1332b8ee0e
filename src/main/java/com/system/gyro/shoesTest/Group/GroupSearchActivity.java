/*
 * Runs the group search screen, where a button click sends the typed name to the web API and lists
 * the groups that match. The activity owns three parallel lists, and GroupSearchAdapter reads
 * those same lists directly. Because of that, the activity changes the lists and then only
 * notifies the adapter. Before each new request the earlier results are cleared. Each returned
 * group then adds one entry to all three lists, and one row insertion is reported for it.
 */
package com.system.gyro.shoesTest.Group;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.system.gyro.shoesTest.R;
import com.system.gyro.shoesTest.ShoesWebAPI.SearchGroupModel;
import com.system.gyro.shoesTest.global;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupSearchActivity extends AppCompatActivity {

    EditText editTextSearch;
    RecyclerView groupListView;

    GroupSearchAdapter groupSearchAdapter;

    /**
     * Shared by reference with the adapter, so the three lists must always grow and shrink
     * together to keep the indexes matched.
     */
    ArrayList<String> groupImgUrlArray = new ArrayList<String>();
    ArrayList<String> groupNameArray = new ArrayList<String>();
    ArrayList<Integer> groupIDArray = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_search);
        if (global.shoesWebAPIService == null) global.initial(this); // started on its own, as by am start

        editTextSearch = findViewById(R.id.textView_search);
        groupListView = findViewById(R.id.group_search_list);
        // the layout is shared with the newer app's group search: the click is set here,
        findViewById(R.id.group_search_btn).setOnClickListener(this::onClickSearchGroup);
        // and only its older part shows here (the newer part's controls do nothing on this screen)
        GroupEditActivity.showOnly((View) findViewById(R.id.group_search_list).getParent());

        LinearLayoutManager suggestLayoutManager = new LinearLayoutManager(this);
        groupListView.setLayoutManager(suggestLayoutManager);
        // Turns off nested scrolling for the list.
        groupListView.setNestedScrollingEnabled(false);
        groupListView.setHasFixedSize(false);

        // Uses the constructor without a listener, so tapping a row does nothing and only the
        // Apply button reacts.
        groupSearchAdapter = new GroupSearchAdapter(this, groupImgUrlArray, groupNameArray, groupIDArray);
        groupListView.setAdapter(groupSearchAdapter);
        // The lists are still empty here, so the position passed is 0 - 1 = -1.
        groupSearchAdapter.notifyItemInserted(groupImgUrlArray.size() - 1);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button.
        onBackPressed();
        return true;
    }

    public void onClickSearchGroup(View view) {

        // An empty field sends nothing, but text made only of spaces is still searched.
        if (!editTextSearch.getText().toString().equals("")) {
            // Clears the rows before the request goes out, so results from this search are not
            // added after the earlier ones.
            deleteGroupSearchList();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("group_name", editTextSearch.getText().toString());
            Call<SearchGroupModel> httpRequestSyncResult = global.shoesWebAPIService.searchGroup(jsonObject);
            httpRequestSyncResult.enqueue(new Callback<SearchGroupModel>() {
                @Override
                public void onResponse(Call<SearchGroupModel> call, Response<SearchGroupModel> response) {
                    // Responses without a success code are skipped silently and leave the list
                    // empty.
                    if (response.isSuccessful()) {

                        List<SearchGroupModel.DataBean> tempData = response.body().getData();
                        for (SearchGroupModel.DataBean i : tempData) {
                            // A group with no photo gets an empty URL, so all three lists keep the
                            // same length.
                            if (i.getPhoto() != null) {
                                groupImgUrlArray.add(i.getPhoto().toString());
                            } else {
                                groupImgUrlArray.add("");
                            }
                            groupNameArray.add(i.getName().toString());
                            groupIDArray.add(i.getId());
                            // Reports only the new row; for example, the third result is inserted
                            // at 3 - 1 = 2.
                            groupSearchAdapter.notifyItemInserted(groupImgUrlArray.size() - 1);
                        }
                    }
                }

                @Override
                public void onFailure(Call<SearchGroupModel> call, Throwable t) {
                    // A network failure is only logged, and the cleared list stays empty.
                    Log.d("REST", "onFailure()", t);
                }
            });
        }
    }

    private void deleteGroupSearchList() {
        // Only the name list is checked, because the three lists are always filled and cleared
        // together.
        if (!groupNameArray.isEmpty()) {
            groupImgUrlArray.clear();
            groupNameArray.clear();
            groupIDArray.clear();
            groupSearchAdapter.notifyDataSetChanged();
            Log.d("GroupSearchList", "Clear All");
            Log.d("GroupSearchList", "Array Size:" + groupImgUrlArray.size());
        }
    }
}
