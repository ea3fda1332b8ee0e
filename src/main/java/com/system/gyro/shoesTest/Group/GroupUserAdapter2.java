/*
 * Lists group members from the newer group-info model, in the order they are given, with rank as
 * position plus one. Each member carries its own step total, so no separate step map is needed.
 * The current user's row is found by comparing ids with global.userInfo and is drawn with a
 * translucent white background. The displayed name is the profile nickname when there is one, and
 * otherwise the member name. The list is held by reference: clear empties it in place and addAll
 * replaces it.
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
import com.system.gyro.shoesTest.ShoesWebAPI.GroupInfoNewModel;
import com.system.gyro.shoesTest.global;

import java.util.List;

import tools.UserInterfaceTool;

public class GroupUserAdapter2 extends RecyclerView.Adapter<GroupUserAdapter2.ViewHolder> {
    private List<GroupInfoNewModel.DataBean.MembersBean> list;
    /**
     * Stored by the constructor and not read anywhere else in this class.
     */
    private int groupId;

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

    public GroupUserAdapter2(int id, List<GroupInfoNewModel.DataBean.MembersBean> list) {
        this.groupId = id;
        this.list = list;
    }

    @Override
    @NonNull
    public GroupUserAdapter2.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_group_user_info, viewGroup, false);
        GroupUserAdapter2.ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull GroupUserAdapter2.ViewHolder viewHolder, final int i) {
        GroupInfoNewModel.DataBean.MembersBean item = list.get(i);
        // Matches on the user id, so only the current user's row is highlighted.
        if (global.userInfo.getData().getUser().getId() == item.getId()) {
            ColorDrawable newDrawable = new ColorDrawable(viewHolder.view.getContext().getColor(R.color.white));
            // 這個透明度
            newDrawable.setAlpha(89);
            UserInterfaceTool.INSTANCE.setBackground(viewHolder.view, newDrawable);
        } else {
            // Resets a recycled row that was highlighted before.
            viewHolder.view.setBackgroundResource(R.color.transparent);
        }

        // The profile itself can be null here; a missing profile, a null photo or an empty photo
        // all fall back to the default image.
        if(item.getProfile() != null && item.getProfile().getPhoto() != null && !item.getProfile().getPhoto().equals("")){
            Glide.with(viewHolder.img.getContext())
                    .load(item.getProfile().getPhoto())
                    .error(R.drawable.img_profile_s)
                    .into(viewHolder.img);
        }
        else{
            viewHolder.img.setImageResource(R.drawable.img_profile_s);
        }

        // 設定顯示名稱
        String name = item.getName();
        // A non-null nickname, even an empty one, takes the place of the member name.
        if(item.getProfile() != null && item.getProfile().getNickname() != null) name = item.getProfile().getNickname();

        // Keeps setText from getting null when there is neither a nickname nor a name.
        if (name == null) name = "";

        // Index 0 shows rank "1", so rank follows the order of the list given.
        viewHolder.tv_position.setText(Integer.toString(i + 1));

        viewHolder.name.setText(name);

        // 設定顯示步數
        viewHolder.steps.setText(Integer.toString(item.getStepsTotal()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Empties the caller's list in place, because the adapter holds that same object.
     */
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference instead of appending, then redraws every row.
     */
    public void addAll(List<GroupInfoNewModel.DataBean.MembersBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

}
