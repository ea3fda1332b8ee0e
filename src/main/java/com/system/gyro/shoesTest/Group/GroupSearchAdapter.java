/*
 * Shows group search results from three parallel lists that GroupSearchActivity fills and keeps by
 * reference. Each row has an Apply button that sends the row's group id and the stored access
 * token to applyGroup. Any HTTP response is shown in a dialog and hides the button, while a
 * network failure shows "Fail" and leaves the button in place. Whether the button is visible
 * depends on comparing the string form of the name list with global.groupName, which
 * GroupNameAdapter writes.
 */
package com.system.gyro.shoesTest.Group;

import android.content.Context;
import android.content.DialogInterface;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.system.gyro.shoesTest.R;
import com.system.gyro.shoesTest.ShoesWebAPI.ApplyGroupModel;
import com.system.gyro.shoesTest.global;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupSearchAdapter extends RecyclerView.Adapter<GroupSearchAdapter.ViewHolder> {

    /**
     * Parallel lists indexed by row position; mName sets the row count, so mImgUrl and mID need at
     * least as many entries.
     */
    private List<String> mImgUrl;
    private List<String> mName;
    private List<Integer> mID;
    private TextView group_name;
    /**
     * Optional row click listener; it stays null with the four-argument constructor that
     * GroupSearchActivity uses.
     */
    View.OnClickListener listener;
    /**
     * The context the AlertDialog is built with; GroupSearchActivity passes itself.
     */
    Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView img;
        public Button btn;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.group_search_image);
            name = itemView.findViewById(R.id.group_search_name);
            btn = itemView.findViewById(R.id.group_search_apply_btn);

            // This is decided when the holder is created, and again in onBindViewHolder. It
            // compares the string form of the whole name list.
            if (mName.toString().equals(global.groupName)) {
                btn.setVisibility(View.INVISIBLE);
            } else {
                btn.setVisibility(View.VISIBLE);
            }
        }
    }

    public GroupSearchAdapter(Context context, List<String> mImgUrl, List<String> mName, List<Integer> mID, View.OnClickListener listener) {
        this.mImgUrl = mImgUrl;
        this.mName = mName;
        this.mID = mID;
        this.listener = listener;
        this.context = context;
    }

    public GroupSearchAdapter(Context context, List<String> mImgUrl, List<String> mName, List<Integer> mID) {
        this.mImgUrl = mImgUrl;
        this.mName = mName;
        this.mID = mID;
        this.context = context;
    }

    @Override
    @NonNull
    public GroupSearchAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_group_search, viewGroup, false);
        // Button visibility is first set while the holder is being built, before any row is bound.
        GroupSearchAdapter.ViewHolder vh = new GroupSearchAdapter.ViewHolder(v);

        // Wraps the optional listener so that clicking the whole row forwards to it.
        if (listener != null)
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                }
            });
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull GroupSearchAdapter.ViewHolder viewHolder, final int position) {
        Log.d("GroupName", "Add to mList -> " + mName.get(position));

        viewHolder.name.setText(mName.get(position));
        // a reused row shows Apply again, though an earlier Apply on it hid the button
        viewHolder.btn.setVisibility(mName.toString().equals(global.groupName) ? View.INVISIBLE : View.VISIBLE);

        // If loading the image fails, the default group image is shown.
        Glide.with(viewHolder.img.getContext())
                .load(mImgUrl.get(position))
                .error(R.drawable.img_group_l)
                .into(viewHolder.img);

        // A new listener is set on every bind and replaces the one from the row's earlier
        // position; it keeps the bind-time position.
        viewHolder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject jsonObject = new JsonObject();
                // The group id is read from mID at the captured position when the button is
                // clicked.
                jsonObject.addProperty("group_id", mID.get(position));
                // The access token goes in as its own argument, next to the JSON body.
                Call<ApplyGroupModel> httpRequestSyncResult = global.shoesWebAPIService.applyGroup(global.accessToken, jsonObject);
                httpRequestSyncResult.enqueue(new Callback<ApplyGroupModel>() {
                    @Override
                    public void onResponse(Call<ApplyGroupModel> call, Response<ApplyGroupModel> response) {
                        // Only a success code shows "Success"; every other HTTP status shows the
                        // already-joined message, whatever the actual code.
                        if (response.isSuccessful()) {
                            applyDialog("Success");
                        }
                        else{
                            applyDialog("Already joined this group");
                        }
                        // Here v is the button itself, which View.findViewById returns when the id
                        // matches, so the button is hidden after either message.
                        v.findViewById(R.id.group_search_apply_btn).setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailure(Call<ApplyGroupModel> call, Throwable t) {
                        Log.d("REST", "onFailure()", t);
                        // The button stays visible after a network failure, so the user can try
                        // again.
                        applyDialog("Fail");
                    }
                });
            }
        });
    }

    /**
     * The Close handler is empty, so the dialog's default dismiss on button press is all that
     * happens.
     */
    void applyDialog(final String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle("Apply")
                .setMessage(message)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {}
                });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return mName.size();
    }
}
