/*
 * Lets a user request a password-reset email. The screen styles its views and checks the typed
 * address against Android's email pattern. When the network is up, it starts a background task
 * that posts the address to the API. The task shows a lazily built loading dialog, runs the
 * blocking call off the main thread and stores either the parsed response or an ApiError in its
 * own fields. onPostExecute then picks a dialog from those fields. onCreate must bind the layout
 * before styles and listeners are set, since both read binding.
 */
package project.main.login;

import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.daldazo.smartcube.databinding.ActivityForgotpasswordBinding;
import com.system.gyro.shoesTest.R;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import project.main.api.RetrofitClient;
import project.main.api.model.ApiError;
import project.main.api.model.ApiResponse;
import project.main.base.BaseActivity;

import tools.dialog.ConfirmDialog;
import tools.dialog.DialogUtils;
import tools.dialog.LoadingDialog;

import util.NetworkUtil;
import util.ResponseUtils;
import util.ViewUtil;
import util.RoundedBackgroundBuilder;

public final class ForgotPassWordActivity extends BaseActivity {
    /**
     * context and self both point at this activity: context goes to resource, dialog and network
     * calls, and self to DataBindingUtil.
     */
    private final Context context = this;
    private final ForgotPassWordActivity self = this;
    private ForgotPassWordActivity.SendEmailTask sendTask;
    /**
     * The success body's message must equal this text exactly, case included, for the success
     * dialog to appear in onPostExecute.
     */
    private final String checkMailMessage = "please check your mail";
    /**
     * Only an API error whose message matches this text, compared case-sensitively, gets the
     * "email doesn't exist" dialog; every other error message gets the generic one.
     */
    private final String invalidEmailMessage = "The selected email is invalid.";
    private ActivityForgotpasswordBinding binding;

    /**
     * matches() requires the whole string to fit the platform EMAIL_ADDRESS pattern, so leading or
     * trailing spaces typed into the field make the address fail.
     */
    private final boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Has an empty body; onCreate still calls it between binding and styling.
     */
    private final void initPlaceholder() {
    }

    /**
     * The back button and the login text both just finish the activity. The send button checks
     * three things in order: network, then address format, then that no task is already running.
     */
    private final void setupClickListeners() {
        ActivityForgotpasswordBinding currentBinding = this.binding;
        // Kotlin-style guard: a null binding throws UninitializedPropertyAccessException naming
        // mBinding. The same guard is repeated before each later binding read.
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }

        currentBinding.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ForgotPassWordActivity.this.finish();
            }
        });
        currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }

        currentBinding.btnFpSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Network comes first, so with no connection the user sees the no-network dialog
                // even when the address is also malformed.
                if (!NetworkUtil.INSTANCE.isNetworkAvailable(ForgotPassWordActivity.this.context)) {
                    String title = ForgotPassWordActivity.this.context.getString(R.string.error_title);
                    String message = ForgotPassWordActivity.this.context.getString(R.string.no_network_message);
                    DialogUtils.show(ForgotPassWordActivity.this.context, title, message);
                } else {
                    EditText emailInput = ForgotPassWordActivity.this.binding.etFpEmail;
                    if (!ForgotPassWordActivity.this.isValidEmail(emailInput.getText().toString())) {
                        // Single-button error dialog: the left button is hidden, and the right one
                        // is relabelled OK and only dismisses.
                        final ConfirmDialog dialog = new ConfirmDialog(ForgotPassWordActivity.this);
                        String text = dialog.getContext().getString(R.string.error_title);
                        dialog.setTitle(text);
                        text = ForgotPassWordActivity.this.getString(R.string.forgotpassword_input_error_email);
                        dialog.setMessage(text);
                        Button button = dialog.getDialogBinding().btnLift;
                        button.setVisibility(View.GONE);
                        button = dialog.getDialogBinding().btnRight;
                        button.setText(ForgotPassWordActivity.this.getString(R.string.ok));
                        dialog.getDialogBinding().btnRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                dialog.getDialog().dismiss();
                            }
                        });
                        dialog.show();
                    } else if (ForgotPassWordActivity.this.sendTask == null || (ForgotPassWordActivity.this.sendTask != null ? ForgotPassWordActivity.this.sendTask.getStatus() : null) != AsyncTask.Status.RUNNING) {
                        EditText sendInput = ForgotPassWordActivity.this.binding.etFpEmail;
                        // The address is read from the field at tap time and fixed for the life of
                        // this task.
                        ForgotPassWordActivity.this.sendTask = ForgotPassWordActivity.this.new SendEmailTask(sendInput.getText().toString());
                        AsyncTask task = ForgotPassWordActivity.this.sendTask;
                        if (task != null) {
                            // execute() is called on the main thread and runs onPreExecute before
                            // returning, so the loading dialog is up and the status is RUNNING
                            // before a second tap can arrive. A second tap then falls through
                            // every branch and does nothing.
                            task.execute(new Void[0]);
                        }
                    }
                }

            }
        });
        currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }

        currentBinding.tvFpLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ForgotPassWordActivity.this.finish();
            }
        });
    }

    /**
     * Two pixel sizes come from dimens: the title gets title_size, while the message, email field,
     * login link and send button all get btn_text_size.
     */
    private final void applyStyles() {
        int titleSize = this.context.getResources().getDimensionPixelSize(R.dimen.title_size);
        ActivityForgotpasswordBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }

        TextView titleView = currentBinding.tvTitle;
        ViewUtil.setTextSize(titleView, titleSize);
        currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }

        ViewGroup mainLayout = currentBinding.clMain;
        mainLayout.setBackground(RoundedBackgroundBuilder.build(this, 5, 5, 5, 5, R.color.white, 0, 0));
        int btnTextSize = this.context.getResources().getDimensionPixelSize(R.dimen.btn_text_size);
        currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }

        TextView messageView = currentBinding.tvFpMessage;
        ViewUtil.setTextSize(messageView, btnTextSize);
        currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }

        EditText emailInput = currentBinding.etFpEmail;
        ViewUtil.setTextSize(emailInput, btnTextSize);
        currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }

        TextView loginView = currentBinding.tvFpLogin;
        ViewUtil.setTextSize(loginView, btnTextSize);
        currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }

        loginView = currentBinding.tvFpLogin;
        // setPaintFlags replaces the whole flag set with UNDERLINE_TEXT_FLAG alone rather than
        // adding to the flags already on the login text.
        loginView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }

        Button sendButton = currentBinding.btnFpSend;
        ViewUtil.setTextSize(sendButton, btnTextSize);
        currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }

        sendButton = currentBinding.btnFpSend;
        ViewUtil.setButtonColors(sendButton, R.color.white, R.color.theme_green, R.color.white, R.color.theme_green);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding must be assigned here before applyStyles and setupClickListeners run, because
        // their guards throw on a null binding.
        this.binding = DataBindingUtil.setContentView(this.self, R.layout.activity_forgotpassword);
        this.initPlaceholder();
        this.applyStyles();
        this.setupClickListeners();
    }

    /**
     * The class is inner, not static, so it can reach the activity's context and message
     * constants. response and errorResult are written in doInBackground and read in onPostExecute,
     * and AsyncTask runs those in that order.
     */
    public final class SendEmailTask extends AsyncTask<Void, Void, Void> {
        private final String email;
        /**
         * Set only when the HTTP call succeeds; otherwise it stays null.
         */
        private ApiResponse response;
        /**
         * Set on an HTTP error status or when the call throws. Together with response, it decides
         * which dialog onPostExecute shows.
         */
        private ApiError errorResult;
        /**
         * The dialog is created on the first getProgressDialog call, which happens in onPreExecute
         * on the main thread. Later calls return the same dialog.
         */
        private final kotlin.Lazy<LoadingDialog> progressDialog;

        public final LoadingDialog getProgressDialog() {
            return this.progressDialog.getValue();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.getProgressDialog().show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            JsonObject requestBody = new JsonObject();
            requestBody.addProperty("email", this.email);
            Call<ApiResponse> call = RetrofitClient.getApi(ForgotPassWordActivity.this.context).sendResetEmail(requestBody);

            try {
                Response<ApiResponse> response = call.execute();
                if (response.isSuccessful()) {
                    this.response = response.body();
                    Gson gson = new Gson();
                    // Round-trips the body through Gson to produce a new ApiResponse. A null body
                    // serialises to "null", which parses back to null, so response stays null.
                    this.response = gson.fromJson(gson.toJson(this.response), ApiResponse.class);
                } else {
                    ResponseBody errorBody = response.errorBody();
                    // The error body text goes to ResponseUtils.parseApiError. When there is no
                    // error body, String.valueOf turns the null into the text "null" before
                    // parsing.
                    this.errorResult = ResponseUtils.parseApiError(String.valueOf(errorBody != null ? errorBody.string() : null));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A request that could not be made (no connection, a timeout) reads as an error
                // without a message: the generic error dialog.
                this.errorResult = new ApiError();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The progress dialog is closed first, so any result dialog appears on its own.
            if (this.getProgressDialog().getDialog().isShowing()) {
                this.getProgressDialog().getDialog().dismiss();
            }

            ApiResponse currentResponse = this.response;
            // Success requires a non-null body whose message equals checkMailMessage. A successful
            // HTTP response with any other message shows no dialog from this block.
            if (currentResponse != null && Intrinsics.areEqual(currentResponse != null ? currentResponse.getMessage() : null, ForgotPassWordActivity.this.checkMailMessage)) {
                final ConfirmDialog successDialog = new ConfirmDialog(ForgotPassWordActivity.this.context);
                String title = successDialog.getContext().getString(R.string.error_title);
                successDialog.setTitle(title);
                String message = ForgotPassWordActivity.this.getString(R.string.forgotpassword_email_has_send_success_message);
                successDialog.setMessage(message);
                Button leftButton = successDialog.getDialogBinding().btnLift;
                leftButton.setVisibility(View.GONE);
                // OK dismisses the dialog and then calls onBackPressed, leaving the reset screen
                // once the mail has been sent.
                successDialog.getDialogBinding().btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        successDialog.getDialog().dismiss();
                        ForgotPassWordActivity.this.onBackPressed();
                    }
                });
                successDialog.show();
            }

            // This check runs separately from the success check above; whether a dialog appears
            // depends only on which of the two fields doInBackground filled.
            if (this.errorResult != null) {
                ApiError currentError = this.errorResult;
                if (currentError != null) {
                    String text;
                    final ConfirmDialog dialog;
                    // With ignoreCase false, this is an exact text match. For example, "the
                    // selected email is invalid." in lower case would fall to the generic dialog.
                    if (StringsKt.equals(currentError.getError().getMessage(), ForgotPassWordActivity.this.invalidEmailMessage, false)) {
                        dialog = new ConfirmDialog(ForgotPassWordActivity.this.context);
                        text = dialog.getContext().getString(R.string.error_title);
                        dialog.setTitle(text);
                        text = ForgotPassWordActivity.this.getString(R.string.forgotpassword_email_doesnt_exist_dialog_message);
                        dialog.setMessage(text);
                        Button leftButton = dialog.getDialogBinding().btnLift;
                        leftButton.setVisibility(View.GONE);
                        dialog.getDialogBinding().btnRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                dialog.getDialog().dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        dialog = new ConfirmDialog(ForgotPassWordActivity.this.context);
                        text = dialog.getContext().getString(R.string.error_title);
                        dialog.setTitle(text);
                        text = ForgotPassWordActivity.this.getString(R.string.forgotpassword_somethinwrong_dialog_message);
                        dialog.setMessage(text);
                        Button leftButton = dialog.getDialogBinding().btnLift;
                        leftButton.setVisibility(View.GONE);
                        dialog.getDialogBinding().btnRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                dialog.getDialog().dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            }

        }

        /**
         * Only the address is stored eagerly; the loading dialog is deferred to progressDialog so
         * that nothing is built until the task is about to run.
         */
        public SendEmailTask(String email) {
            super();
            this.email = email;
            // Lazily builds the progress dialog shown while the request runs.
            final class SendingDialogFactory extends Lambda<LoadingDialog> implements kotlin.jvm.functions.Function0<LoadingDialog> {
                SendingDialogFactory() {
                    super(0);
                }

                @Override
                public final LoadingDialog invoke() {
                    // The dialog is tied to the activity's context and carries the "sending"
                    // message from resources.
                    LoadingDialog dialog = new LoadingDialog(ForgotPassWordActivity.this.context);
                    String message = dialog.getContext().getString(R.string.forgotpassword_message_sending);
                    dialog.setMessage(message);
                    return dialog;
                }
            }

            // Kotlin's lazy, in its default synchronized mode, runs the factory at most once and
            // caches the resulting dialog for later getProgressDialog calls.
            this.progressDialog = kotlin.LazyKt.lazy(new SendingDialogFactory());
        }
    }
}
