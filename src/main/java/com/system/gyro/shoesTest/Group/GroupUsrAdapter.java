/*
 * Shows group members in a RecyclerView, one row per index across seven parallel lists: image URL,
 * name, user id, step count, distance and approval status. onBindViewHolder fills each row. For a
 * member whose status is 0 it shows an approve button that sends the group and user ids to the web
 * service. A successful reply sets that status to 1 and rebinds the row, so the button disappears.
 * clear and addAll change all lists together and then notify the view.
 */
package com.system.gyro.shoesTest.Group;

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
import com.system.gyro.shoesTest.ShoesWebAPI.ApproveGroupModel;
import com.system.gyro.shoesTest.global;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupUsrAdapter extends RecyclerView.Adapter<GroupUsrAdapter.ViewHolder>  {


	/**
	 * Group id sent with every approve request; it is set once in the constructor.
	 */
	private int groupId;
	/**
	 * The row count comes from this list, so each of the other lists must hold at least as many
	 * entries or binding throws an IndexOutOfBoundsException.
	 */
	private List<String> mName;
	private List<Integer> mSteps;
	private List<Double> mKm;
	private List<String> mImgUrl;
	private List<Integer> mUserId;
	/**
	 * A status of 0 means the member awaits approval and shows the button; any other value hides
	 * it.
	 */
	private List<Integer> mStatus;
	
	public class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView img;
		public  TextView name, steps, km;
		public Button approve;

		public ViewHolder(View itemView) {
			super(itemView);

			img = (ImageView) itemView.findViewById(R.id.group_usr_img);
			name = (TextView) itemView.findViewById(R.id.group_usr_name);
			steps = (TextView) itemView.findViewById(R.id.group_usr_step);
			km = (TextView) itemView.findViewById(R.id.group_usr_km);
			approve = (Button) itemView.findViewById(R.id.group_user_buttonApprove);

		}
	}

	/**
	 * Keeps the given lists by reference, so later changes such as clear reach the caller's lists
	 * too.
	 */
	public GroupUsrAdapter(int groupId, List<String> imgUrl, List<String> name, List<Integer> userId, List<Integer> step, List<Double> km, List<Integer> status) {

		this.groupId = groupId;
		mImgUrl = imgUrl;
		mName = name;
		mSteps = step;
		mKm = km;
		mUserId = userId;
		mStatus = status;
	}


	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_group_usr_info, parent, false);

		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {


		// If the image fails to load, the person placeholder drawable is shown instead.
		Glide.with(holder.img.getContext())
				.load(mImgUrl.get(position))
				.error(R.drawable.baseline_person_pin_black_48)
				.into(holder.img);

		holder.name.setText(mName.get(position));
		holder.steps.setText(String.format(mSteps.get(position).toString()) + " steps");
		// Two decimals in the default locale, so 3.456 shows as "3.46 mile".
		holder.km.setText(String.format("%.2f", mKm.get(position)) + " mile");


		Log.d("AddGroupUserList", "Add to mList" + mName.get(position) + ": " + mSteps.get(position));

		// Both branches set visibility because holders are recycled; without the GONE branch, an
		// approved member's row could keep a button shown for an earlier row.
		if(mStatus.get(position) == 0) {
			holder.approve.setVisibility(View.VISIBLE);
			// bringToFront raises the button above its sibling views in the row layout.
			holder.approve.bringToFront();

			holder.approve.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Log.d("AddGroupUserList", "List click" + position);

					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("group_id", groupId);
					// The user id comes from the position captured when this row was bound.
					jsonObject.addProperty("user_id", mUserId.get(position));

					global.shoesWebAPIService.approveGroup(global.accessToken, jsonObject).enqueue(new Callback<ApproveGroupModel>() {
						@Override
						public void onResponse(Call<ApproveGroupModel> call, Response<ApproveGroupModel> response) {
							if(response.isSuccessful() && position < mStatus.size()) {
								// Only a successful response marks the member approved and
								// rebinds the row, whichever holder shows it now (unless the list
								// was emptied meanwhile); a failure or error response leaves the
								// button visible.
								mStatus.set(position, 1);
								notifyItemChanged(position);
							}
						}

						@Override
						public void onFailure(Call<ApproveGroupModel> call, Throwable t) {
							Log.d("REST", "onFailure()", t);
						}
					});

				}
			});

			// Returning true consumes the long press, so it only logs.
			holder.approve.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Log.d("AddGroupUserList", "List Long click" + position);


					return true;
				}
			});
		} else {
			holder.approve.setVisibility(View.GONE);
		}

	}

	@Override
	public int getItemCount() {
		return mName.size();
	}

	/**
	 * Empties the lists in place rather than replacing them, so the lists handed to the
	 * constructor or addAll are emptied as well.
	 */
	public void clear() {
		mImgUrl.clear();
		mName.clear();
		mSteps.clear();
		mKm.clear();
		mUserId.clear();
		mStatus.clear();
		// After this the RecyclerView redraws with zero rows, since getItemCount reads the emptied
		// name list.
		notifyDataSetChanged();
	}

	// Replace all item lists with the given ones
	public void addAll(List<String> img, List<String> list,List<Integer> userId, List<Integer> step, List<Double> km, List<Integer> status) {
		// The new lists are used as given, not copied, and must be as long as the name list.
		mImgUrl = img;
		mName = list;
		mSteps = step;
		mKm = km;
		mUserId = userId;
		mStatus = status;
		notifyDataSetChanged();
	}
}
