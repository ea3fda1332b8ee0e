/*
 * Shows the user's friends screen: the profile photo and name, two lists of groups fetched from
 * the web API, and a step and distance summary built from stored step data. The view is built in
 * onCreateView, and onResume, or a swipe refresh when not in guest mode, calls listGroup, which
 * refills the two shared lists and tells their adapters. Tapping the photo opens the picker. The
 * result comes back through onActivityResult, which rotates and shrinks the picture, saves it as
 * res.png, shows it, stores its path in global state and uploads it.
 */
package com.system.gyro.shoesTest.ContentFragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.system.gyro.shoesTest.Group.GroupAdapter;
import com.system.gyro.shoesTest.R;
import com.system.gyro.shoesTest.ShoesWebAPI.GroupListModel;
import com.system.gyro.shoesTest.ShoesWebAPI.UpdatePhotoModel;
import com.system.gyro.shoesTest.global;
import com.system.gyro.shoesTest.tools.Image;
import com.system.gyro.shoesTest.tools.SDCardTool;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tools.BackgroundDrawable;
import tools.UserInterfaceTool;

/**
 * Most state comes from the static fields of global (guest flag, user info, access token, API
 * service), so this fragment reads them rather than owning them.
 */
public class FriendsFragment extends Fragment {
    private String TAG = this.getClass().getSimpleName();
    /**
     * Keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private View view;
    private int heightPixels = 0;
    private int widthPixels = 0;
    private String mParam1;
    private String mParam2;
    RecyclerView groupListView, recommends_list;
    GroupAdapter groupAdapter, recommendsAdapter;
    /**
     * Both lists are handed to their adapters in onCreateView and changed in place afterwards, so
     * each change must be followed by a notify call on the matching adapter.
     */
    private ArrayList<GroupListModel.DataBean.GroupsBean> groupList = new ArrayList<>();
    private ArrayList<GroupListModel.DataBean.GroupsBean> recommendList = new ArrayList<>();
    private OnFragmentInteractionListener mListener;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Set in onAttach, which the lifecycle runs before onCreateView, so the adapters are built
     * with a non-null context.
     */
    private Context context;
    /**
     * Request code that ties the gallery picker result in onActivityResult back to changePhoto.
     */
    int PICK_PHOTO = 121;

    public FriendsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FriendsFragment.
     */
    public static FriendsFragment newInstance(String param1, String param2) {
        // The strings travel in the arguments bundle, so they are read again in onCreate when the
        // system recreates the fragment.
        FriendsFragment fragment = new FriendsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_friends, container, false);
        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        widthPixels = UserInterfaceTool.INSTANCE.getScreenWidthPixels(getActivity());
        heightPixels = UserInterfaceTool.INSTANCE.getScreenHeightPixels(getActivity());
        view.findViewById(R.id.rl_title);
        ImageView iv_dot = (ImageView)view.findViewById(R.id.iv_dot);
        iv_dot.setImageDrawable(BackgroundDrawable.INSTANCE.getOVALPointDrawable(iv_dot.getContext(), R.color.txt_white));


        groupListView = (RecyclerView) view.findViewById(R.id.group_list);
        LinearLayoutManager groupLayoutManager = new LinearLayoutManager(getActivity());
        groupListView.setLayoutManager(groupLayoutManager);
        groupListView.setNestedScrollingEnabled(false);
        groupListView.setHasFixedSize(false);
        groupAdapter = new GroupAdapter(context, groupList);
        groupListView.setAdapter(groupAdapter);
        groupAdapter.notifyItemInserted(groupList.size() - 1);

        recommends_list = (RecyclerView) view.findViewById(R.id.recommends_list);
        LinearLayoutManager recommendsLayoutManager = new LinearLayoutManager(getActivity());
        recommends_list.setLayoutManager(recommendsLayoutManager);
        recommends_list.setNestedScrollingEnabled(false);
        recommends_list.setHasFixedSize(false);
        recommendsAdapter = new GroupAdapter(context, recommendList);
        recommends_list.setAdapter(recommendsAdapter);
        recommendsAdapter.notifyItemInserted(recommendList.size() - 1);

        View friendsImg = view.findViewById(R.id.friendsImg);

        friendsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePhoto();
            }
        });

        TextView tv_guest_hint = (TextView) view.findViewById(R.id.tv_guest_hint);
        LinearLayout ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        // A guest sees only the hint; INVISIBLE rather than GONE keeps the space of the main
        // content in the layout.
        if (!global.guest) {
            tv_guest_hint.setVisibility(View.GONE);
            ll_main.setVisibility(View.VISIBLE);
        } else {
            tv_guest_hint.setVisibility(View.VISIBLE);
            ll_main.setVisibility(View.INVISIBLE);
        }
        ImageView friendsImg_header = (ImageView) view.findViewById(R.id.friendsImg);
        if (!global.guest) {
            try {
                // Any null in the getter chain throws here and the catch shows the default
                // picture; Glide's error drawable covers only a failed load.
                Glide.with(this).load(global.userInfo.getData().getProfile().getPhoto().toString())
                        .error(R.drawable.img_profile_s)
                        .into(friendsImg_header);
            } catch (NullPointerException e) {
                friendsImg_header.setImageResource(R.drawable.img_profile_s);
            }
        } else {
            try {
                Glide.with(this).load(global.guest_photo).error(R.drawable.baseline_person_pin_black_48)
                        .into(friendsImg_header);
            } catch (NullPointerException e) {
                friendsImg_header.setImageResource(R.drawable.img_profile_s);
            }
        }
        TextView friendsName = (TextView) view.findViewById(R.id.friendsName);
        if (!global.guest) {
            String nickname = "";
            // The profile nickname wins, then the account name; if neither exists the name stays
            // empty.
            if (global.userInfo.getData().getProfile()!= null  && global.userInfo.getData().getProfile().getNickname() != null) {
                nickname = global.userInfo.getData().getProfile().getNickname();
            } else if (global.userInfo.getData().getUser()!= null && global.userInfo.getData().getUser().getName() != null) {
                nickname = global.userInfo.getData().getUser().getName();
            }
            if (nickname == null) {
                nickname = "";
            }
            friendsName.setText(nickname);
        } else {
            friendsName.setText(global.guest_nickname);
        }
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Guests never fetch groups, so the spinner is stopped at once or it would keep
                // turning.
                if (!global.guest) {
                    groupAdapter.clear();
                    listGroup();
                } else {
                    swipeContainer.setRefreshing(false);
                }

            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        setStep();
        return view;
    }

    /**
     * Adds up the hourly slots of today and the six days before it into step_total, one slot per
     * index. A missing day counts as all zeros. A negative slot is set to zero inside the stored
     * array itself, so the clamp also changes global.allshoestepFromWeb.
     */
    private void setStep() {
        int[] step_total = new int[global.dataAday];
        for (int d = 0; d < 7; d++) {
            int[] day = global.allshoestepFromWeb.get(global.getDaySerial(global.Today - d));
            for (int h = 0; h < global.dataAday; h++) {
                if (day != null) {
                    if (day[h] < 0) {
                        day[h] = 0;
                    }
                } else {
                    day = new int[global.dataAday];
                    for (int i = 0; i < global.dataAday; i++) {
                        day[i] = 0;
                    }
                }
                step_total[h] = step_total[h] + day[h];
            }
        }
        // Only slot 24 of the seven-day sum is shown. The distance is steps times 0.7 divided by
        // 1000 times 0.6, so 10000 steps gives 7000, then 7.0, then 4.2, shown as "4.2".
        int today_total_steps = step_total[24];
        ((TextView) view.findViewById(R.id.tv_step)).setText(today_total_steps+"");
        ((TextView) view.findViewById(R.id.tv_mile)).setText(new DecimalFormat("#0.0").format(today_total_steps * 0.7f / 1000f * 0.6));

    }

    /**
     * Passes the uri on only while a listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The old groups are cleared first so the list starts empty until listGroup's answer
        // arrives.
        deleteGroupList();
        listGroup();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Empties only the joined groups; the recommended list keeps its items until the next response
     * replaces them.
     */
    private void deleteGroupList() {
        groupList.clear();
        groupAdapter.notifyDataSetChanged();
    }

    /* --------------------------------- WebAPI ---------------------------------*/

    private void listGroup() {
        // Builds the Retrofit service on first use, so listGroup works even before anything else
        // has set it up.
        if (global.shoesWebAPIService == null)
            global.initRetrofit();

        Call<GroupListModel> call = global.shoesWebAPIService.listGroup(global.accessToken);

        // The call runs in the background, and Retrofit delivers the callbacks on the main thread,
        // so touching the lists and views there is allowed.
        call.enqueue(new Callback<GroupListModel>() {
            @Override
            public void onResponse(Call<GroupListModel> call, Response<GroupListModel> response) {
                if (response.isSuccessful()) {
                    GroupListModel postResponse = response.body();

                    // Both lists are replaced, not appended to, so repeated calls from onResume
                    // and refresh never add the same groups twice.
                    groupList.clear();
                    groupList.addAll(postResponse.getData().getGroups());
                    Log.e(TAG, "groupList.size " + groupList.size());
                    groupAdapter.notifyDataSetChanged();

                    recommendList.clear();
                    recommendList.addAll(postResponse.getData().getRecommends());
                    Log.e(TAG, "recommendList.size " + recommendList.size());
                    recommendsAdapter.notifyDataSetChanged();

                }
                // Runs whether or not the response was successful, so the refresh spinner always
                // stops.
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<GroupListModel> call, Throwable t) {
                Log.d("REST", "onFailure()", t);
                swipeContainer.setRefreshing(false);
            }
        });
    }

    private void changePhoto() {
        // Opens the gallery; the chosen picture comes back in onActivityResult under PICK_PHOTO.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a cancelled pick is ignored.
        if (requestCode == PICK_PHOTO && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }

            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getApplicationContext().getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // A picture with no file path (a cloud or document provider's) leaves the photo as it is.
            if (cursor == null) return;
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // An empty cursor leaves it after the last row, and a missing column gives a negative
            // index; either way the path is null and nothing changes.
            String imagePath = columnIndex < 0 || cursor.isAfterLast() ? null : cursor.getString(columnIndex);
            cursor.close();
            if (imagePath == null) return;

            Image.getBitmap_message(imagePath);

            int degree = Image.getImageFileDegree(imagePath);
            Bitmap temp = Image.getFileOfBitmap(imagePath);

            // Only a positive angle rotates; the original bitmap is recycled once the rotated copy
            // replaces it.
            if (degree > 0) {
                Bitmap rotated = Image.rotateBitmap(temp, degree);
                temp.recycle();
                temp = rotated;
            }

            int wdith = 300;
            int lenght = 300;

            // 依原圖比例縮放，長邊為 300
            if (temp.getWidth() > temp.getHeight()) {
                lenght = (int) (((float) temp.getHeight() / (float) temp.getWidth()) * wdith);
            } else if (temp.getWidth() < temp.getHeight()) {
                wdith = (int) (((float) temp.getWidth() / (float) temp.getHeight()) * lenght);
            }

            Bitmap temp_resize = Image.resizeBitmap(temp, wdith, lenght);
            temp.recycle();
            // Always written to the same file name, so each new pick overwrites the last one.
            Image.ImageSave(temp_resize, SDCardTool.getSDCard0Path(getActivity(), SDCardTool.FOLDER_PICTURES), "res.png");
            String fileName = SDCardTool.getSDCard0Path(getActivity(), SDCardTool.FOLDER_PICTURES) + "/res.png";
            CircleImageView profile_photo = (CircleImageView) view.findViewById(R.id.friendsImg);
            // Memory and disk caching are both skipped because the path never changes; a cached
            // copy would show the previous photo.
            Glide.with(this)
                    .load(fileName)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(profile_photo);

            // The local path is saved to preferences before the upload starts, so the new photo is
            // kept even when the upload fails.
            global.guest_photo = fileName;
            global.storeuserDataToPref();

            uploadPhoto(fileName);
        }
    }

    /**
     * Reads the saved file back, encodes it as PNG and sends it as the multipart field "photo"
     * named after the file, so the server gets "res.png". The response is only logged, and the UI
     * does not change either way.
     */
    private void uploadPhoto(String fileName) {
        File file = new File(fileName);

        Bitmap bmp = Image.getFileOfBitmap(fileName);
        byte[] byteArray = Bitmap2Bytes(bmp);
        RequestBody reqfile = RequestBody.create(MediaType.parse("image/*"), byteArray);
        MultipartBody.Part body = MultipartBody.Part.createFormData("photo", file.getName(), reqfile);
        Call<UpdatePhotoModel> call = global.shoesWebAPIService.uploadPhoto(global.accessToken, body);

        call.enqueue(new Callback<UpdatePhotoModel>() {
            @Override
            public void onResponse(Call<UpdatePhotoModel> call, Response<UpdatePhotoModel> response) {
                Log.d("REST", response.message());
                response.code();
            }

            @Override
            public void onFailure(Call<UpdatePhotoModel> call, Throwable t) {
                Log.d("REST", "onFailure()", t);
            }
        });
    }

    /**
     * Decodes the file and turns it by the EXIF orientation: 90, 180 or 270 degrees, and 0 for any
     * other value or when the EXIF data cannot be read. The turn is around the bitmap's center.
     */
    public Bitmap rotateImg(String path) {
        Bitmap mBitmap = BitmapFactory.decodeFile(path, null);
        int digree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            exif = null;
        }
        if (exif != null) {
            // 讀取圖片中相機方向資訊
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
            }
        }


        // 旋轉圖片需要的--矩陣
        Matrix m = new Matrix();
        // 設置旋轉角度
        m.setRotate(digree, mBitmap.getWidth() / 2, mBitmap.getHeight() / 2);
        // 旋轉圖片
        Bitmap bmp1 = Bitmap.createBitmap(mBitmap, 0, 0,
                mBitmap.getWidth(), mBitmap.getHeight(), m, true);
        // 當然，此時得到的bmp1就是被旋轉過的圖片了。
        // 若得到的不是原圖物件，把原圖回收，否則會耗有用的記憶體
        if (bmp1 != mBitmap) {
            mBitmap.recycle();
        }
        return bmp1;
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect on the output.
     */
    private byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the uri forwarded by onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
