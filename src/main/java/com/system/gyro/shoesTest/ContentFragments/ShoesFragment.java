/*
 * Shows the user's saved shoes as a swipeable card slider with a details panel, and lets the user
 * add a shoe found by a Bluetooth scan, remove the active shoe, edit its name or style, tune app
 * and per-shoe settings, and pick a firmware file. The saved shoes live in five parallel lists on
 * `global` (addresses, names, models, image URLs and update texts). These lists share one index,
 * which `currentPosition` and `global.global_currentPosition` point into. Scan reports enter
 * through `addScanShoes` and feed the add dialog's list. Choosing a row puts the shoe at the front
 * of the global lists, asks `MainActivity` to connect, and registers it with the web API.
 * `checkShoe` then caches the server's record in the local database, where `setShoesInfo` reads
 * it. A shared `Timer` polls every shoe's connection state and redraws the slider cards whose
 * state changed.
 */
package com.system.gyro.shoesTest.ContentFragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.ramotion.cardslider.CardSliderLayoutManager;
import com.ramotion.cardslider.CardSnapHelper;
import com.daldazo.smartcube.bleutils.ScanDevice;
import com.daldazo.smartcube.bleutils.ShoeDevice;
import com.daldazo.smartcube.database.AppDatabase;
import com.daldazo.smartcube.database.CheckShoeDao;
import com.daldazo.smartcube.database.CheckShoeEntity;
import com.daldazo.smartcube.tools.UtilsKt;
import com.system.gyro.shoesTest.ItemClickSupport;
import com.system.gyro.shoesTest.MainActivity;
import com.system.gyro.shoesTest.R;
import com.system.gyro.shoesTest.ShoesNameEdit.ShoesNameEditDialog;
import com.system.gyro.shoesTest.ShoesNameEdit.ShoesStyleEditDialog;
import com.system.gyro.shoesTest.ShoesProfileActivity;
import com.system.gyro.shoesTest.ShoesWebAPI.AddShoesModel;
import com.system.gyro.shoesTest.ShoesWebAPI.CheckShoesModel;
import com.system.gyro.shoesTest.ShoesWebAPI.RemoveShoesModel;
import com.system.gyro.shoesTest.SlideCard.DecodeBitmapTask;
import com.system.gyro.shoesTest.SlideCard.SliderAdapter;
import com.system.gyro.shoesTest.global;
import com.system.gyro.shoesTest.sharepreference.BaseSharePreference;
import com.system.gyro.shoesTest.tools.DateTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also serves as the item click and long-click handler for a RecyclerView row list; both handlers
 * read the shoe's MAC from `devMac` at the clicked position, so they rely on `DevicesAdapter`
 * having rebuilt `devMac` during binding.
 */
public class ShoesFragment extends Fragment implements ItemClickSupport.OnItemClickListener, ItemClickSupport.OnItemLongClickListener {
    /**
     * Bundle keys written by `newInstance` and read back in `onCreate`.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private String TAG = this.getClass().getSimpleName();
    private OnFragmentInteractionListener mListener;
    private RecyclerView mRecyclerView;
    private DevicesAdapter mAdapter;
    /**
     * Shoes seen during the current add-dialog scan. The same list object is handed to
     * `AddShoeAdapter`, and `setItem` sorts it in place, so its order changes to strongest signal
     * first after each report.
     */
    private ArrayList<Shoes> scanShoes;
    /**
     * One display line per scanned shoe (name plus the RSSI text from `global.RSSItoString`), kept
     * in step with `scanShoes` by index when entries are added or updated.
     */
    private ArrayList<String> scanList;
    AddShoeAdapter addShoeAdapter;
    /**
     * Maps a scanned MAC in colon form to the model string the server returned. An absent key
     * makes `addScanShoes` send a CheckShoes request, so a request is sent on each report of that
     * MAC until the first response fills the key.
     */
    private HashMap<String,String> scanmaccompare = new HashMap<>();
    private String select_address = "";
    /**
     * MAC to display name for every shoe reported during the current scan; cleared with the other
     * scan state when the add menu item is chosen.
     */
    public HashMap<String,String> tmpDeviceData = new HashMap<>();
    /**
     * MAC keys of `global.shoeslist.shoesMap` in map iteration order, rebuilt by `DevicesAdapter`
     * on every bind so that a row position can be turned back into a MAC.
     */
    private ArrayList<String> devMac = new ArrayList<>();
    boolean istestMode = false;
    String[] str_list = {"item 01", "item 02", "item 03"};

    /**
     * Non-null exactly while the add dialog is open: `addDevicesDialog` returns early when it is
     * set, and the dialog's dismiss listener clears it.
     */
    private AlertDialog.Builder addShoeDialog;
    /**
     * The add dialog as shown; the list click handler dismisses it after handling a choice.
     */
    AlertDialog dialog;
    View dialogView, view = null;
    ProgressDialog mProgressDialog,mConnectDialog,mGetConfigDialog;
    ProgressBar dialogPB;
    TextView dialogTitle;
    private Context context;
    private CardSliderLayoutManager layoutManger;
    private SliderAdapter sliderAdapter = null;
    private DecodeBitmapTask decodeMapBitmapTask;
    private DecodeBitmapTask.Listener mapLoadListener;
    /**
     * Index of the active slider card into the global shoe lists; every change is copied into
     * `global.global_currentPosition` so other screens see the same shoe.
     */
    private int currentPosition = 0;
    /**
     * Static so that the static `setShoesInfo` can reach them; each call to `onCreateView` points
     * them at the newest inflated layout.
     */
    public static TextView shoesNumber;
    public static TextView textViewShosName;
    public static TextView textViewSerialNumber;
    public static TextView textViewPurchaseDate;
    public static TextView textViewUpdateDate;
    public static TextView textViewSerialModel;
    public static TextView textViewFWVersion;
    public static TextView textViewWarrantyPeriod;
    public static TextView sliderShoesName;
    private Button buttonEditShoesName;
    private Button buttonEditShoesStyle;
    /**
     * Request codes passed with `setTargetFragment` so `onActivityResult` can tell the style and
     * name edit dialogs apart.
     */
    public static final int SHOES_STYLE_DIALOG = 3;
    public static final int SHOES_DIALOG = 2;
    MediaPlayer mp;
    public ArrayList<String> mlist;
    public static final int SHOW_FW_Processing_dialog = 5;

    /**
     * Fragments are re-created by the system through this no-argument constructor, so arguments
     * must travel in the Bundle set by `newInstance`.
     */
    public ShoesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ShoesFragment.
     */
    public static ShoesFragment newInstance(String param1, String param2) {
        // Stores both strings in the arguments Bundle, which survives re-creation; `onCreate`
        // copies them into `mParam1` and `mParam2`.
        ShoesFragment fragment = new ShoesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Prepares state that outlives the view. It creates the connect sound, turns on the options
     * menu that holds the add item, and creates empty scan lists with a first adapter.
     * `addDevicesDialog` replaces that adapter each time it opens.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // `onAttach` has already stored the attached context; this reassigns it from
        // `getContext()`.
        context = getContext();
        // Loaded once here and played by the add dialog when the user picks a shoe.
        mp = MediaPlayer.create(context, R.raw.smartshoeconnected);
        setHasOptionsMenu(true);
        scanShoes = new ArrayList<>();
        scanList = new ArrayList<>();
        addShoeAdapter = new AddShoeAdapter(context, scanShoes);

    }
    /**
     * When paging makes the fragment visible while it is already resumed, the lifecycle will not
     * call `onResume` again. So it is called by hand to re-sync the active card and the details
     * panel.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            // Only manually call onResume if fragment is already visible
            // Otherwise allow natural fragment lifecycle to call onResume
            Log.i(TAG, "ShoesFragment: isVisibleToUser ");
            onResume();


        }else if (!isVisibleToUser) {
            Log.i(TAG, "ShoesFragment: !!isVisibleToUser ");

        }
    }

    /**
     * Moves the slider to the shoe that `MainActivity` reports as connected and fills the details
     * panel for it. Because it reads `shoesImageView`, it relies on `onCreateView` having run
     * first.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Only a visible fragment refreshes the list and closes the progress and connect dialogs.
        if(getUserVisibleHint()){

            deviceConnected();

        }

       // Picks the last connected shoe in saved order. For each saved MAC, the inner loop stops at
       // the first device with that MAC, and a connected one overwrites `currentPoint`. Example:
       // saved [A, B, C] with B and C connected gives 2. With no shoe connected the result stays
       // 0.
       int currentPoint= 0;
        for (String mac:global.shoeslist_global) {
            for (ShoeDevice dev:((MainActivity)context).getDevices()) {
                if(dev.getMac().equals(mac) ){
                    if(dev.isConnected()){

                        // `indexOf` gives the first occurrence of the MAC in the saved list.
                        currentPoint = global.shoeslist_global.indexOf(mac);

                    }
                    break;
                }
            }
        }
        shoesImageView.scrollToPosition(currentPoint);
        currentPosition = currentPoint;
        global.global_currentPosition = currentPoint;
        // With no saved shoes, `setShoesInfo` returns at once because 0 is not below a size of 0.
        setShoesInfo(currentPoint,getContext());
    }

    RecyclerView shoesImageView;
    TextView shoesName;

    /**
     * Inflates the layout and binds the detail views into the static fields. It swaps in a fresh
     * polling timer, wires the remove and edit controls, and builds the slider.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        Log.i(TAG, "onCreateView: shoesfragment");
        view = inflater.inflate(R.layout.fragment_shoes,container, false);
        // Transparent so whatever lies behind the fragment shows through.
        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        textViewShosName = (TextView) view.findViewById(R.id.textViewShosName);
        textViewSerialModel = (TextView) view.findViewById(R.id.textViewSerialModel);
        textViewSerialNumber = (TextView) view.findViewById(R.id.textViewSerialNumber);
        textViewPurchaseDate = (TextView) view.findViewById(R.id.textViewPurchaseDate);
        textViewUpdateDate = (TextView) view.findViewById(R.id.textViewUpdateDate);
        shoesImageView = (RecyclerView) view.findViewById(R.id.shoesImageView);
        shoesNumber = (TextView) view.findViewById(R.id.shoesNumber);


        buttonEditShoesName = (Button) view.findViewById(R.id.buttonEditShoesName);
        // `Html.fromHtml` turns the `<u>` tag into underlined text, so the buttons look like
        // links.
        buttonEditShoesName.setText(Html.fromHtml("<u>Edit</u>"));
        buttonEditShoesStyle = (Button) view.findViewById(R.id.buttonEditShoesStyleNo);
        buttonEditShoesStyle.setText(Html.fromHtml("<u>Edit</u>"));



        // The timer of an earlier view stops. The global timer and task are then replaced with
        // fresh objects and cancelled at once; refreshtimer below installs the pair that runs.
        global.shoes_timer.cancel();
        global.shoes_timer = new Timer();
        global.shoes_action = new TimerTask() {
            @Override
            public void run() {

            }
        };
        global.shoes_timer.cancel();
        global.shoes_action.cancel();

       // Installs a new `global.shoes_action` and `global.shoes_timer` and starts polling; see
       // `refreshtimer`.
       refreshtimer();

        TextView remove = (TextView) view.findViewById(R.id.tv_remove);
        remove.setText(Html.fromHtml("<u>Remove</u>"));

        // Removing asks for confirmation first; only the positive button changes any data.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getActivity()).setTitle("Remove Shoes").setMessage("Are you sure you want to remove this shoes ?")
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Resets the remembered connection state of the shoe at `currentPosition`,
                        // then has `MainActivity` drop it from its own shoe list.
                        global.shoeslist.getShoesFromMap(global.shoeslist_global.get(currentPosition)).isConnecting=false;
                        ((MainActivity) context).deleteShoesFromList(global.shoeslist_global.get(currentPosition));
                        JsonObject jsonObject = new JsonObject();
                        // The server takes the MAC without colons: "AA:BB:CC:DD:EE:FF" is sent as
                        // "AABBCCDDEEFF", together with a fixed uuid string.
                        jsonObject.addProperty("mac", global.shoeslist_global.get(currentPosition).replace(":", ""));
                        jsonObject.addProperty("uuid", "ggtest1234");
                        // Both callbacks are empty, so the local removal below goes ahead whatever
                        // the server answers or if the call fails.
                        global.shoesWebAPIService.removeShoes(global.accessToken, jsonObject).enqueue(new Callback<RemoveShoesModel>() {
                            @Override
                            public void onResponse(Call<RemoveShoesModel> call, Response<RemoveShoesModel> response) {
                            }

                            @Override
                            public void onFailure(Call<RemoveShoesModel> call, Throwable t) {

                            }
                        });
                        // All five parallel lists lose the same index so that they stay aligned.
                        // The selection then falls back to the first shoe, both preference stores
                        // are written, and the slider is rebuilt from the shortened lists.
                        global.shoeslist_global.remove(currentPosition);
                        global.shoeslist_global_name.remove(currentPosition);
                        global.shoeslist_global_model.remove(currentPosition);
                        global.shoeslist_global_url.remove(currentPosition);
                        global.shoeslist_global_update.remove(currentPosition);
                        currentPosition = 0;
                        global.global_currentPosition = 0;
                        global.storeuserDataToPref();
                        global.storeDataToPref();
                        addShoesToSlider();
                        initShoesImageView();
                    }
                }).show();
            }
        });


        buttonEditShoesName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showShoesNameDialog();
            }
        });
        buttonEditShoesStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showShoesStyleDialog();
            }
        });

        initShoesImageView();
        return view;
    }


    /**
     * Adds the devices menu, whose add item `onOptionsItemSelected` handles.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.devices_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        int appModel = global.infolist.appMode;


    }

    /**
     * Opens the scan dialog for the add item and returns true for every item, so no other handler
     * sees a menu selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected: ");
        int id = item.getItemId();
        if (id == R.id.add_device) {
            {
                // Only a present adapter that is switched off blocks the scan; when
                // `getDefaultAdapter` returns null the dialog still opens.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if(adapter != null && adapter.isEnabled() == false){
                    Toast.makeText(context,"Bluetooth is not enabled!",Toast.LENGTH_SHORT).show();
                }else{
                    // Clears the results of an earlier scan so the new dialog starts empty and its
                    // counts begin again.
                    scanShoes.clear();
                    scanList.clear();
                    tmpDeviceData.clear();
                    addDevicesDialog();


                }

            }
        }
        return true;
    }

    /**
     * Forwards the URI to the host listener when one is set; `onDetach` sets the listener to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Keeps the attached context for dialogs, inflaters and casts to `MainActivity` throughout the
     * fragment.
     */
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

    /**
     * Hold the edits made in `setupOtherSetting` until the user presses OK; cancelling leaves
     * `global.infolist` untouched.
     */
    int tmpRssiSerial , tmpUploadSerial , tmpConnectSerial;
    boolean tmpRebootWithDelete;
    /**
     * Edits three app-wide settings in a dialog. Each seek bar's progress is an index into
     * `global.rssiToValue` or `global.connectToValue`, and that table value is only what the label
     * shows. The index itself is what gets stored. OK copies the pending values into
     * `global.infolist` and persists them with `storeInfoToPref`.
     */
    public void setupOtherSetting(){

        View view = LayoutInflater.from(context).inflate(R.layout.other_setup_dialog, null);

        SeekBar rssiSeekBar = (SeekBar) view.findViewById(R.id.seekBarRssi);
        rssiSeekBar.setProgress(global.infolist.ScanRssiSerial);
        final TextView rssiTV = (TextView) view.findViewById(R.id.rssiTV);
        // The label shows the table entry for the stored index, with `+ ""` turning it into text.
        rssiTV.setText(global.rssiToValue[global.infolist.ScanRssiSerial] + "");
        tmpRssiSerial = global.infolist.ScanRssiSerial;
        rssiSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                tmpRssiSerial = progress;
                rssiTV.setText(global.rssiToValue[tmpRssiSerial] + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar connectSeekBar = (SeekBar) view.findViewById(R.id.seekBarConnect);
        connectSeekBar.setProgress(global.infolist.ConnectTaskSerial);
        final TextView connectTV = (TextView) view.findViewById(R.id.connectTV);
        connectTV.setText(global.connectToValue[global.infolist.ConnectTaskSerial] + " min");
        tmpConnectSerial = global.infolist.ConnectTaskSerial;
        connectSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                tmpConnectSerial = progress;
                connectTV.setText(global.connectToValue[tmpConnectSerial] + " min");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        CheckBox rebooWithDelete = (CheckBox) view.findViewById(R.id.rebootWithDelete);
        rebooWithDelete.setChecked(global.infolist.rebootWithDelete);
        tmpRebootWithDelete = global.infolist.rebootWithDelete;
        rebooWithDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tmpRebootWithDelete = b;
            }
        });

        new AlertDialog.Builder(context, R.style.Dialog)
                .setView(view)
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Writes a value back only when it differs; the result equals copying it over
                // unconditionally.
                if(tmpRssiSerial != global.infolist.ScanRssiSerial){
                    global.infolist.ScanRssiSerial = tmpRssiSerial;
                }
                if(tmpConnectSerial != global.infolist.ConnectTaskSerial){
                    global.infolist.ConnectTaskSerial = tmpConnectSerial;
                }
                global.infolist.rebootWithDelete = tmpRebootWithDelete;
                global.storeInfoToPref();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        }).show();
    }

    /**
     * True from the moment the per-shoe config dialog is built until it is cancelled or one of its
     * buttons clears it.
     */
    boolean setupShoesDialogShow = false;
    AlertDialog shoesConfig;
    /**
     * Values chosen in the per-shoe config dialog, in the units the dialog shows: minutes for
     * sleep, the rf code, and seconds for step.
     */
    int configRF,configSleep,configStep;
    /**
     * Shows one shoe's readings and three config sliders. It does nothing while an earlier config
     * dialog is still showing, so repeated calls do not stack dialogs. The shoe must exist in
     * `global.shoeslist`, because the title reads its name from there.
     */
    public void setupShoesDialog(final String macAddr, int rf, int sleep, int hwver, int fwver, int step, int bat, int vol){

        if(shoesConfig != null && shoesConfig.isShowing()){
            return;
        }
        setupShoesDialogShow = true;
        View view = LayoutInflater.from(context).inflate(R.layout.setup_shoes_dialog, null);
        final SeekBar seekbar = (SeekBar) view.findViewById(R.id.seekBar);
        seekbar.setEnabled(true);
        // The sleep slider is offset by 2, so progress 0 means 2 minutes. For example, sleep 10
        // sets progress 8, and moving the knob to 8 gives 8 + 2 = 10 again.
        seekbar.setProgress(sleep - 2);
        final TextView tv1 = (TextView) view.findViewById(R.id.textView18);

        TextView hwversion = (TextView) view.findViewById(R.id.hwversion);
        hwversion.setText(hwver+"");

        TextView fwversion = (TextView) view.findViewById(R.id.fwversion);
        fwversion.setText(fwver+"");

        TextView shoesbat = (TextView) view.findViewById(R.id.shoesbatlevel);
        TextView shoesbatvol = (TextView) view.findViewById(R.id.shoesbatvol);
        shoesbat.setText(bat+"");
        // `vol` is shown divided by 100 as a float, so 370 displays as "3.7v".
        shoesbatvol.setText(vol/100f +"v");

        tv1.setText(sleep + " min");
        configSleep = sleep;
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                Log.i(TAG, "onProgressChanged: ");
                configSleep = progress+2;
                tv1.setText(configSleep + " min");



            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        final SeekBar seekbar2 = (SeekBar) view.findViewById(R.id.seekBar2);
        seekbar2.setEnabled(true);
        final TextView tv2 = (TextView) view.findViewById(R.id.textView19);
        // The rf value 11 stands for 0.5 seconds and sits at progress 0; any other value is used
        // as both the progress and the number of seconds. Example: rf 3 gives progress 3 and "3
        // sec", while dragging to 0 stores 11.
        if(rf==11){
            seekbar2.setProgress(0);
            tv2.setText("0.5 sec");
        }
        else {
            seekbar2.setProgress(rf);
            tv2.setText(rf+" sec");
        }
        configRF = rf;
        seekbar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if(progress==0){
                    configRF = 11;
                    tv2.setText("0.5 sec");
                }
                else {
                    configRF = progress;
                    tv2.setText(configRF+" sec");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        final SeekBar seekbar3 = (SeekBar) view.findViewById(R.id.seekBar3);
        seekbar3.setEnabled(true);
        final TextView tv3 = (TextView) view.findViewById(R.id.textView21);
        // The step slider works in 5-second steps with progress = step / 5 - 1. Example: 15
        // seconds gives progress 2, and (2 + 1) * 5 gives 15 back. Integer division puts 12 at
        // progress 1, which maps back to 10 once the knob moves.
        seekbar3.setProgress((step / 5)-1);
        tv3.setText(step + " sec");
        configStep = step;
        seekbar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                configStep = (progress+1)*5;
                tv3.setText(configStep + " sec");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Keeping the built dialog in `shoesConfig` is what lets the guard at the top detect one
        // that is still showing.
        shoesConfig = new AlertDialog.Builder(context, R.style.Dialog)
                .setView(view)
                .setTitle(global.shoeslist.getShoesFromMap(macAddr).getName() + " Config")
                .setNegativeButton("UpdateFW", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setupShoesDialogShow = false;
                        // Clears the open flag and starts the firmware file picker for this shoe's
                        // MAC.
                        updateFirmware(macAddr);
                    }
                })
                .setNeutralButton("reboot", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // Only marks the shoe object with `beReboot`; the toast appears only when
                        // `istestMode` is set, and that field starts false.
                        global.shoeslist.getShoesFromMap(macAddr).beReboot = true;
                        if(istestMode){
                            Toast.makeText(context,"Shoes will clean data, delete and add again!",Toast.LENGTH_SHORT).show();

                        }
                        dialog.dismiss();

                    }
                })
                .setPositiveButton("ConfigSet", new DialogInterface.OnClickListener() {
                    // Only tells the user the outcome from the shoe's connected state; the chosen
                    // values stay in `configRF`, `configSleep` and `configStep`.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        boolean connectedstatus = global.shoeslist.getShoesFromMap(macAddr).getConnectedStatus();
                        if(connectedstatus){
                            Toast.makeText(context,"Shoes will reboot to set config!",Toast.LENGTH_SHORT).show();
                        }else{
                            setupShoesDialogShow = false;
                            Toast.makeText(context,"Shoes not connected",Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling by back press or outside touch also clears the open flag, so
                        // a later call can build a new dialog.
                        setupShoesDialogShow = false;
                        dialog.dismiss();
                        Log.i(TAG, "setupShoesDialogShow: oncancel ");
                    }
                }).show();
    }

    /**
     * While this is true, `deviceConnected` leaves `mProgressDialog` on screen.
     */
    public boolean isUpdatingFirmware = false;
    public boolean getIfupdateFirmware(){
        return isUpdatingFirmware;
    }

    public File[] sdcardFiles;

    String filePath;
    String updateFWtoAddress = "";
    /**
     * Lists firmware files in the public Downloads directory and lets the user pick one for the
     * shoe at `address`. A file qualifies when ".bin" occurs at an index above 0. So "fw.bin"
     * (index 2) is listed, and so is "a.bin.txt", but a name starting with ".bin" is not. It stops
     * with a message when the directory is missing or no file qualifies.
     */
    public void updateFirmware(String address) {

        // Saved so the item listener `upfirmware`, which only receives the chosen index, knows
        // which shoe to update.
        updateFWtoAddress = address;
        // Concatenating the `File` with a string yields its path text.
        filePath = "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        File f = new File(filePath);
        Log.i(TAG, "updateFw: "+ filePath);
        if(!f.exists()){
            new android.app.AlertDialog.Builder(context).setTitle("Open file fail")
                    .setMessage("Not exist:"+filePath+"")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).show();


            return;
        }
        mlist = new ArrayList<String>();

        // `listFiles` returns null when the directory cannot be read, which the check below treats
        // the same as finding no files.
        sdcardFiles = f.listFiles();


        if (sdcardFiles != null) {
            for (File file : sdcardFiles) {
                if (!file.isDirectory()) {
                    String filename = file.getName();
                    int on = filename.indexOf(".bin");

                    if (on > 0) {
                        Log.i("updatefirmware", "hasfile");
                        mlist.add(filename);
                    }
                }
            }
        }

        if (sdcardFiles == null || mlist.size() <= 0) {
            new android.app.AlertDialog.Builder(context).setTitle("Open file fail")
                    .setMessage("Please Put file to:"+filePath+"")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            dialogInterface.dismiss();

                        }
                    }).show();
            return;
        }
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(context, R.style.Dialog);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setTitle("Select One:");
        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.select_dialog_singlechoice);
        adapter.addAll(mlist);
        // Not cancelable, so only the cancel button or picking a file closes the list.
        dialog.setCancelable(false);
        dialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


                dialogInterface.dismiss();

            }
        });
        // The adapter rows follow `mlist` order, so the index passed to `upfirmware` is an index
        // into `mlist`.
        dialog.setAdapter(adapter, upfirmware);
        dialog.show();


    }

    /**
     * Hands `MainActivity` the target MAC saved by `updateFirmware`, the Downloads path and the
     * chosen file name; `mlist` must still be the list that filled the adapter.
     */
    DialogInterface.OnClickListener upfirmware = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            String fileName = mlist.get(which);
            ((MainActivity)context).shoesUpdateFW(updateFWtoAddress,filePath,fileName);
        }
    };
    boolean updateFWCompleted = false;
    boolean ProcessFwCompleted = false;
    Handler mHandler = new Handler();

    /**
     * Passes the progress values straight to the shoe object; the MAC must be present in
     * `global.shoeslist`, since the result of the lookup is used without a check.
     */
    public void updateProgress(String mac, int[] state) {

            global.shoeslist.getShoesFromMap(mac).updateFWprogress(state);

    }

    /**
     * Number of distinct shoes added to the scan list since the add dialog opened;
     * `addDevicesDialog` resets it to 0.
     */
    int deviceScanCount = 0;
    /**
     * For a connected shoe it sets `askSystemBy` to 1. For one that is not connected it shows a
     * toast, then checks again 5 seconds later and asks the user to shake the shoe if it is still
     * disconnected. The MAC is copied into a final local first, so the delayed check uses the
     * clicked shoe even if `devMac` is rebuilt meanwhile.
     */
    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        Log.i(TAG, "onItemLongClicked: " + devMac.get(position));
        global.checkShoesExist(devMac.get(position));

        if(global.shoeslist.getShoesFromMap(devMac.get(position)).getConnectedStatus() ){
            global.shoeslist.getShoesFromMap(devMac.get(position)).askSystemBy = 1;

        }else{
            Toast.makeText(context, "Try connect: " + global.shoeslist.getShoesFromMap(devMac.get(position)).getName(),Toast.LENGTH_SHORT).show();
            final String address = devMac.get(position);
           mHandler.postDelayed(new Runnable() {
               @Override
               public void run() {
                   // The shoe may have been removed within those 5 seconds, so it must still exist
                   // before its status is read.
                   if(global.checkShoesExist(address) && global.shoeslist.getShoesFromMap(address).getConnectedStatus()==false){
                       String name = global.shoeslist.getShoesFromMap(address).getName();
                       Toast.makeText(context, "Shake shoes " + name +" to connect",Toast.LENGTH_SHORT).show();
                   }
               }
           },5000);
        }

    }

    /**
     * Returning true marks the long press as handled, so no plain click follows it.
     */
    @Override
    public boolean onItemLongClicked(RecyclerView recyclerView, int position, View v) {
        Log.i("shoeclick", "onItemClicked: " + devMac.get(position));

        Intent intent = new Intent(context, ShoesProfileActivity.class);
        intent.putExtra("shoesMac", devMac.get(position));

        return true;

    }

    /**
     * Callback a host can implement to receive URIs passed to `onButtonPressed`.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);


    }

    /**
     * Backs the ListView in the add dialog. Every add or replace re-sorts the rows by signal
     * strength, strongest first, and each row's text comes from the server record cached in the
     * local database when there is one. A shoe reporting a swing gets a bouncing title.
     */
    private class AddShoeAdapter extends BaseAdapter{
        private ArrayList<Shoes> list = new ArrayList<>();
        private String sortKey = null;
        private Context context;
        /**
         * One spring animation per MAC, so a rebind while the shoe is still swinging reuses the
         * running one instead of restarting it.
         */
        private HashMap<String ,SpringAnimation> animationMap = new HashMap<>();
        private LayoutInflater myInflater;

        public AddShoeAdapter(Context context, ArrayList<Shoes> demo_items){
            this.myInflater = LayoutInflater.from(context);
            this.context = context;
            // Keeps the caller's list object, so changes to `scanShoes` show up here after a
            // notify.
            this.list = demo_items;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        public void removeItem(Shoes device){
            list.remove(device);
            notifyDataSetChanged();
        }

        /**
         * New items go in front, but the sort then decides the final order. The comparator
         * `o2.rssi - o1.rssi` puts -50 before -70, since comparing -50 with -70 gives -70 - (-50)
         * = -20, which is below 0.
         */
        public void addItem(ArrayList<Shoes> arrs){
            list.addAll(0,arrs);
            Collections.sort(list, new Comparator<Shoes>() {
                @Override
                public int compare(Shoes o1, Shoes o2) {
                    return o2.rssi - o1.rssi;
                }
            });
            notifyDataSetChanged();
        }

        public void addItem(Shoes shoes){
            list.add(0,shoes);
            Collections.sort(list, new Comparator<Shoes>() {
                @Override
                public int compare(Shoes o1, Shoes o2) {
                    return o2.rssi - o1.rssi;
                }
            });
            notifyDataSetChanged();
        }

        /**
         * Replaces the backing list and sorts it in place. Called with `scanShoes`, it reorders
         * that list itself, so an index into `scanShoes` taken before the call may point at
         * another shoe afterwards.
         */
        public void setItem(ArrayList<Shoes> shoes){
            this.list = shoes;
            Collections.sort(list, new Comparator<Shoes>() {
                @Override
                public int compare(Shoes o1, Shoes o2) {
                    return o2.rssi - o1.rssi;
                }
            });
            notifyDataSetChanged();
        }

        @Override
        public Shoes getItem(int position) {
            return list.get(position);
        }

        /**
         * Linear search by MAC; returns null when no row has that address.
         */
        public Shoes getItem(String mac){
            for(Shoes shoes : list){
                if(shoes.shoesMacAddr.equals(mac)){
                    return shoes;
                }
            }
            return null;
        }

        /**
         * Every row reports id 0, so the ListView cannot tell rows apart by id.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if(convertView == null){
                convertView = myInflater.inflate(R.layout.adapter_lv_add_shoe,parent,false);
                holder = new ViewHolder();

                holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
                holder.iv_rssi = (ImageView)convertView.findViewById(R.id.iv_rssi);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // Guards against a stale position after the list has shrunk; the reused view is
            // returned without being refilled.
            if(position >= list.size()){
                return convertView;
            }

            Shoes shoes = getItem(position);
            String name = "";
            // A synchronous database query by the colonless MAC, run on whichever thread calls
            // `getView`.
            CheckShoeEntity shoeEntity =  AppDatabase.getDatabase(getActivity()).getCheckShoeDao().search(shoes.shoesMacAddr.replace(":",""));
            if(shoeEntity != null) {
                // The name prefers the cached model, then the display name, then the default name.
                // One specific model string has its "37" removed, leaving its trailing space in
                // place.
                if (shoeEntity.model != null && !shoeEntity.model.equals("")) {
                    name +=shoeEntity.model;
                    if(name.equals("TRAQ Shoes 37")){
                        name = name.replace("37","");
                    }
                } else if (shoeEntity.display != null && !shoeEntity.display.equals("")) {
                    name +=shoeEntity.display;
                } else {
                    name +=shoeEntity.default_name;
                }
                // check debug mode
                if (getActivity() != null && BaseSharePreference.isDebug(getActivity())) {
                    name = shoes.origName + " " + name + "\n" + shoes.isSwing + " , " + shoes.rssi;
                }
            }else {
                // check debug mode
                if (getActivity() != null && BaseSharePreference.isDebug(getActivity())) {
                    name = shoes.origName + " " + "\n" + shoes.isSwing + " , " + shoes.rssi;
                }

                //fix the name
                if (!name.trim().equals(shoes.shoesName)) {
                    name += shoes.shoesName;
                }
                if (name.length() == 0) {
                    name += shoes.origName;
                }
            }

            int rssi = shoes.rssi;
            boolean isSwing = shoes.isSwing;

            holder.tv_title.setText(name);

            // Icon buckets: -99 to -70 gives the first icon, -69 to -60 the second, and any other
            // value the third. For example, -65 shows `wifi_2` and -55 shows `wifi_3`.
            int[] rssiIcon = {R.drawable.wifi_1,R.drawable.wifi_2,R.drawable.wifi_3};
            int rssiId = rssiIcon[0];
            if(rssi >= -99 && rssi <= -80){
                rssiId = rssiIcon[0];
            }else if(rssi > -80 && rssi <= -70){
                rssiId = rssiIcon[0];
            }else if(rssi > -70 && rssi <= -60){
                rssiId = rssiIcon[1];
            }else{
                rssiId = rssiIcon[2];
            }

            holder.iv_rssi.setImageResource(rssiId);


            holder.tv_title.clearAnimation();
            // A swinging shoe's title is pushed sideways at 500 px/s and springs back to offset 0.
            // With a damping ratio of 0.2 it bounces several times before settling. A new
            // animation starts only when none is running for this MAC.
            if(shoes.isSwing){

                SpringAnimation sa = animationMap.get(shoes.shoesMacAddr);
                if(sa == null || !sa.isRunning()) {
                    sa =
                            new SpringAnimation(holder.tv_title, DynamicAnimation.TRANSLATION_X);
                    animationMap.put(shoes.shoesMacAddr, sa);
                    final float DAMPING_RATIO_LOW_BOUNCY = 0.2f;
                    final float STIFFNESS = 200;
                    SpringForce springForce = new SpringForce(0);
                    springForce.setDampingRatio(DAMPING_RATIO_LOW_BOUNCY);
                    springForce.setStiffness(STIFFNESS);
                    sa.setSpring(springForce);
                    // Determine how hard box-spring should push away from center position
                    float velocity = 500;
                    sa.setStartVelocity(velocity);
                    sa.start();
                }

            }else{
                // When the shoe stops swinging, a running animation is cancelled where it stands.
                SpringAnimation sa = animationMap.get(shoes.shoesMacAddr);
                if(sa != null && sa.isRunning()) {
                    sa.cancel();

                }
            }

            return convertView;
        }

        private class ViewHolder{
            TextView tv_title;
            ImageView iv_rssi;
        }
    }

    /**
     * One row of scan data. `shoesName` holds the model text known when the shoe was first seen,
     * which may be empty. `origName` is the name from the scan, and `rssi` and `isSwing` are
     * overwritten by later reports.
     */
    public  class Shoes{

        public Shoes(String shoesname,String origname,String shoesmac,int rssi,boolean isswing){
            this.shoesName = shoesname;
            this.origName = origname;
            this.shoesMacAddr = shoesmac;
            this.rssi = rssi;
            this.isSwing = isswing;
        }
        public String shoesName;
        public String shoesMacAddr;
        public boolean beSelect = false;
        public int rssi;
        public boolean isSwing;
        public String origName;
    }

    /**
     * Unpacks a scan result into the overload that does the work.
     */
    public void addScanShoes(ScanDevice device){
        this.addScanShoes(device.getName(),device.getMac(),device.getRssi(),device.isSwing());
    }

    /**
     * Merges one scan report into the add dialog. It ignores reports while no dialog is open,
     * since the dismiss listener nulls `dialogTitle`, and it drops addresses that
     * `global.checkAddressValid` rejects. A MAC not yet in `scanmaccompare` triggers a CheckShoes
     * request. The report then either updates the existing row for that MAC or appends a new one,
     * and the adapter re-sorts.
     */
    public void addScanShoes(String shoesName,String shoesMacAddr,int rssi,boolean isSwing){
        if(scanShoes == null || dialogTitle == null) return;
        if(!global.checkAddressValid(shoesMacAddr))return;

        //get model,let addShoeAdapter show

        if(scanmaccompare.get(shoesMacAddr)==null){
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("mac",shoesMacAddr.replace(":",""));

            // Creates the web service on first use if nothing has built it yet.
            if (global.shoesWebAPIService == null) {
                global.initRetrofit();
            }

            global.shoesWebAPIService.CheckShoes(jsonObject).enqueue(new Callback<CheckShoesModel>() {
                @Override
                public void onResponse(Call<CheckShoesModel> call, Response<CheckShoesModel> response) {
                    if (response.isSuccessful()) {
                        // A successful response must carry data and a shoe, because both are
                        // dereferenced without a null check.
                        CheckShoesModel.DataBean.ShoeBean shoe = response.body().getData().getShoe();
                        CheckShoeDao checkShoeDao = AppDatabase.getDatabase(getActivity()).getCheckShoeDao();
                        // Inserts the server record only when no row exists for that MAC, so an
                        // earlier cached record is kept as it was.
                        if (checkShoeDao.search(shoe.getMac()) == null) {
                            CheckShoeEntity checkShoeEntity = new CheckShoeEntity();
                            checkShoeEntity.mac = shoe.getMac();
                            checkShoeEntity.uuid = shoe.getUuid();
                            checkShoeEntity.produce_time = shoe.getProduce_time();
                            checkShoeEntity.barcode = shoe.getBarcode();
                            checkShoeEntity.maker_id = shoe.getMaker_id();
                            checkShoeEntity.default_name = shoe.getDefault_name();
                            checkShoeEntity.realm = shoe.getRealm();
                            checkShoeEntity.realm_password = shoe.getRealm_password();
                            checkShoeEntity.image = shoe.getImage();
                            checkShoeEntity.model = shoe.getModel();
                            checkShoeEntity.sn = shoe.getSn();
                            checkShoeEntity.warranty = shoe.getWarranty();
                            checkShoeEntity.total_steps = shoe.getTotal_steps();
                            checkShoeEntity.total_distance = shoe.getTotal_distance();
                            checkShoeEntity.display = shoe.getDisplay();
                            checkShoeDao.insert(checkShoeEntity);
                        }

                        // The key is rebuilt from the server's colonless MAC through
                        // `insertCharString` with ':', and the notify redraws rows so the cached
                        // record is used for names.
                        String key = global.insertCharString(response.body().getData().getShoe().getMac(),':');
                        scanmaccompare.put(key,response.body().getData().getShoe().getModel());
                        addShoeAdapter.notifyDataSetChanged();


                    }
                }

                @Override
                public void onFailure(Call<CheckShoesModel> call, Throwable t) {
                    Log.d("RESTGG-2", "onFailure()", t);
                }
            });
        }
        // Empty until a CheckShoes response for this MAC has arrived, so rows created earlier
        // start with an empty `shoesName`.
        String text="";
        if(scanmaccompare.get(shoesMacAddr)!=null){
            text = scanmaccompare.get(shoesMacAddr);

        }

        //put them on list to display
        for (int i = 0; i <scanShoes.size() ; i++) {
            scanList.set(i, scanShoes.get(i).shoesName+ "  "+  global.RSSItoString(scanShoes.get(i).rssi));
        }

        // With rows present, an existing row for the MAC gets its RSSI and swing flag updated and
        // its text line rewritten; otherwise a new row is appended and counted.
        if(scanShoes.size() != 0){
            Shoes newShoes = null;
            for(Shoes shoes : scanShoes){
                if(shoes.shoesMacAddr.equals(shoesMacAddr)){
                    newShoes = shoes;
                    break;
                }
            }
            if(newShoes == null){
                newShoes = new Shoes(text,shoesName,shoesMacAddr,rssi,isSwing);
                scanShoes.add(newShoes);

                scanList.add(newShoes.shoesName+ "  "+ global.RSSItoString(newShoes.rssi));
                deviceScanCount ++;
            }else{
                newShoes.rssi = rssi;
                newShoes.isSwing = isSwing;
                // `indexOf` matches by reference here, since `Shoes` does not override `equals`,
                // so it finds the row just located.
                int index = scanShoes.indexOf(newShoes);
                scanList.set(index, newShoes.shoesName+ "  "+  global.RSSItoString(newShoes.rssi));
            }

            tmpDeviceData.put(newShoes.shoesMacAddr,newShoes.shoesName);
            dialogTitle.setText("Scanning Devices..."+scanShoes.size());
            addShoeAdapter.setItem(scanShoes);

        }
        else{
            // The first report of a scan appends without searching, since there is nothing to
            // match yet.
            Shoes newShoes = new Shoes(text,shoesName,shoesMacAddr,rssi,isSwing);
            scanShoes.add(newShoes);

            scanList.add(newShoes.shoesName+ "  "+ global.RSSItoString(newShoes.rssi));
            tmpDeviceData.put(newShoes.shoesMacAddr,newShoes.shoesName);
            deviceScanCount ++;
            dialogTitle.setText("Scanning Devices..."+deviceScanCount);
            addShoeAdapter.setItem(scanShoes);
        }


    }

    /**
     * Redraws only the RecyclerView row for that MAC and does nothing when `devMac` does not hold
     * it.
     */
    public void changeShoeListSingleRow(String mac){
        int i = devMac.indexOf(mac);
        if(i>=0){
            mAdapter.notifyItemChanged(devMac.indexOf(mac));
            return;
        }
    }


    /**
     * Refreshes the device rows, closes the progress dialog unless a firmware update is running,
     * and closes the connect dialog.
     */
    public void deviceConnected(){

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();

        }
        if (mProgressDialog != null ) {
            if(getIfupdateFirmware()==false)
                mProgressDialog .dismiss();
        }
        connectToDevice(false);

    }

    /**
     * Confirms a newly added shoe with the server. On HTTP 200 it caches the record and writes the
     * server's name, model and image into slot 0 of the global lists, where `addDevicesDialog` put
     * the new shoe. Any other code shows the error and removes the shoe from all five lists. The
     * address must still be in `global.shoeslist_global`, since its index is used for the removal.
     */
    private void checkShoe(final String address) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mac", address.replace(":", ""));
        Call<CheckShoesModel> call1 = global.shoesWebAPIService.CheckShoes(jsonObject);
        // Logs the request URL, method and body before the call is queued.
        UtilsKt.log(TAG, "url:"+call1.request().url().toString());
        UtilsKt.log(TAG, "method:"+call1.request().method());
        UtilsKt.log(TAG, "body:"+jsonObject.toString());
        call1.enqueue(new Callback<CheckShoesModel>() {
            @Override
            public void onResponse(Call<CheckShoesModel> call, Response<CheckShoesModel> response) {
                // Only code 200 counts as success; other 2xx codes take the removal path.
                if (response.code() == 200) {

                    addShoesToSlider();
                    CheckShoesModel.DataBean.ShoeBean shoeBean = response.body().getData().getShoe();

                    CheckShoeDao checkShoeDao = AppDatabase.getDatabase(getActivity()).getCheckShoeDao();

                    if(checkShoeDao.search(shoeBean.getMac()) == null) {
                        CheckShoeEntity checkShoeEntity = new CheckShoeEntity();
                        checkShoeEntity.mac = shoeBean.getMac();
                        checkShoeEntity.uuid = shoeBean.getUuid();
                        checkShoeEntity.produce_time = shoeBean.getProduce_time();
                        checkShoeEntity.barcode = shoeBean.getBarcode();
                        checkShoeEntity.maker_id = shoeBean.getMaker_id();
                        checkShoeEntity.default_name = shoeBean.getDefault_name();
                        checkShoeEntity.realm = shoeBean.getRealm();
                        checkShoeEntity.realm_password = shoeBean.getRealm_password();
                        checkShoeEntity.image = shoeBean.getImage();
                        checkShoeEntity.model = shoeBean.getModel();
                        checkShoeEntity.sn = shoeBean.getSn();
                        checkShoeEntity.warranty = shoeBean.getWarranty();
                        checkShoeEntity.total_steps = shoeBean.getTotal_steps();
                        checkShoeEntity.total_distance = shoeBean.getTotal_distance();
                        checkShoeEntity.display = shoeBean.getDisplay();
                        checkShoeDao.insert(checkShoeEntity);
                    }
                    String shoeAddress = global.insertCharString(shoeBean.getMac(), ':');
                    // The shoe must already be in `global.shoeslist.shoesMap` under the colon form
                    // of the server's MAC.
                    global.shoeslist.getShoesFromMap(shoeAddress).setName(shoeBean.getDefault_name());
                    global.shoeslist_global_name.set(0, shoeBean.getDefault_name());
                    global.shoeslist_global_model.set(0, shoeBean.getModel());
                    global.shoeslist_global_url.set(0, shoeBean.getImage());
                    // Clears the remembered connection state, and the lists are persisted before
                    // the slider is rebuilt with the new name and image.
                    global.shoeslist.getShoesFromMap(shoeAddress).isConnecting=false;
                    global.storeuserDataToPref();
                    global.storeDataToPref();
                    initShoesImageView();

                }else{
                    // The cast and dialog call are guarded against a detached fragment.
                    try {
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).showHintDialog("ERROR:" + response.code() + "," + response.message());
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    addShoesToSlider();
                    initShoesImageView();
                    UtilsKt.log(TAG, "ERROR: "+response.code()+" "+response.message());
                    // Removes the rejected shoe at its own index in every list, then resets the
                    // selection to the first shoe and persists the lists.
                    int pnumber = global.shoeslist_global.indexOf(address);
                    global.shoeslist_global.remove(pnumber);
                    global.shoeslist_global_name.remove(pnumber);
                    global.shoeslist_global_model.remove(pnumber);
                    global.shoeslist_global_url.remove(pnumber);
                    global.shoeslist_global_update.remove(pnumber);
                    currentPosition = 0;
                    global.global_currentPosition = 0;
                    global.storeuserDataToPref();
                    global.storeDataToPref();
                    addShoesToSlider();
                    initShoesImageView();
                }
            }

            @Override
            public void onFailure(Call<CheckShoesModel> call, Throwable t) {
                Log.d("RESTGG-2", "onFailure()", t);
            }
        });
    }
    /**
     * Opens the scan dialog unless one is already open, with a new adapter over `scanShoes`, and
     * seeds it with the devices `MainActivity` already knows. Picking a row saves the shoe at the
     * front of the global lists, connects it and registers it. The dialog then closes.
     */
    private void addDevicesDialog(){

        if(addShoeDialog != null){
            return;
        }
        addShoeAdapter = new AddShoeAdapter(context,scanShoes);
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.add_device_dialog, null);
        dialogTitle = (TextView)dialogView.findViewById(R.id.textView3);
        dialogPB = (ProgressBar)dialogView.findViewById(R.id.progressBar);
        dialogPB.setVisibility(View.VISIBLE);
        deviceScanCount = 0;
        dialogTitle.setText("Scanning Devices...");

        ListView listview = (ListView)dialogView.findViewById(R.id.devices_listview);
        listview.setAdapter(addShoeAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Normalizes the picked MAC to 17 characters by padding each one-character group
                // with "0" and each empty group with "00". For example, "A:BB:C:DD:EE:F" becomes
                // "0A:BB:0C:DD:EE:0F". At least six groups must come out of the split.
                if(scanShoes.get(position).shoesMacAddr.length() != 17){
                    Log.i(TAG, "length not 17: "+scanShoes.get(position).shoesMacAddr);
                    String[] splitstrings = scanShoes.get(position).shoesMacAddr.split(":");
                    for(int i = 0; i < splitstrings.length; i++){
                        if(splitstrings[i].length() == 1){
                            splitstrings[i] = "0"+splitstrings[i];
                        }
                        if(splitstrings[i].length() == 0){
                            splitstrings[i] = "00";
                        }
                    }
                    String fixAddress = splitstrings[0]+":"+splitstrings[1]+":"+splitstrings[2]+":"+splitstrings[3]+":"+splitstrings[4]+":"+splitstrings[5];
                    Log.i(TAG, "fixAddress: "+fixAddress);
                    scanShoes.get(position).shoesMacAddr = fixAddress;
                }
                // A shoe that is already saved only closes the dialog, so the lists never hold the
                // same MAC twice through this path.
                for(int i = 0; i < global.shoeslist_global.size(); i++){
                    if(scanShoes.get(position).shoesMacAddr.equals(global.shoeslist_global.get(i))){
                        dialog.dismiss();
                        return;
                    }
                }

                final String address = scanShoes.get(position).shoesMacAddr;
                select_address = address;
                // `global.shoes_list_count` goes to the new map entry and is then incremented, so
                // each added shoe gets the next number.
                global.shoeslist.addShoesToMap(address,"TRAQ","https://cdn.example/shoes_images/shoes-5.jpg", global.shoes_list_count);
                global.shoes_list_count++;

                global.infolist.ShoesList.put(address,"TRAQ");
                // The first-seen time is stored under "insert" + the address without colons, the
                // key setShoesInfo reads to show it as the purchase date.
                BaseSharePreference.putLong(context,"insert"+address.replace(":",""), System.currentTimeMillis());

                if(global.shoeslist_global.size() == 0){
                    global.shoeslist_global.add(address);
                    global.shoeslist_global_name.add("TRAQ");
                    global.shoeslist_global_model.add("SmartCube");
                    global.shoeslist_global_url.add("https://cdn.example/shoes_images/shoes-5.jpg");
                }
                else

                {
                    // After appending, the loop shifts each entry one slot toward the end and the
                    // new shoe is written into slot 0. For example, [A, B] plus C becomes [A, B,
                    // C], then [A, B, B], then [A, A, B], and finally [C, A, B].
                    global.shoeslist_global.add(address);
                    global.shoeslist_global_name.add("TRAQ");
                    global.shoeslist_global_model.add("SmartCube");
                    global.shoeslist_global_url.add("https://cdn.example/shoes_images/shoes-5.jpg");
                    // shift every entry one slot back so the new shoe becomes the first one
                    for (int i = global.shoeslist_global.size() - 1; i > 0; i--) {
                        global.shoeslist_global.set(i, global.shoeslist_global.get(i - 1));
                        global.shoeslist_global_name.set(i, global.shoeslist_global_name.get(i - 1));
                        global.shoeslist_global_model.set(i, global.shoeslist_global_model.get(i - 1));
                        global.shoeslist_global_url.set(i, global.shoeslist_global_url.get(i - 1));
                    }
                    global.shoeslist_global.set(0, address);
                    global.shoeslist_global_name.set(0, "TRAQ");
                    global.shoeslist_global_model.set(0, "SmartCube");
                    global.shoeslist_global_url.set(0, "https://cdn.example/shoes_images/shoes-5.jpg");
                }
                // The slider is rebuilt before connecting so the new card appears at once.
                addShoesToSlider();
                ((MainActivity)context).connect(scanShoes.get(position).shoesMacAddr);

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("mac",address.replace(":",""));
                jsonObject.addProperty("uuid","ggtest1234");
                // A guest skips the AddShoes call and goes straight to `checkShoe`.
                if(global.guest){



                    checkShoe(address);


                }
                else
                    global.shoesWebAPIService.AddShoes(global.accessToken,jsonObject).enqueue(new Callback<AddShoesModel>() {
                    @Override
                    public void onResponse(Call<AddShoesModel> call, Response<AddShoesModel> response) {
                        if(response.code()==200){

                            checkShoe(address);


                        }else{

                            ((MainActivity)getActivity()).showHintDialog("ERROR:" + response.code() + "," + response.message());

                        }

                    }

                    @Override
                    public void onFailure(Call<AddShoesModel> call, Throwable t) {

                    }
                });

                // The update list is only appended to, at its end, rather than shifted with the
                // other four lists.
                global.shoeslist_global_update.add("None");

               mp.start();
                deviceConnected();
                dialog.dismiss();

            }
        });
        // Builds a non-cancelable dialog. Its dismiss listener nulls `addShoeDialog` and
        // `dialogTitle`, which allows the menu to open a new dialog and makes `addScanShoes`
        // ignore reports until then.
        addShoeDialog = new AlertDialog.Builder(context, R.style.Dialog);
        addShoeDialog.setView(dialogView);
        addShoeDialog.setCancelable(false);
        addShoeDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        addShoeDialog = null;
                        dialogTitle = null;
                    }
        });

        addShoeDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        dialog = addShoeDialog.show();
        // `getButton` only returns a button after the dialog is shown, so the colour is applied
        // after `show`.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.light_blue));
        for (ScanDevice device:((MainActivity)context).getAvails()) {
            addScanShoes(device);
        }

    }

    /**
     * True shows a non-cancelable progress dialog with a custom layout. False dismisses it, if it
     * is showing, and drops the reference.
     */
    private void connectToDevice(boolean s) {
        if (s) {
            mConnectDialog = new ProgressDialog(context,R.style.connectDialog);
            mConnectDialog.setCancelable(false);
            mConnectDialog.show();
            mConnectDialog.setContentView(R.layout.connectdialog);
        } else if(mConnectDialog!=null && mConnectDialog.isShowing()) {
            mConnectDialog.dismiss();
            mConnectDialog = null;
        }
    }
    /**
     * Showing first dismisses a dialog that is still up, so at most one "Loading Config..." dialog
     * is on screen.
     */
    void showGetConfigDialog(boolean s) {
        if (s) {
            if (mGetConfigDialog != null && mGetConfigDialog.isShowing()) {
                mGetConfigDialog.dismiss();
                mGetConfigDialog = null;
            }
            mGetConfigDialog = new ProgressDialog(context,R.style.Dialog);
            mGetConfigDialog.setMessage("Loading Config...");
            mGetConfigDialog.setCancelable(false);
            mGetConfigDialog.show();
        } else if (mGetConfigDialog != null && mGetConfigDialog.isShowing()) {
            mGetConfigDialog.dismiss();
            mGetConfigDialog = null;
        }
    }
    /**
     * Sets up the card slider from the screen width: a fifth, three fifths and a fifteenth of it
     * go to `CardSliderLayoutManager`, so a 1080 px wide screen gives 216, 648 and 72. It then
     * either fills the slider or shows the empty state.
     */
    private void initShoesImageView(){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        CardSliderLayoutManager lm = new CardSliderLayoutManager(size.x/5,size.x*3/5,size.x/15);
        shoesImageView.setLayoutManager(lm);
        shoesImageView.setAdapter(sliderAdapter);
        shoesImageView.setHasFixedSize(true);



        // Once a swipe has settled, the card now in the active slot becomes the selection.
        shoesImageView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onActiveCardChange();
                }
            }
        });

      layoutManger = (CardSliderLayoutManager) shoesImageView.getLayoutManager();

        // `SnapHelper.attachToRecyclerView` throws when a fling listener is already set. Clearing
        // it first lets this method run again on the same RecyclerView, as it does after add and
        // remove.
        shoesImageView.setOnFlingListener(null);

        new CardSnapHelper().attachToRecyclerView(shoesImageView);

        // Without saved shoes, the background image and hint text are shown and the list and
        // counter hidden.
        if(global.shoeslist_global_url.size()>0) {
            addShoesToSlider();
        }
        else {
            view.findViewById(R.id.imageViewShoesBackground).setVisibility(View.VISIBLE);
            view.findViewById(R.id.LayoutShoesList).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.textBackground).setVisibility(View.VISIBLE);
            view.findViewById(R.id.shoesNumber).setVisibility(View.INVISIBLE);
        }

    }
    /**
     * Ignores scrolls that end with no active card or on the card already selected.
     */
    private void onActiveCardChange() {
        final int pos = layoutManger.getActiveCardPosition();
        if (pos == RecyclerView.NO_POSITION || pos == currentPosition) {
            return;
        }
        onActiveCardChange(pos);
    }

    /**
     * Records `pos` as the selection in both the field and `global.global_currentPosition`, then
     * refills the details panel for it.
     */
    private void onActiveCardChange(int pos) {
        int[] animH = new int[]{R.anim.slide_in_right, R.anim.slide_out_left};
        int[] animV = new int[]{R.anim.slide_in_top, R.anim.slide_out_bottom};

        final boolean left2right = pos < currentPosition;
        if (left2right) {
            animH[0] = R.anim.slide_in_left;
            animH[1] = R.anim.slide_out_right;

            animV[0] = R.anim.slide_in_bottom;
            animV[1] = R.anim.slide_out_top;
        }
        currentPosition = pos;
        global.global_currentPosition = currentPosition;
        setShoesInfo(pos,getActivity());

    }
    /**
     * Rebuilds the slider adapter from the global model and URL lists and the shoe map, then
     * refreshes the details for `currentPosition`. A tapped card opens the profile of the shoe at
     * the card's adapter position. `MainActivity` receives that result under
     * `RESULT_SHOES_PROFILE`.
     */
    private void addShoesToSlider(){
        if(global.shoeslist_global_url.size()>0) {
            view.findViewById(R.id.imageViewShoesBackground).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.LayoutShoesList).setVisibility(View.VISIBLE);
            view.findViewById(R.id.textBackground).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.shoesNumber).setVisibility(View.VISIBLE);
            sliderAdapter = new SliderAdapter(getActivity(), global.shoeslist_global_model, global.shoeslist_global_url, global.shoeslist_global_url.size(), global.shoeslist, new View.OnClickListener() {
                public void onClick(View card) { // a card opens its shoe's profile, whose result MainActivity takes
                    Intent intent = new Intent(context, ShoesProfileActivity.class).putExtra("shoesMac", global.shoeslist_global.get(shoesImageView.getChildAdapterPosition(card)));
                    ((Activity) context).startActivityForResult(intent, MainActivity.RESULT_SHOES_PROFILE);
                }
            });

            shoesImageView.setAdapter(sliderAdapter);
            setShoesInfo(currentPosition,getActivity());
        }
        else {
            view.findViewById(R.id.imageViewShoesBackground).setVisibility(View.VISIBLE);
            view.findViewById(R.id.LayoutShoesList).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.textBackground).setVisibility(View.VISIBLE);
            view.findViewById(R.id.shoesNumber).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Inserts one image URL at `currentPosition` and makes it the selection. Only the URL list
     * grows, and `sliderAdapter` must already exist.
     */
    private void addShoesToSlider(int currentPosition,String newUrl){
        if(global.shoeslist_global_url.size()>0) {
            view.findViewById(R.id.imageViewShoesBackground).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.LayoutShoesList).setVisibility(View.VISIBLE);
            view.findViewById(R.id.textBackground).setVisibility(View.INVISIBLE);
            global.shoeslist_global_url.add(currentPosition, newUrl);
            sliderAdapter.notifyItemInserted(currentPosition);
            shoesImageView.setAdapter(sliderAdapter);
            this.currentPosition = currentPosition;
            setShoesInfo(this.currentPosition,getActivity());
        }
        else {
            view.findViewById(R.id.imageViewShoesBackground).setVisibility(View.VISIBLE);
            view.findViewById(R.id.LayoutShoesList).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.textBackground).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Removes the URL at `i` and clamps the selection to the last remaining index. For example,
     * with 3 cards and card 2 selected, removing one leaves 2 cards and selects 1. An empty list
     * gives -1 and the empty state.
     */
    private void removeShoesFromSlider(int i){
        global.shoeslist_global_url.remove(i);
        sliderAdapter.notifyItemRemoved(i);
        if(currentPosition>=global.shoeslist_global_url.size())
            currentPosition = global.shoeslist_global_url.size()-1;
        if(global.shoeslist_global_url.size()>0){
            view.findViewById(R.id.imageViewShoesBackground).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.LayoutShoesList).setVisibility(View.VISIBLE);
            view.findViewById(R.id.textBackground).setVisibility(View.INVISIBLE);
            setShoesInfo(currentPosition,getActivity());}
        else {
            view.findViewById(R.id.imageViewShoesBackground).setVisibility(View.VISIBLE);
            view.findViewById(R.id.LayoutShoesList).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.textBackground).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Every 2.5 s, after a 100 ms delay, posted from the Timer thread to the UI thread, where the
     * lists and the slider change: isConnecting holds the last connection state seen. A slider row
     * is refreshed only when the live state differs, and then the new state is recorded.
     */
    private void refreshtimer(){
        global.shoes_action = new TimerTask() {
            public void run() {
              // The timer runs on its own thread, so the check is posted to the main looper, where
              // the slider and the lists may be touched.
              new Handler(Looper.getMainLooper()).post(new Runnable() {
              public void run() {

                if(global.shoeslist_global.size()>0) {
                    for(int i = 0; i< global.shoeslist_global.size(); i++) {
                        if (global.shoeslist.getShoesFromMap(global.shoeslist_global.get(i)) != null) {
                            if (global.shoeslist.getShoesFromMap(global.shoeslist_global.get(i)).getConnectedStatus() != global.shoeslist.getShoesFromMap(global.shoeslist_global.get(i)).isConnecting) {
                                // Notifying while the RecyclerView computes its layout throws, so
                                // that case only records the new state.
                                if (!shoesImageView.isComputingLayout()){
                                    if (sliderAdapter != null ) {
                                      // The adapter's count is fixed when `addShoesToSlider`
                                      // builds it, so it can differ from the current list size,
                                      // and larger indexes are skipped.
                                      if(i<sliderAdapter.getItemCount()){
                                        try {
                                            sliderAdapter.notifyItemChanged(i);
                                        }catch (ArrayIndexOutOfBoundsException e){
                                            e.printStackTrace();
                                        }
                                      }
                                    }
                                }
                                global.shoeslist.getShoesFromMap(global.shoeslist_global.get(i)).isConnecting = global.shoeslist.getShoesFromMap(global.shoeslist_global.get(i)).getConnectedStatus();

                            }
                        }
                    }
                }
              }
              });
            }

        };

        global.shoes_timer = new Timer();
      // The first check runs after 100 ms, then one every 2500 ms until the timer is cancelled.
      global.shoes_timer.schedule(global.shoes_action, 100, 2500);
    }

    /**
     * Fills the static detail views for the shoe at index `i` and returns at once when `i` is out
     * of range, which includes an empty list. It prefers the cached server record and otherwise
     * falls back to the global lists with "NONE" as the purchase date. The counter reads "2/3" for
     * `i` 1 of 3. `global.shoesStyle` is set to the first style name contained in the model, and
     * is left unchanged when none matches.
     */
    public static void setShoesInfo(int i,Context context) {
        if (i >= global.shoeslist_global.size())
            return;
        String mac = global.shoeslist_global.get(i).replace(":","");
        CheckShoeEntity shoeEntity =  AppDatabase.getDatabase(context).getCheckShoeDao().search(mac);


        if(shoeEntity!=null){
            String displayname = "";
           // The display name wins when it is non-empty; otherwise the server's default name is
           // shown.
           if(shoeEntity.display!=null && shoeEntity.display.length()>0){
               displayname = shoeEntity.display;
            }else{
               displayname = shoeEntity.default_name;
           }
            textViewShosName.setText(displayname);
            textViewSerialNumber.setText("S"+shoeEntity.mac);
            textViewSerialModel.setText(shoeEntity.model);
            // The first time a cached shoe is shown without a stored date, the current time is
            // stored as its purchase date, so the date shown is never empty for a cached shoe.
            if( BaseSharePreference.getLong(context,"insert"+shoeEntity.mac,0)==0){
                BaseSharePreference.putLong(context,"insert"+shoeEntity.mac, System.currentTimeMillis());
            }
            String purchaseDate = DateTool.getTime(BaseSharePreference.getLong(context,"insert"+shoeEntity.mac,0), "yyyy/MM/dd");
            textViewPurchaseDate.setText(purchaseDate);
        }else{
            textViewShosName.setText(global.shoeslist_global_name.get(i));

            textViewSerialNumber.setText("S"+global.shoeslist_global.get(i).replace(":",""));

            textViewSerialModel.setText(global.shoeslist_global_model.get(i));
            textViewPurchaseDate.setText("NONE");

        }
        if(global.shoeslist_global_update ==null){

            textViewUpdateDate.setText("NONE");
        }else
            textViewUpdateDate.setText("NONE");

        shoesNumber.setText((i+1)+"/"+ global.shoeslist_global.size());
        // Scans the style names in order and stops at the first one found inside the model string.
        for (int j = 0; j < global.shoes_sytle.length; j++) {
            if(global.shoeslist_global_model.get(i).contains(global.shoes_sytle[j])) {
                global.shoesStyle=j;
                break;
            }
        }
    }

    /**
     * Registers this fragment as target with `SHOES_DIALOG`, so the name dialog's result comes
     * back to `onActivityResult`.
     */
    private void showShoesNameDialog() {
        DialogFragment dialogFragment = ShoesNameEditDialog.newInstance(55689);
        dialogFragment.setTargetFragment(this, SHOES_DIALOG);
        dialogFragment.show(getFragmentManager(),"ShoesNameEditDialog");
    }
    /**
     * A confirmed name or style edit only redraws the active card; the details panel is left as it
     * is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SHOES_DIALOG:
                if (resultCode == Activity.RESULT_OK) {
                    sliderAdapter.notifyItemChanged(currentPosition);
                }
                break;
            case SHOES_STYLE_DIALOG:
                if (resultCode == Activity.RESULT_OK) {
                    sliderAdapter.notifyItemChanged(currentPosition);
                }break;
        }

    }

    /**
     * Same pattern as the name dialog, but tagged with `SHOES_STYLE_DIALOG`.
     */
    private void showShoesStyleDialog() {
        DialogFragment dialogFragment = ShoesStyleEditDialog.newInstance(55689);
        dialogFragment.setTargetFragment(ShoesFragment.this, SHOES_STYLE_DIALOG);
        dialogFragment.show(getFragmentManager(),"ShoesStyleDialog");
    }

    /**
     * RecyclerView adapter over every shoe in `global.shoeslist.shoesMap`. Each row shows the name
     * and an icon, tinted with the theme's primary colour when connected and grey otherwise. The
     * second line shows firmware status during an update and the last update time otherwise.
     */
    public class DevicesAdapter extends RecyclerView.Adapter<DevicesAdapter.MyViewHolder>{

        class MyViewHolder extends RecyclerView.ViewHolder{
            Button del;
            TextView tv;
            ImageView iv;
            TextView updateTV;

            public MyViewHolder(View itemView) {
                super(itemView);
                tv = (TextView) itemView.findViewById(R.id.shoes_name_textview);
                iv = (ImageView) itemView.findViewById(R.id.shoes_constatus_imageview);
                updateTV = (TextView) itemView.findViewById(R.id.otherinfo);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // Inflates one row for the item layout.
            Log.i(TAG, "onBindViewHolder" + ""+global.shoeslist.shoesMap.size());
            View v = LayoutInflater.from(context).inflate(R.layout.shoes_item_view, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            Log.i(TAG, "onBindViewHolder,size:" + global.shoeslist.shoesMap.size());
            if(global.shoeslist.shoesMap.size() > 0){
                // Rebuilds `devMac` from the map's key order on each bind so that `position` maps
                // to the same key order that `getItemCount` counts.
                devMac.clear();
                for (String key:global.shoeslist.shoesMap.keySet()) {
                    devMac.add(key);
                }

                Log.i(TAG, "onBindViewHolder: "+global.shoeslist.getShoesFromMap(devMac.get(position)).getConnectedStatus());
                holder.tv.setText(global.shoeslist.getShoesFromMap(devMac.get(position)).getName());


                Log.i(TAG, "savedUseShoe:"+global.shoeslist.useShoeAddress);

                TypedValue tv=new TypedValue();

                // Resolves the theme's primary colour; its value in `tv.data` tints the icon and
                // both texts of a connected shoe.
                context.getTheme().resolveAttribute(R.attr.colorPrimary, tv, true);

                int connectedcolor=tv.data;

                if(global.shoeslist.getShoesFromMap(devMac.get(position)).getConnectedStatus()) {
                    Log.i(TAG, "onBindViewHolder: "+devMac.get(position)+" connected");
                    holder.iv.setImageResource(R.drawable.icon_shoes_001);
                    holder.iv.getDrawable().setColorFilter(connectedcolor, PorterDuff.Mode.SRC_IN);
                    holder.tv.setTextColor(connectedcolor);
                    holder.updateTV.setTextColor(connectedcolor);
                }else {
                    Log.i(TAG, "onBindViewHolder: tint "+devMac.get(position));

                    holder.iv.setImageResource(R.drawable.icon_shoes_002);
                    holder.iv.getDrawable().setColorFilter(getResources().getColor(R.color.progress_gray), PorterDuff.Mode.SRC_IN);
                    holder.tv.setTextColor(getResources().getColor(R.color.progress_gray));
                    holder.updateTV.setTextColor(getResources().getColor(R.color.progress_gray));
                }

                // While a firmware update runs, its status text takes the place of the last update
                // time.
                if(global.shoeslist.getShoesFromMap(devMac.get(position)).isUpdatingFW){
                    holder.updateTV.setText(global.shoeslist.getShoesFromMap(devMac.get(position)).getUpdateFWstatus());
                }
                else {
                    holder.updateTV.setText(global.shoeslist.getShoesFromMap(devMac.get(position)).getUpdateTime());
                }
                holder.del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity)context).deleteShoesFromList(devMac.get(position));
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            // The row count is the map size, matching the keys that the binder copies into
            // `devMac`.
            return global.shoeslist.shoesMap.size();
        }
    }

}
