/*
 * Shows the user's profile (name, email, birthday, weight, height and BMI) from shared `global`
 * state, lets each field be edited in a dialog, and offers logout. `onCreateView` inflates the
 * layout, routes every edit icon and field text view to this fragment's `onClick`, fills the
 * fields from `global.infolist` and computes BMI. `onClick` maps the tapped view to a field code 0
 * to 4 with a title and hint, and passes them to `editProfileDialog`. On confirm, that dialog
 * checks for empty input, writes the value into `global.infolist`, updates the view and persists
 * to preferences. When `global.shouldLogIn` is set, it also posts the info to the server. The
 * nested `AvatarImageView` draws its bitmap cropped to a centered square and clipped to a circle.
 */
package com.system.gyro.shoesTest.ContentFragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.system.gyro.shoesTest.AsyncHttpPostJson;
import com.system.gyro.shoesTest.R;
import com.system.gyro.shoesTest.global;

import org.json.JSONException;

import project.main.login.LoginRegisterActivity;

/**
 * One listener serves ten views; `onClick` tells them apart by view id, so each icon and its text
 * view open the same editor.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys written by `newInstance` and read back in `onCreate`.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private ImageView profileView;
    private TextView nameTv;
    private TextView emailTv;
    private TextView bdTv;
    private TextView wTv;
    private TextView hTv;
    private TextView bmiTv;
    private ImageView nameEditBt;
    private ImageView emailEditBt;
    private ImageView bdEditBt;
    private ImageView wEditBt;
    private ImageView hEditBt;
    private OnFragmentInteractionListener mListener;
    /**
     * Set from `getContext()` in `onCreate` and from `onAttach`; used for dialogs, toasts and the
     * logout intent.
     */
    private Context context;
    /**
     * Holds the dialog most recently opened by `editProfileDialog`; the confirm and cancel
     * handlers dismiss whatever it holds when clicked.
     */
    AlertDialog editDialog;
    private Button btnLogout;

    /**
     * Arguments go in a Bundle rather than a constructor so the framework can restore them when it
     * recreates the fragment.
     */
    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was built directly instead of through `newInstance`; the params
        // then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        context = getContext();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        Log.i("shoesapp", "onCreateView: profile");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_profile3, container, false);

        nameEditBt = (ImageView) view.findViewById(R.id.name_edit_bt);
        nameEditBt.setOnClickListener(this);
        emailEditBt = (ImageView) view.findViewById(R.id.email_edit_bt);
        emailEditBt.setOnClickListener(this);
        bdEditBt = (ImageView) view.findViewById(R.id.birthday_edit_bt);
        bdEditBt.setOnClickListener(this);
        wEditBt = (ImageView) view.findViewById(R.id.weight_edit_bt);
        wEditBt.setOnClickListener(this);
        hEditBt = (ImageView) view.findViewById(R.id.height_edit_bt);
        hEditBt.setOnClickListener(this);
        nameTv = (TextView) view.findViewById(R.id.name_textview);
        nameTv.setOnClickListener(this);
        emailTv = (TextView) view.findViewById(R.id.email_textview);
        emailTv.setOnClickListener(this);
        bdTv = (TextView) view.findViewById(R.id.birthday_textview);
        bdTv.setOnClickListener(this);
        wTv = (TextView) view.findViewById(R.id.weight_textview);
        wTv.setOnClickListener(this);
        hTv = (TextView) view.findViewById(R.id.height_textview);
        hTv.setOnClickListener(this);
        // The BMI view gets no click listener; it only changes when height and weight are both
        // nonzero.
        bmiTv = (TextView) view.findViewById(R.id.bmi_textview);

        btnLogout = (Button) view.findViewById(R.id.btn_logout);
        // INVISIBLE still reserves the button's layout space, so the screen layout does not shift
        // between modes.
        if (!global.shouldLogIn)
            btnLogout.setVisibility(View.INVISIBLE);
        else
            btnLogout.setVisibility(View.VISIBLE);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (String key : global.shoeslist.shoesMap.keySet()) {
                }
                // Initializes the Facebook SDK on demand so the `LoginManager` call below has it
                // ready.
                if (!FacebookSdk.isInitialized()) FacebookSdk.sdkInitialize(context.getApplicationContext());
                LoginManager.getInstance().logOut();
                Profile.setCurrentProfile(null);
                // Global state is cleared first and then written to preferences, so the stored
                // copy is also emptied; swapping the order would persist the old account data.
                global.resetAllVal();
                global.shoeslist.cleanMap();
                global.infolist.cleanInfo();
                global.storeDataToPref();
                global.storeInfoToPref();
                Toast.makeText(context, "Logout success!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context,LoginRegisterActivity.class);
                startActivity(intent);
            }
        });
        // The guest photo is assigned whatever the login state.
        global.infolist.profileView = global.guest_photo;

        profileView = (ImageView) view.findViewById(R.id.profile_view);
        // With `loginAccount` 0 the fields come from `global.infolist`. Otherwise they are filled
        // only when a Facebook profile exists, and its name then replaces the stored one. If
        // neither holds, the layout's default text stays.
        if (global.infolist.loginAccount == 0) {
            nameTv.setText(global.infolist.name);
            emailTv.setText(global.infolist.email);
            bdTv.setText(global.infolist.birthDate);
            // Height or weight 0 means unset and shows as empty text rather than "0 cm".
            if (global.infolist.Height == 0)
                hTv.setText("");
            else
                hTv.setText(global.infolist.Height + " cm");

            if (global.infolist.Weight == 0)
                wTv.setText("");
            else
                wTv.setText(global.infolist.Weight + " kg");
        } else if (Profile.getCurrentProfile() != null) {
            global.infolist.name = Profile.getCurrentProfile().getName();
            nameTv.setText(global.infolist.name);
            emailTv.setText(global.infolist.email);
            bdTv.setText(global.infolist.birthDate);
            if (global.infolist.Height == 0)
                hTv.setText("");
            else
                hTv.setText(global.infolist.Height + " cm");

            if (global.infolist.Weight == 0)
                wTv.setText("");
            else
                wTv.setText(global.infolist.Weight + " kg");
        }
        // BMI is kg divided by metres squared; `100.0f` forces float math. Weight 70 and height
        // 175 give 175 / 100.0f = 1.75, and 1.75 × 1.75 = 3.0625, so 70 / 3.0625 ≈ 22.857143,
        // shown with full float digits. The guard also avoids dividing by a zero height.
        if (global.infolist.Height != 0 && global.infolist.Weight != 0) {
            float bmi = global.infolist.Weight / (global.infolist.Height / 100.0f * (global.infolist.Height / 100.0f));
            bmiTv.setText(bmi + "");
        }


        // These are the same views as `nameTv` and `emailTv`, so this block overrides the name and
        // email set above. A guest gets the nickname and a fixed address; otherwise the values
        // come from `global.userInfo`.
        final TextView nameView = (TextView) view.findViewById(R.id.name_textview);
        final TextView emailView = (TextView) view.findViewById(R.id.email_textview);
        if (global.guest) {
            nameView.setText(global.guest_nickname);
            emailView.setText("Guest@mail.com");
        } else {
            nameView.setText(global.userInfo.getData().getUser().getName());
            emailView.setText(global.userInfo.getData().getUser().getEmail());
        }

        return view;
    }

    /**
     * Forwards the uri only when a listener is present.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {

        // If the id matches no branch, `which` stays 0 and the name editor opens with an empty
        // title.
        String title = "";
        String hint = "";
        int which = 0;
        if (view.getId() == R.id.name_edit_bt || view.getId() == R.id.name_textview) {
            title = getResources().getString(R.string.prompt_name);
            // The hint shows the current text. For weight and height this includes the unit, e.g.
            // "70 kg"; the placeholders are used only when the field is empty.
            hint = nameTv.getText().length() > 0 ? nameTv.getText().toString() : "";
        } else if (view.getId() == R.id.email_edit_bt || view.getId() == R.id.email_textview) {
            title = getResources().getString(R.string.prompt_email);
            hint = emailTv.getText().length() > 0 ? emailTv.getText().toString() : "";
            which = 1;
        } else if (view.getId() == R.id.birthday_edit_bt || view.getId() == R.id.birthday_textview) {
            title = getResources().getString(R.string.prompt_birthday);
            hint = bdTv.getText().length() > 0 ? bdTv.getText().toString() : "yyyy/mm/dd";
            which = 2;
        } else if (view.getId() == R.id.weight_edit_bt || view.getId() == R.id.weight_textview) {
            title = getResources().getString(R.string.prompt_weight);
            hint = wTv.getText().length() > 0 ? wTv.getText().toString() : "(kg)";
            which = 3;
        } else if (view.getId() == R.id.height_edit_bt || view.getId() == R.id.height_textview) {
            title = getResources().getString(R.string.prompt_height);
            hint = hTv.getText().length() > 0 ? hTv.getText().toString() : "(cm)";
            which = 4;
        }
        editProfileDialog(title, hint, which);

    }

    /**
     * `which` selects the field: 0 name, 1 email, 2 birthday, 3 weight, 4 height. It sets the
     * keyboard type here and picks the target field on confirm.
     */
    private void editProfileDialog(String title, String hint, final int which) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // A null parent is passed because the dialog supplies its own container through `setView`.
        View layoutView = inflater.inflate(R.layout.profile_input_dialog_view, null);

        TextView titleTv = (TextView) layoutView.findViewById(R.id.title_textview);
        final EditText edittext = (EditText) layoutView.findViewById(R.id.input_edittext);
        Button btnConfirm = (Button) layoutView.findViewById(R.id.button4);
        Button btnCancel = (Button) layoutView.findViewById(R.id.button5);
        titleTv.setText(title);
        switch (which) {
            case 0:
                edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                break;
            case 1:
                edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case 2:
                edittext.setInputType(InputType.TYPE_CLASS_DATETIME);
                break;
            case 3:
                // Nine characters of an unsigned number keyboard allow at most 999,999,999. That
                // fits in an int (limit 2,147,483,647, ten digits), so `parseInt` below will not
                // overflow on keyboard input.
                edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 4:
                edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }

        // The current value is only a hint; the field starts empty, so confirming without typing
        // takes the empty-input branch.
        edittext.setHint(hint);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (which) {
                    case 0:

                        // `matches("")` is true only for an empty string, so whitespace passes.
                        // The early return keeps the dialog open and skips both persistence and
                        // upload.
                        if (edittext.getText().toString().matches("")) {
                            Toast.makeText(context, "Wrong input", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            global.infolist.name = edittext.getText().toString();
                            nameTv.setText(global.infolist.name);
                        }
                        break;
                    case 1:
                        if (edittext.getText().toString().matches("")) {
                            Toast.makeText(context, "Wrong input", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            global.infolist.email = edittext.getText().toString();
                            emailTv.setText(global.infolist.email);
                        }
                        break;
                    case 2:
                        if (edittext.getText().toString().matches("")) {
                            Toast.makeText(context, "Wrong input", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            global.infolist.birthDate = edittext.getText().toString();
                            bdTv.setText(global.infolist.birthDate);
                        }
                        break;
                    case 3:
                        if (edittext.getText().toString().matches("")) {
                            Toast.makeText(context, "Wrong input", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // An input of 0 is stored. The BMI guard then skips the update, and
                            // the previous BMI text remains.
                            global.infolist.Weight = Integer.parseInt(edittext.getText().toString());
                            wTv.setText(global.infolist.Weight + " kg");
                            //計算bmi
                            if (global.infolist.Height != 0 && global.infolist.Weight != 0) {
                                float bmi = global.infolist.Weight / (global.infolist.Height / 100.0f * (global.infolist.Height / 100.0f));
                                bmiTv.setText(bmi + "");
                            }

                        }
                        break;
                    case 4:
                        if (edittext.getText().toString().matches("")) {
                            Toast.makeText(context, "Wrong input", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // Same flow as weight: store, redisplay with unit, and recompute BMI
                            // once both values are nonzero.
                            global.infolist.Height = Integer.parseInt(edittext.getText().toString());
                            hTv.setText(global.infolist.Height + " cm");
                            //計算bmi
                            if (global.infolist.Height != 0 && global.infolist.Weight != 0) {
                                float bmi = global.infolist.Weight / (global.infolist.Height / 100.0f * (global.infolist.Height / 100.0f));
                                bmiTv.setText(bmi + "");
                            }
                        }

                        break;
                }

                // Every accepted edit is saved locally first, so the change persists even when no
                // upload happens.
                global.storeInfoToPref();
                if (global.shouldLogIn) {
                    try {
                        // If building the request throws `JSONException`, the upload is skipped;
                        // the local save above has already happened.
                        AsyncHttpPostJson task = global.updatePersonalInfo(global.infolist.account,global.infolist.password);
                        task.setListener(new AsyncHttpPostJson.Listener() {
                            @Override
                            public void onResult(String result) {
                                // The server reply is only logged; nothing in the UI depends on
                                // it.
                                Log.e("de", "onResult: update " + result);
                            }
                        });
                        task.execute(global.URL_OF_INFO);
                    } catch (JSONException e){

                    }
                }
                // editDialog is assigned after these listeners are set, but it is read only on a
                // click, and by then show() has returned.
                editDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without writing anything.
                editDialog.dismiss();
            }
        });


        builder.setView(layoutView);
        // `show()` both creates and displays the dialog; the returned instance is the one the
        // button handlers dismiss.
        editDialog = builder.show();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Draws its drawable as a circle cut from the centered square of the bitmap, scaled to the
     * view's width.
     */
    public class AvatarImageView extends AppCompatImageView {
        /**
         * This paint is shared by `toRoundCorner` and `onDraw`. `onDraw` resets it before drawing
         * to the view, so the SRC_IN mode and color set during rounding do not carry onto the
         * view's canvas.
         */
        private Paint paint = new Paint();

        public AvatarImageView(Context context) {
            super(context);
        }

        public AvatarImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public AvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        private Bitmap scaleBitmap(Bitmap background) {

            // The ratio is view width over bitmap width. A 300px square in a 150px-wide view gives
            // 0.5, so the result is about 150×150. Because the input is already square, the height
            // scales the same way.
            float ratio = (float) this.getWidth() / background.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            Bitmap result = Bitmap.createBitmap(background, 0, 0,
                    background.getWidth(), background.getHeight(), matrix, true);
            return result;
        }

        private Bitmap dealRawBitmap(Bitmap background) {
            int width = background.getWidth();
            int height = background.getHeight();
            // The shorter side becomes the square's edge, and the crop is centered. For 400×300
            // the edge is 300, and the crop starts at x = 50, y = 0.
            int targetWidth = width > height ? height : width;
            Bitmap target = Bitmap.createBitmap(background, (width - targetWidth) / 2,
                    (height - targetWidth) / 2, targetWidth, targetWidth, null, false);
            Bitmap result = scaleBitmap(target);
            return result;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Drawable draw = this.getDrawable();
            if (draw != null) {
                // The drawable must be a `BitmapDrawable`; any other drawable type fails this
                // cast.
                BitmapDrawable bd = (BitmapDrawable) draw;
                Bitmap orignBitmap = bd.getBitmap();
                Bitmap target = dealRawBitmap(orignBitmap);
                target = toRoundCorner(target, 14);

                // The source and destination rects are equal, so the bitmap is drawn unscaled at
                // the top-left corner.
                Rect rect = new Rect(0, 0, target.getWidth(), target.getHeight());
                paint.reset();
                canvas.drawBitmap(target, rect, rect, paint);
            }else{
                super.onDraw(canvas);
            }
        }

        private Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
            // ARGB_4444 keeps an alpha channel, so the area outside the circle can stay
            // transparent.
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(output);
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            paint.setAntiAlias(true);
            // Clears the new bitmap to fully transparent before the mask is drawn.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            int x = bitmap.getWidth();
            // The circle's center and radius both come from the width alone, which relies on the
            // square input from `dealRawBitmap`. Only its opaque coverage matters, not its color.
            canvas.drawCircle(x / 2, x / 2, x / 2, paint);
            // SRC_IN keeps the bitmap's pixels only where the circle was drawn, cropping the image
            // to the disc.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        }
    }

}
