/*
 * Shows the catalogue rows that share the scanned shoe's model id, each with its style, colour and
 * picture, and opens the size screen for the one tapped. The scan screen's values arrive in one
 * bundle and are passed on, with the picked row, to AddShoesDetailActivity. When that screen
 * returns RESULT_OK, this one returns RESULT_OK too and closes. Any other result leaves it open to
 * pick again.
 */
package project.main.tab.shoes

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.daldazo.smartcube.database.AppDatabase
import com.daldazo.smartcube.database.CategoryModelEntity
import com.daldazo.smartcube.databinding.ActivitySelectBinding
import com.daldazo.smartcube.databinding.AdapterShoesAddStyleBinding
import com.system.gyro.shoesTest.R
import project.main.base.BaseActivity
import project.main.base.BaseAdapter

/**
 * Picks the style and colour of the scanned shoe among its model's rows of the catalogue (the model
 * the server knows the shoe by: KEY_GET_DATA_FROME_API), then its size on AddShoesDetailActivity.
 * The scan screen's extras come in the bundle "KEY_BUNDLE".
 */
class AddShoesSelectActivity : BaseActivity() {
    private lateinit var binding: ActivitySelectBinding
    /**
     * Starts empty so reads never meet a null bundle when the intent carried none.
     */
    private var extras = Bundle()
    /**
     * Ties the size screen's result to this request in onActivityResult.
     */
    private val detailRequestCode = 310

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_select)
        extras = intent.getBundleExtra("KEY_BUNDLE") ?: Bundle()
        binding.ivBack.setOnClickListener { onBackPressed() }
        val fromApi = extras.getSerializable("KEY_GET_DATA_FROME_API") as? CategoryModelEntity
        // With no model in the extras, or a value of another type (as? then gives null), the list
        // is empty and tvEmpty shows.
        val models = fromApi?.let { AppDatabase.getDatabase(this).categoryModelDao().findByModelId(it.modelId) } ?: emptyList()
        binding.rvStyle.layoutManager = LinearLayoutManager(this)
        binding.rvStyle.adapter = StyleAdapter().apply { setItems(models) }
        binding.tvEmpty.visibility = if (models.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun openDetail(model: CategoryModelEntity) {
        // A missing address or size is passed as "" and a missing flag as false, so the size
        // screen always receives all four extras.
        val intent = Intent(this, AddShoesDetailActivity::class.java)
            .putExtra("KEY_SCAN_MAC", extras.getString("KEY_SCAN_MAC") ?: "")
            .putExtra("KEY_SCAN_BEFORE_HAVE_DATA", extras.getBoolean("KEY_SCAN_BEFORE_HAVE_DATA"))
            .putExtra("KEY_SIZE_FROM_SCAN", extras.getString("KEY_SIZE_FROM_SCAN") ?: "")
            .putExtra("KEY_STYLE_DATA", model)
        startActivityForResult(intent, detailRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The shoe is added: the scan screen closes too.
        if (requestCode == detailRequestCode && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private inner class StyleAdapter : BaseAdapter<CategoryModelEntity>(this, R.layout.adapter_shoes_add_style) {
        override fun onBindItem(holder: ViewHolder, position: Int, item: CategoryModelEntity) {
            val binding = holder.binding as AdapterShoesAddStyleBinding
            // getShoeEntity may give null: the style and colour are then shown empty and Glide is
            // handed a null source.
            val shoe = item.getShoeEntity(context)
            binding.tvStyle.text = shoe?.styleName
            binding.tvColor.text = shoe?.color
            Glide.with(context).load(shoe?.imageUrl).into(binding.ivShoe)
        }

        override fun onItemClick(view: View, position: Int, item: CategoryModelEntity): Boolean {
            openDetail(item)
            return true
        }
    }
}
