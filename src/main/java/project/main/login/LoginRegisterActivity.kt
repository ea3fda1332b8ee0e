/*
 * Runs one screen that switches between a log-in form and a sign-up form and starts email, guest
 * or Google sign-in, plus Facebook and Instagram sign-in through the presenter. onCreate reads the
 * starting mode from the intent, builds the two tabs, wires the listeners and may show a stored
 * server message. Tabs and the two tab buttons all go through applyModeUi, which shows and hides
 * the form parts for the chosen mode. Email, guest, Google and sign-up requests each build a
 * LoginTask, keep it in currentTask and execute it. Google's chooser result comes back through
 * onActivityResult.
 */
package project.main.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.daldazo.smartcube.databinding.ActivityLoginRegisterBinding
import com.daldazo.smartcube.tools.Logger
import com.system.gyro.shoesTest.R
import util.Navigator
import util.AppPreferences
import util.NetworkUtil
import util.RoundedBackgroundBuilder
import util.ViewUtil
import project.main.TabDrawerActivity
import project.main.base.BaseActivity
import tools.dialog.DialogUtils

class LoginRegisterActivity : BaseActivity() {
    private val context: Context = this
    private val activity = this
    private lateinit var mBinding: ActivityLoginRegisterBinding
    val presenter by lazy { LoginPresenter() }
    /**
     * Starting mode, kept as Login when the intent has no extras; readModeFromIntent overwrites it
     * before applyStyles uses it to pick the first selected tab.
     */
    private var mode: SignUpMode = SignUpMode.Login
    /**
     * Holds the LoginTask started most recently; each login or sign-up path replaces it with a new
     * task before executing.
     */
    private var currentTask: LoginTask? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView<ActivityLoginRegisterBinding>(activity, R.layout.activity_login_register)

        // Order matters: the mode must be read before applyStyles picks the selected tab. The tab
        // listener is added only afterwards, so the first select() does not reach onTabSelected.
        readModeFromIntent()
        applyStyles()
        setupListeners()
        showServerMessage()
    }

    override fun onActivityResult(requestCode:Int, resultCode:Int, data: Intent?) {

        // The presenter's callback manager sees every result first, whatever the request code,
        // before this activity checks its own codes.
        presenter.getCallbackManager().onActivityResult(requestCode, resultCode, data)

        super.onActivityResult(requestCode, resultCode, data)
        Logger.d(TAG, "進入ActivityResult了！此時的RequestCode是===>"+requestCode+" ,,, resultCode是===> "+resultCode)

        // A result with request code 309 counts only when it is RESULT_OK; it then opens
        // TabDrawerActivity. Any other result with that code does nothing here.
        if (requestCode == 309 && resultCode == RESULT_OK){

            val i = Intent(activity, TabDrawerActivity::class.java)
            Navigator.startActivity(context,i)

        }else if(requestCode == 12578){
            // Result of the Google sign-in intent started from btnGgLogin
            val googleSignInAccountTask = GoogleSignIn.getSignedInAccountFromIntent(data)

            try {

                Logger.info(TAG, "Google Sign In was successful")

                // getResult throws ApiException when sign-in failed or was cancelled. Control then
                // jumps to the first catch, so loginWithGoogleAccount runs only for a returned
                // account.
                val account = googleSignInAccountTask.getResult(ApiException::class.java)
                loginWithGoogleAccount(account)

            } catch (e: ApiException){

                // Only this failure path shows a dialog; the generic Exception branch below only
                // logs.
                DialogUtils.show(context, context.getString(R.string.error_title), context.getString(R.string.login_btn_gg_login_fail_message))

                Logger.info(TAG, "Google Sign in failed 狀態碼${e.statusCode} ")
                Logger.info(TAG, "Google Sign in failed 訊息是${e.message}")
                Logger.info(TAG, "錯誤詳情如下：")
                e.printStackTrace()

            }catch (e: Exception){
                Logger.info(TAG, "Google Sign in 發生其他類型錯誤，錯誤內容如下：")
                e.printStackTrace()
            }
        }
    }

    /**
     * Uses Android's stock email pattern, so an empty or blank string fails and the caller shows
     * its error dialog.
     */
    private fun isValidEmail(target: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    private fun createTabView(text: String, isSelected: Boolean): View{
        val inflater = LayoutInflater.from(context)
        // Inflated against the TabLayout with attachToRoot false, so layout params come from the
        // tab strip while the tab itself adds the view as its custom view.
        val view = inflater.inflate(R.layout.tab_activity_for_lr, mBinding.tlLoginType, false)

        val textView = view.findViewById<TextView>(R.id.tv_tab_text)
        textView.text = text
        ViewUtil.setTextSize(textView, 28)

        // txt_gray5 marks the selected tab and txt_gray6 the unselected one, the same pair the tab
        // listener swaps later.
        val color = resources.getColor(if(isSelected) R.color.txt_gray5 else R.color.txt_gray6, null)
        textView.setTextColor(color)

        return view
    }

    private fun readModeFromIntent(){
        intent.extras?.let{
            // Expects this extra to hold a SignUpMode when extras exist.
            mode = it.get("KEY_LOGIN_OR_SIGN_UP_FROM_WELCOME") as SignUpMode
        }
    }

    private fun setupListeners(){
        mBinding.tlLoginType.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {
                return
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

                // Every tab is created in applyStyles with a custom view from createTabView, which
                // is what the non-null assertion relies on.
                val view = tab.customView!!
                val textView = view.findViewById<TextView>(R.id.tv_tab_text)
                val color = context.resources.getColor(R.color.txt_gray6,null)
                textView.setTextColor(color)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {

                val view = tab.customView!!
                val textView = view.findViewById<TextView>(R.id.tv_tab_text)
                val color = context.resources.getColor(R.color.txt_gray5,null)
                textView.setTextColor(color)

                // Tab 0 is Register and tab 1 is Login, the same order applyStyles adds them and
                // uses for getTabAt.
                val mode = if(tab.position == 0) SignUpMode.Register else SignUpMode.Login
                applyModeUi(mode)
            }
        })

        // These two buttons only switch the visible form; they do not change which TabLayout tab
        // is selected.
        mBinding.btnTabRegister.setOnClickListener{
            applyModeUi(SignUpMode.Register)
        }

        mBinding.btnTabLogin.setOnClickListener{
            applyModeUi(SignUpMode.Login)
        }

        mBinding.btnRtSignUp.setOnClickListener{
            signUp()
        }

        mBinding.btnLogin.setOnClickListener {
            loginWithEmail()
        }

        mBinding.btnGuestLogin.setOnClickListener {
            loginAsGuest()
        }

        // The IME action on the confirm field submits sign-up whatever the mode. Returning false
        // leaves the keyboard's default handling in place.
        mBinding.etCnfrPasswrod.setOnEditorActionListener { v, actionId, event ->

            signUp()
            return@setOnEditorActionListener false
        }

        mBinding.etPasswrod.setOnEditorActionListener { v, actionId, event ->

            if(mBinding.tlLoginType.selectedTabPosition == 1){
                loginWithEmail()
            }
            return@setOnEditorActionListener false
        }

        mBinding.btnFbLogin.setOnClickListener{

            // The social log-in buttons all check connectivity first and stop with a dialog rather
            // than starting a sign-in that cannot reach the network.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                DialogUtils.show(context, context.getString(R.string.error_title), context.getString(R.string.no_network_message))
                return@setOnClickListener
            }
            presenter.loginWithFacebook(activity)
        }

        mBinding.btnIgLogin.setOnClickListener{

            if (!NetworkUtil.isNetworkAvailable(context)) {
                DialogUtils.show(context, context.getString(R.string.error_title), context.getString(R.string.no_network_message))
                return@setOnClickListener
            }

            presenter.loginWithInstagram(activity)
        }

        mBinding.tvForgot.paint.isAntiAlias = true
        ViewUtil.setTextSize(mBinding.tvForgot, 14)
        mBinding.tvForgot.paintFlags = Paint.UNDERLINE_TEXT_FLAG

        mBinding.tvForgot.setOnClickListener{
            val intent = Intent(this, ForgotPassWordActivity::class.java)
            startActivity(intent)
        }



        mBinding.btnGgLogin.setOnClickListener{

            if (!NetworkUtil.isNetworkAvailable(context)) {
                DialogUtils.show(context, context.getString(R.string.error_title), context.getString(R.string.no_network_message))
                return@setOnClickListener
            }

            // Asks Google for email, id and an ID token tied to the web client id string;
            // loginWithGoogleAccount sends that token on as access_token.
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestId()
                    .requestIdToken(getString(R.string.google_web_client_id))
                    .build()
            val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
            val signInIntent = mGoogleSignInClient.signInIntent

            startActivityForResult(signInIntent, 12578)

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun applyStyles() {

        mBinding.clMain.background = RoundedBackgroundBuilder.build(this, 0, 0, 5, 5, R.color.white, 0, 0)
        mBinding.btnTabLogin.background = RoundedBackgroundBuilder.build(context, 5, 5, 0, 0, R.color.white, 0, 0)

        // Adds the two tabs only when the layout does not already hold exactly two, so the
        // Register and Login tabs are not added twice.
        if (mBinding.tlLoginType.tabCount != 2) {

            mBinding.tlLoginType.addTab(mBinding.tlLoginType.newTab().also {
                it.customView = createTabView(context.getString(R.string.login_btn_register_login), mode == SignUpMode.Register)
            })

            mBinding.tlLoginType.addTab(mBinding.tlLoginType.newTab().also {
                it.customView = createTabView(context.getString(R.string.login_btn_login), mode == SignUpMode.Login)
            })
        }
        // select() runs before setupListeners adds the listener, so applyModeUi is called directly
        // just below to set the form for the starting mode.
        mBinding.tlLoginType.getTabAt(if (mode == SignUpMode.Register) 0 else 1)!!.select()
        mBinding.tlLoginType.setSelectedTabIndicatorColor(mBinding.tlLoginType.context.getColor(R.color.theme_green))
        mBinding.tlLoginType.setTabIndicatorFullWidth(false)
        applyModeUi(mode)

        val activityBtnTextSize = context.resources.getDimensionPixelSize(R.dimen.btn_text_size)
        val btnStrokeWidth = context.resources.getDimensionPixelSize(R.dimen.btn_stroke_width)
        ViewUtil.setTextSize(mBinding.tvEmail, activityBtnTextSize)
        ViewUtil.setTextSize(mBinding.tvPassword, activityBtnTextSize)
        ViewUtil.setTextSize(mBinding.tvCnfrPassword, activityBtnTextSize)
        ViewUtil.setTextSize(mBinding.etEmail, activityBtnTextSize)
        ViewUtil.setTextSize(mBinding.etPasswrod, activityBtnTextSize)
        ViewUtil.setTextSize(mBinding.etCnfrPasswrod, activityBtnTextSize)
        ViewUtil.setTextSize(mBinding.tvOr, activityBtnTextSize)

        ViewUtil.setTextSize(mBinding.btnLogin, activityBtnTextSize)
        ViewUtil.setButtonColors(mBinding.btnLogin,R.color.white, R.color.theme_green,
                R.color.white,R.color.theme_green)
        ViewUtil.setTextSize(mBinding.btnRtSignUp, activityBtnTextSize)
        ViewUtil.setButtonColors(mBinding.btnRtSignUp,R.color.white, R.color.theme_green,
                R.color.white,R.color.theme_green)

        ViewUtil.setTextSize(mBinding.tvIgLogin, activityBtnTextSize)
        ViewUtil.setStateBackgrounds(
            mBinding.btnIgLogin,
            RoundedBackgroundBuilder.build(context, 100, 100, 100, 100, R.color.white,
                R.color.theme_gray,btnStrokeWidth),
            RoundedBackgroundBuilder.build(context, 100, 100, 100, 100, R.color.theme_gray,
                R.color.theme_gray,btnStrokeWidth)
        )

        ViewUtil.setTextSize(mBinding.tvGgLogin, activityBtnTextSize)
        ViewUtil.setStateBackgrounds(
            mBinding.btnGgLogin,
            RoundedBackgroundBuilder.build(context, 100, 100, 100, 100, R.color.white,
                R.color.theme_gray,btnStrokeWidth),
            RoundedBackgroundBuilder.build(context, 100, 100, 100, 100, R.color.theme_gray,
                R.color.theme_gray,btnStrokeWidth)
        )

        ViewUtil.setTextSize(mBinding.tvFbLogin, activityBtnTextSize)
        ViewUtil.setStateBackgrounds(
            mBinding.btnFbLogin,
            RoundedBackgroundBuilder.build(context, 100, 100, 100, 100, R.color.white,
                R.color.theme_gray,btnStrokeWidth),
            RoundedBackgroundBuilder.build(context, 100, 100, 100, 100, R.color.theme_gray,
                R.color.theme_gray,btnStrokeWidth)
        )

        ViewUtil.setTextSize(mBinding.btnGuestLogin, activityBtnTextSize)
        ViewUtil.setStateBackgrounds(
            mBinding.btnGuestLogin,
            RoundedBackgroundBuilder.build(context, 100, 100, 100, 100, R.color.white,
                R.color.theme_gray,btnStrokeWidth),
            RoundedBackgroundBuilder.build(context, 100, 100, 100, 100, R.color.theme_gray,
                R.color.theme_gray,btnStrokeWidth)
        )


    }

    private fun loginWithEmail() {

        val email = mBinding.etEmail.text.toString().trim()
        val password = mBinding.etPasswrod.text.toString().trim()

        // Email and password are trimmed first, so "  12345 " becomes five characters and is
        // rejected, while "123456" passes the six-character minimum.
        if (!isValidEmail(email)){
            DialogUtils.show(context, context.getString(R.string.error_title), context.getString(R.string.login_input_error_email))
            return

        }else if (password.length < 6){
            DialogUtils.show(context, context.getString(R.string.error_title), context.getString(R.string.login_input_error_password))
            return
        }

        // No task is created when either check fails; both error branches return early.
        LoginTask(this, email, password).also { currentTask = it }.execute()
    }

    private fun loginAsGuest() {
        currentTask = LoginTask(this, LoginType.Guest)
        currentTask?.execute()

    }

    private fun loginWithGoogleAccount(account:GoogleSignInAccount?){

        // Every field is read through safe calls, so a null account gives null id, name and token.
        val id = account?.id
        val name = account?.displayName
        val idToken = account?.idToken

        Logger.info(TAG, "取到的Google Id是===>$id  DisplayName是===>$name")

        // Gson's addProperty stores a null String as JsonNull, so missing values still appear as
        // keys in the request body.
        val parameter = JsonObject().also {

            it.addProperty("provider_user_id", id)

            it.addProperty("access_token", idToken)

            it.addProperty("name", name)
        }

        currentTask = LoginTask(this, LoginType.Google, parameter)
        currentTask?.execute()
    }

    /**
     * clIgSign and btnGuestLogin are hidden in both modes. Login shows the log-in button and
     * forgot-password row. Register shows the sign-up button and confirm-password row. The social
     * button labels switch to the matching string set.
     */
    private fun applyModeUi(mode: SignUpMode) {

        mBinding.clIgSign.visibility = View.GONE

        if (mode == SignUpMode.Login) {

            mBinding.tvGgLogin.text = context.getString(R.string.login_btn_gg_login)
            mBinding.tvFbLogin.text = context.getString(R.string.login_btn_fb_login)
            mBinding.tvIgLogin.text = context.getString(R.string.login_btn_ig_login)
            mBinding.btnRtSignUp.visibility = View.GONE
            mBinding.clCnfrPassword.visibility = View.GONE
            mBinding.btnLogin.visibility = View.VISIBLE
            mBinding.clForgotPassword.visibility = View.VISIBLE
            mBinding.btnGgLogin.visibility = View.VISIBLE
            mBinding.btnFbLogin.visibility = View.VISIBLE

        } else {

            mBinding.tvGgLogin.text = context.getString(R.string.registration_btn_gg_login)
            mBinding.tvFbLogin.text = context.getString(R.string.registration_btn_fb_login)
            mBinding.tvIgLogin.text = context.getString(R.string.registration_btn_ig_login)
            mBinding.btnRtSignUp.visibility = View.VISIBLE
            mBinding.clCnfrPassword.visibility = View.VISIBLE
            mBinding.btnLogin.visibility = View.GONE
            mBinding.clForgotPassword.visibility = View.GONE
            mBinding.btnGgLogin.visibility = View.VISIBLE
            mBinding.btnFbLogin.visibility = View.VISIBLE

        }

        mBinding.btnGuestLogin.visibility = View.GONE
    }

    private fun showServerMessage() {
        // Only a stored message of type 1 is shown, as a dialog with its own title and body; a
        // missing message or any other type shows nothing.
        val serverMessage = AppPreferences.fetchMessage(context)
        val message = serverMessage.getMessage()

        if (message !=null) {
            if (message.getType() == 1) {

                val dialogTitle = message.getTitle()
                val dialogMess = message.getBody()

                DialogUtils.show(context, dialogTitle, dialogMess)
            }
        }
    }

    private fun signUp() {

        // Unlike loginWithEmail, these values are not trimmed. Surrounding spaces count toward the
        // six-character minimum and must also match in the confirm field.
        val email = mBinding.etEmail.text.toString()
        val password = mBinding.etPasswrod.text.toString()
        val cnfrPasswrod = mBinding.etCnfrPasswrod.text.toString()

        // Checks run in order: email, then length, then match. Only the first failing one is
        // reported, and no task is created.
        if (!isValidEmail(email)) {
            DialogUtils.show(context, context.getString(R.string.error_title), resources.getString(R.string.registration_input_error_email))
            return
        }

        if (password.length < 6) {
            DialogUtils.show(context, context.getString(R.string.error_title), resources.getString(R.string.registration_input_password_length_not_enough))
            return
        }

        if (password != cnfrPasswrod) {
            DialogUtils.show(context, context.getString(R.string.error_title), resources.getString(R.string.registration_input_password_not_match_with_confirm))
            return
        }

        // The same LoginTask class serves sign-up, with LoginType.SignUp passed in place of a
        // log-in type.
        currentTask = LoginTask(activity, email, password, LoginType.SignUp)
        currentTask?.execute()
    }

 }
