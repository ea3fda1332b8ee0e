/*
 * Lists the shoe addresses saved in preferences and, on every resume, asks the server for their
 * names, keeping the answers in shoeItems by address. The list is drawn at once from the saved
 * addresses and drawn again when the reply arrives. Each row takes its connection state from the
 * device with the same address in centralService's deviceList, read when the row is bound.
 */
package project.main.tab.shoes

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.daldazo.smartcube.databinding.AdapterShoeBinding
import com.daldazo.smartcube.databinding.FragmentShoeBinding
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.system.gyro.shoesTest.R
import project.main.api.RetrofitClient
import project.main.api.model.ShoeListResponse
import project.main.base.BaseAdapter
import project.main.base.BaseFragment
import util.AppPreferences
import util.NetworkUtil
import util.enqueueOnMain

/** My shoes: their names from the server and whether the BLE service has them connected; adding one. */
class ShoesFragment : BaseFragment() {
    private lateinit var binding: FragmentShoeBinding
    /** The server's names of my shoes, by address. */
    private val shoeItems = HashMap<String, ShoeListResponse.ShoeItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_shoe, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvShoes.layoutManager = LinearLayoutManager(context)
        binding.rvShoes.adapter = ShoeAdapter()
        binding.btnAddShoe.setOnClickListener {
            startActivity(Intent(context, AddShoesScanActivity::class.java).putExtra("KEY_SCAN_BEFORE_HAVE_DATA", true))
            activity?.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up)
        }
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext()
        val macs = AppPreferences.getSavedMacs(context)
        showShoes(macs)
        // With no saved shoes or no network the list stays as drawn, named only from earlier
        // replies or the BLE device list.
        if (macs.isEmpty() || !NetworkUtil.isNetworkAvailable(context)) return
        val body = JsonObject().apply { add("mac", JsonArray().apply { macs.forEach { add(it) } }) }
        RetrofitClient.getApi(context).queryShoesByMac(AppPreferences.getToken(context), body).enqueueOnMain { response ->
            val activity = activity ?: return@enqueueOnMain
            if (response == null) return@enqueueOnMain
            if (NetworkUtil.isUnauthorized(response.code())) {
                NetworkUtil.handleUnauthorized(activity)
                return@enqueueOnMain
            }
            // Items are merged into the map, never removed, so a name from an earlier reply stays
            // when a later reply leaves that address out.
            response.body()?.shoeList?.forEach { shoeItems[it.mac] = it }
            showShoes(macs)
        }
    }

    private fun showShoes(macs: List<String>) {
        (binding.rvShoes.adapter as ShoeAdapter).setItems(macs)
        binding.tvEmpty.visibility = if (macs.isEmpty()) View.VISIBLE else View.GONE
    }

    private inner class ShoeAdapter : BaseAdapter<String>(requireContext(), R.layout.adapter_shoe) {
        override fun onBindItem(holder: ViewHolder, position: Int, item: String) {
            val binding = holder.binding as AdapterShoeBinding
            val shoe = shoeItems[item]
            val device = centralService?.deviceList?.firstOrNull { it.mac == item }
            // Name order is a non-empty nickname, then the server name, then the BLE device name,
            // then the address. For example, a server item with nickname "" shows its name. An
            // address the server did not list shows the device's name or, if no device has that
            // address, the address itself.
            binding.tvName.text = shoe?.let { if (it.nickname != "") it.nickname else it.name } ?: device?.name ?: item
            binding.tvMac.text = item
            binding.tvStatus.setText(if (device?.isConnected == true) R.string.shoe_connected else R.string.shoe_disconnected)
        }
    }
}
