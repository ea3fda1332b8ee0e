/*
 * Lists group members in the order they are given, showing each member's rank as position plus
 * one, a photo, a name and a step count. Step counts come from a separate map keyed by member id,
 * and a member missing from the map shows 0. The current user's row is picked by comparing names
 * with global.userInfo and is given a light translucent background. The list and the map are held
 * by reference: clear empties them in place and addAll swaps in new ones.
 */
package com.system.gyro.shoesTest.Group;

import android.graphics.drawable.ColorDrawable;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.system.gyro.shoesTest.R;
import com.system.gyro.shoesTest.ShoesWebAPI.GroupInfoModel;
import com.system.gyro.shoesTest.global;

import java.util.HashMap;
import java.util.List;

import tools.UserInterfaceTool;

public class GroupUserAdapter extends RecyclerView.Adapter<GroupUserAdapter.ViewHolder> {
    private List<GroupInfoModel.DataBean.MembersBean> list;
    private int groupId;
    /**
     * Maps a member id to a step count; a member id not in the map is shown with 0 steps.
     */
    HashMap<Integer, Integer> mSteps;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView name;
        public ImageView img;
        public TextView steps;
        public TextView tv_position;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            img = itemView.findViewById(R.id.group_usr_img);
            name = itemView.findViewById(R.id.group_usr_name);
            steps = itemView.findViewById(R.id.group_usr_step);
            tv_position = itemView.findViewById(R.id.tv_position);
        }
    }

    public GroupUserAdapter(int id, List<GroupInfoModel.DataBean.MembersBean> list, HashMap<Integer, Integer> mSteps) {
        this.groupId = id;
        this.list = list;
        this.mSteps = mSteps;
    }

    @Override
    @NonNull
    public GroupUserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_group_user_info, viewGroup, false);
        GroupUserAdapter.ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull GroupUserAdapter.ViewHolder viewHolder, final int i) {
        GroupInfoModel.DataBean.MembersBean item = list.get(i);
        // Matches on the name, so every member whose name equals the current user's name is
        // highlighted.
        if (item.getName().toString().equals(global.userInfo.getData().getUser().getName())) {
            // Alpha 89 out of 255 makes the white about 35% opaque.
            ColorDrawable newDrawable = new ColorDrawable(viewHolder.view.getContext().getColor(R.color.white));
            // 這個透明度
            newDrawable.setAlpha(89);
            UserInterfaceTool.INSTANCE.setBackground(viewHolder.view, newDrawable);
        } else {
            // Resets the background so a recycled row loses a highlight it had before.
            viewHolder.view.setBackgroundResource(R.color.transparent);
        }

        // A null or empty photo URL shows the default profile image without calling Glide.
        if(item.getProfile().getPhoto() != null && !item.getProfile().getPhoto().equals("")){
        Glide.with(viewHolder.img.getContext())
                .load(item.getProfile().getPhoto())
                .error(R.drawable.img_profile_s)
                .into(viewHolder.img);
        }
        else{
            viewHolder.img.setImageResource(R.drawable.img_profile_s);
        }

        // 設定顯示名次
        viewHolder.tv_position.setText(Integer.toString(i + 1));

        // 設定顯示名稱
        viewHolder.name.setText(item.getName());

        // 設定顯示步數
        viewHolder.steps.setText("0");
        int steps = 0;
        // The map is read twice; a missing id gives 0, so the rank and name still show with 0
        // steps.
        steps = mSteps.get(item.getId()) != null ? mSteps.get(item.getId()) : 0;
        viewHolder.steps.setText(Integer.toString(steps));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Empties the caller's map and list in place, since both are held by reference.
     */
    public void clear() {
        mSteps.clear();
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the list and map references instead of merging, then redraws every row.
     */
    public void addAll(List<GroupInfoModel.DataBean.MembersBean> list, HashMap<Integer, Integer> mSteps) {
        this.list = list;
        this.mSteps = mSteps;
        notifyDataSetChanged();
    }
}
