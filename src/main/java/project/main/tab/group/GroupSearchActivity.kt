/*
 * Lets the user search groups by name, list the matches and open one group's member screen.
 * search() checks the input and the network, then starts at most one SearchTask at a time. The
 * task posts the name with the stored token on a background thread, and onPostExecute refills the
 * shared groups list and passes it to adapter. SearchAdapter shows an add icon only for groups not
 * found in AppPreferences, and a tap sends the group and the current search text to
 * GroupMemberActivity, then finishes this screen. When the intent carries
 * BUNDLE_KEY_SEARCH_STRING, onResume puts the text back in the box and searches again.
 */
package project.main.tab.group

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.daldazo.smartcube.databinding.ActivityGroupSearchBinding
import com.daldazo.smartcube.databinding.AdapterGroupSearchNameBinding
import com.daldazo.smartcube.tools.AnalyticsEvent
import com.daldazo.smartcube.tools.Logger
import com.daldazo.smartcube.tools.logEvent
import com.system.gyro.shoesTest.R
import util.AppPreferences
import util.NetworkUtil
import util.ViewUtil
import project.main.base.BaseActivity
import project.main.base.BaseAdapter
import project.main.api.RetrofitClient
import project.main.api.model.GetGroupSearchResult
import project.main.api.model.GroupSearchTypeResult
import retrofit2.Call
import retrofit2.Response
import tools.dialog.DialogUtils
import java.util.ArrayList

class GroupSearchActivity : BaseActivity() {
    private lateinit var mBinding: ActivityGroupSearchBinding
    /**
     * Both fields point to this instance, so the inner classes and listeners can use them without
     * a qualified this.
     */
    private val context: Context = this
    private val activity: Activity = this

    /**
     * One list is shared by the task and the adapter, and every result replaces its whole
     * contents. After any search it holds only that search's matches.
     */
    val groups = ArrayList<GetGroupSearchResult.Data>()
    /**
     * Created while the activity is constructed, before onCreate, and attached to the RecyclerView
     * only in setupViews.
     */
    val adapter = SearchAdapter(this)

    /**
     * Holds the last task started, so search() can check whether it is still running.
     */
    private var searchTask: SearchTask? = null

    /**
     * doInBackground runs the network call on a worker thread and stores response and result in
     * fields. onPostExecute then reads them on the main thread to update the list.
     */
    inner class SearchTask constructor(
        private val searchname: String
    ) : AsyncTask<Void?, Void?, Void?>() {
        /**
         * Stays null unless the response was successful, and onPostExecute relies on that to pick
         * the normal path.
         */
        private var result: GetGroupSearchResult? = null
        private var response: Response<GetGroupSearchResult>? = null

        override fun doInBackground(vararg params: Void?): Void? {
            // The request body is a JSON object with a single field. For example, typing Runners
            // sends {"name":"Runners"}.
            val jsonObject = JsonObject()
            jsonObject.addProperty("name", searchname)
            // The call is made with the blocking execute(), which is allowed here only because
            // doInBackground is off the main thread.
            val call: Call<GetGroupSearchResult> =
                RetrofitClient.getApi(context)
                    .searchGroup(AppPreferences.getToken(context), jsonObject)
            try {
                response = call.execute()
                println("連線回應檢測，取得之respoonse為===>" + this.response)
                println("連線回應檢測，取得之respoonse成功與否為===>" + response?.isSuccessful)
                println("連線回應，取得之errorBody為===>" + response?.errorBody()?.string())
                println("連線回應，取得之respoonse的code為===>" + response?.code())
                // Only a 2xx response is parsed, so any other code leaves result null.
                if (response != null && response!!.isSuccessful) {
                    result = response!!.body()
                    println("連線成功，取得之body為===>" + result)
                    println("測試轉換物件===>" + Gson().toJsonTree(result).toString())

                    // Writes the body to a Gson JSON tree and reads it back, so result becomes a
                    // new object built from the serialized fields.
                    result = Gson().fromJson(
                        Gson().toJsonTree(result),
                        GetGroupSearchResult::class.java
                    )

                    // 加入 firebase analysis
                    val firebaseAnalytics: FirebaseAnalytics =
                        FirebaseAnalytics.getInstance(context)
                    // Logged only after a successful response, so failed searches record no event.
                    firebaseAnalytics.logEvent(AnalyticsEvent.SEARCH_GROUP)
                }
            } catch (e: Exception) {
                // Errors are only printed here. If execute() threw, response stays null, and
                // onPostExecute leaves the list and screen unchanged.
                e.printStackTrace()
            }
            // The task has no return value, and the outcome reaches onPostExecute only through the
            // two fields.
            return null
        }

        /**
         * Only a 401 takes the unauthorized path. A null response, from a thrown exception or a
         * call that never completed, or any other code with no parsed body, other than 404, leaves
         * the list and screen unchanged.
         */
        override fun onPostExecute(aVoid: Void?) {
            //authentication
            if (NetworkUtil.isUnauthorized(response?.code() ?: 0)) {
                // need to login
                NetworkUtil.handleUnauthorized(activity)
                return
            }

            //正常回應
            if (result != null && response?.code() != 404) {
                // Clearing first keeps the last search's rows from mixing with the new ones.
                groups.clear()
                groups.addAll(result?.data as List<GetGroupSearchResult.Data>)
                adapter.setItems(groups)
                return
            }
            //無資料
            if (response != null && response!!.code() == 404) {
                // Emptying the list before the dialog removes the last search's rows, so the
                // screen does not show stale matches under the no-result message.
                groups.clear()
                adapter.setItems(groups)
                DialogUtils.show(
                    context,
                    context.getString(R.string.error_title),
                    context.getString(R.string.group_search_no_result_found_message)
                )
                return
            }
        }
    }

    /**
     * Inner, so it can read mBinding and use activity to finish this screen.
     */
    inner class SearchAdapter(context: Context) :
        BaseAdapter<GetGroupSearchResult.Data>(
            context,
            R.layout.adapter_group_search_name
        ) {
        /**
         * Runs once for each new holder and sets the default look: transparent background, add and
         * goto icons hidden, name at size 18.
         */
        override fun initViewHolder(viewHolder: ViewHolder) {
            val binding = viewHolder.binding as AdapterGroupSearchNameBinding
            binding.layoutItem .setBackgroundColor(context.getColor(R.color.transparent))
            binding.ivAdd.visibility = View.GONE
            binding.tvActionGoto.visibility = View.GONE
            ViewUtil.setTextSize(binding.tvGroupName, 18)
        }

        /**
         * Returns the list unchanged, so any constraint shows every item.
         */
        override fun filterItems(
            constraint: CharSequence,
            list: ArrayList<GetGroupSearchResult.Data>
        ): ArrayList<GetGroupSearchResult.Data> = list

        override fun onBindItem(
            viewHolder: ViewHolder,
            position: Int,
            data: GetGroupSearchResult.Data
        ) {
            val binding = viewHolder.binding as AdapterGroupSearchNameBinding
            binding.tvGroupName.text = data.groupName

            //set image
            val options =
                RequestOptions().transform(MultiTransformation(CenterCrop(), CircleCrop()))
                    .priority(Priority.NORMAL)

            // A null or empty photo URL falls back to the bundled group image.
            if (data.groupPhoto != null && data.groupPhoto != "")
                Glide.with(context).load(data.groupPhoto).apply(options)
                    .into(binding.ivGroupPhoto)
            else
                Glide.with(context).load(R.drawable.img_group_info_l).apply(options)
                    .into(binding.ivGroupPhoto)


            //show add button only if not group member yet
            val isMember = isMember(data.groupId)
            // Rows are recycled, and initViewHolder hides ivAdd. So both branches must set
            // visibility, or one row's state would show on another.
            if (isMember) {
                binding.ivAdd.visibility = View.GONE
            } else {
                binding.ivAdd.visibility = View.VISIBLE
            }

        }

        override fun onItemClick(view: View, position: Int, data: GetGroupSearchResult.Data) =
            openGroupDetail(data)

        /**
         * Treats an id of -1 from findGroup as not a member of that group.
         */
        private fun isMember(groupId: Int): Boolean {
            val group = AppPreferences.findGroup(context, groupId)
            return group.id != -1
        }

        /**
         * Passes the group fields and the search text to the member screen; the search text is
         * what lets this screen search again when it is reopened.
         */
        private fun openGroupDetail(group: GetGroupSearchResult.Data): Boolean {
            val intentDetail = Intent(context, GroupMemberActivity::class.java)
            val bundle = Bundle()

            bundle.putString("BUNDLE_KEY_GROUP_NAME", group.groupName)
            bundle.putInt("BUNDLE_KEY_GROUP_ID", group.groupId)
            bundle.putInt("BUNDLE_KEY_OWNER_ID", group.ownerId)
            bundle.putString("BUNDLE_KEY_GROUP_PHOTO", group.groupPhoto)
            // Read from the edit box at tap time, so it is what the user typed last, which may
            // differ from the text of the last search.
            bundle.putString("BUNDLE_KEY_SEARCH_STRING", mBinding.edtGroupSearchName.text.toString())

            // FromSide.SEARCH tells the member screen it was opened from this search.
            bundle.putSerializable("BUNDLE_KEY_FROM_SIDE", GroupMemberActivity.FromSide.SEARCH)
            intentDetail.putExtras(bundle)
            intent.apply { flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP) }

            context.startActivity(intentDetail)
            activity.overridePendingTransition(
                R.anim.slide_in_right,
                R.anim.slide_out_lift
            )
            // Finishing means this screen is not left underneath, so coming back needs a new
            // launch.
            activity.finish()

            return true
        }

        /**
         * Returns false, so long presses are not consumed.
         */
        override fun onItemLongClick(view: View, position: Int, data: GetGroupSearchResult.Data) =
            false
    }

    /**
     * Dereferences mBinding, so it must run after the layout is bound in onCreate.
     */
    private fun setupViews() {
        val titleSize = context.resources.getDimensionPixelSize(R.dimen.title_size)
        ViewUtil.setTextSize(mBinding.tvTitle, titleSize)
        ViewUtil.setTextSize(mBinding.tvGroupName, 18)
        ViewUtil.setTextSize(mBinding.edtGroupSearchName, 16)

        val btnTextSize = context.resources.getDimensionPixelSize(R.dimen.btn_text_size)
        ViewUtil.setTextSize(mBinding.btnGsGroupSearch, btnTextSize)
        ViewUtil.setButtonColors(
            mBinding.btnGsGroupSearch,
            R.color.white,
            R.color.theme_green,
            R.color.white,
            R.color.theme_green
        )

        //RV
        adapter.setItems(groups)
        // A vertical LinearLayoutManager is used by default, one group per row.
        val layoutManager = LinearLayoutManager(context)
        mBinding.rvGsNamelist.apply {
            setLayoutManager(layoutManager)
            setAdapter(this@GroupSearchActivity.adapter)
        }
    }

    //解析跳轉get回來的資料
    private fun parseAlreadyInGroup() {
        // Reads BUNDLE_KEY_ALREADYINGROUP as JSON with the Token type. Any exception, such as a
        // missing or malformed extra, is caught so that onCreate continues.
        try {
            val bundle = activity.intent
            val gson = Gson()
            val array: ArrayList<*> = gson.fromJson(
                bundle.extras?.get("BUNDLE_KEY_ALREADYINGROUP").toString(),
                Token().type
            )

        } catch (e: Exception) {
            val array = ArrayList<GetGroupSearchResult.Data>()
        }
    }


    /**
     * The back and close icons both finish this screen with the same slide-out animation.
     */
    private fun setClickListeners() {
        mBinding.ivBack.setOnClickListener(View.OnClickListener {
            activity.finish()
            activity.overridePendingTransition(
                R.anim.slide_in_lift,
                R.anim.slide_out_right
            )
        })

        mBinding.ivClose.setOnClickListener(View.OnClickListener {
            activity.finish()
            activity.overridePendingTransition(
                R.anim.slide_in_lift,
                R.anim.slide_out_right
            )
        })

        mBinding.btnGsGroupSearch.setOnClickListener(View.OnClickListener {
            search()
        })


        // Runs the search for any editor action, because actionId is not checked. Returning false
        // lets the keyboard's default handling go on.
        mBinding.edtGroupSearchName.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            search()
            false
        })

    }

    /**
     * Checks run in order: empty input, then network, then whether a task is running. The first
     * failing check shows a dialog or skips the call.
     */
    private fun search() {
        // Only an exactly empty string is rejected, so spaces alone pass and are sent as the name.
        if (mBinding.edtGroupSearchName.text.toString() == "") {
            DialogUtils.show(
                context,
                context.getString(R.string.error_title),
                context.getString(R.string.group_search_no_input)
            )
            return
        }

        // Show dialog when there is no network
        if (!NetworkUtil.isNetworkAvailable(context)) {
            DialogUtils.show(
                context,
                context.getString(R.string.error_title),
                context.getString(R.string.no_network_message)
            )
            return
        }

        // To void multiple call
        if (searchTask == null || searchTask!!.status != AsyncTask.Status.RUNNING) {
            searchTask = SearchTask(
                mBinding.edtGroupSearchName.text.toString()
            )
            searchTask?.execute()
        }
    }

    /**
     * Uses the same slide animation as the back and close icons.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        activity.overridePendingTransition(
            R.anim.slide_in_lift,
            R.anim.slide_out_right
        )
    }

    /**
     * Runs on every resume, so as long as the intent holds the search extra, each resume searches
     * again.
     */
    override fun onResume() {
        super.onResume()

        try {
            val intent = this.intent
            val preSearchName: String? = intent.extras?.getString("BUNDLE_KEY_SEARCH_STRING")

            if (preSearchName == null)
                return

            //只有從成員頁面搜尋返回才會帶有資料回來，且自動執行搜尋。
            mBinding.edtGroupSearchName.setText(preSearchName)
            search()

        } catch (e: Exception) {
            //不是由成員頁面返回，不執行搜尋。
            Logger.d(
                TAG,
                "不是由成員頁面返回，不執行搜尋。"
            )
        }
    }

    /**
     * The layout is bound first, because setupViews and setClickListeners both dereference
     * mBinding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView<ActivityGroupSearchBinding>(
            this,
            R.layout.activity_group_search
        )

        parseAlreadyInGroup()
        setupViews()
        setClickListeners()
    }

    // Gson type of the already-joined group list passed in the intent
    class Token : TypeToken<ArrayList<GroupSearchTypeResult.Data.Group>>()
}
