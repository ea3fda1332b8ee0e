/*
 * Shows the user's groups as list rows built from six parallel lists that share one index, with
 * the name list setting the row count. Binding a row sets its name, member count and image, and
 * picks its click action from the status list. Status 1 opens GroupActivity with the group's id
 * and owner, and any other status shows the pending label. Each bind also writes the row's name
 * into the shared global.groupName, which GroupSearchAdapter compares against. The lists are held
 * by reference: clear empties them in place and addAll swaps in new ones.
 */
package com.system.gyro.shoesTest.Group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.system.gyro.shoesTest.R;
import com.system.gyro.shoesTest.global;

import java.util.List;

public class GroupNameAdapter extends RecyclerView.Adapter<GroupNameAdapter.ViewHolder> {

    /**
     * Used only to start GroupActivity from a status-1 row.
     */
    private Context context;
    /**
     * The six lists are indexed together, so each must have at least as many entries as mName,
     * which sets getItemCount; a shorter one fails on bind with IndexOutOfBoundsException.
     */
    private List<String> mImgUrl;
    private List<String> mName;
    private List<Integer> mMember;
    private List<Integer> mID;
    private List<Integer> mOwner;
    private List<Integer> mStatus;
    /**
     * Optional row listener; it stays null when the constructor without a listener is used.
     */
    View.OnClickListener listener;
    private int ownerID = 0;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView img;
        public TextView num;
        public TextView pending;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.group_img);
            name = itemView.findViewById(R.id.group_name);
            num = itemView.findViewById(R.id.group_member_num);
            pending = itemView.findViewById(R.id.group_pending);
        }
    }

    /**
     * Keeps the caller's list objects rather than copies, so changes the caller makes to them show
     * up on the next bind or notify.
     */
    public GroupNameAdapter(Context context, List<String> mImgUrl, List<String> mName, List<Integer> mMember, List<Integer> mID, List<Integer> mOwner, List<Integer> mStatus) {
        this.mImgUrl = mImgUrl;
        this.mName = mName;
        this.mMember = mMember;
        this.mID = mID;
        this.mOwner = mOwner;
        this.mStatus = mStatus;
        this.context = context;
    }

    public GroupNameAdapter(Context context, List<String> mImgUrl, List<String> mName, List<Integer> mMember, List<Integer> mID, List<Integer> mOwner, List<Integer> mStatus, View.OnClickListener listener) {
        this.mImgUrl = mImgUrl;
        this.mName = mName;
        this.mMember = mMember;
        this.mID = mID;
        this.mOwner = mOwner;
        this.mStatus = mStatus;
        this.listener = listener;
        this.context = context;
    }

    @Override
    @NonNull
    public GroupNameAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_group_name, viewGroup, false);
        // Clears the row background so the screen behind shows through.
        v.setBackgroundColor(viewGroup.getContext().getResources().getColor(android.R.color.transparent));
        GroupNameAdapter.ViewHolder vh = new ViewHolder(v);

        // onBindViewHolder always sets the row's click listener again, so this wrapper only lasts
        // until the first bind.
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
    public void onBindViewHolder(@NonNull GroupNameAdapter.ViewHolder viewHolder, final int i) {
        Log.d("GroupName", "Add to mList -> " + mName.get(i) + ": " + mMember.get(i));

        viewHolder.name.setText(mName.get(i));
        // Overwritten on every bind, so it holds the name of the row bound most recently, which
        // depends on scrolling rather than on a click.
        global.groupName = mName.get(i);
        // For example, a count of 3 shows "3 member(s)".
        viewHolder.num.setText(mMember.get(i).toString() + " member(s)");

        // If loading the URL fails, the person-pin drawable is shown instead.
        Glide.with(viewHolder.img.getContext())
                .load(mImgUrl.get(i))
                .error(R.drawable.baseline_person_pin_black_48)
                .into(viewHolder.img);

        // Status 1 hides the pending label and makes the row open GroupActivity. Any other status
        // shows the label and gives the row back the listener passed in, if any, in place of a
        // recycled row's.
        if (mStatus.get(i) == 1) {
            // GONE also removes the label's space from the row layout.
            viewHolder.pending.setVisibility(View.GONE);
            // The listener keeps the bind-time index i, and the extras are read from the lists
            // when the click happens.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("GroupName", "List click" + i);
                    Intent intent = new Intent();
                    intent.setClass(context, GroupActivity.class);
                    Bundle bd = new Bundle();
                    // GroupActivity receives the group id under "id" and the owner under "owner".
                    bd.putInt("id", mID.get(i));
                    bd.putInt("owner", mOwner.get(i));
                    intent.putExtras(bd);
                    context.startActivity(intent);
                }
            });

            // Returning true consumes the long press, so it does not also count as a click; it
            // only logs.
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Log.d("GroupName", "List Long click" + i);
                    return true;
                }
            });
        } else {
            viewHolder.pending.setVisibility(View.VISIBLE);
            // Replaces any GroupActivity listener left on a recycled status-1 row; with no
            // listener passed in, the row gets no click handler.
            viewHolder.itemView.setOnClickListener(listener);
        }
    }

    @Override
    public int getItemCount() {
        return mName.size();
    }

    /**
     * Empties the lists passed in, in place, so the owner of those lists sees them emptied too.
     */
    public void clear() {
        mImgUrl.clear();
        mName.clear();
        mMember.clear();
        mID.clear();
        mOwner.clear();
        mStatus.clear();

        notifyDataSetChanged();
    }

    /**
     * Replaces all six list references instead of appending to them, then redraws every row.
     */
    public void addAll(List<String> imgUrl, List<String> name, List<Integer> member, List<Integer> id, List<Integer> owner, List<Integer> status) {
        mImgUrl = imgUrl;
        mName = name;
        mMember = member;
        mID = id;
        mOwner = owner;
        mStatus = status;
        notifyDataSetChanged();
    }
}
