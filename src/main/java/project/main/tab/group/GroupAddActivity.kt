/*
 * Lets the user create or edit a group by name, optionally with a cropped photo, and sends the
 * result to the server. onCreate reads the mode, id, name and photo path from the intent extras,
 * then sets up the views and wires the buttons. The photo button checks storage and camera
 * permissions, then opens a two-item dialog that either captures a photo or picks one. Either
 * result is cropped, and the crop result stores the new path in groupPhoto and sets
 * isImageChanged. Saving checks the name and the network, then runs SaveGroupTask, which reads
 * groupStatus and isImageChanged from the activity while it runs.
 */
package project.main.tab.group

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.daldazo.smartcube.databinding.ActivityGroupAddBinding
import com.daldazo.smartcube.tools.AnalyticsEvent
import com.daldazo.smartcube.tools.AnalyticsLogger
import com.daldazo.smartcube.tools.Logger
import com.system.gyro.shoesTest.R
import com.yalantis.ucrop.UCrop

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONObject

import project.main.api.RetrofitClient
import project.main.api.model.GroupImageResponse
import project.main.api.model.GroupResponse
import project.main.base.BaseActivity

import pub.devrel.easypermissions.EasyPermissions

import retrofit2.Call
import retrofit2.Response

import tools.dialog.DialogUtils
import tools.dialog.ListDialog
import tools.dialog.LoadingDialog

import util.AppPreferences
import util.DateUtil
import util.StorageUtil
import util.ImageCropper
import util.NetworkUtil
import util.ViewUtil
import util.RoundedBackgroundBuilder

/**
 * Acts as the EasyPermissions callback target, so permission results reach onPermissionsGranted
 * and onPermissionsDenied through onRequestPermissionsResult.
 */
class GroupAddActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {
    private lateinit var mBinding: ActivityGroupAddBinding

    /**
     * Kept so that a second tap on save while a task is running does not start another upload.
     */
    private var saveTask: SaveGroupTask? = null
    /**
     * Becomes true only after a crop result has been shown; SaveGroupTask reads it to decide
     * whether to upload groupPhoto.
     */
    private var isImageChanged = false
    private val activityContext: Context = this
    private val activity: GroupAddActivity = this
    /**
     * CREATE and EDIT pick the API call in SaveGroupTask; any other value leaves the layout's
     * default title and button text.
     */
    private var groupStatus: GroupFragment.ActionMode = GroupFragment.ActionMode.DEFAULT

    /**
     * Caching is off on disk and in memory, so each cropped file is decoded from storage; a failed
     * load shows img_group_info_l.
     */
    private val imageOptions by lazy {
        RequestOptions()
                .transform(MultiTransformation(CenterCrop(), CircleCrop()))
                .priority(Priority.NORMAL)
                .error(R.drawable.img_group_info_l)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
    }

    /**
     * Filled from extras; in create mode it is replaced by the id in the server response before
     * the image upload.
     */
    private var groupId: String = ""
    private var groupName: String = ""
    /**
     * Starts as the extra's value and is replaced by the crop output path; its value at save time
     * is handed to the task as photo.
     */
    private var groupPhoto: String = ""
    /**
     * Compared for exact equality with the "error" field of a failed response's JSON body.
     */
    private val repeatGroupMessage = "This group already exist!"


    /**
     * Set by createImageFile and read when the camera result returns, because the camera writes to
     * this file rather than returning data.
     */
    private var currentPhotoPath = ""
    /**
     * The request codes only need to differ from each other and from UCrop.REQUEST_CROP, since
     * onActivityResult branches on them.
     */
    private val captureRequestCode = 523
    private val pickRequestCode = 522

    /**
     * Order matters: showPhotoDialog treats position 0 as the camera and position 1 as the
     * gallery.
     */
    val photoPickerOptions by lazy { activityContext.resources.getStringArray(R.array.photo_picker).toList() }

    private val permissionRequestCode = 456

    /**
     * All three permissions must be held; if any is missing, the whole set is requested again.
     */
    private fun hasPermissions(): Boolean {
        return EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    /**
     * Checks run in order: empty name, more than 20 characters, then network. A 21-character name
     * stops at the second check with the too-long dialog.
     */
    private fun saveGroup() {
        if (mBinding.edtGroupName.text.toString() == "") {
            DialogUtils.show(activityContext, activityContext.getString(R.string.error_title), activityContext.getString(R.string.group_add_edit_no_enter_message))
            return
        }

        if (mBinding.edtGroupName.text.toString().length > 20) {
            DialogUtils.show(activityContext, activityContext.getString(R.string.error_title), activityContext.getString(R.string.group_add_edit_name_too_long_message))
            return
        }

        if (!NetworkUtil.isNetworkAvailable(activityContext)) {
            DialogUtils.show(activityContext, activityContext.getString(R.string.error_title), activityContext.getString(R.string.no_network_message))
            return
        }


        // An AsyncTask instance can execute only once, so a fresh task is built for each save
        // unless the previous one is still RUNNING.
        if (saveTask == null || saveTask!!.status != AsyncTask.Status.RUNNING) {
            saveTask = SaveGroupTask(activityContext, groupId, mBinding.edtGroupName.text.toString(), groupPhoto)
            saveTask!!.execute()
        }
    }

    /**
     * Without permissions, nothing is shown now; the dialog opens later from onPermissionsGranted.
     */
    private fun showPhotoOptions() {
        if (!hasPermissions()) {
            requestPermissions()
            return
        }
        showPhotoDialog()
    }

    /**
     * File.createTempFile inserts a generated part between the timestamp prefix and ".jpg", so two
     * captures in the same second still get distinct files.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir = StorageUtil.resolveDir(activityContext, StorageUtil.defaultDirName())
        val image = File.createTempFile(
                timeStamp, /* prefix */
                ".jpg", /* suffix */
                File(storageDir) /* directory */
        )
        currentPhotoPath = image.absolutePath
        return image
    }

    /**
     * Launches the camera only when a camera activity resolves and the target file was created.
     * The FileProvider URI lets the camera app write the full-size photo straight into that file.
     */
    private fun dispatchTakePicture() {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            // Ensure that there's a camera activity to handle the intent
            takePictureIntent.resolveActivity(activityContext.packageManager)?.also {
                // Create the File where the photo should go
                val photoFile: File? = try {
                    createImageFile()
                } catch (ex: IOException) {
                    // Error occurred while creating the File
                    null
                }
                // Continue only if the File was successfully created
                photoFile?.also {
                    try {
                        val photoURI: Uri = FileProvider.getUriForFile(
                                activityContext,
                                getString(R.string.authority),
                                it
                        )
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                        startActivityForResult(takePictureIntent, captureRequestCode)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

    }

    /**
     * The status is read only when the extras bundle exists; otherwise groupStatus stays DEFAULT.
     */
    private fun readIntentExtras() {
        if (intent != null) {
            if (intent.extras != null) {
                groupStatus = intent.extras?.getSerializable("BUNDLE_KEY_STATUS") as GroupFragment.ActionMode
            }
        }

        // Values are read with toString, so an extra of any type is accepted; an exception here
        // leaves the remaining fields at their prior values.
        try {
            // A missing extra stays an empty string.
            groupId = activity.intent.extras?.get("BUNDLE_KEY_GROUP_ID")?.toString() ?: ""
            groupName = activity.intent.extras?.get("BUNDLE_KEY_GROUP_NAME")?.toString() ?: ""
            groupPhoto = activity.intent.extras?.get("BUNDLE_KEY_GROUP_PHOTO")?.toString() ?: ""
        } catch (e: Exception) {
        }

    }

    /**
     * The save button checks the network itself, and saveGroup repeats the check.
     */
    private fun setListeners() {
        // Back button
        mBinding.btnBack.setOnClickListener {
            activity.onBackPressed()
        }

        // Photo button
        mBinding.btnChangePhoto.setOnClickListener {
            showPhotoOptions()
        }

        // Save button
        mBinding.btnSave.setOnClickListener {
            if (!NetworkUtil.isNetworkAvailable(activityContext)) {
                DialogUtils.show(activityContext, activityContext.getString(R.string.error_title), activityContext.getString(R.string.no_network_message))
                return@setOnClickListener
            }
            saveGroup()
        }

    }

    /**
     * The photo view always starts with the change-photo placeholder; groupPhoto is only logged
     * here and shown only after a new crop.
     */
    @SuppressLint("ResourceAsColor")
    private fun setupViews() {
        // Set title
        val fontSize = activityContext.resources.getDimensionPixelSize(R.dimen.title_size)
        ViewUtil.setTextSize(mBinding.tvTitle, fontSize)

        // Set group name
        ViewUtil.setTextSize(mBinding.tvGroupName, 18)

        // Edit text
        ViewUtil.setTextSize(mBinding.edtGroupName, 16)

        // Load picture
        val options = RequestOptions()
                .transform(MultiTransformation(CenterCrop(), CircleCrop()))
                .priority(Priority.NORMAL)
        Logger.d(TAG, "現在的群組圖片要顯示的是===>[$groupPhoto]")
        Logger.d(TAG, "進入到預設顯示")
        Glide.with(activity)
                .load(R.drawable.ic_btn_change_photo)
                .apply(options)
                .into(mBinding.ivGroupPhoto)
        mBinding.tvActionChangeGroupPhoto.visibility = View.VISIBLE

        // Set up main layout background
        mBinding.clMain.background = RoundedBackgroundBuilder.build(this, 5, 5, 5, 5, R.color.white, 0, 0)

        // Set button
        val btnFontSize = activityContext.resources.getDimensionPixelSize(R.dimen.btn_text_size)
        ViewUtil.setTextSize(mBinding.btnSave, btnFontSize)
        ViewUtil.setButtonColors(mBinding.btnSave, R.color.white, R.color.theme_green, R.color.white, R.color.theme_green)

        // Set edit text
        mBinding.edtGroupName.setText(
                if (groupStatus == GroupFragment.ActionMode.CREATE)
                    ""
                else
                    groupName)

        when (groupStatus) {
            GroupFragment.ActionMode.CREATE -> {
                mBinding.btnSave.visibility = View.VISIBLE
                mBinding.tvTitle.text = getString(R.string.group_add_edit_title_create_group)
                mBinding.btnSave.text = getString(R.string.group_add_edit_btn_create_group)
            }
            else -> {
                /* Do nothing */
            }
        }

    }

    /**
     * EasyPermissions shows the rationale string and requests all three permissions together; the
     * answer returns through onRequestPermissionsResult.
     */
    private fun requestPermissions() {
        EasyPermissions.requestPermissions(activity, activityContext.getString(R.string.permission_request), permissionRequestCode, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    /**
     * The gallery result comes back under pickRequestCode as a content URI, which onActivityResult
     * resolves to a file path.
     */
    private fun pickImage() {
        val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(pickIntent, pickRequestCode)
    }

    // Pick photo from album or take photo from camera with dialog
    private fun showPhotoDialog() {
        val dialog = ListDialog(activityContext)
        dialog.items.addAll(photoPickerOptions)
        dialog.binding.btn.text = dialog.context.getString(R.string.dialog_cancel)
        dialog.binding.btn.setOnClickListener { dialog.dialog.dismiss() }
        // Returning false for an unknown position leaves the dialog open; known positions start
        // their flow, then dismiss.
        dialog.listener = object : ListDialog.ItemClickListener {
            override fun onItemClick(position: Int, message: String): Boolean {
                when (position) {
                    0 -> dispatchTakePicture()
                    1 -> pickImage()
                    else -> return false
                }
                dialog.dialog.dismiss()
                return true
            }
        }
        dialog.show()
    }

    /**
     * Denial does nothing; tapping the photo button again requests the permissions again.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }

    /**
     * Only this screen's request code reopens the photo dialog.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == permissionRequestCode) {
            showPhotoDialog()
        }
    }

    fun getRepeatGroupMessage(): String {
        return repeatGroupMessage
    }

    /**
     * An inner class, so it reads groupStatus and isImageChanged from the activity when it runs.
     * groupId is a var so that a create response can supply the id used for the image upload.
     */
    inner class SaveGroupTask(private val context: Context, private var groupId: String, private val groupName: String, private val photo: String) : AsyncTask<Void, Void, Void>() {
        private var response: Response<GroupResponse>? = null
        private var body: GroupResponse? = null
        private var bodyEditImage: GroupImageResponse? = null

        /**
         * Created lazily on first use in onPreExecute, which runs on the main thread.
         */
        private val loadingDialog: LoadingDialog by lazy { LoadingDialog(context) }

        /**
         * Holds the parsed error body of a failed response; onPostExecute checks it for the
         * duplicate-name message.
         */
        private var errorBody: JSONObject? = null


        /**
         * Runs up to two blocking calls in sequence: create or edit, then an optional image
         * upload. Results go to fields, since the return value is always null.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            var call: Call<GroupResponse>? = null
            when (groupStatus) {
                GroupFragment.ActionMode.CREATE -> {
                    call = RetrofitClient.getApi(context).createGroup(AppPreferences.getToken(context), groupName)
                }
                GroupFragment.ActionMode.EDIT -> {
                    call = RetrofitClient.getApi(context).editGroup(AppPreferences.getToken(context), groupId, groupName)
                }
                else -> {
                    /* Do nothing */
                }
            }
            try {
                // Executes synchronously on the background thread; any exception skips the rest of
                // this block and leaves body null.
                response = call!!.execute()

                //檢查response內容
                Logger.d(TAG, "連線回應檢測，取得之respoonse為===>$response")
                Logger.d(TAG, "連線回應檢測，取得之respoonse成功與否為===>" + response?.isSuccessful)
                // The error body can be read only once; a successful response has none, so "{}" is
                // parsed instead and yields an empty JSONObject.
                val errorResponse = response?.errorBody()?.string() ?: "{}"
                errorBody = JSONObject(errorResponse)
                Logger.d(TAG, "連線回應，取得之errorBody為===>$errorBody")
                Logger.d(TAG, "連線回應，取得之respoonse的code為===>" + response?.code())

                if (response != null) {
                    if (response!!.isSuccessful) {
                        body = response!!.body()
                        Logger.d(TAG, "連線成功，取得之body為===>$body")
                        Logger.d(TAG, "測試轉換物件===>" + Gson().toJson(body))
                        // Serializing and parsing again through Gson gives a new GroupResponse
                        // built from the same JSON.
                        body = Gson().fromJson(Gson().toJson(body), GroupResponse::class.java)
                        // If data or its id is null, groupId becomes the text "null".
                        body?.data?.id.also { groupId = it.toString() }
                        Logger.d(TAG, "bodyGSON最終為===>$body")


                        //Set analytics 紀錄app使用分析紀錄
                        AppPreferences.setGroupTimestamp(context, 0)
                        val mAnalytics = FirebaseAnalytics.getInstance(context)
                        AnalyticsLogger.logEvent(mAnalytics, AnalyticsEvent.CREATE_GROUP)

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Runs whenever a crop was applied, whether or not the first call succeeded, and uses
            // groupId as the first call left it.
            if (isImageChanged) {
                val file = File(photo)
                val requestFile = RequestBody.create("image/*".toMediaTypeOrNull(), file)
                val body = MultipartBody.Part.createFormData("image", file.name, requestFile)
                val imageCall = RetrofitClient.getApi(context).uploadGroupImage(AppPreferences.getToken(context), groupId, body)
                try {
                    val respByEditImage = imageCall.execute()

                    //檢查response內容
                    Logger.d(TAG, "新增群組圖片 連線回應檢測，取得之respoonse為===>$respByEditImage")
                    Logger.d(TAG, "新增群組圖片 連線回應檢測，取得之respoonse成功與否為===>" + respByEditImage.isSuccessful)
                    Logger.d(TAG, "新增群組圖片 連線回應，取得之errorBody為===>" + respByEditImage.errorBody()?.string().toString())
                    Logger.d(TAG, "新增群組圖片 連線回應，取得之respoonse的code為===>" + respByEditImage.code())

                    if (respByEditImage.isSuccessful) {
                        bodyEditImage = respByEditImage.body()
                        Logger.d(TAG, "新增群組圖片 連線成功，取得之body為===>$bodyEditImage")
                        Logger.d(TAG, "新增群組圖片 測試轉換物件===>" + Gson().toJson(bodyEditImage))
                        bodyEditImage = Gson().fromJson(Gson().toJson(
                                bodyEditImage), GroupImageResponse::class.java)
                        // The local cropped file is removed only after a successful upload; on
                        // failure it stays in storage.
                        file.delete()
                        Logger.d(TAG, "新增群組圖片 bodyGSON最終為===>$bodyEditImage")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return null
        }

        /**
         * Runs on the main thread before doInBackground, so the loading dialog covers both network
         * calls.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            loadingDialog.show()
        }

        /**
         * On the main thread, the order is: close the loading dialog, check for 401, report
         * success, or report a duplicate name. Other failures show nothing.
         */
        override fun onPostExecute(result: Void?) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss()
            }

            // Handle log out; no response (the call threw) is no 401
            if (NetworkUtil.isUnauthorized(response?.code() ?: 0)) {
                NetworkUtil.handleUnauthorized(activity)
                return
            }
            // Success depends only on the first call's body; the outcome of the image upload never
            // changes the message.
            val successMessage = getString(R.string.group_add_edit_create_success_message)
            if (body != null) {
                // Toast success
                Toast.makeText(context, successMessage, Toast.LENGTH_SHORT).show()

                // Finish view
                activity.finish()
            } else if (errorBody != null && errorBody!!.optString("error","") == getRepeatGroupMessage())  {
                DialogUtils.show(context, context.getString(R.string.error_title), getString(R.string.group_add_edit_repeat_message))
            }
        }
    }

    /**
     * Cancelled or failed results are ignored; any exception in these branches shows the
     * no-permission error dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            try {
                when (requestCode) {
                    pickRequestCode -> {
                        if (data == null) return
                        // Without a data URI, the intent's action string is parsed as a URI; a
                        // null action ends the method.
                        val imageUri = data.data ?: Uri.parse(data.action) ?: return
                        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                        // The image's file path comes from the DATA column of the content
                        // provider; a null cursor ends the method without any dialog.
                        val cursor = (activityContext as Activity).contentResolver.query(imageUri, filePathColumn, null, null, null) ?: return
                        cursor.moveToFirst()
                        val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                        val picturePath = cursor.getString(columnIndex)
                        // Crop the selected image into a jpg file
                        val storageDir = StorageUtil.resolveDir(activityContext, StorageUtil.defaultDirName())
                                ?: ""
                        val timestamp = DateUtil.format(Date(), "yyyyMMdd_HHmmss")
                        val croppedImageFileName =
                                "${timestamp}_croppedImg" + ".jpg"
                        ImageCropper.startCrop(
                                activityContext,
                                Uri.fromFile(File(picturePath)),
                                Uri.fromFile(File("${storageDir}$croppedImageFileName")),
                                activity,
                                null
                        )
                    }
                    // The result intent is not needed here, because the photo was written to
                    // currentPhotoPath through EXTRA_OUTPUT.
                    captureRequestCode -> {
                        // Crop the captured photo into a jpg file
                        val storageDir = StorageUtil.resolveDir(activityContext, StorageUtil.defaultDirName())
                                ?: ""
                        val timestamp = DateUtil.format(Date(), "yyyyMMdd_HHmmss")
                        val croppedImageFileName =
                                "${timestamp}_croppedImg" + ".jpg"
                        ImageCropper.startCrop(
                                activityContext,
                                Uri.fromFile(File(currentPhotoPath)),
                                Uri.fromFile(File("${storageDir}$croppedImageFileName")),
                                activity,
                                null
                        )
                    }
                    // A crop with no output URI returns without changing groupPhoto or the flag.
                    UCrop.REQUEST_CROP -> {
                        val uri = if (data == null) null else UCrop.getOutput(data)
                        groupPhoto = uri?.path ?: return
                        Glide.with(this)
                                .load(groupPhoto)
                                .apply(imageOptions)
                                .into(mBinding.ivGroupPhoto)
                        mBinding.tvActionChangeGroupPhoto.visibility = View.GONE
                        // Set last, so the flag is true only once the new photo is loaded into the
                        // view.
                        isImageChanged = true
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                DialogUtils.show(activityContext, activityContext.getString(R.string.error_title), getString(R.string.profile_selected_img_have_no_permission_to_access))
                return
            }
        }
    }

    /**
     * Plays the slide animation as the screen closes.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        activity.overridePendingTransition(R.anim.slide_in_lift,R.anim.slide_out_right)
    }

    /**
     * Extras must be read before setupViews, which depends on groupStatus and groupName.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_add)

        mBinding = DataBindingUtil.setContentView(activity, R.layout.activity_group_add)
        readIntentExtras()
        setupViews()
        setListeners()
    }

    /**
     * Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
}
