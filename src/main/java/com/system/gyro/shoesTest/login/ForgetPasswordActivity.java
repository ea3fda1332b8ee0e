/*
 * Lets a user ask the server to send a password-reset mail to an email address. The address is
 * trimmed and checked against a pattern before any network call. A valid address is sent as a JSON
 * object through the shared web service, created on first use, while a "Send..." dialog stays up.
 * The enqueued callback always closes that dialog. It then shows a result dialog, and after a sent
 * mail or a failed call, pressing OK ends the activity.
 */
package com.system.gyro.shoesTest.login;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.system.gyro.shoesTest.R;
import com.system.gyro.shoesTest.ShoesWebAPI.ResetPWModel;
import com.system.gyro.shoesTest.global;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tools.BackgroundDrawable;
import tools.UserInterfaceTool;

public class ForgetPasswordActivity extends AppCompatActivity {
    private EditText editTestMail;
    /**
     * Holds the "Send..." dialog so the asynchronous callbacks can dismiss it; each valid request
     * overwrites it with a new dialog.
     */
    AlertDialog sendDilog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        editTestMail = (EditText) findViewById(R.id.forget_password_mail);


        //UI tweak
        View view = findViewById(R.id.ll_main);
        // Both shapes are built from the same rectangle helper with 5 on each corner argument, so
        // the main panel and the button share one outline.
        UserInterfaceTool.INSTANCE.setBackground(view, BackgroundDrawable.INSTANCE.getRectangleBg(this, 5, 5, 5, 5, R.color.white, 0, 0));
        UserInterfaceTool.INSTANCE.setRippleBackround(findViewById(R.id.button6), R.color.gray,
                BackgroundDrawable.INSTANCE.getRectangleBg(this, 5, 5, 5, 5, R.color.login_bg, 0, 0));

        TextView tvLogin = (TextView) findViewById(R.id.tv_login);
        // Underlines the text through HTML so the label reads as a link.
        tvLogin.setText(Html.fromHtml("<u>Log In</u>"));

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this screen returns to whatever activity opened it.
                finish();
            }
        });
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        // Word characters, dots and hyphens may appear before the "@". After it come one or more
        // dot-terminated labels and then 2 to 4 letters; CASE_INSENSITIVE lets [A-Z] also accept
        // lowercase.
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if(matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    public void onClickForgetPassword(View v) {
        // Trimming first means surrounding spaces neither fail the pattern nor reach the server.
        String strMail = editTestMail.getText().toString().trim();
        if (!isEmailValid(strMail)) {
            // An invalid address only shows this dialog; its OK button just closes it, and no
            // request is made.
            AlertDialog waitinAlert = new AlertDialog.Builder(this)
                    .setTitle("The email format you entered is incorrect.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        } else {
            //forget password API
            sendDilog = new AlertDialog.Builder(this)
                    .setMessage("Send...")
            .show();

            // The request body carries a single "email" property holding the trimmed address.
            JsonObject jso = new JsonObject();
            jso.addProperty("email", strMail);

            // Creates the shared service lazily if no earlier screen has done so.
            if (global.shoesWebAPIService == null)
                global.initRetrofit();
            global.shoesWebAPIService.restPassword(
                    jso
            ).enqueue(new retrofit2.Callback<ResetPWModel>() {
                @Override
                public void onResponse(retrofit2.Call<ResetPWModel> call,
                                       retrofit2.Response<ResetPWModel> response) {
                    // The progress dialog is closed before any result dialog appears, whatever the
                    // status code.
                    sendDilog.dismiss();
                    // isSuccessful covers HTTP 2xx; only then does OK on the confirmation finish
                    // the activity.
                    if (response.isSuccessful()) {
                        new AlertDialog.Builder(ForgetPasswordActivity.this)
                                .setTitle("Email has been sent to you.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                })
                                .show();
                    } else {
                        // Any other status shows the no_mail text with no button and leaves the
                        // screen open, so the user can correct the address.
                        new AlertDialog.Builder(ForgetPasswordActivity.this)
                                .setMessage(R.string.no_mail)
                                .show();
                    }

                }

                @Override
                public void onFailure(retrofit2.Call<ResetPWModel> call, Throwable t) {
                    Log.d("REST", "onFailure()", t);
                    sendDilog.dismiss();
                    new AlertDialog.Builder(ForgetPasswordActivity.this)
                            .setTitle("The mail could not be sent. Please check the network and try again.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .show();
                }
            });
        }
    }
}
