/*
 * Lets the user name a new group, choose its type with a spinner and optionally pick a photo, then
 * posts the group to the web API and closes the screen on success. The spinner listener keeps
 * groupPublic current. onActivityResult turns a picked gallery picture into a resized PNG at a
 * fixed path and sets groupPhoto and photoChange. onClickCreateGroup reads those fields to choose
 * between a multipart request carrying the image and a plain-field request, so a photo is sent
 * only if it was picked before the create click. Both calls take their client and token from
 * global.
 */
package com.system.gyro.shoesTest.Group;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.system.gyro.shoesTest.R;
import com.system.gyro.shoesTest.ShoesWebAPI.GroupModel;
import com.system.gyro.shoesTest.ShoesWebAPI.UpdatePhotoModel;
import com.system.gyro.shoesTest.global;
import com.system.gyro.shoesTest.tools.Image;
import com.system.gyro.shoesTest.tools.SDCardTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tools.BackgroundDrawable;
import tools.UserInterfaceTool;

public class GroupCreateActivity extends AppCompatActivity {

    EditText editTextName;
    ImageView imageViewPhoto;

    /**
     * Starts empty and is replaced only by non-empty text from the field, so a blank field sends
     * an empty name.
     */
    private String groupName = "";
    private String groupPhoto = "";
    /**
     * The spinner position doubles as the group type sent to the server; the default 1 also sets
     * which spinner entry is shown first in onCreate.
     */
    private int groupPublic = 1;
    /**
     * Becomes true only after a picked picture has been saved; it decides which createGroup
     * overload onClickCreateGroup calls.
     */
    boolean photoChange = false;

    private AdapterView.OnItemSelectedListener spnOnItemSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
            Log.d("GroupEdit" ,"Group type: " + pos);
            // The 0-based position is stored as is and later sent as text, so position 0 goes out
            // as "0".
            groupPublic = pos;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_group_create);
        if (global.shoesWebAPIService == null) global.initial(this); // started on its own, as by am start

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // set java code control
        View llInfoBlock = findViewById(R.id.ll_main);
        UserInterfaceTool.INSTANCE.setBackground(llInfoBlock,
                BackgroundDrawable.INSTANCE.getRectangleBg(this, 5, 5, 5, 5, R.color.white, 0, 0));

        Button btnCreateGroup = (Button)findViewById(R.id.btn_create_group);
        UserInterfaceTool.INSTANCE.setRippleBackround(btnCreateGroup, R.color.gray,
                BackgroundDrawable.INSTANCE.getRectangleBg(this, 5, 5, 5, 5, R.color.login_bg, 0, 0));

        // init control
        editTextName = (EditText)findViewById(R.id.editText_group_name);
        imageViewPhoto = (ImageView)findViewById(R.id.imageView_group_create_user_photo);
        TextView tvChangePhoto = (TextView)findViewById(R.id.tv_change_group_create_photo);
        Spinner spnType = (Spinner)findViewById(R.id.spn_group_type);
        // Selects the position that matches the default groupPublic, so the entry shown and the
        // value sent agree before the user touches the spinner.
        spnType.setSelection(groupPublic);
        spnType.setOnItemSelectedListener(spnOnItemSelected);

        // add underline to text view
        tvChangePhoto.setText(Html.fromHtml("<u>" + getString(R.string.change_group_photo) + "</u>"));

        // set data to control
        editTextName.setText(groupName);

        // Set Image to Group Create Activity
        imageViewPhoto.setImageResource(R.drawable.img_group_info_l);

        // load default group photo
        Glide.with(imageViewPhoto.getContext()).load(R.drawable.img_group_info_l).into(imageViewPhoto);
    }

    public void onClickCreateGroup(View  view)
    {
        // An empty field keeps the earlier groupName instead of overwriting it with an empty
        // string.
        if(!editTextName.getText().toString().isEmpty())
            groupName = editTextName.getText().toString();

        Call<GroupModel> postCall;
        // With a new photo every field must be a multipart RequestBody next to the image part;
        // without one the overload taking plain strings is used.
        if(photoChange)
        {
            RequestBody groupNameRB = RequestBody.create(MediaType.parse("text/plain"), groupName);
            RequestBody groupTypeRB = RequestBody.create(MediaType.parse("text/plain"), "" + groupPublic);

            // The saved PNG is read back from groupPhoto, turned upright by its EXIF orientation
            // in rotateImg and encoded again to PNG bytes in memory before upload.
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), Bitmap2Bytes(rotateImg(groupPhoto)));
            // The bytes travel in form field "photo" under the fixed file name group.jpg.
            MultipartBody.Part body = MultipartBody.Part.createFormData("photo", "group.jpg", reqFile);

            postCall = global.shoesWebAPIService.createGroup(global.accessToken, groupNameRB, groupTypeRB, body);
        }
        else
            postCall = global.shoesWebAPIService.createGroup(global.accessToken, groupName, "" + groupPublic);
        // Retrofit runs the request off the main thread and delivers the callback on the main
        // thread, so the activity can be finished from inside it.
        postCall.enqueue(new Callback<GroupModel>() {
            @Override
            public void onResponse(Call<GroupModel> call, Response<GroupModel> response) {
                // Only a 2xx response closes the screen; any other status code leaves it open with
                // no message.
                if (response.isSuccessful()) {
                    new AlertDialog.Builder(GroupCreateActivity.this).setMessage("Loading...").show();
                    GroupCreateActivity.this.finish();
                }
            }

            @Override
            public void onFailure(Call<GroupModel> call, Throwable t) {
                // Network and conversion failures are only logged; the user stays on the screen
                // and can press create again.
                Log.d("REST", "onFailure()", t);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void onClickUploadPhoto(View  view)
    {
        Intent intent=new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picked picture comes back in onActivityResult under request code PICK_PHOTO.
        startActivityForResult(intent, PICK_PHOTO);
    }
    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    int PICK_PHOTO = 1;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
    {

        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Cancelled picks and other request codes are ignored, leaving groupPhoto and photoChange
        // as they were.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && imageReturnedIntent!=null) {
            Uri selectedImage = imageReturnedIntent.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Asks the media provider for the picture's file path column.
            Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);//好像是android多媒體資料庫的方法，會查詢到指定的資料
            // A picture with no file path (a cloud or document provider's) leaves the photo as it is.
            if (cursor == null) return;
            // On an empty cursor moveToFirst fails and leaves it after the last row, which the
            // next lines turn into a null path.
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // A missing column (index -1) or an empty result both give null instead of throwing.
            String filePath= columnIndex < 0 || cursor.isAfterLast() ? null : cursor.getString(columnIndex);//取得圖片路徑
            // Closed before the null check can return, so the cursor is released on every path.
            cursor.close();
            if (filePath == null) return;
            Image.getBitmap_message(filePath);


            int degree = Image.getImageFileDegree(filePath);
            Bitmap origin_bmp = Image.getFileOfBitmap(filePath);
            // Rotation happens only for a positive degree; the unrotated original is recycled once
            // the rotated copy replaces it.
            if ( degree > 0 ) {
                Bitmap rotate_bmp = Image.rotateBitmap(origin_bmp, degree);
                origin_bmp.recycle();
                origin_bmp = rotate_bmp;
            }

            int image_w,image_h;

            image_w = origin_bmp.getWidth();
            image_h = origin_bmp.getHeight();

            // Both sides start at a 300-pixel bound; the longer side keeps 300 and the shorter one
            // is scaled by the aspect ratio.
            image_w = image_h = 300;

            if( origin_bmp.getWidth() > origin_bmp.getHeight()){
                // Landscape: a 4000x3000 picture gives 3000/4000*300 = 225, so it becomes 300x225.
                image_h = (int)(((float) origin_bmp.getHeight()/(float)origin_bmp.getWidth())*image_w);
            }else
            if( origin_bmp.getWidth() >= origin_bmp.getHeight()){
                // square image: keep 300 x 300
            }else
            if( origin_bmp.getWidth() < origin_bmp.getHeight()){
                // Portrait: a 3000x4000 picture gives 3000/4000*300 = 225, so it becomes 225x300.
                image_w = (int)(((float)origin_bmp.getWidth()/(float)origin_bmp.getHeight())*image_h);
            }

            Bitmap resize_bm=Image.resizeBitmap(origin_bmp, image_w, image_h );

            // The source bitmap is no longer needed once the resized copy exists.
            origin_bmp.recycle();
            String SD_path=SDCardTool.getSDCard0Path(this, SDCardTool.FOLDER_PICTURES);
            // Every pick overwrites the same file name in the pictures folder.
            String FileName="res.png";
            Image.ImageSave( resize_bm, SD_path,  FileName );
            String photoPath = SDCardTool.getSDCard0Path(this, SDCardTool.FOLDER_PICTURES) + "/" + FileName;

            // Disk and memory caching are skipped because the path stays the same between picks,
            // and a cached entry would show the previous picture.
            Glide.with(this).load(photoPath).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imageViewPhoto);
            // From here groupPhoto points at the saved PNG that onClickCreateGroup reads back.
            groupPhoto = photoPath;
            photoChange = true;
        }
    }
    /**
     * Decodes the file at path and returns it turned upright from its EXIF orientation tag; any
     * other orientation, a missing tag or an IOException keeps degree 0, so no turn.
     */
    public Bitmap rotateImg(String path) {
        Bitmap origin_bmp = BitmapFactory.decodeFile(path, null);
        // Read the EXIF Data
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180 ;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270 ;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Do the rotation
        Matrix matrix = new Matrix();
        // The turn is about the centre, and createBitmap sizes the result to the turned bounds, so
        // 90 or 270 degrees swap the sides, e.g. 300x225 becomes 225x300.
        matrix.setRotate(degree, origin_bmp.getWidth() / 2, origin_bmp.getHeight() / 2);
        Bitmap rotated = Bitmap.createBitmap(origin_bmp, 0, 0, origin_bmp.getWidth(), origin_bmp.getHeight(), matrix, true);
        // createBitmap can hand back the source itself when no transform is needed, so the source
        // is recycled only when a separate bitmap was made.
        if (rotated != origin_bmp)
            origin_bmp.recycle();

        return rotated;
    }
    /**
     * PNG is lossless, so the quality value 100 has no effect on the bytes.
     */
    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
    /**
     * Sends the file at photoPath as form field "photo" under its own file name; the response
     * message and any failure are only logged.
     */
    private void uploadPhoto(String photoPath)
    {
        //Create a file object using file path
        File file = new File(photoPath);
        RequestBody fileRQ = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("photo", file.getName(), fileRQ);

        Call<UpdatePhotoModel> postCall = global.shoesWebAPIService.uploadPhoto(global.accessToken, photo);
        postCall.enqueue(new Callback<UpdatePhotoModel>() {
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
}
