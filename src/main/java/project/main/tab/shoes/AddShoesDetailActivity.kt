package project.main.tab.shoes

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.daldazo.smartcube.databinding.ActivityDetailBinding
import com.daldazo.smartcube.database.AppDatabase
import com.daldazo.smartcube.database.CategoryModelEntity
import com.daldazo.smartcube.tools.Logger
import com.system.gyro.shoesTest.R
import util.AppPreferences
import util.ScreenUtil
import util.ViewUtil
import project.main.base.BaseActivity

/**
 * Activity that shows the details of a selected shoe and lets the user choose a size.
 *
 * The action button reads "done" when shoe data existed before the scan and "next" otherwise.
 *
 * Key interactions:
 * - Displays shoe image, style and color from [CategoryModelEntity].
 * - Shows a size picker populated based on style/color combination.
 * - On action button click, appends the scan MAC to the saved MACs, starts a [ShoeSelectTask] and finishes with `RESULT_OK`.
 *
 * UI components are bound via data binding and styled with shared view utilities.
 */
class AddShoesDetailActivity : BaseActivity() {
    /**
     * Assigned in onCreate before any other step runs, since every later method reads views
     * through it.
     */
    private lateinit var binding: ActivityDetailBinding
    /**
     * Filled only from the KEY_STYLE_DATA extra; if that extra is absent or not a
     * CategoryModelEntity, it stays uninitialized and the later reads in applyTextStyles and
     * setupSizePicker throw.
     */
    private lateinit var selectShoeData: CategoryModelEntity
    private val activityContext: Context = this
    private val activity = this
    private val screenWidth: Int by lazy { ScreenUtil.screenWidth(activity) }
    /**
     * Only chooses the action button label in applyTextStyles.
     */
    private var haveShoeDataBefore = false
    /**
     * Stays empty unless the scan passed a size; setupSizePicker preselects it only when it
     * exactly matches a stored size.
     */
    private var sizeFromApi: String = ""
    /**
     * Defaults to empty when the extra is missing, and is both stored with the saved MACs and
     * handed to ShoeSelectTask.
     */
    private var scanMac: String = ""
    /**
     * Kept so that a tap while an earlier task is still RUNNING finishes the screen without
     * starting another one.
     */
    private var task: ShoeSelectTask? = null

    /**
     * Two separate try blocks, so a failure reading the MAC or flag does not stop the style and
     * size extras from being read.
     */
    private fun readIntentExtras(){
        intent.extras?.let {
            try{
                scanMac = it.getString("KEY_SCAN_MAC") ?: ""
                haveShoeDataBefore = it.getBoolean("KEY_SCAN_BEFORE_HAVE_DATA")
                Logger.d(TAG, "此時的 haveShoeDataBefore 是 $haveShoeDataBefore")
                Logger.d(TAG, "此時的MAC是===>${scanMac}")
            }catch (e:Exception){
                e.printStackTrace()
            }
            try {
                selectShoeData = it.get("KEY_STYLE_DATA") as CategoryModelEntity
                // Order matters: if this cast fails because the size extra is missing (null cast
                // to String), selectShoeData is already set and sizeFromApi keeps its empty
                // default; the return only leaves the let block.
                sizeFromApi = it.get("KEY_SIZE_FROM_SCAN") as String
                Logger.d(TAG, "此時的選到的鞋子資料是===>$selectShoeData")
                Logger.d(TAG, "由API取到的鞋子尺寸是===>$sizeFromApi")
            }catch (e:Exception){
                e.printStackTrace()
                return
            }

        }
    }

    /**
     * Relies on readIntentExtras having set haveShoeDataBefore and selectShoeData first.
     */
    private fun applyTextStyles(){
        /* text size */
        val titleSize = activityContext.resources.getDimensionPixelSize(R.dimen.title_size)
        ViewUtil.setTextSize(binding.tvTitle, titleSize)

        ViewUtil.setTextSize(binding.tvSelectStyle, 24)
        ViewUtil.setTextSize(binding.tvSelectColor, 16)

        ViewUtil.setTextSize(binding.btnDetailDone, 14)
        val btnSize = activityContext.resources.getDimensionPixelSize(R.dimen.btn_text_size)
        // This dimension-based size is set after the fixed 14, so it is the one left in effect.
        ViewUtil.setTextSize(binding.btnDetailDone, btnSize)
        // Enabled and disabled states use identical colors, so the button looks the same either
        // way.
        ViewUtil.setButtonColors(
            button = binding.btnDetailDone,
            disableTextColor = R.color.white,
            disabledBackgroundColor = R.color.theme_green,
            enabledTextColor = R.color.white,
            enabledBackgroundColor = R.color.theme_green
        )
        /* initial button text */
        binding.btnDetailDone.text = activityContext.getString(if (haveShoeDataBefore) R.string.detail_done else R.string.detail_next)
        /* data binding */
        binding.tvSelectStyle.text = selectShoeData.getShoeEntity(activityContext)?.styleName ?: ""
        // getShoeEntity is looked up again for each field; a null entity leaves the text empty.
        binding.tvSelectColor.text = selectShoeData.getShoeEntity(activityContext)?.color ?: ""

        Glide.with(activityContext)
            .load(selectShoeData.getShoeEntity(activityContext)?.imageUrl)
            .into(binding.ivShoe)
    }

    private fun bindClickListeners(){
        /* system & header component */
        binding.btnBack.setOnClickListener { onBackPressed() }
        binding.btnClose.setOnClickListener {onBackPressed()}
        /* action button */
        binding.btnDetailDone.setOnClickListener {
            // Runs before the lookup, so the MAC is saved on every tap whether or not a matching
            // shoe is found.
            AppPreferences.saveMacs(activityContext, AppPreferences.getSavedMacs(activityContext)+scanMac)

            AppDatabase.getDatabase(activityContext).shoeDao().apply {
                val targetStyle: String = selectShoeData.getShoeEntity(activityContext)?.styleId ?: ""
                val targetColor: String = selectShoeData.getShoeEntity(activityContext)?.color ?: ""
                // Reads the label at the picker's current index; with no stored sizes this is the
                // single empty entry.
                val targetSize: String = binding.pickerSize.displayedValues[binding.pickerSize.value]
                Logger.d(TAG, "加鞋前，選擇到的資料是：" +
                        "style=>$targetStyle " +
                        "color=>$targetColor " +
                        "size=>$targetSize")
                // On a match the task gets that shoe's id; with no match the block is skipped and
                // control reaches the branch below, which passes an empty id.
                findShoe(targetStyle, targetColor, targetSize)?.let{ entity->
                    task?.let{ t ->
                        if (t.status == AsyncTask.Status.RUNNING){ setResult(Activity.RESULT_OK); finish(); return@setOnClickListener }
                    }
                    task = ShoeSelectTask(activityContext, app, supportFragmentManager, scanMac, entity.shoeId ?: "", ShoeSelectTask.ShoesTaskMode.SELECT).apply { execute() }

                    setResult(Activity.RESULT_OK); finish(); return@setOnClickListener
                }
            }
            task?.let{
                if (it.status == AsyncTask.Status.RUNNING){ setResult(Activity.RESULT_OK); finish(); return@setOnClickListener }
            }
            // Reached only when findShoe returned null, so the task runs with an empty shoe id.
            task = ShoeSelectTask(activityContext, app, supportFragmentManager, scanMac, "", ShoeSelectTask.ShoesTaskMode.SELECT).apply { execute() }
            setResult(Activity.RESULT_OK); finish(); return@setOnClickListener
        }
    }

    /**
     * Must run after readIntentExtras, because both the size query and the preselection use the
     * intent data.
     */
    private fun setupSizePicker(){
        binding.pickerSize.apply {
            // Blocks the picker's child views from taking focus.
            descendantFocusability = android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS
            setDividerColorResource(R.color.default_divider3)
            setDividerThickness(ScreenUtil.dpToPx(context, 1))
            setTextColor(context.getColor(R.color.gray))
            setSelectedTextColor(context.getColor(R.color.txt_gray5))
            // Sizes scale with screen width: at 1080 px, the selected text is spToPx(32) and the
            // others are spToPx(21), since 32.4 and 21.6 are truncated.
            setSelectedTextSize(ScreenUtil.spToPx(context, (screenWidth * 0.03).toInt()).toFloat())
            setTextSize(ScreenUtil.spToPx(context, (screenWidth* 0.02).toInt()).toFloat())

            val sizeList = AppDatabase.getDatabase(context).shoeDao().run {
                val currentStyle = selectShoeData.getShoeEntity(context)?.styleId.orEmpty()
                val currentColor = selectShoeData.getShoeEntity(context)?.color.orEmpty()
                getSizes(currentStyle, currentColor).toList()
            }
            // With no size stored for the style and color, one empty entry keeps the range valid;
            // done then finds no shoe and goes on as for any unmatched choice.
            displayedValues = sizeList.ifEmpty { listOf("") }.toTypedArray()
            minValue = 0
            // Derived from displayedValues rather than sizeList, so with the empty fallback the
            // range is 0..0.
            maxValue = binding.pickerSize.displayedValues.size - 1
            // Example: sizeList ["8", "9", "10"] with sizeFromApi "9" selects index 1; "" or "11"
            // falls back to index 0.
            value = if (sizeList.contains(sizeFromApi)) sizeList.indexOf(sizeFromApi) else 0

            Logger.d(TAG, "現在取到的 sizeList 是===>${sizeList}")
            Logger.d(TAG, "現在取到的 sizeFromAPI 是===>${sizeFromApi}")
            Logger.d(TAG, "現在取到的 value 設定為 ===>${value}")

        }
    }

    /**
     * Every finish, including the three in the action button, plays the slide-down exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down)
    }

    /**
     * The order is fixed: binding, then intent data, then styling, then the picker, then
     * listeners, because each step reads what the previous ones set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_detail)
        readIntentExtras() // get data from intent
        /* 套用style */
        applyTextStyles()
        /* NumberPicker */
        setupSizePicker()
        /* 功能 */
        bindClickListeners()
    }
}
