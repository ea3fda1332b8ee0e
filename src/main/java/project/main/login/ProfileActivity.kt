/*
 * Lets the user view and edit one stored profile (name, phone with country code, gender, birthday,
 * height, weight and photo) and then saves it. onCreate reads the intent extras and loads the
 * saved ProfileEditor from AppPreferences, or creates a new one, then styles the views and wires
 * the listeners. Each onResume copies the profile into the views through refreshUi. Text watchers
 * and the nested listener classes write every choice straight back into userProfile, with height
 * kept in tenths of a centimetre and weight in thousandths of a kilogram. A photo change passes
 * through a permission check, a camera or gallery intent and a crop step, all handled in
 * onActivityResult. SaveProfileTask writes the profile as JSON, then either finishes or opens the
 * activity named in the intent extras.
 */
package project.main.login

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearSmoothScroller
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.daldazo.smartcube.database.AppDatabase
import com.daldazo.smartcube.database.ProfileEntity
import com.daldazo.smartcube.databinding.ActivityProfileBinding
import com.daldazo.smartcube.tools.Logger
import com.system.gyro.shoesTest.R
import com.yalantis.ucrop.UCrop
import pub.devrel.easypermissions.EasyPermissions
import tools.dialog.DateDialog
import tools.dialog.ListDialog
import tools.dialog.DialogUtils
import tools.dialog.LoadingDialog
import tools.dialog.PickerDialog
import project.main.TabDrawerActivity
import project.main.base.BaseActivity
import project.main.data.model.ProfileEditor
import util.AppPreferences
import util.DateUtil
import util.ImageCropper
import util.Navigator
import util.RoundedBackgroundBuilder
import util.ScreenUtil
import util.StorageUtil
import util.UnitHelper
import util.ViewUtil
import util.toDate
import util.toFormattedTime
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class ProfileActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Set by createImageFile to the absolute path of the temp file the camera writes into.
     * onActivityResult reads it as the crop source for a capture result. It stays empty until a
     * capture has been started.
     */
    private var currentPhotoPath: String = ""

    /**
     * The one profile object shared by the text watchers, the nested listeners, refreshUi and
     * SaveProfileTask. readIntentExtras makes it non-null in onCreate, but every access still goes
     * through safe calls.
     */
    var userProfile: ProfileEditor? = null

    /**
     * These codes tell onActivityResult which started activity a result belongs to.
     * drawerRequestCode is the code SaveProfileTask uses when it starts the follow-up activity.
     */
    private val captureRequestCode: Int = 523
    private val pickRequestCode: Int = 522
    private val drawerRequestCode: Int = 309

    private val screenWidth by lazy { ScreenUtil.screenWidth(this) }
    private val screenHeight by lazy { ScreenUtil.screenHeight(this) }

    /**
     * Both fields are this activity itself. The nested static-style listener classes reach
     * resources through activity.context.
     */
    private val context: Context = this
    private val activity: AppCompatActivity = this

    /**
     * One default RequestOptions instance shared by every Glide load in this activity.
     */
    private val requestOptions by lazy { RequestOptions() }

    // Each entry of R.array.countryCode is comma separated; the first part is shown
    val countryNames by lazy {
        // The split drops trailing empty pieces, and index 0 is the text before the first comma,
        // so an entry "A,B" yields "A". These first parts are what CountryCodeSelectListener
        // stores as countryCode and shows in tvPhoneCcode. That is why showCountryDialog can find
        // the current code by matching the label text against this list.
        ArrayList(resources.getStringArray(R.array.countryCode).asList().map { entry ->
            entry.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        })
    }

    /**
     * The list index equals the stored gender code, 0 to 3. refreshUi, showGenderPicker and
     * GenderConfirmListener all index this list directly with that code, so the order must not
     * change.
     */
    val genderOptions by lazy {
        arrayListOf(
            getString(R.string.profile_gender_none),
            getString(R.string.profile_gender_male),
            getString(R.string.profile_gender_female),
            getString(R.string.profile_gender_prefer_not_to_say)
        )
    }

    /**
     * Built once, on first use. A picker index selects an entry from these lists, and the confirm
     * listeners convert that entry to stored units: metric heights are whole centimetres that get
     * multiplied by 10. Imperial entries are split on a ' and then on a " by
     * HeightConfirmListener, so they must contain both marks in that order.
     */
    val heightsMetric: ArrayList<Int> by lazy { heightsCm() }
    val heightsImperial: ArrayList<String> by lazy { heightsFeet() }
    /**
     * Metric weights are whole kilograms that get multiplied by 1000 on save. Imperial weights are
     * whole pounds that WeightConfirmListener converts back to metric.
     */
    val weightsMetric: ArrayList<Int> by lazy { weightsKg() }
    val weightsImperial: ArrayList<Int> by lazy { weightsLb() }

    /**
     * Assigned first in onCreate. Every view access here, in the nested listeners and in
     * SaveProfileTask goes through this binding, so nothing may touch it before setContentView.
     */
    lateinit var mBinding: ActivityProfileBinding

    /**
     * Holds the country dialog only while it is open. showCountryDialog opens a new one only when
     * this is null, and both country listeners reset it to null. If a listener failed to clear it,
     * the country button would never open the dialog again.
     */
    var listDialog: ListDialog? = null

    /**
     * The most recent save task. saveProfile starts a new task only when this one is not RUNNING,
     * so repeated taps cannot run two saves at once.
     */
    private var saveTask: SaveProfileTask? = null

    /**
     * readIntentExtras overwrites this with the "BUNDLE_KEY_STATUS" extra, which defaults to 0. A
     * value of 1 shows the back arrow and parses the stored createTime. Any other value stamps
     * createTime with the current time and lets onResume prefill the first name from username.
     */
    private var status: Int = 1
    /**
     * Comes from the "USERNAME_FROM_FB_OR_IG" extra, or "" when that extra is absent.
     */
    private var username: String? = ""

    /**
     * The order must match ListOptionSelectListener: position 0 launches the camera and position 1
     * opens the gallery.
     */
    val photoPickerOptions by lazy {
        context.resources.getStringArray(R.array.photo_picker).asList()
    }

    /**
     * onPermissionsGranted compares against this code, so the photo picker opens only after this
     * particular request is granted.
     */
    private val permissionRequestCode = 456

    /**
     * Every finish, including the back arrow and the end of a save, plays this slide transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_lift)
    }

    /**
     * Hands the system's permission result to EasyPermissions, which then calls
     * onPermissionsGranted or onPermissionsDenied on this activity.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * readIntentExtras must run before bindViews, because bindViews reads status. The views are
     * filled later, in onResume, through refreshUi.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_profile)
        readIntentExtras()
        bindViews()
        setListeners()
    }

    override fun onResume() {
        super.onResume()
        // When status is 0 and a username arrived, setText fires the first-name watcher, which
        // copies the name into userProfile. The refreshUi call that follows then writes that same
        // name back into the field.
        if (username != null && username != "" && status == 0) {
            mBinding.etFirstName.setText(username)
        }
        // This runs on every resume, including the return from the camera, gallery or crop
        // activities. A photo path stored by onActivityResult is therefore shown straight away.
        refreshUi()
    }

    /**
     * The watchers run on every change, including the programmatic setText calls in refreshUi, so
     * userProfile always matches the fields.
     */
    private fun setListeners() {
        mBinding.btnPhoneCcode.setOnClickListener { showCountryDialog() }
        mBinding.etFirstName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // name is first and last name joined by a space and trimmed: firstName "Ann" with
                // lastName "" gives "Ann".
                this@ProfileActivity.userProfile?.firstName = editable.toString().trim()
                this@ProfileActivity.userProfile?.name =
                    "${this@ProfileActivity.userProfile?.firstName} ${this@ProfileActivity.userProfile?.lastName}".trim()
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        mBinding.etLastName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                userProfile?.lastName = editable.toString().trim()
                userProfile?.name = "${userProfile?.firstName} ${userProfile?.lastName}".trim()
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        mBinding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // The phone number is stored as typed, without trimming, unlike the two name
                // fields.
                this@ProfileActivity.userProfile?.phone = editable.toString()
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        mBinding.btnGender.setOnClickListener { showGenderPicker() }
        mBinding.btnBirthday.setOnClickListener { showBirthdayPicker() }
        mBinding.btnHeight.setOnClickListener { showHeightPicker() }
        mBinding.btnWeight.setOnClickListener { showWeightPicker() }
        // A photo tap always checks permissions first; the picker opens either at once or from
        // onPermissionsGranted.
        mBinding.ivPhoto.setOnClickListener { checkPhotoPermission() }
        mBinding.btnSave.setOnClickListener { saveProfile() }
    }

    /**
     * A new dialog is built on each call. ListOptionSelectListener handles the choice and also
     * dismisses the dialog.
     */
    private fun showPhotoPicker() {
        val dialog = ListDialog(context)
        dialog.items.addAll(photoPickerOptions)
        dialog.binding.btn.text = dialog.context.getString(R.string.dialog_cancel)
        dialog.binding.btn.setOnClickListener(ListDialogCancelListener(dialog))
        dialog.listener = ListOptionSelectListener(dialog, this)
        dialog.show()
    }

    /**
     * Runs only when some app can handle the capture intent. The photo goes to a temp file, passed
     * as a FileProvider content URI under the R.string.authority authority. If creating the file
     * throws, photoFile stays null and no camera is launched. The result comes back under
     * captureRequestCode.
     */
    fun launchCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(context.packageManager) != null) {

            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (e: IOException) {
                // Error occurred while creating the File
            }

            photoFile?.apply {
                try {
                    val photoURI = FileProvider.getUriForFile(context, context.getString(R.string.authority), this)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    startActivityForResult(intent, captureRequestCode)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            }
        }
    }

    /**
     * All three permissions checked by hasPermissions must be granted before the picker shows.
     */
    private fun checkPhotoPermission() {
        if (!hasPermissions())
            requestPermissions()
        else showPhotoPicker()
    }

    /**
     * Copies userProfile into the views. It also writes defaults back into the profile: createTime
     * for a new profile and countryCode when that is empty. Fields with no real value are shown in
     * the txt_gray7 colour.
     */
    private fun refreshUi() {
        val profile = userProfile
        mBinding.etFirstName.setText(profile?.firstName)
        mBinding.etLastName.setText(profile?.lastName)
        mBinding.etPhone.setText(profile?.phone)

        try {
            // With status 1 the stored createTime is parsed with the pattern shown. Otherwise the
            // current time is formatted into createTime and shown. If parsing throws, the catch
            // below leaves tvSinceTime unchanged.
            val time = if (status == 1)
                formatTime(DateUtil.parse(profile?.createTime ?: "", "yyyy-MM-dd hh:mm:ss"))
            else {
                DateUtil.now().let {
                    userProfile?.createTime = DateUtil.format(it, "yyyy-MM-dd hh:mm:ss")
                    formatTime(it)
                }
            }

            mBinding.tvSinceTime.text = String.format(context.getString(R.string.profile_since_regesiter_time), time)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A null or empty countryCode gets a default chosen by the R.string.language resource:
        // "ja" gives "+81", and any unmatched value gives "+1".
        if (userProfile?.countryCode ?: "" == "" || userProfile?.countryCode == null) {
            userProfile?.run {
                countryCode = when (getString(R.string.language)) {
                    "zh-Hant" -> "+886"
                    "ja" -> "+81"
                    else -> "+1"
                }
            }
        }

        mBinding.tvPhoneCcode.text = userProfile?.countryCode

        // Codes 1 to 3 pick their own label; 0, -1, null and any other value show the label at
        // index 0. The next check additionally greys the text only for null or -1.
        mBinding.tvGender.text = when (userProfile?.gender) {
            1 -> genderOptions[1]
            2 -> genderOptions[2]
            3 -> genderOptions[3]
            else -> genderOptions[0]
        }

        if (userProfile?.gender == null || userProfile?.gender == -1) {
            mBinding.tvGender.text = context.getString(R.string.profile_gender_none)
            mBinding.tvGender.setTextColor(context.getColor(R.color.txt_gray7))
        }


        // The birthday turns grey for null, "" or "0000-00-00"; any other stored value keeps the
        // colour from the layout.
        if (userProfile?.birthday != null) {
            if (userProfile?.birthday == "")
                mBinding.tvBirthday.setTextColor(context.getColor(R.color.txt_gray7))
            else if (userProfile?.birthday == "0000-00-00")
                mBinding.tvBirthday.setTextColor(context.getColor(R.color.txt_gray7))
        } else {
            mBinding.tvBirthday.setTextColor(context.getColor(R.color.txt_gray7))
        }

        // A stored "yyyy-MM-dd" value is turned into "MM/dd/yyyy", so "1990-05-20" becomes
        // "05/20/1990". An empty value, or a null anywhere along the conversion chain, yields "".
        val date = if (userProfile?.birthday ?: "" == "")
            ""
        else {
            userProfile?.birthday
                    ?.toDate("yyyy-MM-dd")
                    ?.toFormattedTime("MM/dd/yyyy")
                    ?: ""
        }
        // An empty result shows "01/01/1970". showBirthdayPicker parses this text as its starting
        // date, so the text must always be in "MM/dd/yyyy".
        mBinding.tvBirthday.text = if (date == "" || date == "0000-00-00") "01/01/1970" else date

        // 		公分：身高資料是1700，表示170.0，帶入需要 / 10 ，然後在後面加上單位
        if (userProfile?.height != null) {
            if (userProfile?.height == 0)
                mBinding.tvHeight.setTextColor(context.getColor(R.color.txt_gray7))
        } else {
            mBinding.tvHeight.setTextColor(context.getColor(R.color.txt_gray7))
        }

        // A null or 0 height falls back to 1700, which displays as 170 cm. Integer division drops
        // the last digit, so 1755 displays as 175.
        val height = userProfile?.height ?: 1700
        val clearHeight = if (height == 0) 1700 else height

        if (userProfile?.weight != null) {
            if (userProfile?.weight == 0)
                mBinding.tvWeight.setTextColor(context.getColor(R.color.txt_gray7))
        } else {
            mBinding.tvWeight.setTextColor(context.getColor(R.color.txt_gray7))
        }

        // A null or 0 weight falls back to 60000, which displays as 60 kg. Integer division
        // truncates, so 72500 displays as 72.
        val weight = userProfile?.weight ?: 60000
        val clearWeight = if (weight == 0) 60000 else weight

        // The separate unit labels are cleared because the unit is appended to the value text
        // itself. showHeightPicker and showWeightPicker read their starting selection back from
        // this text, so its format has to stay as built here.
        if (AppPreferences.getUnit(context) == AppPreferences.Unit.METRIC.value) {
            mBinding.tvHeightUnit.text = ""
            mBinding.tvHeight.text = "${clearHeight / 10} ${getString(R.string.profile_unit_cm)}"
            mBinding.tvWeightUnit.text = ""
            mBinding.tvWeight.text = "${clearWeight / 1000} ${getString(R.string.profile_unit_kg)}"
        } else {
            mBinding.tvHeightUnit.text = ""
            // For imperial units the height is passed as centimetres, so 1700 becomes 170.0. The
            // weight is passed to toPounds in its raw stored form.
            mBinding.tvHeight.text = "${UnitHelper.cmToFeet(clearHeight / 10.0)}${getString(R.string.profile_unit_feet)}"
            mBinding.tvWeightUnit.text = ""
            mBinding.tvWeight.text = "${UnitHelper.toPounds(clearWeight)} ${getString(R.string.profile_unit_lb)}"
        }

        // shouldShow is true when the photo is null, empty or contains "no_photo". In that case
        // the placeholder load below is started after the main one and takes over the same
        // ImageView.
        var shouldShow = false
        try {
            shouldShow =
                userProfile?.photo == null || userProfile?.photo == "" || userProfile?.photo?.contains("no_photo") == true
            Glide.with(activity)
                .load(userProfile?.photo)
                .apply {
                    listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            shouldShow = true
                            mBinding.tvPhotoClickHint.visibility = View.VISIBLE
                            // Returning true marks the failure as handled here, so the listener
                            // shows the click hint itself.
                            return true
                        }

                        override fun onResourceReady(
                            drawable: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            Logger.d(TAG, "現在的photo是===>${userProfile?.photo}")
                            mBinding.tvPhotoClickHint.visibility = View.GONE
                            // Returning false lets Glide go on and put the loaded drawable into
                            // ivPhoto.
                            return false
                        }
                    })
                }.apply(requestOptions)
                .into(mBinding.ivPhoto)
            if (shouldShow)
                Glide.with(activity)
                    .load(R.drawable.ic_btn_change_photo)
                    .apply(requestOptions)
                    .into(mBinding.ivPhoto)
        } catch (e: Exception) {
            // If any step of the photo setup throws, the hint telling the user to tap the photo is
            // shown.
            mBinding.tvPhotoClickHint.visibility = View.VISIBLE
        }
    }

    /**
     * Only one country dialog can be open at a time, guarded by listDialog. The current code is
     * found by matching the label text against the list. The scroll target moves three rows
     * further on when the list has room: index 10 in a list of 50 targets 13, while index 48 in a
     * list of 50 stays 48.
     */
    private fun showCountryDialog() {
        if (listDialog == null) {
            val dialog = ListDialog(this)
            dialog.items.addAll(countryNames)
            dialog.binding.btn.setOnClickListener(CountryDialogCancelListener(dialog, this))
            dialog.listener = CountryCodeSelectListener(dialog, this)
            dialog.show()
            val index = dialog.items.indexOf(mBinding.tvPhoneCcode.text)
            if (index >= 0) {
                // Scroll a few rows further so the current code is not at the very top
                var itemPosition = index
                if (index + 3 < dialog.items.size)
                    itemPosition += 3
                // The Handler posts the scroll to a later turn of the main thread, so it runs
                // after show() has returned.
                Handler().post(ScrollToItemRunnable(dialog, itemPosition))
            }
            listDialog = dialog
        }
    }

    /**
     * The picker index is the gender code itself, and a null gender starts the picker at 0.
     * GenderConfirmListener stores whatever index is showing when the user confirms.
     */
    private fun showGenderPicker() {
        val dialog = PickerDialog(context)
        dialog.setTitle("")
        val numberPicker = dialog.binding.numberPicker
        numberPicker.displayedValues = genderOptions.toTypedArray()
        numberPicker.maxValue = 3
        numberPicker.value = userProfile?.gender ?: 0
        dialog.binding.btnConfirm.setOnClickListener(GenderConfirmListener(dialog, this))
        dialog.binding.btnCancel.setOnClickListener(GenderCancelListener(dialog))
        dialog.show()
    }

    /**
     * The starting date is parsed from the displayed birthday text, which refreshUi always sets in
     * "MM/dd/yyyy" form.
     */
    private fun showBirthdayPicker() {
        val dialog = DateDialog(this)
        dialog.setDate(DateUtil.parse(mBinding.tvBirthday.text.toString(), "MM/dd/yyyy"))
        dialog.binding.btnConfirm.setOnClickListener(BirthdayConfirmListener(dialog, this))
        dialog.binding.btnCancel.setOnClickListener(BirthdayCancelListener(dialog))
        dialog.show()
    }

    /**
     * The picker range is the size of the chosen list, and the picker starts at index 0. For
     * metric, the current value is read from the text before the first space: "175 cm" gives 175,
     * which is then looked up in heightsMetric. Text not found in the list leaves the picker at 0.
     */
    private fun showHeightPicker() {
        val isMetric = AppPreferences.getUnit(context) == AppPreferences.Unit.METRIC.value
        val dialog = PickerDialog(this)
        val numberPicker = dialog.binding.numberPicker

        if (isMetric)
            numberPicker.displayedValues =
                heightsMetric.map { cm -> "$cm ${getString(R.string.profile_unit_cm)}" }.toTypedArray()
        else
            numberPicker.displayedValues =
                heightsImperial.map { feet -> "$feet${getString(R.string.profile_unit_feet)}" }.toTypedArray()
        numberPicker.minValue = 0
        numberPicker.maxValue = numberPicker.displayedValues.size - 1
        numberPicker.value = 0

        if (isMetric) {
            val oldHeight = mBinding.tvHeight.text.toString().split(" ")[0]
            if (heightsMetric.indexOf(oldHeight.toDouble().toInt()) > -1)
                numberPicker.value = heightsMetric.indexOf(oldHeight.toDouble().toInt())
        } else {
            // For imperial, the current value is the text before the first double quote, matched
            // against the heightsImperial strings as they are.
            val oldHeight = mBinding.tvHeight.text.toString().split("\"")[0]
            if (heightsImperial.indexOf(oldHeight) > -1) numberPicker.value = heightsImperial.indexOf(oldHeight)
        }
        dialog.binding.btnConfirm.setOnClickListener(HeightConfirmListener(dialog, this, isMetric))
        dialog.binding.btnCancel.setOnClickListener(HeightCancelListener(dialog))
        dialog.show()
    }

    /**
     * The current weight is read from the text before the first space and truncated, so "72 kg"
     * gives 72 and "158.7 lb" gives 158. It is then looked up in the list for the active unit; no
     * match leaves the picker at index 0.
     */
    private fun showWeightPicker() {
        val isMetric = AppPreferences.getUnit(context) == AppPreferences.Unit.METRIC.value
        val dialog = PickerDialog(this)
        val numberPicker = dialog.binding.numberPicker

        if (isMetric)
            numberPicker.displayedValues =
                weightsMetric.map { "$it ${getString(R.string.profile_unit_kg)}" }.toTypedArray()
        else
            numberPicker.displayedValues =
                weightsImperial.map { "$it ${getString(R.string.profile_unit_lb)}" }.toTypedArray()
        numberPicker.minValue = 0
        numberPicker.maxValue = numberPicker.displayedValues.size - 1
        numberPicker.value = 0

        val oldWeight = mBinding.tvWeight.text.toString().split(" ")[0].toDouble().toInt()
        if (isMetric) {
            if (weightsMetric.indexOf(oldWeight) > -1) numberPicker.value = weightsMetric.indexOf(oldWeight)
        } else {
            if (weightsImperial.indexOf(oldWeight) > -1) numberPicker.value = weightsImperial.indexOf(oldWeight)
        }
        dialog.binding.btnConfirm.setOnClickListener(WeightConfirmListener(dialog, this, isMetric))
        dialog.binding.btnCancel.setOnClickListener(WeightCancelListener(dialog))
        dialog.show()
    }

    /**
     * At least one name field must be non-empty, and the fields are compared untrimmed. When
     * saveTask is null, the run expression yields null, and null != false starts a task. A
     * finished task yields true and also starts a new one, while a running task yields false and
     * the tap is ignored.
     */
    private fun saveProfile() {

        if (mBinding.etFirstName.text.toString() == "" && mBinding.etLastName.text.toString() == "") {

            DialogUtils.show(
                context,
                context.getString(R.string.error_title),
                context.getString(R.string.profile_name_no_enter_message)
            )

            return
        }

        if (saveTask?.run { this.status != android.os.AsyncTask.Status.RUNNING } != false) {
            saveTask = SaveProfileTask(this)
            saveTask?.execute()
        }
    }

    /**
     * createTempFile adds its own random part after the timestamp prefix. It also records the
     * file's absolute path in currentPhotoPath, which the capture branch of onActivityResult needs
     * as the crop source.
     */
    @SuppressLint("SimpleDateFormat")
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: String? = StorageUtil.resolveDir(context, StorageUtil.defaultDirName())
        return File.createTempFile(
            timeStamp, /* prefix */
            ".jpg", /* suffix */
            File(storageDir) /* directory */
        ).apply {
            currentPhotoPath = absolutePath
        }
    }

    /**
     * The chosen image comes back to onActivityResult under pickRequestCode.
     */
    fun pickFromGallery() {
        //Create an Intent with action as ACTION_PICK
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // Launching the Intent
        startActivityForResult(intent, pickRequestCode)
    }

    /**
     * This asks for the same three permissions that hasPermissions checks. EasyPermissions shows
     * the permission_request text as its rationale.
     */
    private fun requestPermissions() {
        val perms = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        )
        EasyPermissions.requestPermissions(
                this,
                context.getString(R.string.permission_request),
                permissionRequestCode,
                *perms
        )
    }

    /**
     * 有關Photo Picker的監聽器設定
     */
    class ListOptionSelectListener(
        private val dialog: ListDialog,
        private val activity: ProfileActivity
    ) : ListDialog.ItemClickListener {
        /**
         * Position 0 launches the camera and position 1 opens the gallery; any other position only
         * dismisses the dialog.
         */
        override fun onItemClick(position: Int, data: String): Boolean {
            dialog.dismiss()

            if (position == 0)
                activity.launchCamera()
            else if (position == 1)
                activity.pickFromGallery()
            return true
        }
    }

    /**
     * 有關生日的監聽器設定
     */
    class BirthdayCancelListener(
        private val dialog: DateDialog
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    class BirthdayConfirmListener(
        private val dialog: DateDialog,
        private val activity: ProfileActivity
    ) : View.OnClickListener {
        /**
         * The chosen date is formatted as "MM/dd/yyyy" and checked against the current time: when
         * now minus the selected time is below zero, the date lies in the future and an error
         * dialog is shown. The lines after this check store and display the date either way.
         */
        override fun onClick(v: View) {
            dialog.dismiss()

            var date = SimpleDateFormat("MM/dd/yyyy")
                    .format(dialog.date)

            if (date != "") {
                val selected = DateUtil.parse(date, "MM/dd/yyyy")

                val system = DateUtil.now()

                if (system - selected < 0) {
                    DialogUtils.show(
                        activity,
                        activity.context.getString(R.string.error_title),
                        activity.getString(R.string.profile_date_selected_message)
                    )
                }
            }

            // The stored form "yyyy-MM-dd" is the form refreshUi expects when it turns the value
            // back into display text.
            activity.userProfile?.birthday = SimpleDateFormat("yyyy-MM-dd").format(dialog.date)
            activity.mBinding.tvBirthday.text = date
        }
    }

    /**
     * 有關國碼的監聽器設定
     */
    class CountryCodeSelectListener(
        private val dialog: ListDialog,
        private val activity: ProfileActivity
    ) : ListDialog.ItemClickListener {

        /**
         * The text before the first comma of the chosen entry becomes both the stored code and the
         * label. listDialog is cleared so the button can open the dialog again.
         */
        override fun onItemClick(position: Int, data: String): Boolean {
            activity.userProfile?.countryCode = activity.countryNames[position]
            activity.mBinding.tvPhoneCcode.text = activity.countryNames[position]
            activity.listDialog = null
            dialog.dismiss()
            return true
        }
    }

    class ListDialogCancelListener(
        private val dialog: ListDialog
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    class CountryDialogCancelListener(
            private val dialog: ListDialog,
            private val activity: ProfileActivity
    ) : View.OnClickListener {
        /**
         * listDialog must be cleared here as well, or showCountryDialog would refuse to open the
         * dialog again after a cancel.
         */
        override fun onClick(v: View?) {
            activity.listDialog = null
            dialog.dismiss()
        }
    }

    class ScrollToItemRunnable(
            private val dialog: ListDialog,
            private val itemPosition: Int
    ) : Runnable {
        /**
         * The target row is aligned to the start of the list, and each scroll takes four times the
         * default duration, so the scroll is slower. If the recycler view has no layout manager,
         * nothing happens.
         */
        override fun run() {
            val smoothScroller = object : LinearSmoothScroller(dialog.context) {
                override fun getVerticalSnapPreference(): Int {
                    return SNAP_TO_START
                }

                override fun calculateTimeForScrolling(dx: Int): Int {
                    return super.calculateTimeForScrolling(dx) * 4
                }
            }
            smoothScroller.targetPosition = itemPosition

            dialog.binding.recyclerView.layoutManager?.startSmoothScroll(smoothScroller)
        }
    }

    class GenderConfirmListener(
            private val dialog: PickerDialog,
            private val activity: ProfileActivity
    ) : View.OnClickListener {
        /**
         * The picker value 0 to 3 is both the stored gender code and the index into genderOptions.
         * The txt_gray colour marks the field as set.
         */
        override fun onClick(v: View) {
            val value = dialog.binding.numberPicker.value

            activity.userProfile?.gender = value
            activity.mBinding.tvGender.text = activity.genderOptions[value]
            activity.mBinding.tvGender.setTextColor(activity.context.getColor(R.color.txt_gray))

            dialog.dismiss()
        }

    }

    class GenderCancelListener(
            private val dialog: PickerDialog
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }

    }

    class HeightConfirmListener(
            private val dialog: PickerDialog,
            private val activity: ProfileActivity,
            private val isMetric: Boolean
    ) : View.OnClickListener {
        /**
         * For metric, whole centimetres are multiplied by 10, so 175 is stored as 1750. For
         * imperial, an entry such as 5'9" is split into feet 5.0 and inches 9.0, passed to
         * UnitHelper.toMetricHeight, multiplied by 10 and truncated.
         */
        override fun onClick(v: View) {
            val value = dialog.binding.numberPicker.value

            if (isMetric) {
                activity.mBinding.tvHeight.text = "${activity.heightsMetric[value]} ${activity.getString(R.string.profile_unit_cm)}"
                activity.mBinding.tvHeightUnit.text = ""
                activity.userProfile?.height = activity.heightsMetric[value] * 10
            } else {
                activity.mBinding.tvHeight.text = "${activity.heightsImperial[value]}${activity.getString(R.string.profile_unit_feet)}"
                activity.mBinding.tvHeightUnit.text = ""
                activity.userProfile?.height = (UnitHelper.toMetricHeight(activity.heightsImperial[value].split("'")[0].toDouble(), activity.heightsImperial[value].split("'")[1].split("\"").first().toDouble()) * 10).toInt()
            }
            activity.mBinding.tvHeight.setTextColor(activity.context.getColor(R.color.txt_gray))
            dialog.dismiss()
        }

    }

    class HeightCancelListener(
            private val dialog: PickerDialog
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }

    }

    class WeightConfirmListener(
        private val dialog: PickerDialog,
        private val activity: ProfileActivity,
        private val isMetric: Boolean
    ) : View.OnClickListener {
        /**
         * For metric, kilograms are multiplied by 1000, so 72 is stored as 72000. For imperial,
         * pounds are divided by 2.205 first, so 160 lb gives about 72.56. That value goes to
         * UnitHelper.toMetricWeight, and the result is multiplied by 1000 and truncated.
         */
        override fun onClick(v: View) {
            val value = dialog.binding.numberPicker.value

            if (isMetric) {
                activity.mBinding.tvWeight.text =
                    "${activity.weightsMetric[value]} ${activity.getString(R.string.profile_unit_kg)}"
                activity.mBinding.tvWeightUnit.text = ""
                activity.userProfile?.weight = activity.weightsMetric[value] * 1000

            } else {
                activity.mBinding.tvWeight.text =
                    "${activity.weightsImperial[value]} ${activity.getString(R.string.profile_unit_lb)}"
                activity.mBinding.tvWeightUnit.text = ""
                activity.userProfile?.weight = (UnitHelper.toMetricWeight((activity.weightsImperial[value] / 2.205)) * 1000).toInt()
            }
            activity.mBinding.tvWeight.setTextColor(activity.context.getColor(R.color.txt_gray))

            dialog.dismiss()
        }

    }

    class WeightCancelListener(
            private val dialog: PickerDialog
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }

    }

    /**
     * A denial does nothing, so the photo picker does not open.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }

    /**
     * Only the photo request code opens the picker.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == permissionRequestCode)
            showPhotoPicker()
    }

    /**
     * This is true only when all three permissions are granted.
     */
    private fun hasPermissions(): Boolean {
        val perms = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        )
        return EasyPermissions.hasPermissions(this, *perms)
    }

    /**
     * Only RESULT_OK results are handled, and any exception in a branch shows the access error
     * dialog. For the gallery and the camera, the chosen or captured file is sent on to cropping,
     * and its result comes back under UCrop.REQUEST_CROP. For a crop, the output file path becomes
     * userProfile.photo, which refreshUi then shows.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        Logger.d(TAG, "進入ActivityResult了！此時的RequestCode是===>$requestCode ,,, resultCode是===> $resultCode")
        if (resultCode == Activity.RESULT_OK) {
            try {
                when {
                    requestCode == pickRequestCode && intent != null -> {
                        // The URI comes from the intent's data, or else is parsed from its action.
                        // The MediaStore DATA column turns it into a file path.
                        val uri: Uri = intent.data ?: Uri.parse(intent.action) ?: return
                        val projection = arrayOf(MediaStore.Images.Media.DATA)
                        val cursor: Cursor = context.contentResolver.query(uri, projection, null, null, null)
                                ?: return

                        cursor.moveToFirst()

                        val columnIndex = cursor.getColumnIndex(projection[0])
                        val imgStr = cursor.getString(columnIndex)
                        // The new file name is appended directly to the directory string, giving a
                        // name like "<dir>20240101_120000_croppedImg.jpg".
                        val destDir = StorageUtil.resolveDir(context, StorageUtil.defaultDirName()) ?: ""
                        val destName = Date().toFormattedTime("yyyyMMdd_HHmmss") + "_croppedImg.jpg"

                        val sourceUri = Uri.fromFile(File(imgStr))

                        val destUri = Uri.fromFile(File("$destDir$destName"))

                        ImageCropper.startCrop(context, sourceUri, destUri, activity, null)
                    }
                    requestCode == UCrop.REQUEST_CROP -> {
                        if (intent == null) return
                        val resultUri = UCrop.getOutput(intent)
                        Logger.d(TAG, "path..." + resultUri!!.path)
                        // The decoded bitmap is used only to log its size; the profile stores just
                        // the path.
                        val bitmap: Bitmap = MediaStore.Images.Media.getBitmap(activity.contentResolver, resultUri)
                        Logger.d(TAG, "裁減完成後，bitmap的大小是===>(寬,高)(${bitmap.width},${bitmap.height})")
                        userProfile?.photo = resultUri.path ?: return
                    }
                    resultCode == UCrop.RESULT_ERROR -> {
                        if (intent == null) return
                        val error = UCrop.getError(intent)
                        Logger.d(TAG, "發生裁剪錯誤，以下是錯誤訊息：${error!!.message}")
                    }
                    // This uses the file that createImageFile prepared before the camera launched.
                    requestCode == captureRequestCode -> {
                        val destDir = StorageUtil.resolveDir(context, StorageUtil.defaultDirName()) ?: ""
                        val destName = Date().toFormattedTime("yyyyMMdd_HHmmss") + "_croppedImg.jpg"

                        val sourceUri = Uri.fromFile(File(currentPhotoPath))

                        val destUri = Uri.fromFile(File("$destDir$destName"))

                        ImageCropper.startCrop(context, sourceUri, destUri, activity, null)
                    }
                    // This runs when the activity started by SaveProfileTask returns OK, and it
                    // goes on to TabDrawerActivity.
                    requestCode == drawerRequestCode -> Intent(
                            activity,
                            TabDrawerActivity::class.java
                    ).also { intent ->
                        Navigator.startActivity(context, intent)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                DialogUtils.show(
                    context,
                    context.getString(R.string.error_title),
                    context.getString(R.string.profile_selected_img_have_no_permission_to_access)
                )
            }
        }
        // super is called for every request code and result code, handled here or not.
        super.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * This is an inner class so it can read userProfile, intent and the activity. The loading
     * dialog shows before the background work and is dismissed after it.
     */
    private inner class SaveProfileTask(
        context: Context
    ) : AsyncTask<Void, Void, Void>() {

        private val progressDialog = LoadingDialog(context)

        private val context: Context = context

        override fun onPreExecute() {
            super.onPreExecute()
            progressDialog.show()
        }

        /**
         * The full profile is saved only as JSON in AppPreferences. The database step loads the
         * first row of type "profile", or makes a new entity, sets only its type and updateTime,
         * and inserts it.
         */
        override fun doInBackground(vararg params: Void): Void? {

            AppPreferences.saveProfile(
                    context,
                    Gson().toJson(userProfile)
            )
            val profileDao = AppDatabase.getDatabase(context).profileDao()

            val profile = profileDao.getByType("profile")

            (if (profile.isEmpty())
                ProfileEntity()
            else
                profile[0]).apply {
                type = "profile"
                updateTime = DateUtil.now()
                profileDao.insert(this)
            }

            return null
        }

        override fun onPostExecute(v: Void?) {
            super.onPostExecute(v)
            progressDialog.dismiss()
            // Without an "INTENT_ACTIVITY" extra the screen simply finishes. Otherwise the class
            // is loaded by that name, and an instance is created only for the "is Activity" check.
            // If the check passes, the profile is marked completed and the class is started for a
            // result under drawerRequestCode.
            if (intent.extras == null || intent.extras?.getString("INTENT_ACTIVITY") == null) {
                activity.finish()
            } else {
                val classString = intent.extras?.getString("INTENT_ACTIVITY")?: return
                val activityClass = Class.forName(classString)
                val obj = activityClass.newInstance()
                if (obj is Activity) {
                    Logger.d(
                        this@ProfileActivity.TAG,
                        "此時進入這裡的Activity字串值是===>「$classString」"
                    )

                    val intent = Intent()
                    intent.setClass(context, activityClass)
                    intent.putExtra("KEY_SCAN_BEFORE_HAVE_DATA", false)
                    AppPreferences.setProfileCompleted(context, true)
                    intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                    activity.startActivityForResult(intent, drawerRequestCode)
                    activity.overridePendingTransition(
                            R.anim.slide_in_down, R.anim.slide_out_up
                    )
                }
            }
        }
    }

    /**
     * Turns a time value into the text that is placed into the registration-time string.
     */
    private fun formatTime(value: Long): String {
        return DateUtil.formatDate(value).toString()
    }

    /**
     * status defaults to 0 when the extra is missing. The profile is read from AppPreferences, and
     * a fresh ProfileEditor is used when nothing has been stored.
     */
    private fun readIntentExtras() {
        status = intent.getIntExtra("BUNDLE_KEY_STATUS", 0)
        username = intent.getStringExtra("USERNAME_FROM_FB_OR_IG") ?: ""
        userProfile = AppPreferences.getProfile(context)
        if (userProfile == null)
            userProfile = ProfileEditor()
    }

    /**
     * Styles the views once. The back arrow shows and finishes the screen only when status is 1.
     * The unit switch is hidden because the unit comes from AppPreferences. The placeholder photo
     * loaded here is replaced by refreshUi when a real photo loads.
     */
    private fun bindViews() {

        mBinding.clMain.background = RoundedBackgroundBuilder.build(this, 5, 5, 5, 5, R.color.white, 0, 0)
        ViewUtil.setTextSize(mBinding.tvPfTitle, context.resources.getDimensionPixelSize(R.dimen.title_size))
        if (status == 1) {
            mBinding.ivPfPrev.visibility = View.VISIBLE
            mBinding.ivPfPrev.setOnClickListener { finish() }
        } else
            mBinding.ivPfPrev.visibility = View.INVISIBLE
        ViewUtil.setTextSize(mBinding.tvSinceTime, 16)
        ViewUtil.setTextSize(mBinding.tvFirstNameTitle, 16)
        ViewUtil.setMargins(mBinding.tvFirstNameTitle, 0, 0, 0, 4)
        ViewUtil.setTextSize(mBinding.etFirstName, 16)
        ViewUtil.setMargins(mBinding.etFirstName, 0, 0, 0, 8)
        ViewUtil.setTextSize(mBinding.tvLastNameTitle, 16)
        ViewUtil.setMargins(mBinding.tvLastNameTitle, 0, 0, 0, 4)
        ViewUtil.setTextSize(mBinding.etLastName, 16)
        ViewUtil.setMargins(mBinding.etLastName, 0, 0, 0, 8)
        ViewUtil.setMargins(mBinding.tvPhoneTitle, 0, 0, 0, 4)
        ViewUtil.setTextSize(mBinding.tvPhoneTitle, 16)
        ViewUtil.setTextSize(mBinding.tvPhoneCcode, 16)
        ViewUtil.setMargins(mBinding.clPhoneAndCode, 0, 0, 0, 8)
        ViewUtil.setTextSize(mBinding.etPhone, 16)
        ViewUtil.setMargins(mBinding.tvGenderTitle, 0, 0, 0, 4)
        ViewUtil.setTextSize(mBinding.tvGenderTitle, 16)
        ViewUtil.setMargins(mBinding.clGender, 0, 0, 0, 8)
        ViewUtil.setTextSize(mBinding.tvGender, 16)
        ViewUtil.setMargins(mBinding.tvBirthdayTitle, 0, 0, 0, 4)
        ViewUtil.setTextSize(mBinding.tvBirthdayTitle, 16)
        ViewUtil.setMargins(mBinding.clBirthday, 0, 0, 0, 8)
        ViewUtil.setTextSize(mBinding.tvBirthday, 16)
        mBinding.tvUnitTitle.visibility = View.GONE
        mBinding.switctUnit.visibility = View.GONE
        ViewUtil.setMargins(mBinding.tvHeightTitle, 0, 0, 0, 4)
        ViewUtil.setMargins(mBinding.tvUnitTitle, 0, 0, 0, 4)
        ViewUtil.setTextSize(mBinding.tvHeightTitle, 16)
        ViewUtil.setTextSize(mBinding.tvUnitTitle, 16)
        ViewUtil.setMargins(mBinding.clHeight, 0, 0, 0, 8)
        ViewUtil.setTextSize(mBinding.tvHeight, 16)
        ViewUtil.setTextSize(mBinding.tvHeightUnit, 16)
        ViewUtil.setMargins(mBinding.tvWeightTitle, 0, 0, 0, 4)
        ViewUtil.setTextSize(mBinding.tvWeightTitle, 16)
        ViewUtil.setMargins(mBinding.clWeight, 0, 0, 0, 8)
        ViewUtil.setTextSize(mBinding.tvWeight, 16)
        ViewUtil.setTextSize(mBinding.tvWeightUnit, 16)
        ViewUtil.setTextSize(mBinding.tvPhotoClickHint, 12)
        mBinding.tvPhotoClickHint.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        mBinding.tvPhotoClickHint.paint.isAntiAlias = true
        Glide.with(this)
            .load(R.drawable.ic_btn_change_photo)
            .apply(requestOptions)
            .into(mBinding.ivPhoto)
        mBinding.btnSave.text = context.getString(R.string.profile_btn_save)
        ViewUtil.setTextSize(mBinding.btnSave, context.resources.getDimensionPixelSize(R.dimen.btn_text_size))
        ViewUtil.setButtonColors(mBinding.btnSave,
                R.color.white,
                R.color.theme_green,
                R.color.white,
                R.color.theme_green)
    }

}
