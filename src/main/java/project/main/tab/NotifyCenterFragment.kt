/*
 * Notification center tab. On every resume it fetches the notice list from the server with the
 * stored token and fills the list, or shows why it cannot. When offline, or when the reply is
 * null, the last list stays and the empty view gets the no-network text. An unauthorized reply is
 * handed to NetworkUtil, and enqueueOnMain brings every reply to the main thread.
 */
package project.main.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.daldazo.smartcube.databinding.AdapterNotifyDataBinding
import com.daldazo.smartcube.databinding.FragmentNotifyCenterBinding
import com.system.gyro.shoesTest.R
import project.main.api.RetrofitClient
import project.main.api.model.NotifyListResponse
import project.main.base.BaseAdapter
import project.main.base.BaseFragment
import util.AppPreferences
import util.DateUtil
import util.NetworkUtil
import util.enqueueOnMain

/** The messages the server holds for me: my groups' notices. */
class NotifyCenterFragment : BaseFragment() {
    private lateinit var binding: FragmentNotifyCenterBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_notify_center, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvNotify.layoutManager = LinearLayoutManager(context)
        binding.rvNotify.adapter = NotifyAdapter()
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext()
        // No call is made while offline.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            binding.tvEmpty.setText(R.string.no_network_message)
            return
        }
        RetrofitClient.getApi(context).getNotifications(AppPreferences.getToken(context)).enqueueOnMain { response ->
            val activity = activity ?: return@enqueueOnMain
            if (response == null) {
                binding.tvEmpty.setText(R.string.no_network_message)
            } else if (NetworkUtil.isUnauthorized(response.code())) {
                NetworkUtil.handleUnauthorized(activity)
            } else {
                // A missing body or missing data shows as an empty list.
                val items = response.body()?.data ?: emptyList()
                (binding.rvNotify.adapter as NotifyAdapter).setItems(items)
                // The empty view shows only for an empty list.
                binding.tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                // Setting the text replaces any earlier no-network message.
                binding.tvEmpty.setText(R.string.notify_empty)
            }
        }
    }

    /**
     * requireContext runs when the adapter is built in onViewCreated, while the fragment is
     * attached.
     */
    private inner class NotifyAdapter : BaseAdapter<NotifyListResponse.Item>(requireContext(), R.layout.adapter_notify_data) {
        override fun onBindItem(holder: ViewHolder, position: Int, item: NotifyListResponse.Item) {
            val binding = holder.binding as AdapterNotifyDataBinding
            binding.tvTitle.text = item.title
            binding.tvMessage.text = item.message
            // The notice time is shown to the minute.
            binding.tvTime.text = DateUtil.format(item.time, "yyyy/MM/dd HH:mm")
        }
    }
}
