/*
 * Groups tab. It fetches my groups from the server, lists them, and saves their ids and names in
 * preferences with a fresh group timestamp; the dashboard shows that saved list. The fetch runs on
 * the first resume after the view is made, and again whenever the timestamp has been set to 0, as
 * GroupMemberActivity does after a join or leave; other resumes keep what is shown. The current
 * list goes to GroupSearchActivity as JSON, and a tapped group opens GroupMemberActivity with its
 * details.
 */
package project.main.tab.group

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.daldazo.smartcube.databinding.AdapterGroupNameBinding
import com.daldazo.smartcube.databinding.FragmentGroupBinding
import com.google.gson.Gson
import com.system.gyro.shoesTest.R
import project.main.api.RetrofitClient
import project.main.api.model.GroupSearchTypeResult.Data.Group
import project.main.base.BaseAdapter
import project.main.base.BaseFragment
import util.AppPreferences
import util.DateUtil
import util.NetworkUtil
import util.enqueueOnMain

/**
 * My groups, from the server; loaded again when the group timestamp was reset (0) by a change.
 * Creating a group and searching for groups start here.
 */
class GroupFragment : BaseFragment() {
    /** What GroupAddActivity is opened for. */
    enum class ActionMode { DEFAULT, CREATE, EDIT }

    private lateinit var binding: FragmentGroupBinding
    /**
     * The last list from the server, empty until a load succeeds, so a search started before then
     * gets an empty JSON array.
     */
    private var groups: List<Group> = emptyList()
    /**
     * True once a load has filled the current view.
     */
    private var loaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_group, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvGroups.layoutManager = LinearLayoutManager(context)
        binding.rvGroups.adapter = GroupAdapter()
        binding.btnCreate.setOnClickListener {
            startActivity(Intent(context, GroupAddActivity::class.java).putExtra("BUNDLE_KEY_STATUS", ActionMode.CREATE))
        }
        binding.btnSearch.setOnClickListener {
            startActivity(Intent(context, GroupSearchActivity::class.java).putExtra("BUNDLE_KEY_ALREADYINGROUP", Gson().toJson(groups)))
        }
        // Reset for every new view, so a recreated view loads again even when the timestamp is
        // non-zero.
        loaded = false
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext()
        // The call is skipped only when this view has loaded and the timestamp is still set; after
        // a leave sets it to 0, the next resume fetches again.
        if (loaded && AppPreferences.getGroupTimestamp(context) != 0L) return
        if (!NetworkUtil.isNetworkAvailable(context)) {
            binding.tvEmpty.setText(R.string.no_network_message)
            return
        }
        RetrofitClient.getApi(context).getGroups(AppPreferences.getToken(context)).enqueueOnMain { response ->
            val activity = activity ?: return@enqueueOnMain
            if (response == null) {
                binding.tvEmpty.setText(R.string.no_network_message)
                return@enqueueOnMain
            }
            if (NetworkUtil.isUnauthorized(response.code())) {
                NetworkUtil.handleUnauthorized(activity)
                return@enqueueOnMain
            }
            // A reply with no body leaves loaded false, so the next resume tries again.
            val body = response.body() ?: return@enqueueOnMain
            groups = body.data?.groups ?: emptyList()
            loaded = true
            // Only the id and name are kept locally.
            AppPreferences.saveGroups(activity, groups.map { AppPreferences.Group(it.groupId, it.groupName) })
            // A non-zero timestamp marks the saved list fresh until a change resets it to 0.
            AppPreferences.setGroupTimestamp(activity, DateUtil.now())
            (binding.rvGroups.adapter as GroupAdapter).setItems(groups)
            binding.tvEmpty.visibility = if (groups.isEmpty()) View.VISIBLE else View.GONE
            binding.tvEmpty.setText(R.string.group_empty)
        }
    }

    private inner class GroupAdapter : BaseAdapter<Group>(requireContext(), R.layout.adapter_group_name) {
        /**
         * Centre-crops and then cuts to a circle; built once per adapter.
         */
        private val photoOptions = RequestOptions().transform(MultiTransformation(CenterCrop(), CircleCrop()))

        override fun onBindItem(holder: ViewHolder, position: Int, item: Group) {
            val binding = holder.binding as AdapterGroupNameBinding
            binding.tvGroupName.text = item.groupName
            // A null or empty photo falls back to the default group image.
            Glide.with(context).load(if (item.groupPhoto.isNullOrEmpty()) R.drawable.img_group_info_l else item.groupPhoto)
                .apply(photoOptions).into(binding.ivGroupPhoto)
        }

        override fun onItemClick(view: View, position: Int, item: Group): Boolean {
            // The owner id and photo go along as well, unlike the dashboard's rows.
            startActivity(Intent(context, GroupMemberActivity::class.java)
                .putExtra("BUNDLE_KEY_GROUP_ID", item.groupId)
                .putExtra("BUNDLE_KEY_GROUP_NAME", item.groupName)
                .putExtra("BUNDLE_KEY_OWNER_ID", item.ownerId)
                .putExtra("BUNDLE_KEY_GROUP_PHOTO", item.groupPhoto)
                .putExtra("BUNDLE_KEY_FROM_SIDE", GroupMemberActivity.FromSide.DEFAULT))
            return true
        }
    }
}
