/*
 * RecyclerView adapter that lists groups with name, member count and photo; tapping a row opens
 * GroupActivity with that group's title, id and owner. It renders whatever list object it
 * currently holds. The constructor and addAll store the given list itself rather than a copy, and
 * clear empties that same object.
 */
package com.system.gyro.shoesTest.Group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.system.gyro.shoesTest.R;
import com.system.gyro.shoesTest.ShoesWebAPI.GroupListModel;
import com.system.gyro.shoesTest.global;

import java.util.ArrayList;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {

    private ArrayList<GroupListModel.DataBean.GroupsBean> list = new ArrayList<>();
    /**
     * Read only in onCreateViewHolder, so it reaches rows created after it is assigned.
     */
    View.OnClickListener listener;
    private Context context;
    private int ownerID = 0;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public TextView name;
        public TextView num;
        public TextView pending;
        public ImageView iv_next;

        public ViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.group_img);
            name = (TextView) view.findViewById(R.id.group_name);
            num = (TextView) view.findViewById(R.id.group_member_num);
            pending = (TextView) view.findViewById(R.id.group_pending);
            iv_next = (ImageView) view.findViewById(R.id.iv_next);
        }
    }

    public GroupAdapter(Context context, ArrayList<GroupListModel.DataBean.GroupsBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_group_name, parent, false);
        // Transparent background so each row shows whatever is behind the list.
        view.setBackgroundColor(parent.getContext().getResources().getColor(android.R.color.transparent));

        ViewHolder viewHolder = new ViewHolder(view);

        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        final GroupListModel.DataBean.GroupsBean bean = list.get(position);
        Log.d("GroupName", "Add to mList -> " + bean.getName() + ": " + bean.getUsersCount());

        viewHolder.name.setText(bean.getName());
        // Updated on every bind, so it ends up holding the name of the last row bound, not
        // necessarily the one tapped.
        global.groupName = bean.getName();
        viewHolder.num.setText(Integer.toString(bean.getUsersCount()));

        // A null photo loads the placeholder directly; a photo that fails to load falls back to
        // the same drawable through error().
        if (bean.getPhoto() != null) {
            Glide.with(viewHolder.img.getContext())
                    .load(bean.getPhoto().toString())
                    .error(R.drawable.img_group_l)
                    .into(viewHolder.img);
        } else {
            Glide.with(viewHolder.img.getContext())
                    .load(R.drawable.img_group_l)
                    .into(viewHolder.img);
        }
        viewHolder.pending.setVisibility(View.GONE);

        // Captures this row's bean at bind time; position is used only for logging.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("GroupName", "List click" + position);
                Intent intent = new Intent();
                intent.setClass(context, GroupActivity.class);
                Bundle b = new Bundle();
                b.putString("title", bean.getName());
                // "title", "id" and "owner" are the extras GroupActivity.onCreate reads; "id" and
                // "owner" must be ints there.
                b.putInt("id", bean.getId());
                b.putInt("owner", bean.getOwner_id());

                intent.putExtras(b);
                context.startActivity(intent);
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so it triggers no click.
                Log.d("GroupName", "List Long click" + position);
                return true;
            }
        });

        // Pending is always hidden and the arrow always shown, whatever the group.
        viewHolder.iv_next.setVisibility(View.VISIBLE);
        viewHolder.pending.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void clear() {
        // Empties the list instance the adapter holds, which is the caller's own list when it came
        // through the constructor or addAll.
        list.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<GroupListModel.DataBean.GroupsBean> in) {
        // Replaces the reference with the caller's list; later changes to that list show up after
        // the next notify.
        this.list = in;
        notifyDataSetChanged();
    }
}
