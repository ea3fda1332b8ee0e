/*
 * Lets the owner edit an existing group's name, photo and notice text, remove members and delete
 * the group. readIntentExtras fills the activity fields from the launching intent, and then
 * setupViews and setupMemberList draw the info tab and the member tab. Saving runs EditGroupTask,
 * whose onPreExecute queues UploadGroupPhotoTask and SendNotifyTask when their flags are set. The
 * photo flow runs from the permission check to the picker dialog, then to the camera or gallery,
 * then to the crop, and keeps the cropped file path in groupPhoto until the upload swaps in the
 * returned URL. The flags photoChanged, notifyChanged and nameChanged are shared by the activity
 * and its tasks, and EditGroupTask reads them at the end to decide between success and staying
 * open.
 */
package project.main.tab.group

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.daldazo.smartcube.databinding.ActivityGroupEditBinding
import com.daldazo.smartcube.databinding.AdapterGroupEditMemberBinding
import com.daldazo.smartcube.tools.AnalyticsEvent
import com.daldazo.smartcube.tools.AnalyticsLogger
import com.daldazo.smartcube.tools.Logger
import com.system.gyro.shoesTest.R
import com.yalantis.ucrop.UCrop
import util.AppPreferences
import util.DateUtil
import util.ImageCropper
import util.NetworkUtil
import util.RoundedBackgroundBuilder
import util.StorageUtil
import util.ViewUtil
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions
import project.main.base.BaseActivity
import project.main.base.BaseAdapter
import project.main.api.RetrofitClient
import project.main.api.model.DeleteGroupResponse
import project.main.api.model.EditGroupResponse
import project.main.api.model.GroupDetailResponse
import project.main.api.model.KickMemberResponse
import project.main.api.model.SendNotifyResponse
import project.main.api.model.UploadPhotoResponse
import project.main.tab.group.GroupMemberActivity.FromSide
import retrofit2.Call
import retrofit2.Response
import tools.dialog.ConfirmDialog
import tools.dialog.ListDialog
import tools.dialog.LoadingDialog
import tools.dialog.DialogUtils
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Implements the EasyPermissions callbacks so that onRequestPermissionsResult can forward results
 * here and a grant can open the photo dialog.
 */
class GroupEditActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {
    private lateinit var binding: ActivityGroupEditBinding
    /**
     * Aliases of this, typed for the calls that need a Context or an AppCompatActivity.
     */
    private val context: Context = this
    private val activity: AppCompatActivity = this
    private val glideOptions: RequestOptions by lazy { RequestOptions() }
    /**
     * Read from the extras. Several places call toInt() on it, so an empty or non-numeric id makes
     * those calls throw.
     */
    private var groupId: String = ""
    private var groupName: String = ""
    /**
     * Holds the URL passed in at first. After a crop it holds a local file path, and after a
     * successful upload it holds the URL the server returned. EditGroupTask passes it on as photo.
     */
    private var groupPhoto: String = ""
    /**
     * The adapter receives this same list through setItems. KickMemberTask removes kicked members
     * from it and pushes it to the adapter again.
     */
    private var memberList: ArrayList<GroupDetailResponse.Data.Member> = arrayListOf()
    /**
     * onBackPressed relaunches GroupMemberActivity for every side except SEARCH.
     */
    private var fromSide: FromSide = FromSide.DEFAULT
    private val adapter: MemberAdapter by lazy { MemberAdapter(context) }
    /**
     * createImageFile sets this before the camera starts. onActivityResult reads it back as the
     * crop source, because the capture result carries no path.
     */
    private var currentPhotoPath = ""
    /**
     * The request codes let onActivityResult tell apart results from the camera, the gallery and
     * UCrop.
     */
    private val cameraRequestCode = 523
    private val pickRequestCode = 522
    /**
     * Compared against the notice field on save. A difference replaces this value and sets
     * notifyChanged.
     */
    private var notifyText = ""
    private val defaultPhotoUrl = "https://storage.example/group_photo/default_group_photo.png"
    /**
     * Kept so that saveGroup can skip starting a second edit while one is still RUNNING.
     */
    private var editTask: EditGroupTask? = null
    private var kickTask: KickMemberTask? = null

    // What the top-level handlers (KickConfirmClickListener, ListItemSelectListener) call.
    fun getKickTask() = kickTask
    fun setKickTask(task: KickMemberTask?) { kickTask = task }
    fun takePicture() = dispatchTakePicture()
    fun pickPicture() = pickImage()

    /**
     * EditGroupTask.onPostExecute compares this with the "error" field of the edit response's
     * error body. Only an exact match shows the duplicate-name message.
     */
    val duplicateNameError = "This name already exist!"
    /**
     * Pending-change flags. saveGroup and the crop result set them, and the upload and notify
     * tasks clear their own flag after a successful request.
     */
    private var photoChanged = false
    private var notifyChanged = false
    private var nameChanged = false
    /**
     * Order matters: showPhotoDialog maps index 0 to the camera and index 1 to the gallery, as the
     * array lists them.
     */
    val photoPickerItems: List<String> by lazy { context.resources.getStringArray(R.array.photo_picker).toList() }
    /**
     * The same code is passed to EasyPermissions and checked in onPermissionsGranted.
     */
    private val permissionRequestCode = 456
    /**
     * Creates an empty .jpg in the app storage directory. Its prefix is the current time as
     * yyyyMMdd_HHmmss, and createTempFile adds a unique part after it. The absolute path is
     * recorded for the crop step.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File = File(StorageUtil.resolveDir(context, StorageUtil.defaultDirName()))
        return File.createTempFile(timeStamp, ".jpg", storageDir).apply {
            currentPhotoPath = absolutePath
        }
    }

    /**
     * Starts the camera only when some activity handles the capture intent and the temp file could
     * be created. If either is missing, or the provider lookup throws, nothing happens and no
     * message is shown.
     */
    private fun dispatchTakePicture() {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            takePictureIntent.resolveActivity(context.packageManager)?.also {
                val photoFile: File? = try {
                    createImageFile()
                } catch (e: IOException) {
                    null
                }
                photoFile?.also {
                    try {
                        // getUriForFile throws when the file lies outside the paths configured for
                        // this authority. The catch below absorbs that, so the camera then does
                        // not open.
                        FileProvider.getUriForFile(context, context.getString(R.string.authority), it).also { photoURI ->
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                            startActivityForResult(takePictureIntent, cameraRequestCode)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Uses txt_gray5 for a selected tab and txt_gray6 for the others, the same colours the tab
     * listener swaps.
     */
    private fun createTabView(title: String, selected: Boolean = false): View {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val tabView: View = inflater.inflate(R.layout.tablayout_item, binding.tlEditType, false)
        tabView.findViewById<TextView>(R.id.tv_tab_text).apply {
            text = title
            ViewUtil.setTextSize(this, 16)
            setPadding(0, 0, 0, 10)
            setTextColor(this@GroupEditActivity.context.resources.getColor(if (selected) R.color.txt_gray5 else R.color.txt_gray6, null))
        }
        return tabView
    }

    /**
     * Every read sits inside one try, so the first failure skips the remaining reads and leaves
     * those fields at their defaults.
     */
    private fun readIntentExtras() {
        // Type token for deserialising the member list
        class MemberListTypeToken : TypeToken<ArrayList<GroupDetailResponse.Data.Member>>()
        activity.intent.extras.run {
            try {
                // toString() on a missing extra gives the text "null" rather than an empty string.
                groupId = this?.get("BUNDLE_KEY_GROUP_ID").toString()
                groupName = this?.get("BUNDLE_KEY_GROUP_NAME").toString()
                groupPhoto = this?.get("BUNDLE_KEY_GROUP_PHOTO").toString()
                notifyText = this?.get("BUNDLE_KEY_NOTIFY_TEXT").toString()
                // The cast throws when the extra is missing or extras is null. That ends the reads
                // before memberList, which then stays empty.
                fromSide = this?.get("BUNDLE_KEY_FROM_SIDE") as FromSide
                memberList = Gson().fromJson(this?.get("BUNDLE_KEY_MEMBER_LIST")?.toString(), MemberListTypeToken().type)
                Logger.d(TAG, "接到的memberList是===>$memberList")
                Logger.d(TAG, "接到的 notifyText 是===>$notifyText")
            } catch (e: Exception) {
            }
        }
    }

    private fun setupListeners() {
        binding.tlEditType.run {
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) = Unit
                // Relies on each tab having a custom view, which setupViews gives both tabs
                // through createTabView.
                override fun onTabUnselected(tab: TabLayout.Tab) = tab.customView!!.run { findViewById<TextView>(R.id.tv_tab_text).setTextColor(this@GroupEditActivity.context.resources.getColor(R.color.txt_gray6, null)) }
                override fun onTabSelected(tab: TabLayout.Tab) {
                    tab.customView!!.run {
                        findViewById<TextView>(R.id.tv_tab_text).setTextColor(this@GroupEditActivity.context.resources.getColor(R.color.txt_gray5, null))
                        // Switches between the info and member panels when the user changes tab.
                        showTab(tab.position)
                    }
                }
            })
        }
        binding.btnBack.setOnClickListener { activity.onBackPressed() }
        binding.btnClose.setOnClickListener { activity.onBackPressed() }
        // Tapping the photo area goes through the permission check before the picker dialog opens.
        binding.clGroupPhoto.setOnClickListener { checkPermissionsAndPick() }
        // The network is checked here so that no dialog or validation runs offline. saveGroup
        // repeats the check for other callers.
        binding.btnSave.setOnClickListener {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                DialogUtils.show(context, context.getString(R.string.error_title), context.getString(R.string.no_network_message))
                return@setOnClickListener
            }
            saveGroup()
        }
        binding.btnDeleteGroup.setOnClickListener {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                DialogUtils.show(context, context.getString(R.string.error_title), context.getString(R.string.no_network_message))
                return@setOnClickListener
            }
            showDeleteDialog()
        }
    }

    private fun setupMemberList() {
        binding.rvMembers.run {
            layoutManager = LinearLayoutManager(this@GroupEditActivity.context).apply { this.orientation = LinearLayoutManager.VERTICAL }
            // Hands the shared memberList to the adapter before attaching it, so the first layout
            // already shows the members.
            this@GroupEditActivity.adapter.setItems(memberList)
            this.adapter = this@GroupEditActivity.adapter
        }
    }
    @SuppressLint("ResourceAsColor")
    private fun setupViews() {
        ViewUtil.setTextSize(binding.tvTitle, context.resources.getDimensionPixelSize(R.dimen.title_size))
        ViewUtil.setTextSize(binding.tvGroupName, 18)
        ViewUtil.setTextSize(binding.edtGroupName, 16)
        ViewUtil.setTextSize(binding.tvNotifyTitle, 18)
        ViewUtil.setTextSize(binding.edtNotifyText, 16)
        // True when no photo was passed or it is the default URL. In those cases the change-photo
        // icon is loaded below instead.
        var usingDefaultImg: Boolean = groupPhoto == "" || groupPhoto == defaultPhotoUrl
        Glide.with(activity).load(groupPhoto).listener(object: RequestListener<Drawable>{
            // Returning true tells Glide the failure is handled, so it does not apply its own
            // error handling to the target. The change-photo hint is shown instead.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                usingDefaultImg = true
                Logger.d(TAG, "groupPhotoPath是fail囉！此時的groupPhotoPath是===>$groupPhoto")
                binding.tvActionChangeGroupPhoto.visibility = View.VISIBLE
                return true
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                Logger.d(TAG, "groupPhotoPath是Ready囉！此時的groupPhotoPath是===>$groupPhoto")
                binding.tvActionChangeGroupPhoto.visibility = View.GONE
                // Returning false lets Glide set the loaded drawable on the ImageView as usual.
                // The hint is hidden because a photo is now showing.
                return false
            }
        }).apply(glideOptions).into(binding.ivGroupPhoto)
        if (usingDefaultImg) {
            // A second request into the same ImageView replaces the URL request, so the icon is
            // shown.
            Glide.with(activity).load(R.drawable.ic_btn_change_photo).apply(glideOptions).into(binding.ivGroupPhoto)
        }
        ViewUtil.setTextSize(binding.btnSave, context.resources.getDimensionPixelSize(R.dimen.btn_text_size))
        ViewUtil.setButtonColors(binding.btnSave,R.color.white,R.color.theme_green,R.color.white,R.color.theme_green)
        ViewUtil.setTextSize(binding.btnDeleteGroup, context.resources.getDimensionPixelSize(R.dimen.btn_text_size))
        ViewUtil.setStateBackgrounds(binding.btnDeleteGroup,
            RoundedBackgroundBuilder.build(context, 100, 100, 100, 100, R.color.white, R.color.theme_gray, context.resources.getDimensionPixelSize(R.dimen.btn_stroke_width)),
            RoundedBackgroundBuilder.build(context, 100, 100, 100, 100, R.color.theme_gray, R.color.theme_gray, context.resources.getDimensionPixelSize(R.dimen.btn_stroke_width)))
        // Adds the info tab and the member tab. The info tab is styled as selected to match
        // showTab(0) below.
        if (binding.tlEditType.tabCount <= 2) {
            binding.tlEditType.apply {
                newTab().run {
                    customView = createTabView(this@GroupEditActivity.context.getString(R.string.group_add_edit_type_info), true)
                    addTab(this)
                }
                newTab().run {
                    customView = createTabView(this@GroupEditActivity.context.getString(R.string.group_add_edit_type_member))
                    addTab(this)
                }
            }
        }
        showTab(0)
        binding.edtGroupName.setText(groupName)
        // The flags overload of Html.fromHtml exists only from API 24 (N). Older devices use the
        // one-argument form. Both underline the hint text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.tvActionChangeGroupPhoto.text = Html.fromHtml("<u>" + context.getString(R.string.group_add_edit_tv_change_image) + "</u>", Html.FROM_HTML_MODE_COMPACT)
        } else {
            binding.tvActionChangeGroupPhoto.text = Html.fromHtml("<u>" + getString(R.string.group_add_edit_tv_change_image) + "</u>")
        }
        binding.btnSave.visibility = View.VISIBLE
        binding.btnDeleteGroup.visibility = View.VISIBLE
        binding.tvTitle.text = getString(R.string.group_add_edit_title_edit_group)
        binding.btnSave.text = getString(R.string.group_add_edit_btn_edit_group)
        binding.btnDeleteGroup.text = getString(R.string.group_add_edit_btn_delete_group)
        binding.edtNotifyText.setText(notifyText)
    }

    /**
     * Asks for storage and camera together. The result goes through onRequestPermissionsResult,
     * then EasyPermissions, then onPermissionsGranted or onPermissionsDenied.
     */
    private fun requestPermissions() {
        EasyPermissions.requestPermissions(activity, this.getString(R.string.permission_request), permissionRequestCode, *arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA))
    }

    private fun pickImage() {
        // The chosen image's content URI comes back in onActivityResult under pickRequestCode.
        startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), pickRequestCode)
    }

    /**
     * Position 0 shows the info panel. Any other position shows the member panel.
     */
    private fun showTab(position: Int) {
        if (position == 0) {
            binding.clEditGroupMain.visibility = View.VISIBLE
            binding.clEditGroupMember.visibility = View.GONE
        } else {
            binding.clEditGroupMain.visibility = View.GONE
            binding.clEditGroupMember.visibility = View.VISIBLE
        }
    }

    private fun showPhotoDialog() {
        ListDialog(context).apply {
            items.addAll(photoPickerItems)
            binding.btn.run {
                text = context.getString(R.string.dialog_cancel)
                setOnClickListener { dismiss() }
            }
            listener = object : ListDialog.ItemClickListener { override fun onItemClick(position: Int, item: String): Boolean {
                // Matches by label text rather than by position, so if both labels were equal the
                // camera branch would always win.
                when (item) {
                    photoPickerItems[0] -> dispatchTakePicture()
                    photoPickerItems[1] -> pickImage()
                    else -> {}
                }
                dismiss()
                // Returning true reports the click as handled. The dialog is already dismissed
                // either way.
                return true } }
            show()
        }
    }

    /**
     * True only when all three permissions are granted. Missing any one of them sends
     * checkPermissionsAndPick to the request instead.
     */
    private fun hasPermissions(): Boolean {
        return EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    private fun showDeleteDialog() {
        ConfirmDialog(context).apply {
            setTitle(getString(R.string.group_add_edit_delete_dialog_title))
            setMessage(getString(R.string.group_add_edit_delete_dialog_message))
            dialogBinding.btnLift.run {
                text = getString(R.string.group_add_edit_delete_dialog_negtive_button)
                setOnClickListener { dismiss() }
            }
            dialogBinding.btnRight.run {
                text = getString(R.string.group_add_edit_delete_dialog_postive_button)
                // Starts the delete and closes the dialog at once. The task shows its own loading
                // dialog and closes the screen on success.
                setOnClickListener { DeleteGroupTask(this@GroupEditActivity.context).execute(); dismiss() }
            }
            show()
        }
    }

    private fun saveGroup() {
        // Validation runs in order: empty name, then length, then network. A name of exactly 20
        // characters passes, and 21 characters shows the too-long message.
        if (binding.edtGroupName.text.toString() == "") {
            DialogUtils.show(context, context.getString(R.string.error_title), context.getString(R.string.group_add_edit_no_enter_message))
            return
        }
        if (binding.edtGroupName.text.toString().length > 20) {
            DialogUtils.show(context, context.getString(R.string.error_title), context.getString(R.string.group_add_edit_name_too_long_message))
            return
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            DialogUtils.show(context, context.getString(R.string.error_title), context.getString(R.string.no_network_message))
            return
        }
        // The stored value is replaced at once so later saves compare against it. nameChanged stays
        // set; the notify flag, like the photo flag, until its request succeeds.
        if (binding.edtGroupName.text.toString() != groupName) {
            groupName = binding.edtGroupName.text.toString()
            nameChanged = true
        }
        // The text is compared with the last stored notice. Saving again without edits therefore
        // leaves notifyChanged as the last request left it.
        if (binding.edtNotifyText.text.toString() != notifyText) {
            notifyText = binding.edtNotifyText.text.toString()
            notifyChanged = true
        }
        // An AsyncTask can run only once, so each save builds a new task. A task that is still
        // RUNNING blocks a second save, and a FINISHED one is replaced.
        if (editTask == null || editTask?.status != AsyncTask.Status.RUNNING) {
            // Resets this group's stored detail timestamp to 0 before the request is sent.
            AppPreferences.setGroupDetailTimestamp(context, groupId.toInt(), 0)
            // groupPhoto may be a local cropped path here. UploadGroupPhotoTask reads it as a file
            // only when photoChanged is set.
            editTask = EditGroupTask(context, groupId, binding.edtGroupName.text.toString(), groupPhoto)
            editTask?.execute()
        }
    }

    private fun checkPermissionsAndPick() {
        // Without all three permissions this only asks for them. onPermissionsGranted opens the
        // dialog later.
        if (!hasPermissions()) {
            requestPermissions()
            return
        }
        showPhotoDialog()
    }

    /**
     * A denial leaves the screen as it is, with no message.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String?>) {}

    override fun onPermissionsGranted(requestCode: Int, perms: List<String?>) {
        // Other request codes are ignored, so only this screen's request opens the photo dialog.
        if (requestCode == permissionRequestCode) showPhotoDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results fall through with no action.
        if (resultCode == Activity.RESULT_OK) {
            try {
                when {
                    requestCode == pickRequestCode && data != null -> {
                        // Resolves the gallery's content URI to a file path through the DATA
                        // column, because the crop input is built from a File.
                        val uri: Uri = data.data ?: Uri.parse(data.action) ?: return
                        val projection: Array<String> = arrayOf(MediaStore.Images.Media.DATA)
                        val cursor: Cursor = (context as Activity).contentResolver.query(uri, projection, null, null, null) ?: return
                        cursor.moveToFirst()
                        // If the provider has no DATA column, getColumnIndex gives -1 and
                        // getString throws. The catch below then shows the error dialog.
                        val oldPath: String = cursor.getString(cursor.getColumnIndex(projection[0]))
                        // Crop output name: storage directory, plus the current time as
                        // yyyyMMdd_HHmmss, plus "_croppedImg.jpg". A null directory leaves just
                        // the file name.
                        val newPath = (StorageUtil.resolveDir(context, StorageUtil.defaultDirName()) ?: "") + DateUtil.format(Date(), "yyyyMMdd_HHmmss") + "_croppedImg.jpg"
                        ImageCropper.startCrop(context, Uri.fromFile(File(oldPath)), Uri.fromFile(File(newPath)), activity, null)
                    }
                    requestCode == cameraRequestCode -> {
                        // The camera result intent is not used. The source is the file whose path
                        // createImageFile recorded before the capture.
                        val path: String = (StorageUtil.resolveDir(context, StorageUtil.defaultDirName()) ?:  "") + DateUtil.format(Date(), "yyyyMMdd_HHmmss") + "_croppedImg.jpg"
                        ImageCropper.startCrop(context, Uri.fromFile(File(currentPhotoPath)), Uri.fromFile(File(path)), activity, null)
                    }
                    // Result of the crop started above
                    requestCode == UCrop.REQUEST_CROP -> {
                        data ?: return
                        UCrop.getOutput(data)?.path?.let {
                            groupPhoto = it
                            // Shows the cropped file at once and hides the hint. The server copy
                            // is sent only when the user saves.
                            Glide.with(this@GroupEditActivity).load(groupPhoto).apply(glideOptions).into(binding.ivGroupPhoto)
                            binding.tvActionChangeGroupPhoto.visibility = View.GONE
                            photoChanged = true
                        }
                    }
                    else -> return
                }
            } catch (e: Exception) {
                e.printStackTrace()
                DialogUtils.show(context, context.getString(R.string.error_title), context.getString(R.string.profile_selected_img_have_no_permission_to_access))
            }
        }
    }

    /**
     * Also reached from EditGroupTask after a successful save, so the member screen gets the saved
     * name and photo.
     */
    override fun onBackPressed() {
        if (fromSide != FromSide.SEARCH) {
            val intent = Intent(context, GroupMemberActivity::class.java)
            val bundle: Bundle = Bundle()
            bundle.putString("BUNDLE_KEY_GROUP_NAME", groupName)
            // groupId and the stored user id are converted with toInt(), which throws if either is
            // not numeric.
            bundle.putInt("BUNDLE_KEY_GROUP_ID", groupId.toInt())
            bundle.putInt("BUNDLE_KEY_OWNER_ID", AppPreferences.getUserId(context).toInt())
            bundle.putString("BUNDLE_KEY_GROUP_PHOTO", groupPhoto)
            bundle.putSerializable("BUNDLE_KEY_FROM_SIDE", FromSide.EDIT)
            intent.putExtras(bundle)
            // CLEAR_TOP with SINGLE_TOP reuses an existing GroupMemberActivity in the task. That
            // instance receives these extras through onNewIntent instead of a new instance being
            // stacked.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
        }
        activity.finish()
        // Slide animation shown as this screen closes.
        activity.overridePendingTransition(R.anim.slide_in_lift, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_add)
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_group_edit)
        // Extras must be read before setupViews and setupMemberList, because both use the fields
        // read here.
        readIntentExtras()
        setupViews()
        setupMemberList()
        // Listeners are attached after the tabs exist, so adding the tabs does not reach showTab
        // through the listener.
        setupListeners()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied on
        // this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * An inner class, so that it reads and clears the activity's change flags. Its own groupId
     * shadows the activity's field and may be replaced by the id in the response.
     */
    inner class EditGroupTask(private val context: Context, private var groupId: String, private val groupName: String, private val photo: String): AsyncTask<Void, Void, Void>() {
        private val dialog by lazy { LoadingDialog(context) }
        private var response: Response<EditGroupResponse>? = null
        private var editResult: EditGroupResponse? = null
        private var errorBody: JSONObject? = null

        /**
         * Runs after the upload and notify tasks queued in onPreExecute. AsyncTask's default
         * executor runs tasks one at a time in queue order, so their flags are settled when
         * onPostExecute reads them.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            RetrofitClient.getApi(context).run {
                val editCall: Call<EditGroupResponse> = editGroup(AppPreferences.getToken(context), groupId, groupName)
                // The edit request is only sent when the name changed. With only a photo or notify
                // change, editResult stays null, and onPostExecute reports success once the upload
                // and the notify have cleared their flags.
                if (nameChanged) {
                    try {
                        editCall.execute().run {
                            this@EditGroupTask.response = this
                            Logger.d(TAG, "連線回應檢測，取得之respoonse為===>$this")
                            Logger.d(TAG, "連線回應檢測，取得之respoonse成功與否為===>${this.isSuccessful}")
                            // A successful response has no error body, so this becomes {}. A
                            // non-JSON error body throws JSONException, and the catch below ends
                            // the block with editResult still null.
                            errorBody = JSONObject(this.errorBody()?.string() ?: "{}")
                            Logger.d(TAG, "連線回應，取得之errorBody為===>$errorBody")
                            Logger.d(TAG, "連線回應，取得之respoonse的code為===>${this.code()}")
                            if (this.isSuccessful) {
                                editResult = this.body()
                                Logger.d(TAG, "連線成功，取得之body為===>$editResult")
                                // Round-trips the body through Gson, which gives a separate copy
                                // of the parsed object.
                                editResult = Gson().fromJson(Gson().toJson(editResult), EditGroupResponse::class.java)
                                // The id from the response replaces the one passed in, and the
                                // timestamps below are reset for that id.
                                groupId = editResult?.data?.id.toString()
                                Logger.d(TAG, "bodyGSON最終為===>$editResult")
                                // The group list timestamp and this group's detail timestamp are
                                // both set to 0 after a successful edit.
                                AppPreferences.setGroupTimestamp(context, 0)
                                AppPreferences.setGroupDetailTimestamp(context, groupId.toInt(), 0)
                                AnalyticsLogger.logEvent(FirebaseAnalytics.getInstance(context), AnalyticsEvent.EDIT_GROUP)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            if (activity.isDestroyed) return
            if (dialog.isShowing) dialog.dismiss()
            // When no response was recorded, because no request was made or it threw, this falls
            // back to 200, as in the other tasks: only a real 401 logs out.
            if (NetworkUtil.isUnauthorized(response?.code() ?: 200)) {
                NetworkUtil.handleUnauthorized(activity)
                return
            }
            val successMessage: String = getString(R.string.group_add_edit_create_edit_message)
            // This branch means a name edit was attempted and no body came back, or the upload or
            // the notify failed (its flag is still set). Only an error text equal to
            // duplicateNameError gets a message; any other failure returns silently and the screen
            // stays open for another save.
            if (editResult == null && nameChanged || photoChanged || notifyChanged) {
                // optString returns "" when there is no "error" key, which never equals
                // duplicateNameError.
                if (errorBody?.optString("error", "") == duplicateNameError) {
                    DialogUtils.show(context, context.getString(R.string.error_title), getString(R.string.group_add_edit_repeat_message))
                }
                return
            }
            Toast.makeText(context, successMessage, Toast.LENGTH_SHORT).show()
            // Goes through this activity's onBackPressed override, which also reopens the member
            // screen.
            activity.onBackPressed()
        }

        override fun onPreExecute() {
            super.onPreExecute()
            // The dialog opens before the child tasks are queued. Each child task shows its own
            // loading dialog as well.
            dialog.show()
            if (photoChanged) {
                // The upload gets the photo path captured when this task was built, which is
                // groupPhoto as it was at save time.
                UploadGroupPhotoTask(context, groupId, photo).execute()
            }
            if (notifyChanged) {
                SendNotifyTask(context, notifyText).execute()
            }
        }
    }

    /**
     * photo must be a readable local file path, the cropped image. The multipart body is built
     * from that file.
     */
    inner class UploadGroupPhotoTask(private val context: Context, private var groupId: String, private val photo: String): AsyncTask<Void, Void, Void>() {
        private val dialog by lazy { LoadingDialog(context) }
        private var response: Response<EditGroupResponse>? = null
        private var uploadResult: UploadPhotoResponse? = null

        override fun doInBackground(vararg params: Void?): Void? {
            File(photo).run {
                val requestFile = RequestBody.create("image/*".toMediaTypeOrNull(), this)
                // Sent as the multipart form field "image", with the file's own name.
                MultipartBody.Part.createFormData("image", this.name, requestFile).run part@ {
                    RetrofitClient.getApi(context).run {
                        val uploadCall: Call<UploadPhotoResponse> = uploadGroupImage(AppPreferences.getToken(context), groupId, this@part)
                        try {
                            uploadCall.execute().run {
                                Logger.d(TAG, "更新群組圖片 連線回應檢測，取得之respoonse為===>$this")
                                Logger.d(TAG, "更新群組圖片 連線回應檢測，取得之respoonse成功與否為===>${this.isSuccessful}")
                                Logger.d(TAG, "更新群組圖片 連線回應，取得之errorBody為===>${this.errorBody()?.string().toString()}")
                                Logger.d(TAG, "更新群組圖片 連線回應，取得之respoonse的code為===>${this.code()}")
                                if (this.isSuccessful){
                                    uploadResult = this.body()
                                    Logger.d(TAG, "更新群組圖片 連線成功，取得之body為===>$uploadResult")
                                    uploadResult = Gson().fromJson(Gson().toJson(uploadResult), UploadPhotoResponse::class.java)
                                    AppPreferences.setGroupTimestamp(context, 0)
                                    Logger.d(TAG, "更新群組圖片 bodyGSON最終為===>$uploadResult")
                                    uploadResult?.url?.let {
                                        groupPhoto = it
                                        // sent: a later save uploads again only a newly picked photo
                                        photoChanged = false
                                        Logger.d(TAG, "更新群組圖片後 groupPhotoPath 是===>$groupPhoto")
                                        // On success the local cropped copy is deleted, and
                                        // groupPhoto now points at the server URL.
                                        File(photo).delete()
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            return null
        }

        /**
         * Only closes its own dialog. EditGroupTask judges the upload's success through
         * photoChanged.
         */
        override fun onPostExecute(result: Void?) {
            if (activity.isDestroyed) return
            if (dialog.isShowing) dialog.dismiss()
            if (NetworkUtil.isUnauthorized(response?.code() ?: 200)) {
                NetworkUtil.handleUnauthorized(activity)
                return
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            dialog.show()
        }
    }

    /**
     * Deletes the group whose id the activity holds.
     */
    inner class DeleteGroupTask(private val context: Context): AsyncTask<Void, Void, Void>() {
        private val dialog by lazy { LoadingDialog(context) }
        private var response: Response<DeleteGroupResponse>? = null
        private var deleteResult: DeleteGroupResponse? = null

        override fun onPreExecute() {
            super.onPreExecute()
            dialog.show()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            RetrofitClient.getApi(context).run {
                val deleteCall: Call<DeleteGroupResponse> = delete(AppPreferences.getToken(context), groupId)
                try {
                    deleteCall.execute().run {
                        this@DeleteGroupTask.response = this
                        Logger.d(TAG, "連線回應檢測，取得之respoonse為===>$this")
                        Logger.d(TAG, "連線回應檢測，取得之respoonse成功與否為===>${this.isSuccessful}")
                        Logger.d(TAG, "連線回應，取得之errorBody為===>${this.errorBody()?.string().toString()}")
                        Logger.d(TAG, "連線回應，取得之respoonse的code為===>${this.code()}")
                        if (this.isSuccessful) {
                            deleteResult = this.body()
                            Logger.d(TAG, "連線成功，取得之body為===>$deleteResult")
                            deleteResult = Gson().fromJson(Gson().toJson(deleteResult), DeleteGroupResponse::class.java)
                            Logger.d(TAG, "bodyGSON最終為===>$deleteResult")
                            AppPreferences.setGroupTimestamp(context, 0)
                            // After a successful delete, the list timestamp and this group's
                            // detail timestamp are reset to 0.
                            AppPreferences.setGroupDetailTimestamp(context, groupId.toInt(), 0)
                            AnalyticsLogger.logEvent(FirebaseAnalytics.getInstance(context), AnalyticsEvent.DEL_GROUP)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            if (activity.isDestroyed) return
            if (dialog.isShowing) dialog.dismiss()
            if (NetworkUtil.isUnauthorized(response?.code() ?: 200)) {
                NetworkUtil.handleUnauthorized(activity)
                return
            }
            val successMessage: String = getString(R.string.group_add_edit_delete_success_message)
            // deleteResult is set only on a successful response. On success this calls finish()
            // directly, not onBackPressed, so the member screen is not reopened. Any other outcome
            // leaves the screen open with no message.
            if (deleteResult != null) {
                Toast.makeText(context, successMessage, Toast.LENGTH_SHORT).show()
                activity.finish()
            }
        }
    }

    inner class MemberAdapter(context: Context): BaseAdapter<GroupDetailResponse.Data.Member>(context, R.layout.adapter_group_edit_member) {
        override fun initViewHolder(holder: ViewHolder) {
            (holder.binding as AdapterGroupEditMemberBinding).run {
                clMemberItem.setBackgroundColor(context.getColor(R.color.transparent))
                tvMemberName.run { ViewUtil.setTextSize(this, 16) }
            }
        }

        /**
         * No filtering: every constraint returns the full list.
         */
        override fun filterItems(constraint: CharSequence, items: ArrayList<GroupDetailResponse.Data.Member>): ArrayList<GroupDetailResponse.Data.Member> {
            return items
        }

        override fun onBindItem(holder: ViewHolder, position: Int, data: GroupDetailResponse.Data.Member) {
            (holder.binding as AdapterGroupEditMemberBinding).run {
                tvMemberName.text = data.name
                // Hides the remove icon on the row of the signed-in user by comparing the user id
                // as a string with the stored id.
                ivClose.visibility = if (data.userId.toString() == AppPreferences.getUserId(context)) View.GONE else View.VISIBLE
                // The default profile image is loaded as the thumbnail, so it shows until the
                // member photo arrives or whenever that load fails.
                Glide.with(context).load(data.photoUrl).thumbnail(Glide.with(context).load(R.drawable.ic_img_default_profile)).apply(glideOptions).into(ivMemberPhoto)
            }
        }

        override fun onItemClick(view: View, position: Int, data: GroupDetailResponse.Data.Member): Boolean {
            // Returning false leaves a plain tap unhandled. Removal works only by long press.
            return false
        }

        override fun onItemLongClick(view: View, position: Int, data: GroupDetailResponse.Data.Member): Boolean {
            // A long press on your own row is consumed without a dialog, so you cannot remove
            // yourself.
            if (data.userId.toString() == AppPreferences.getUserId(context)) {
                return true
            }
            ConfirmDialog(context).run {
                setTitle(context.getString(R.string.error_title))
                setMessage(String.format(context.getString(R.string.group_add_edit_kick_confirm_message), data.name))
                dialogBinding.btnLift.run {
                    text = context.getString(R.string.cancel)
                    setOnClickListener { dismiss() }
                }
                dialogBinding.btnRight.run {
                    text = context.getString(R.string.ok)
                    setOnClickListener {
                        // Stored in the activity's kickTask, which getKickTask and setKickTask
                        // expose.
                        kickTask = KickMemberTask(this@MemberAdapter.context, data.userId)
                        kickTask?.execute()
                        dismiss()
                    }
                }
                show()
            }
            return true
        }
    }

    inner class KickMemberTask(private val context: Context, private val userId: Int): AsyncTask<Void, Void, Void>() {
        private val dialog by lazy { LoadingDialog(context) }
        private var response: Response<KickMemberResponse>? = null
        private var kickResult: KickMemberResponse? = null

        override fun doInBackground(vararg params: Void?): Void? {
            val json = JsonObject()
            // The request body carries group_id as the activity's string id and kick_user_id as an
            // integer.
            json.addProperty("group_id", groupId)
            json.addProperty("kick_user_id", userId)
            RetrofitClient.getApi(context).run {
                val kickCall: Call<KickMemberResponse> = kick(AppPreferences.getToken(context), json)
                try {
                    kickCall.execute().run {
                        this@KickMemberTask.response = this
                        Logger.d(TAG, "連線回應檢測，取得之respoonse為===>$this")
                        Logger.d(TAG, "連線回應檢測，取得之respoonse成功與否為===>${this.isSuccessful}")
                        Logger.d(TAG, "連線回應，取得之errorBody為===>${this.errorBody()?.string().toString()}")
                        Logger.d(TAG, "連線回應，取得之respoonse的code為===>${this.code()}")
                        if (this.isSuccessful) {
                            kickResult = this.body()
                            Logger.d(TAG, "連線成功，取得之body為===>$kickResult")
                            kickResult = Gson().fromJson(Gson().toJson(kickResult), KickMemberResponse::class.java)
                            Logger.d(TAG, "bodyGSON最終為===>$kickResult")
                            AppPreferences.setGroupTimestamp(context, 0)
                            AppPreferences.setGroupDetailTimestamp(context, groupId.toInt(), 0)
                            AnalyticsLogger.logEvent(FirebaseAnalytics.getInstance(context), AnalyticsEvent.DEL_GROUP)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return null
        }

        override fun onPreExecute() {
            super.onPreExecute()
            dialog.show()
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            if (activity.isDestroyed) return
            if (dialog.isShowing) dialog.dismiss()
            if (NetworkUtil.isUnauthorized(response?.code() ?: 200)) {
                NetworkUtil.handleUnauthorized(activity)
                return
            }
            val successMessage: String = getString(R.string.group_add_edit_kick_success_message)
            // kickResult is set only on a successful response. A failed removal leaves the list
            // unchanged and shows no message.
            if (kickResult != null) {
                Toast.makeText(context, successMessage, Toast.LENGTH_SHORT).show()
                val removeList: MutableList<GroupDetailResponse.Data.Member> = mutableListOf()
                // Matches are collected first and removed afterwards, so the list is not changed
                // while it is being iterated. Every entry with that userId is removed.
                for (member in memberList) if (member.userId == userId) removeList.add(member)
                memberList.removeAll(removeList.toSet())
                // Pushes the shortened list to the adapter so the removed rows disappear.
                adapter.setItems(memberList)
            }
        }
    }

    /**
     * The notifyText parameter shadows the activity field. The default text set below changes only
     * this copy.
     */
    inner class SendNotifyTask(private val context: Context, private var notifyText: String): AsyncTask<Void, Void, Boolean>() {
        private val dialog by lazy { LoadingDialog(context) }
        private var response: Response<SendNotifyResponse>? = null
        private var sendResult: SendNotifyResponse? = null

        override fun doInBackground(vararg params: Void?): Boolean? {
            // An empty notice is replaced by the default notify message before it is sent.
            notifyText = if (notifyText == "") context.getString(R.string.group_member_notify_default_message) else notifyText
            JsonObject().run json@ {
                addProperty("group_id", groupId)
                addProperty("message", notifyText)
                RetrofitClient.getApi(context).run {
                    val postCall: Call<SendNotifyResponse> = sendNotify(AppPreferences.getToken(context), this@json)
                    try {
                        postCall.execute().run {
                            response = this
                            Logger.d(TAG, "連線回應檢測，取得之respoonse為===>$this")
                            Logger.d(TAG, "連線回應檢測，取得之respoonse成功與否為===>${this.isSuccessful}")
                            Logger.d(TAG, "連線回應，取得之errorBody為===>${this.errorBody()?.string().toString()}")
                            Logger.d(TAG, "連線回應，取得之respoonse的code為===>${this.code()}")
                            if (this.isSuccessful) {
                                sendResult = this.body()
                                Logger.d(TAG, "連線成功，取得之body為===>$sendResult")
                                Logger.d(TAG, "測試轉換物件===>${Gson().toJson(sendResult)}")
                                sendResult = Gson().fromJson(Gson().toJson(sendResult), SendNotifyResponse::class.java)
                                Logger.d(TAG, "bodyGSON最終為===>$sendResult")
                                // sent: a later save sends again only a changed notice
                                notifyChanged = false
                                // Returns true only for a successful response. Every other path,
                                // including exceptions, falls through to false.
                                return true
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }
            return false
        }

        override fun onPreExecute() {
            super.onPreExecute()
            dialog.show()
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            if (activity.isDestroyed) return
            if (dialog.isShowing) dialog.dismiss()
            if (NetworkUtil.isUnauthorized(response?.code() ?: 200)) {
                NetworkUtil.handleUnauthorized(activity)
                return
            }
            val successMessage: String = getString(R.string.group_member_notify_send_success_message)
            // sendResult is non-null only after a successful send, so the toast appears only then.
            // Failure leaves notifyChanged set for EditGroupTask to see.
            if (sendResult != null) {
                Toast.makeText(context, successMessage, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
