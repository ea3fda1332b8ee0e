/*
 * Group detail screen. It opens with the id, name and photo from the intent, then loads the
 * group's detail from the server and redraws the title, notice, photo, buttons and members from
 * it. Buttons are chosen by comparing the owner and member ids with the stored user id, so until
 * the detail arrives only Back works. Joining or leaving sets the group timestamp to 0 so the
 * groups tab fetches again, and a per-group detail timestamp of 0 makes onResume reload. fromSide
 * decides how it ends: from a search, Back reopens the search with its words; otherwise editing
 * closes this screen.
 */
package project.main.tab.group

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.daldazo.smartcube.databinding.ActivityGroupMemberBinding
import com.daldazo.smartcube.databinding.AdapterGroupMemberBinding
import com.daldazo.smartcube.databinding.DialogGroupMemberDetailBinding
import com.daldazo.smartcube.tools.AnalyticsEvent
import com.daldazo.smartcube.tools.logEvent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.system.gyro.shoesTest.R
import project.main.api.RetrofitClient
import project.main.api.model.GroupDetailResponse
import project.main.api.model.GroupDetailResponse.Data.Member
import project.main.base.BaseActivity
import project.main.base.BaseAdapter
import tools.dialog.DialogUtils
import util.AppPreferences
import util.DateUtil
import util.NetworkUtil
import util.enqueueOnMain
import widget.dialog.base.BaseDialog

/**
 * A group: its photo, notice and members. Its owner edits it; a member may leave it; anyone else
 * may join it. A member's photo and name open in a dialog.
 */
class GroupMemberActivity : BaseActivity() {
    /** Where the screen was opened from: the groups tab, a search, or the edit screen coming back. */
    enum class FromSide { DEFAULT, SEARCH, EDIT }

    private lateinit var binding: ActivityGroupMemberBinding
    /**
     * 0 when the extra is missing.
     */
    private var groupId = 0
    private var groupName: String? = null
    private var groupPhoto: String? = null
    private var fromSide = FromSide.DEFAULT
    private var searchString: String? = null
    /**
     * Null until the first load succeeds; showGroup then hides edit, leave and join.
     */
    private var detail: GroupDetailResponse.Data? = null
    private val photoOptions = RequestOptions().transform(MultiTransformation(CenterCrop(), CircleCrop()))
    /**
     * A member photo that fails to load shows the default profile image.
     */
    private val memberPhotoOptions = RequestOptions().transform(MultiTransformation(CenterCrop(), CircleCrop())).error(R.drawable.ic_img_default_profile)
    /**
     * Built on first use in onCreate.
     */
    private val adapter by lazy { MemberAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_group_member)
        binding.rvMembers.layoutManager = LinearLayoutManager(this)
        binding.rvMembers.adapter = adapter
        binding.ivBack.setOnClickListener { onBackPressed() }
        binding.btnEdit.setOnClickListener { openEdit() }
        binding.btnJoin.setOnClickListener { joinOrLeave(true) }
        binding.btnLeave.setOnClickListener { joinOrLeave(false) }
        // Runs last, so the list and click listeners exist before the first draw and load.
        readExtras()
    }

    private fun readExtras() {
        // With no extras every field takes its default, and the load asks for group 0.
        val extras = intent.extras ?: Bundle()
        groupId = extras.getInt("BUNDLE_KEY_GROUP_ID")
        groupName = extras.getString("BUNDLE_KEY_GROUP_NAME")
        groupPhoto = extras.getString("BUNDLE_KEY_GROUP_PHOTO")
        // A missing or unexpected value counts as DEFAULT.
        fromSide = extras.getSerializable("BUNDLE_KEY_FROM_SIDE") as? FromSide ?: FromSide.DEFAULT
        searchString = extras.getString("BUNDLE_KEY_SEARCH_STRING")
        // Draws the intent's name and photo at once, before the server answers.
        showGroup()
        load()
    }

    override fun onResume() {
        super.onResume()
        // A kick or an edit marks the members stale.
        if (detail != null && AppPreferences.getGroupDetailTimestamp(this, groupId) == 0L) load()
    }

    private fun showGroup() {
        binding.tvTitle.text = groupName
        // Empty until the detail is loaded.
        binding.tvNotifyText.text = detail?.notifyText ?: ""
        Glide.with(this).load(if (groupPhoto.isNullOrEmpty()) R.drawable.img_group_info_l else groupPhoto)
            .apply(photoOptions).into(binding.ivGroupPhoto)
        // Ids are compared as text: an owner id of 42 matches a stored user id of "42".
        val me = AppPreferences.getUserId(this)
        val detail = detail
        val owner = detail != null && detail.ownerId.toString() == me
        val member = detail != null && detail.members.any { it.userId.toString() == me }
        binding.btnEdit.visibility = if (owner) View.VISIBLE else View.GONE
        // An owner who is also in the member list gets no leave button.
        binding.btnLeave.visibility = if (member && !owner) View.VISIBLE else View.GONE
        // Once the detail is known, anyone missing from the member list is offered join.
        binding.btnJoin.visibility = if (detail != null && !member) View.VISIBLE else View.GONE
        adapter.setItems(detail?.members ?: emptyList())
    }

    private fun load() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            DialogUtils.show(this, getString(R.string.error_title), getString(R.string.no_network_message))
            return
        }
        // Replies update the screen in the order they arrive.
        RetrofitClient.getApi(this).getGroupDetail(AppPreferences.getToken(this), groupId.toString()).enqueueOnMain { response ->
            when {
                // A reply that comes after the screen is destroyed is ignored.
                isDestroyed -> {}
                response == null -> DialogUtils.show(this, getString(R.string.error_title), getString(R.string.no_network_message))
                NetworkUtil.isUnauthorized(response.code()) -> NetworkUtil.handleUnauthorized(this)
                // The group is gone (deleted by its owner).
                response.code() == 404 -> finish()
                else -> response.body()?.data?.let { data ->
                    detail = data
                    // The server's name and photo replace the intent's, so the edit screen gets
                    // the latest values.
                    groupName = data.name
                    groupPhoto = data.photo
                    // A fresh timestamp keeps onResume from reloading until something sets it back
                    // to 0.
                    AppPreferences.setGroupDetailTimestamp(this, groupId, DateUtil.now())
                    showGroup()
                }
            }
        }
    }

    private fun openEdit() {
        // Does nothing until the detail has loaded.
        val detail = detail ?: return
        // The group id is sent as text here, while this screen reads it as an Int.
        startActivity(Intent(this, GroupEditActivity::class.java)
            .putExtra("BUNDLE_KEY_GROUP_ID", groupId.toString())
            .putExtra("BUNDLE_KEY_GROUP_NAME", groupName)
            .putExtra("BUNDLE_KEY_GROUP_PHOTO", groupPhoto ?: "")
            .putExtra("BUNDLE_KEY_NOTIFY_TEXT", detail.notifyText ?: "")
            .putExtra("BUNDLE_KEY_FROM_SIDE", fromSide)
            .putExtra("BUNDLE_KEY_MEMBER_LIST", Gson().toJson(detail.members)))
        // Slides the edit screen in from the right.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_lift)
        // The edit screen opens this screen again when it is left (but not after a search).
        if (fromSide != FromSide.SEARCH) finish()
    }

    private fun joinOrLeave(join: Boolean) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            DialogUtils.show(this, getString(R.string.error_title), getString(R.string.no_network_message))
            return
        }
        val api = RetrofitClient.getApi(this)
        val token = AppPreferences.getToken(this)
        // Both calls share the same reply handling below; only the request differs.
        val call = if (join) api.joinGroup(token, groupId.toString()) else api.leaveGroup(token, groupId.toString())
        call.enqueueOnMain { response ->
            when {
                isDestroyed -> {}
                response == null -> DialogUtils.show(this, getString(R.string.error_title), getString(R.string.no_network_message))
                NetworkUtil.isUnauthorized(response.code()) -> NetworkUtil.handleUnauthorized(this)
                // Any other non-2xx reply shows a generic failure dialog.
                !response.isSuccessful -> DialogUtils.show(this, getString(R.string.error_title), getString(R.string.group_member_request_failed))
                else -> {
                    FirebaseAnalytics.getInstance(this).logEvent(if (join) AnalyticsEvent.JOIN_GROUP else AnalyticsEvent.LEAVE_GROUP)
                    // A group timestamp of 0 makes GroupFragment fetch again on its next resume.
                    AppPreferences.setGroupTimestamp(this, 0)
                    Toast.makeText(this, if (join) R.string.group_member_join_success else R.string.group_member_leave_success, Toast.LENGTH_SHORT).show()
                    // After a join the detail reloads, so the member list and buttons include me;
                    // after a leave the screen closes.
                    if (join) load() else finish()
                }
            }
        }
    }

    /** From a search, Back goes to the search again with its words. */
    override fun onBackPressed() {
        if (fromSide == FromSide.SEARCH) {
            // The search screen starts before this one finishes, so it takes this screen's place.
            startActivity(Intent(this, GroupSearchActivity::class.java).putExtra("BUNDLE_KEY_SEARCH_STRING", searchString ?: ""))
        }
        finish()
        // Slides this screen out to the right.
        overridePendingTransition(R.anim.slide_in_lift, R.anim.slide_out_right)
    }

    private fun showMember(member: Member) {
        // Each tap builds a new dialog, which its close button dismisses.
        val dialog = BaseDialog(this)
        val dialogBinding = DataBindingUtil.inflate<DialogGroupMemberDetailBinding>(LayoutInflater.from(this), R.layout.dialog_group_member_detail, null, false)
        dialogBinding.tvMemberName.text = member.name
        // A photo that fails to load shows the default profile image.
        Glide.with(this).load(member.photoUrl).apply(memberPhotoOptions).into(dialogBinding.ivMemberPhoto)
        dialogBinding.btnClose.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(dialogBinding.root)
        dialog.show()
    }

    private inner class MemberAdapter : BaseAdapter<Member>(this, R.layout.adapter_group_member) {
        override fun onBindItem(holder: ViewHolder, position: Int, item: Member) {
            val binding = holder.binding as AdapterGroupMemberBinding
            binding.tvMemberName.text = item.name
            Glide.with(context).load(item.photoUrl).apply(memberPhotoOptions).into(binding.ivMemberPhoto)
        }

        override fun onItemClick(view: View, position: Int, item: Member): Boolean {
            // A tapped member opens in the detail dialog rather than on another screen.
            showMember(item)
            return true
        }
    }
}
