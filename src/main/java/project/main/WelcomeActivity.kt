/*
 * Shows a welcome screen with a horizontal, page-snapping carousel of three bundled launch images,
 * a row of dot indicators and login and sign-up buttons. onCreate binds the layout first, then
 * builds the views and indicators, then the list, then the listeners. Nearly every later step
 * reads mBinding, so that order matters. The indicator count comes from imageResIds, the same list
 * the adapter shows, so each snapped page index matches one indicator. When scrolling stops, the
 * scroll listener asks the snap helper which page is centred, greys every dot and then whites the
 * dot for that page.
 */
package project.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.recyclerview.widget.PagerSnapHelper
import com.daldazo.smartcube.databinding.ActivityWelcomeBinding
import com.daldazo.smartcube.databinding.AdapterWelcomeImgBinding
import com.system.gyro.shoesTest.R
import util.AppPreferences
import util.Navigator
import util.RoundedBackgroundBuilder
import util.ScreenUtil
import util.ViewUtil
import project.main.base.BaseActivity
import project.main.base.BaseAdapter
import project.main.login.LoginRegisterActivity
import project.main.login.SignUpMode

class WelcomeActivity : BaseActivity() {
    private lateinit var mBinding: ActivityWelcomeBinding
    val context: Context = this
    private val activity: WelcomeActivity = this

    private val screenWidth: Int by lazy {
        ScreenUtil.screenWidth(context)
    }
    private val screenHeight: Int by lazy {
        ScreenUtil.screenHeight(context)
    }
    private val indicators = ArrayList<ImageView>()
    val snapHelper: PagerSnapHelper by lazy {
        PagerSnapHelper()
    }
    /**
     * Lazy because reading resources needs the activity's base context, which exists only after
     * the activity is attached, not while its fields are built.
     */
    val buttonTextSize: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.btn_text_size)
    }

    /**
     * Keeps only the paths of stored image entries whose type is 1, in stored order. The
     * preferences are read on first access only.
     */
    private val imagePaths: ArrayList<String> by lazy {
        val arrayList = ArrayList<String>()
        AppPreferences.getImageList(context).forEach { item ->
            if (item.type == 1) {
                item.path.let { path ->
                    arrayList.add(path)
                }
            }
        }
        arrayList
    }
    private val imageResIds: List<Int> =
        listOf(R.drawable.launch_02, R.drawable.launch_03, R.drawable.launch_04)

    private val imageAdapter: ImageAdapter by lazy {
        ImageAdapter(context)
    }

    private fun initPlaceholder(){

    }

    /**
     * 初始化事件
     */
    private fun setupListeners() {
        // Both buttons open the same login/register screen under the same extra key; only the
        // SignUpMode value differs, and that value tells the target screen which form to show.
        mBinding.btnLogin.setOnClickListener {
            Navigator.startActivity(
                context, Intent().apply {
                    setClass(context, LoginRegisterActivity::class.java)
                    putExtra(
                        "KEY_LOGIN_OR_SIGN_UP_FROM_WELCOME",
                        SignUpMode.Login
                    )
                }
            )
        }
        mBinding.btnSignUp.setOnClickListener {
            Navigator.startActivity(
                context, Intent().apply {
                    setClass(context, LoginRegisterActivity::class.java)
                    putExtra(
                        "KEY_LOGIN_OR_SIGN_UP_FROM_WELCOME",
                        SignUpMode.Register
                    )
                }
            )
        }

        mBinding.rvWelcomeImg.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Starts at -1 so the first settled page always counts as a change.
            private var lastPosition = -1

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only runs once the list has fully settled, so dragging and flinging do not
                // recolour the dots midway.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val snapPosition = snapHelper.getSnapPosition(recyclerView)
                    if (lastPosition != snapPosition) {
                        lastPosition = snapPosition
                    }
                    resetIndicators()
                    highlightIndicator(snapPosition)
                    validateImageList(snapPosition)
                }
            }

            // Returns the adapter position of the view the snap helper would centre, or -1 when
            // the list has no layout manager or no snap view is found.
            fun SnapHelper.getSnapPosition(recyclerView: RecyclerView): Int {
                val layoutManager = recyclerView.layoutManager
                val snapView = findSnapView(layoutManager ?: return -1)
                return if (snapView != null) {
                    layoutManager.getPosition(snapView)
                } else {
                    -1
                }
            }
        })
    }

    /**
     * 初始化recyclerView
     */
    private fun setupRecycler() {
        // The adapter gets its drawable ids before it is attached, so the first layout already has
        // all three pages.
        imageAdapter.setItems(imageResIds)
        imageAdapter.notifyDataSetChanged()

        val centerLayoutManager = CenterLayoutManager(context)
        centerLayoutManager.setOrientation(RecyclerView.HORIZONTAL)
        mBinding.rvWelcomeImg.layoutManager = centerLayoutManager
        mBinding.rvWelcomeImg.adapter = imageAdapter
        // Attaching the PagerSnapHelper makes each fling settle on exactly one page; the scroll
        // listener depends on it to read the current page.
        snapHelper.attachToRecyclerView(mBinding.rvWelcomeImg)
    }

    /**
     * 初始化元件內容
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupViews() {

        ViewUtil.setTextSize(mBinding.tvWelcomeTitle, 36)
        ViewUtil.setTextSize(mBinding.tvWelcomeSubTitle, 20)

        val cornerRadius = 100
        val strokeWidth = 2
        ViewUtil.setTextSize(mBinding.btnLogin, buttonTextSize)
        ViewUtil.setStateBackgrounds(
            mBinding.btnLogin,
            RoundedBackgroundBuilder.build(
                context,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                R.color.transparent,
                R.color.white,
                strokeWidth
            ),
            RoundedBackgroundBuilder.build(
                context,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                R.color.transparent,
                R.color.txt_gray,
                strokeWidth
            )
        )
        ViewUtil.setTextColors(mBinding.btnLogin, R.color.txt_white, R.color.txt_gray)

        ViewUtil.setTextSize(mBinding.btnSignUp, buttonTextSize)
        ViewUtil.setStateBackgrounds(
            mBinding.btnSignUp,
            RoundedBackgroundBuilder.build(
                context,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                R.color.transparent,
                R.color.white,
                strokeWidth
            ),
            RoundedBackgroundBuilder.build(
                context,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                R.color.transparent,
                R.color.txt_gray,
                strokeWidth
            )
        )
        ViewUtil.setTextColors(mBinding.btnSignUp, R.color.txt_white, R.color.txt_gray)

        // Create indicators dynamically
        for (i in imageResIds.indices) {
            val indicator = ImageView(context).apply {
                // Placeholder drawable
                setImageResource(R.drawable.md_transparent)
                background = RoundedBackgroundBuilder.build(
                    context,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                    R.color.select_gray,
                    0,
                    0
                )
                // The size and margins are raw pixels, not dp, so each dot is 24 px square with 10
                // px on each side.
                val size = 24
                val margin = 10
                val layoutParams = ViewGroup.MarginLayoutParams(size, size).apply {
                    setMargins(margin, 0, margin, 0) // Margin to separate the indicators
                }
                this.layoutParams = layoutParams
            }
            mBinding.indicatorLayout.addView(indicator)
            indicators.add(indicator)
        }
        // Greys every dot and whites the first, because the list starts on page 0 before any
        // scroll event fires.
        resetIndicators()
        highlightIndicator(0)

        validateImageList(0)
    }

    /**
     * 重置指標
     */
    private fun resetIndicators() {
        // Replaces every dot's background with a new select_gray one; highlightIndicator relies on
        // this running first so that only one dot stays white.
        indicators.forEach { indicator ->
            indicator.background = RoundedBackgroundBuilder.build(
                context,
                100, 100, 100, 100,
                R.color.select_gray,
                0,
                0
            )
        }
    }

    private fun validateImageList(snapPosition: Int) {
        if (imageResIds.isNullOrEmpty()) return

    }

    /**
     * 透過位置改變選取顏色
     */
    private fun highlightIndicator(position: Int) {
        // Returns without change when no dots were built.
        if (indicators.isNullOrEmpty()) return
        indicators[position].background = RoundedBackgroundBuilder.build(
            context,
            100,
            100,
            100,
            100,
            R.color.white,
            0,
            0
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before any setup call, since all of them read mBinding.
        mBinding =
            DataBindingUtil.setContentView(activity, R.layout.activity_welcome)

        initPlaceholder()
        setupViews()
        setupRecycler()
        setupListeners()
    }

    override fun onResume() {
        super.onResume()


    }

    /**
     * 卷軸物件ImageAdapter
     */
    private inner class ImageAdapter(private val appContext: Context) :
        BaseAdapter<Int>(appContext, R.layout.adapter_welcome_img) {

        override fun onBindItem(
            holder: BaseAdapter<Int>.ViewHolder,
            position: Int,
            item: Int
        ) {
            bindImage(holder, position, item)
        }

        /**
         * Returns the list unchanged, so filtering keeps every item.
         */
        override fun filterItems(constraint: CharSequence, list: ArrayList<Int>): ArrayList<Int> {
            return list
        }

        override fun initViewHolder(viewHolder: BaseAdapter<Int>.ViewHolder) {
            val binding = viewHolder.binding as AdapterWelcomeImgBinding
        }

        open fun bindImage(
            viewHolder: BaseAdapter<Int>.ViewHolder,
            position: Int,
            item: Int
        ) {
            val binding = viewHolder.binding as AdapterWelcomeImgBinding

            // Sets the drawable first, then works out the size the view should have for it.
            binding.ivShow.setImageResource(item)

            // 计算缩放比例
            val options = BitmapFactory.Options().apply {
                // With inJustDecodeBounds set, decodeResource fills only outWidth and outHeight
                // and builds no bitmap, so the sizing costs no image memory.
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeResource(resources, item, options)

            // Scales the image first by its width against the screen height. If the height that
            // results is larger than the screen width, it scales by height against the screen
            // width instead. Example: a 1080x1920 image on a 1080x2400 screen gives ratio 0.45 and
            // a height of about 4267, which is over 1080, so the ratio becomes 1920/1080 ≈ 1.78
            // and the size becomes about 607x1080.
            var ratio = options.outWidth / screenHeight.toFloat()
            var targetWidth = options.outWidth / ratio
            var targetHeight = options.outHeight / ratio

            if (targetHeight > screenWidth) {
                ratio = options.outHeight.toFloat() / screenWidth
                targetWidth = options.outWidth / ratio
                targetHeight = options.outHeight / ratio
            }

            // Reserves the login button's bottom margin plus 20 dp, or only 20 dp when its params
            // carry no margins.
            val buttonMarginBottom = if (mBinding.btnLogin.layoutParams is ViewGroup.MarginLayoutParams) {
                (mBinding.btnLogin.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin +
                        ScreenUtil.dpToPx(appContext, 20)
            } else {
                ScreenUtil.dpToPx(appContext, 20)
            }

            // If the scaled height comes within the button's text size plus that margin of the
            // screen width, the image is shrunk to leave that gap. Example: if the gap sums to 108
            // px, the 1080 height above becomes 972, and the ratio 1920/972 ≈ 1.98 makes the size
            // about 547x972.
            if (Math.abs(targetHeight - screenWidth) < buttonTextSize + buttonMarginBottom) {
                ratio = options.outHeight / (screenWidth - (buttonTextSize + buttonMarginBottom)).toFloat()
                targetWidth = options.outWidth / ratio
                targetHeight = options.outHeight / ratio
            }

            ViewUtil.setSize(binding.ivShow, targetWidth.toInt(), targetHeight.toInt())
        }


        /**
         * Returning false for click and long click leaves both gestures unhandled.
         */
        override fun onItemClick(view: View, position: Int, item: Int): Boolean {
            return false
        }

        override fun onItemLongClick(view: View, position: Int, item: Int): Boolean {
            return false
        }
    }

    /**
     * Replaces the scroller used by smoothScrollToPosition with CenterSmoothScroller. Every other
     * layout behaviour comes from LinearLayoutManager.
     */
    class CenterLayoutManager(context: Context) : LinearLayoutManager(context) {
        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
            val smoothScroller = CenterSmoothScroller(recyclerView, recyclerView.context)
            smoothScroller.setTargetPosition(position)
            startSmoothScroll(smoothScroller)
        }

        class CenterSmoothScroller(view: RecyclerView, context: Context) : LinearSmoothScroller(context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // Sets how many milliseconds scrolling one pixel takes, here 100 ms per inch. At
                // 480 dpi that is about 0.21 ms per pixel, so moving 1080 px takes about 225 ms.
                return 100f / displayMetrics.densityDpi
            }
        }
    }
}
