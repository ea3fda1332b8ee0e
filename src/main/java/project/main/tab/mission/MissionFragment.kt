/*
 * Shows every mission from the database in a list, with an empty-state text when there are none.
 * Tapping one opens a dialog with its type, whether its notifications are on, and how many records
 * recordDao().countByMission finds for it. The list is read once when the view is made, so
 * missions added later appear only when the view is made again.
 */
package project.main.tab.mission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.daldazo.smartcube.database.AppDatabase
import com.daldazo.smartcube.database.Mission
import com.daldazo.smartcube.databinding.AdapterMissionListBinding
import com.daldazo.smartcube.databinding.DialogMissionDetailBinding
import com.daldazo.smartcube.databinding.FragmentMissionBinding
import com.system.gyro.shoesTest.R
import project.main.base.BaseAdapter
import project.main.base.BaseFragment
import widget.dialog.base.BaseDialog

/** The missions in the database; one opens its details and how often it came due (its records). */
class MissionFragment : BaseFragment() {
    private lateinit var binding: FragmentMissionBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_mission, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val missions = AppDatabase.getDatabase(requireContext()).missionDao().allMissions
        binding.rvMission.layoutManager = LinearLayoutManager(context)
        binding.rvMission.adapter = MissionAdapter().apply { setItems(missions) }
        binding.tvEmpty.visibility = if (missions.isEmpty()) View.VISIBLE else View.GONE
    }

    /** 0 instant, 2 weekly. */
    private fun typeName(mission: Mission) = getString(if (mission.type == 2) R.string.mission_type_week else R.string.mission_type_instant)

    private fun showMission(mission: Mission) {
        val context = requireContext()
        val dialog = BaseDialog(context)
        val dialogBinding = DataBindingUtil.inflate<DialogMissionDetailBinding>(LayoutInflater.from(context), R.layout.dialog_mission_detail, null, false)
        dialogBinding.tvTitle.text = getString(R.string.mission_name, mission.id)
        // notifyFlag 0 shows mission_notify_off and any other value shows on. The record count is
        // queried each time the dialog opens. typeName names any type but 2 as instant, for
        // example 1 too.
        dialogBinding.tvDetail.text = getString(R.string.mission_detail, typeName(mission),
            getString(if (mission.notifyFlag == 0) R.string.mission_notify_off else R.string.mission_notify_on),
            AppDatabase.getDatabase(context).recordDao().countByMission(mission.id))
        dialogBinding.btnClose.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(dialogBinding.root)
        dialog.show()
    }

    /**
     * The base constructor calls requireContext(), so the adapter is built only once the fragment
     * is attached, as in onViewCreated.
     */
    private inner class MissionAdapter : BaseAdapter<Mission>(requireContext(), R.layout.adapter_mission_list) {
        override fun onBindItem(holder: ViewHolder, position: Int, item: Mission) {
            val binding = holder.binding as AdapterMissionListBinding
            binding.tvName.text = getString(R.string.mission_name, item.id)
            binding.tvType.text = typeName(item)
        }

        override fun onItemClick(view: View, position: Int, item: Mission): Boolean {
            showMission(item)
            return true
        }
    }
}
