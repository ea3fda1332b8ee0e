/*
 * Hosts the app's main screen: a side drawer, a four-tab bottom bar that swaps fragments, and the
 * link to CentralMgrService, which scans for and connects the user's shoes. onStart binds the
 * service through conn. Once bound, loadLists copies the service's connected and scanned lists
 * into devices and avails, attaches shoeListener and scanListener, connects saved shoes and drops
 * ones no longer saved. Device callbacks write step data into global.shoeslist, refresh
 * PedometerFragment and ShoesFragment on the UI thread, insert record rows into AppDatabase and
 * rebuild the service notification. It also checks and downloads firmware, requests permissions
 * and battery-optimisation exemption, and ends the session on logout. The isBound and isRegistered
 * flags guard every unbind and unregister.
 */
package com.system.gyro.shoesTest;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import com.google.android.material.tabs.TabLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.daldazo.smartcube.ErrorActivity;
import com.daldazo.smartcube.ErrorExceptionHandler;
import com.daldazo.smartcube.JobHandlerService;
import com.daldazo.smartcube.RecordActivity;
import com.daldazo.smartcube.bleutils.CentralMgrService;
import com.daldazo.smartcube.bleutils.ScanDevice;
import com.daldazo.smartcube.bleutils.ScanMode;
import com.daldazo.smartcube.bleutils.ShoeDevice;
import com.daldazo.smartcube.bleutils.StepData;
import com.daldazo.smartcube.database.AppDatabase;
import com.daldazo.smartcube.database.CheckShoeDao;
import com.daldazo.smartcube.database.CheckShoeEntity;
import com.daldazo.smartcube.database.ScanRecordEntity;
import com.daldazo.smartcube.database.ShoeRecordEntity;
import com.daldazo.smartcube.tools.BleStatus;
import com.daldazo.smartcube.tools.Shared;
import com.daldazo.smartcube.tools.UtilsKt;
import com.system.gyro.shoesTest.ContentFragments.AnalysisFragment;
import com.system.gyro.shoesTest.ContentFragments.FriendsFragment;
import com.system.gyro.shoesTest.ContentFragments.PedometerFragment;
import com.system.gyro.shoesTest.ContentFragments.ShoesFragment;
import com.system.gyro.shoesTest.Group.GroupCreateActivity;
import com.system.gyro.shoesTest.Group.GroupSearchActivity;
import com.system.gyro.shoesTest.ShoesWebAPI.LogoutModel;
import com.system.gyro.shoesTest.sharepreference.BaseSharePreference;
import com.system.gyro.shoesTest.tools.DateTool;
import project.main.WelcomeActivity;
import project.main.service.UpdateJobService;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

import tools.UserInterfaceTool;

public class MainActivity extends BaseActivity {
    
    /**
     * Request code passed to EasyPermissions; onRequestPermissionsResult acts only on results that
     * carry this code.
     */
    private final static int PERMISSION_ALL = 345;
    /**
     * Request code for the device-manager screen. It shares the value 0 with RESULT_CANCELED, but
     * the switch in onActivityResult matches it only against requestCode.
     */
    private static final int RESULT_ENABLE = 0;

    private Context context;

    /**
     * Screen size in pixels, read once in onCreate; getTabView sizes tab icons from widthPixels,
     * so onCreate must set it before initContent runs.
     */
    private int heightPixels = 0;
    private int widthPixels = 0;

    ListAdapter adapter;
    RecyclerView recyclerView;
    TextView data;

    int BLE_REQ = 9527;

    String TAG = this.getClass().getSimpleName();

    /**
     * Set when receiver is registered and when conn is bound; stopService and onDestroy read them
     * so they never unregister or unbind something that is not in place.
     */
    Boolean isRegistered = false;
    Boolean isBound = false;

    /**
     * Service instance taken from the binder in conn. It stays null until the bind completes, so
     * every method that uses it checks for null first.
     */
    CentralMgrService centralManager;
    MainReceiver receiver = new MainReceiver();
    /**
     * Local copies of the service's connected-device list and scan-result list, refilled by
     * loadLists; the callbacks and the notification code read only these copies.
     */
    ArrayList<ShoeDevice> devices = new ArrayList<ShoeDevice>();
    ArrayList<ScanDevice> avails = new ArrayList<ScanDevice>();

    /**
     * 監聽網路開關的情況
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Listens for connectivity changes; each time the detailed state becomes CONNECTED it
        // re-runs the firmware version check, and a disconnect is only logged.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "action_receive:" + action);
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    if (info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                        Log.d("Network", "Internet YAY");
                        checkFWversion();
                    } else if (info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
                        Log.d("Network", "No internet :(");
                    }
                }
            }
        }
    };


    /**
     * Public flag with no reads or writes in this class.
     */
    public boolean deletingDevice = false;


    /**
     * Addresses of shoes waiting for the auto firmware-update prompt; checkAutoUPfw removes one
     * address per dialog.
     */
    public Queue<String> autoUPfwQueue = new LinkedList<String>();
    /**
     * Ensures the one-time pass in onServiceConnected, which trims each shoe's history and stores
     * it, runs once per activity lifetime; onDestroy clears it.
     */
    boolean firstAskServiceShoeData = false;
    boolean shoesListChange = false;
    boolean noShoesConnected = false;
    Handler mHandler = new Handler();
    boolean resultDeleteShoe = false;
    boolean resultConfigShoe = false;

    AlertDialog.Builder autoUpFwBuilder;
    AlertDialog autoUpFwDialog;
    MediaPlayer mp;

    private View ll_title_pedometer;
    private TextView titleTv;
    private TextView tv_title_pedometer;
    private TextView tv_subtitle_pedometer;
    private TabLayout mNavigationBottom;
    private boolean firstInitTab = true;
    /**
     * Tab labels in the same order as the fragments built in initContent; tabTitle is indexed by
     * tab position to set the toolbar title.
     */
    private String[] tabTexts = {"Dashboard", "Activity", "My Shoes", "Friends"};
    private Drawable[] tabIcons_off;
    private Drawable[] tabIcons_on;
    protected final static int REQUEST_ENABLE_BT = 2;
    protected final static int REQUEST_LOCATION_ACCESS = 3;
    private String[] tabTitle = {"Dashboard", "Activity", "My Shoes", "Friends"};
    private List<Fragment> tabFragments;
    private PedometerFragment pedometerFragment;
    private ShoesFragment shoesFragment;
    private AnalysisFragment analysisFragment;
    private TextView VersionName;
    /**
     * Always an empty string in this class; nothing here reads it.
     */
    private String servicePackageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tags crash reports with the user id, or -1 for a guest. Note that it reads
        // global.userInfo before super.onCreate runs.
        Crashlytics.setUserIdentifier(Integer.toString(!global.guest? global.userInfo.getData().getUser().getId(): -1));

        // A stored pause time of 0 means "not paused since launch", so onResume skips the
        // five-minute return to the dashboard tab on a fresh start.
        BaseSharePreference.putLong(this, "KEY_MAIN_PAUSE_FLAG", 0);

        global.isFirstTime = false;

        Log.e("GG_Error",""+global.isFirstTime);

        context = this;
        widthPixels = UserInterfaceTool.INSTANCE.getScreenWidthPixels(this);
        heightPixels = UserInterfaceTool.INSTANCE.getScreenHeightPixels(this);

        // The background looper must exist before onResume posts its service-health check to
        // otherHandler.
        otherHandlerThread.start();
        otherHandler = new Handler(otherHandlerThread.getLooper());

        super.onCreate(savedInstanceState);
        // Crashes are recorded for the error screen, and their dialog shows over this screen
        Thread.setDefaultUncaughtExceptionHandler(new ErrorExceptionHandler(this));
        setContentView(R.layout.drawer_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);

        // global must be initialised before any of its stored data or user info is read below.
        global.initial(this);

        // load info

        if (!global.shouldLogIn) {
            global.readInfoFromPref();
        }
        else{
            updateARN();
        }

        //load data
        global.readDataFromPref();
        global.readuserDataFromWeb();

        final TextView VersionName = (TextView) findViewById(R.id.VersionName);

        if ( BaseSharePreference.isDebug(this) ) {
            VersionName.setText(String.format("Version %s (DEBUG)", getVersionName(getBaseContext().getApplicationContext())));

            findViewById(R.id.btn_record).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_error).setVisibility(View.VISIBLE);

        } else {

            VersionName.setText(String.format("Version %s", getVersionName(getBaseContext().getApplicationContext())));

            findViewById(R.id.btn_record).setVisibility(View.GONE);
            findViewById(R.id.btn_error).setVisibility(View.GONE);
        }

        // Ten quick taps on the version label toggle debug mode
        VersionName.setOnClickListener(new View.OnClickListener() {

            // time starts at the listener's creation, so a first tap more than 500 ms later sets
            // count to 1 rather than counting on from 0.
            private long time = System.currentTimeMillis();
            private int count = 0;

            @Override
            public void onClick(View v) {
                long now = DateTool.getNowDate();

                // Taps at most 499 ms apart keep the streak going. For example, taps at 0, 300,
                // 600 ... 2700 ms give count 1 through 10, and the tenth tap flips the debug flag.
                // An eleventh quick tap makes count 11, so it does not flip the flag back; a new
                // streak has to start.
                if (Math.abs(now - time) < 500) {
                    count++;
                    if (count == 10) {
                        BaseSharePreference.setDebug(v.getContext(), !BaseSharePreference.isDebug(v.getContext()));

                        if ( BaseSharePreference.isDebug(v.getContext()) ) {
                            VersionName.setText(String.format("Version %s (DEBUG)", getVersionName(getBaseContext().getApplicationContext())));

                            findViewById(R.id.btn_record).setVisibility(View.VISIBLE);
                            findViewById(R.id.btn_error).setVisibility(View.VISIBLE);
                        }
                        else{
                            VersionName.setText(String.format("Version %s", getVersionName(getBaseContext().getApplicationContext())));

                            findViewById(R.id.btn_record).setVisibility(View.GONE);
                            findViewById(R.id.btn_error).setVisibility(View.GONE);
                        }

                        // Rebuilds the device lists, which also rebuilds the notification in its
                        // new debug or normal layout.
                        loadLists();
                    }
                } else {
                    // A slow tap starts a new streak that counts itself as its first tap.
                    count = 1;
                }

                time = now;
            }
        });

        TextView nav_header_name = (TextView) findViewById(R.id.nav_header_name);

        String viewText = "";
        if (global.guest == true){
            viewText = global.guest_nickname;
        } else{

            if (global.userInfo.getData().getProfile() != null) {
                viewText = global.userInfo.getData().getProfile().getNickname();
            }
        }

        // Fallback order for the drawer header name: the guest nickname or the profile nickname
        // first, then the account name when that is null or empty, then an empty string.
        if ((viewText == null || viewText.equals("")) && global.userInfo.getData() != null && global.userInfo.getData().getUser() != null) {
            viewText = global.userInfo.getData().getUser().getName();
        }
        nav_header_name.setText(viewText != null? viewText: "");

        // When every permission is already held, this goes straight on to the battery-optimisation
        // prompt; otherwise that prompt waits for onRequestPermissionsResult.
        requestPermission(); // Check and request permissions

        createGroupBtn = (ImageView) findViewById(R.id.group_create);
        searchGroupBtn = (ImageView) findViewById(R.id.group_search);

        ImageView profile = (ImageView)findViewById(R.id.nav_profiles_btn);
        // Logged-in users with a profile get their photo; guests and users without a profile get
        // global.guest_photo. Both paths fall back to the default person icon on load error.
        if( global.guest == false && global.userInfo.getData().getProfile() != null ) {
            if( global.userInfo.getData().getProfile() != null) {
                Glide.with(this)
                        .load(global.userInfo.getData().getProfile().getPhoto())
                        .error(R.drawable.baseline_person_pin_black_48)
                        .into(profile);
            }
            else{
                profile.setImageResource(R.drawable.baseline_person_pin_black_48);
            }
        }
        else{
            Glide.with(this)
                    .load(global.guest_photo)
                    .error(R.drawable.baseline_person_pin_black_48)
                    .into(profile);
        }

        shoesListChange = false;
        // Sound for a shoe connection; it is created here but nothing in this class plays it.
        mp = MediaPlayer.create(this, R.raw.smartshoeconnected);


        // Copies every shoe in the saved info list that is missing from the step-data map, using
        // an empty image and list index 99, and saves the map only when at least one entry was
        // added.
        for (String shoesAddress : global.infolist.ShoesList.keySet()) {

            if (global.shoeslist.checkShoesInMap(shoesAddress)) {
                Log.i(TAG, "onCreate: checkShoesInMap true:" + shoesAddress);
            }
            else {
                Log.i(TAG, "onCreate: checkShoesInMap false, add:" + shoesAddress);
                global.shoeslist.addShoesToMap(shoesAddress, global.infolist.ShoesList.get(shoesAddress), "", 99);
                shoesListChange = true;
            }
        }
        if (shoesListChange) {
            global.storeDataToPref();
            Log.i(TAG, "onCreate: shoesListChange,size=" + global.shoeslist.shoesMap.size());
        }

        mNavigationBottom = (TabLayout) findViewById(R.id.navigation_Bottom);
        titleTv = (TextView) findViewById(R.id.title_textview);
        ll_title_pedometer = findViewById(R.id.ll_title_pedometer);
        tv_title_pedometer = (TextView) findViewById(R.id.tv_title_pedometer);
        tv_subtitle_pedometer = (TextView) findViewById(R.id.tv_subtitle_pedometer);

        // Each date part is padded to at least two digits by "#00" (5 becomes "05") and joined
        // with dots; the result is kept in global.tvtitle as the text of the title view.
        int[] td = global.getDateFromDaySerial(global.getDaySerial(global.Today));
        DecimalFormat df = new DecimalFormat("#00");
        setTitle(df.format(td[0])+"."+df.format(td[1])+"."+df.format(td[2]));
        global.tvtitle = titleTv.getText().toString();

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // The default hamburger indicator is turned off and replaced by the settings icon, so
        // drawer open and close is handled by the click listener below rather than by the toggle.
        toggle.setDrawerIndicatorEnabled(false);
        toolbar.setNavigationIcon(R.drawable.icon_setting);

        drawer.setDrawerListener(toggle);

        toggle.syncState();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });

        // Registered once here for the activity's lifetime; each connectivity change goes to
        // mReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, intentFilter);

        // Builds the fragments and tabs; initTab selects the first tab, which commits
        // PedometerFragment into vp_content.
        initContent();

        View button1 = findViewById(R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PageSettingsActivity.class);
                startActivity(intent);
            }
        });

        View button2 = findViewById(R.id.button2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PageHelpSupportActivity.class);
                startActivity(intent);
            }
        });

        View button3 = findViewById(R.id.button3);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PageTermsServiceActivity.class);
                startActivity(intent);
            }
        });

        View button4 = findViewById(R.id.button4);
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PagePrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.btn_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, RecordActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ErrorActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.logoutBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("LogOut")
                        .setMessage("Are you sure you want to logout?")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Stops the periodic status polling and the global shoe timer
                                // before scanning and the services are torn down, so none of them
                                // touch state that resetAllVal is about to clear.
                                timer.cancel();
                                global.shoes_timer.cancel();
                                stopScan();
                                stopService(new Intent(getApplicationContext(), JobHandlerService.class));
                                stopService();

                                // A guest has no server session, so only local teardown happens
                                // and the user goes to the welcome screen. A signed-in user is
                                // logged out on the server first.
                                if (global.guest == true){
                                    for (int i = 0; i < global.shoeslist_global.size(); i++) {
                                        disconnect(global.shoeslist_global.get(i));
                                    }
                                    global.resetAllVal();
                                    Intent intent = new Intent(MainActivity.this, WelcomeActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                else{
                                    Call<LogoutModel> call = global.shoesWebAPIService.logout(global.accessToken);
                                    call.enqueue(new retrofit2.Callback<LogoutModel>() {
                                        @Override
                                        public void onResponse(
                                                Call<LogoutModel> call, Response<LogoutModel> response) {
                                            if (response.isSuccessful()) {
                                                Log.d("Dev", "" + response);

                                                // The same cleanup runs whatever the server answers:
                                                // disconnect every mapped shoe, flag it to reboot
                                                // and be deleted after reboot, clear the globals and
                                                // go to InitActivity.
                                                for (String shoesAddress : global.shoeslist.shoesMap.keySet()) {
                                                    disconnect(shoesAddress);
                                                    global.shoeslist.getShoesFromMap(shoesAddress).beReboot = true;
                                                    global.shoeslist.getShoesFromMap(shoesAddress).delAfterReboot = true;
                                                }

                                                global.resetAllVal();

                                                // Update UI
                                                Intent intent = new Intent(MainActivity.this, InitActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                            else{
                                                Log.d("Dev", "" + response);

                                                for (String shoesAddress : global.shoeslist.shoesMap.keySet()) {
                                                    disconnect(shoesAddress);
                                                    global.shoeslist.getShoesFromMap(shoesAddress).beReboot = true;
                                                    global.shoeslist.getShoesFromMap(shoesAddress).delAfterReboot = true;
                                                }

                                                global.resetAllVal();

                                                // Update UI
                                                Intent intent = new Intent(MainActivity.this, InitActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<LogoutModel> call, Throwable t) {
                                            Log.d("REST", "onFailure()", t);
                                            // unreachable server: the session ends here, as when it refuses
                                            for (String shoesAddress : global.shoeslist.shoesMap.keySet()) {
                                                disconnect(shoesAddress);
                                                global.shoeslist.getShoesFromMap(shoesAddress).beReboot = true;
                                                global.shoeslist.getShoesFromMap(shoesAddress).delAfterReboot = true;
                                            }
                                            global.resetAllVal();
                                            startActivity(new Intent(MainActivity.this, InitActivity.class));
                                            finish();
                                        }
                                    });
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                        .show();
            }
        });

        findViewById(R.id.nav_profiles_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PageProfileActivity.class);
                startActivity(intent);
            }
        });

        // Starts WebAPIService, begins the 2-second status poll, and schedules the background
        // update job.
        this.startService(new Intent(this, WebAPIService.class));
        refreshtimer();

        scheduleJob();
    }

    /**
     * Called from onServiceConnected: after 5 seconds the "Move your shoes" toast appears if no
     * device in devices is connected by then.
     */
    private void DelayCheckDeviceConnect(){
        handler.postDelayed(runnable,5000);
    }

    /**
     * Sends the stored newest hardware and firmware numbers to the firmware endpoint. It does
     * nothing when global.isConnected reports no network, and any exception while sending is
     * swallowed.
     */
    void checkFWversion() {
        if (global.isConnected(this)) {
            try {
                Log.e("ota", "check fw,now is"+global.infolist.newestHW+" "+global.infolist.newestFW);
                AsyncHttpPostJson checkFW = global.checkLatestFW(global.infolist.newestHW, global.infolist.newestFW);
                checkFW.execute(global.URL_OF_FW);
                checkFW.setListener(new AsyncHttpPostJson.Listener() {
                    @Override
                    public void onResult(String object) {
                        try {
                            Log.e("ota", "updateOTA: result is " + object.toString());
                            object.toString().equals("ERROR");

                            // The reply must be JSON with "ver", "link" and "status"; a missing
                            // key or non-JSON text throws JSONException, which is only printed.
                            JSONObject finishedOrgJSONOBJ = new JSONObject(object.toString());

                            String newFWver = finishedOrgJSONOBJ.getString("ver");
                            String link = finishedOrgJSONOBJ.getString("link");

                            // OUT_DATED always downloads the new image. UP_TO_DATE downloads only
                            // when global.checkFWfile reports the local firmware file missing, so
                            // a deleted file is fetched again.
                            if (finishedOrgJSONOBJ.getString("status").equals("OUT_DATED")) {
                                Log.e("ota", "updateOTA: fw is old:" + newFWver);
                                downloadFW(link, newFWver);

                            }

                            if (finishedOrgJSONOBJ.getString("status").equals("UP_TO_DATE")) {
                                Log.e("ota", "updateOTA: already newest:" + newFWver);

                                if (!global.checkFWfile()){
                                    downloadFW(link, newFWver);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }catch (Exception e){

            }

        }
    }



    /**
     * Downloads the image into the file named by global.storeFWfileName. The version numbers are
     * saved only after a SUCCESS result, so a failed download leaves the old numbers in place.
     */
    void downloadFW(String FWlink, String newFW) {
        final String newFWver = newFW;

        Log.e("ota", "updateOTA: new is " + newFWver);
        DownloadTask downloadTask = new DownloadTask(this, global.storeFWfileName);
        Log.e("ota", "updateOTA: link is " + FWlink);
        downloadTask.execute(FWlink);
        downloadTask.setListener(new DownloadTask.Listener() {
            @Override
            public void onResult(String object) {
                if(object.equals("SUCCESS")){
                    Log.e("ota", "updateOTA: download result is " + object);
                    // The version string is "<hw>_<fw>"; for example "5_12" stores newestHW 5 and
                    // newestFW 12. A string without "_" throws ArrayIndexOutOfBoundsException, and
                    // non-numeric parts throw NumberFormatException.
                    String[] nowVer = newFWver.split("_");
                    global.infolist.newestHW = Integer.valueOf(nowVer[0]);
                    global.infolist.newestFW = Integer.valueOf(nowVer[1]);
                    global.storeInfoToPref();  //to save HW information to sharedpref
                    Log.i("ota", "save new fw version as:"+global.infolist.newestHW +" "+global.infolist.newestFW);
                }else {
                    Log.e("ota", "updateOTA: file DL failed! " + object);
                }
            }
        });
    }

    /**
     * Reads the "ARN" default preference, with "none" meaning unset, and posts it with the stored
     * account and password. Only the reply is logged, and a JSONException is ignored.
     */
    void updateARN() {
        String arnIS = "none";
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            arnIS = sharedPref.getString("ARN", "none");
            Log.e(TAG, "arnIS: " + arnIS);
            if (!arnIS.equals("none")) {
                AsyncHttpPostJson addARN = global.updateARN(global.infolist.account, global.infolist.password, arnIS);
                addARN.setListener(new AsyncHttpPostJson.Listener() {
                    @Override
                    public void onResult(String object) {
                        Log.e("de", "onResult: updateARN " + object);
                    }
                });
                addARN.execute(global.URL_OF_INFO);

            }
        } catch (JSONException e) {
        }
    }

    public void deleteShoesFromList(String shoesAddress) {
        UtilsKt.log(TAG, "deleteShoesFromList " + shoesAddress);

        // The status is set to not connected before it is tested. The test then picks between
        // flagging the shoe for reboot-and-delete and removing it from both lists at once.
        global.shoeslist.getShoesFromMap(shoesAddress).setConnectedStatus(false);

        if (global.shoeslist.getShoesFromMap(shoesAddress).getConnectedStatus()) {
            global.shoeslist.getShoesFromMap(shoesAddress).beReboot = true;
            global.shoeslist.getShoesFromMap(shoesAddress).delAfterReboot = true;
        }
        else {
            if (global.isFirstTime == false) {
                disconnect(shoesAddress);
            }
            else{
                disconnect(shoesAddress);
            }
            // Removes the shoe from the saved info list and the step-data map, persists the info,
            // and refreshes both fragments. The fragments must already exist, which initContent
            // ensures.
            global.infolist.ShoesList.remove(shoesAddress);
            global.shoeslist.deleteShoesFromMap(shoesAddress);
            global.storeInfoToPref();
            shoesFragment.deviceConnected();
            pedometerFragment.changeConnect();
        }
        // The disconnect request goes to the service in every branch, including the reboot-flag
        // branch.
        disconnect(shoesAddress);
    }

    ProgressDialog dialogdisconnect;

    /**
     * true shows a non-cancellable "Deleting..." spinner. false dismisses it and clears the field,
     * so a second false call does nothing.
     */
    public void showDeleteDialog(boolean dialogDismiss) {
        if (dialogDismiss) {
            dialogdisconnect = new ProgressDialog(this, R.style.Theme_AppCompat_Light_Dialog);
            dialogdisconnect.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialogdisconnect.setCancelable(false);
            dialogdisconnect.setMessage("Deleting...");
            dialogdisconnect.show();
        } else {
            if (dialogdisconnect != null) {
                dialogdisconnect.dismiss();
                dialogdisconnect = null;
            }
        }
    }

    /**
     * Only records the update on the shoe's map entry: the image length in bytes (cast to int),
     * progress reset to 0, the updating flag and the start time. No Bluetooth call happens here.
     * The map must hold SelectedShoes, or getShoesFromMap's result is used unchecked.
     */
    public void shoesUpdateFW(String SelectedShoes, String path, String name) {
        File file = new File(path, name);
        global.shoeslist.getShoesFromMap(SelectedShoes).fileLenght = (int) file.length();
        Log.i(TAG, "ota file: " + file.getAbsolutePath());
        
        global.shoeslist.getShoesFromMap(SelectedShoes).currentProgress = 0;
        global.shoeslist.getShoesFromMap(SelectedShoes).updatingCompleted = false;
        global.shoeslist.getShoesFromMap(SelectedShoes).isUpdatingFW = true;
        global.shoeslist.getShoesFromMap(SelectedShoes).firmwareStartTime = System.currentTimeMillis();
        Log.i(TAG, "updateFirmwareTo: " + SelectedShoes.toString() + "@" + file.getAbsolutePath() + "@" + global.shoeslist.getShoesFromMap(SelectedShoes).fileLenght);
    }

    /**
     * Shows one firmware prompt per queued address. Both buttons call this method again, so the
     * queue drains one dialog at a time. It returns at once when no image file is stored or the
     * queue is empty.
     */
    void checkAutoUPfw() {
        Log.i(TAG, "autoUpFW :callFunc1, size:" + autoUPfwQueue.size());

        if (!global.checkFWfile()){
            return;
        }

        if (autoUPfwQueue.size() > 0) {
            Log.i(TAG, "autoUpFW : size:" + autoUPfwQueue.size());
            // poll removes the address before the dialog shows, so a refused shoe is not asked
            // again unless it is queued again.
            final String autoUPfwAddress = autoUPfwQueue.poll();

            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog);
            builder.setTitle("Auto update firmware: " + global.shoeslist.getShoesFromMap(autoUPfwAddress).getName())
                    .setCancelable(false)
                    .setMessage("new version: HW:" + global.infolist.newestHW + " ,FW:" + global.infolist.newestFW)
                    .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            shoesUpdateFW(autoUPfwAddress, global.storeFWfilePath, global.storeFWfileName);
                            Log.i(TAG, "autoUpFW :" + autoUPfwAddress+"accept , size:" + autoUPfwQueue.size());
                            checkAutoUPfw();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Log.i(TAG, "autoUpFW :" + autoUPfwAddress+"refuse , size:" + autoUPfwQueue.size());
                            checkAutoUPfw();
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    public static final int RESULT_SHOES_PROFILE = 10;

    /**
     * The order of these adds fixes the tab positions: 0 Dashboard (pedometer), 1 Activity
     * (analysis), 2 My Shoes, 3 Friends. The casts below rely on that order.
     */
    private void initContent() {
        tabFragments = new ArrayList<>();
        tabFragments.add(PedometerFragment.newInstance("null", "null"));


        tabFragments.add(AnalysisFragment.newInstance("null", "null"));

        tabFragments.add(ShoesFragment.newInstance("null", "null"));

        tabFragments.add(FriendsFragment.newInstance("null", "null"));


        pedometerFragment = (PedometerFragment) tabFragments.get(0);
        shoesFragment = (ShoesFragment) tabFragments.get(2);
        analysisFragment = (AnalysisFragment) tabFragments.get(1);

        initTab();
    }


    /**
     * The plain title and the two-line pedometer title share one spot; each setter shows its own
     * view and hides the other.
     */
    public void setTitle(String title) {
        ll_title_pedometer.setVisibility(View.GONE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
    }

    public void setPedometerTitle(String title, String subtitle) {
        ll_title_pedometer.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.GONE);
        tv_title_pedometer.setText(title);
        tv_subtitle_pedometer.setText(subtitle);
    }

    public void initTab() {


        mNavigationBottom.addTab(mNavigationBottom.newTab().setCustomView(getTabView("Dashboard", R.drawable.img_dashboard_unselected, R.drawable.img_dashboard)));
        mNavigationBottom.addTab(mNavigationBottom.newTab().setCustomView(getTabView("Activity", R.drawable.img_activity_unselected, R.drawable.img_activity)));
        mNavigationBottom.addTab(mNavigationBottom.newTab().setCustomView(getTabView("My Shoes", R.drawable.img_shoes_unselected, R.drawable.img_shoes)));
        mNavigationBottom.addTab(mNavigationBottom.newTab().setCustomView(getTabView("Friends", R.drawable.img_friends_unselected, R.drawable.img_friends)));

        mNavigationBottom.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                Log.d("TAB","onTabSelected");

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // replace swaps the visible fragment for the tapped tab, and the title follows
                // tabTitle at the same index.
                ft.replace(R.id.vp_content, tabFragments.get(tab.getPosition()));
                ft.commit();
                setTitle(tabTitle[tab.getPosition()]);

                // The group create and search buttons appear only on the Friends tab and never for
                // guests; onTabUnselected hides them again.
                if (tab.getPosition() == 3){
                    createGroupBtn.setVisibility(View.VISIBLE);
                    searchGroupBtn.setVisibility(View.VISIBLE);

                    if (global.guest == true){
                        createGroupBtn.setVisibility(View.GONE);
                        searchGroupBtn.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                Log.d("TAB","onTabUnselected");

                if (tab.getPosition() == 3){
                    createGroupBtn.setVisibility(View.GONE);
                    searchGroupBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.d("TAB","onTabReselected");
            }
        });

        // The first added tab is already selected before the listener is attached, so selecting
        // tab 0 directly would only be a reselect. Going through tab 1 makes onTabSelected run for
        // tab 0 and commit its fragment.
        mNavigationBottom.getTabAt(1).select();
        mNavigationBottom.getTabAt(0).select();
    }

    /**
     * Found in onCreate after initTab is set up, but only used once a tab is tapped or selected.
     */
    ImageView createGroupBtn, searchGroupBtn;

    /**
     * Inflates one tab cell with a normal and a selected icon and text colour. The icon is a
     * square of 8% of the screen width: with widthPixels 1080 that is (int) 86.4 = 86 px.
     */
    private View getTabView(String text, int normalRes, int selectedRes) {
        LayoutInflater inflater = LayoutInflater.from(this);

        View view = inflater.inflate(R.layout.tab, null);

        UserInterfaceTool.INSTANCE.setViewSize(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView icon = (ImageView) view.findViewById(R.id.iv_tabitem);
        UserInterfaceTool.INSTANCE.setTabPressedImage(icon, normalRes, selectedRes);
        UserInterfaceTool.INSTANCE.setViewSize(icon, (int) (widthPixels * 0.08), (int) (widthPixels * 0.08));

        TextView textView = (TextView) view.findViewById(R.id.tv_tabitem);
        textView.setText(text);
        UserInterfaceTool.INSTANCE.setTextSize(textView, 8);

        UserInterfaceTool.INSTANCE.setTabPressedTextColor(textView, R.color.tab_gray, R.color.tab_white);

        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_ENABLE:
                // Refusing the device-manager request closes the main screen.
                if (resultCode == RESULT_CANCELED) {
                    Log.i(TAG, "onActivityResult_deviceFail");
                    Toast.makeText(MainActivity.this, "User did not allow device manager permission", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Log.i(TAG, "onActivityResult_deviceOK");
                }
                break;
            case REQUEST_LOCATION_ACCESS: // 位置權限
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // When the GPS provider is still off, this opens location settings and also
                // finishes the activity, so the settings result never comes back to this instance.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Log.i(TAG, "onActivityResult_locationOpenFail");
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_ACCESS);
                    Toast.makeText(MainActivity.this, "User did not open the location service", Toast.LENGTH_SHORT).show();
                    finish();
                } else
                    Log.i(TAG, "onActivityResult_locationOpenOK");
                break;
            case REQUEST_ENABLE_BT: // 藍芽
                // Any result other than RESULT_OK for the Bluetooth-enable request closes the
                // screen.
                if (resultCode == RESULT_OK) {
                    Log.i(TAG, "onActivityResult_BTok");
                } else {
                    Log.i(TAG, "onActivityResult_BTfail");
                    finish();
                }
                break;
            case RESULT_SHOES_PROFILE: // 點shoes進入設定頁面, 回傳是否有刪除鞋
                Log.i(TAG, "onActivityResult_RESULT_SHOES_PROFILE:" + resultCode);
                // The profile screen reports a deleted shoe with result code 0 and the
                // "deleteShoes" extra. A cancel also has code 0 but carries no Intent, so the null
                // check tells the two apart.
                if (resultCode == 0 && data != null) {   //delete shoes (a cancel carries no data)
                    controlShoe = data.getStringExtra("deleteShoes");
                    Log.i(TAG, "onActivityResult_RESULT_SHOES_PROFILE, delete shoes:" + controlShoe);
                    resultDeleteShoe = true;
                }
                break;
        }
    }

    /**
     * Address of the shoe most recently reported deleted by the profile screen; set together with
     * resultDeleteShoe.
     */
    String controlShoe;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Pairs each requested permission with its grant result by index, since the two arrays
        // returned are parallel.
        if (requestCode == PERMISSION_ALL) {
            Log.e(TAG, "onRequestPermissionsResultIn");
            Map<String, Integer> perms = new HashMap<String, Integer>();
            if (grantResults.length > 0) {
                Log.i(TAG, "onRequestPermissionsResult,grantResults>0");
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Android 13 and later refuse the storage permissions to every app (its files need none)
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(MainActivity.this, "User not allow read permission", Toast.LENGTH_SHORT).show();
                    finish();
                }
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(MainActivity.this, "User not allow storage permission", Toast.LENGTH_SHORT).show();
                    finish();
                }
                // Once the storage checks pass, a firmware check runs. The service is then told to
                // re-read its permissions, and the battery prompt runs whether or not anything was
                // granted.
                Log.e(TAG, "checkfw2");

                checkFWversion();
            }

            if(centralManager != null){
                centralManager.checkPermission();
            }
            requestPower();
        }
    }

    /**
     * Binds the service (or starts and binds it) and registers the three Bluetooth list broadcasts
     * each time the screen becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setupService();
        addBroadcastReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records when the screen left the foreground; onResume compares this with the current
        // time.
        BaseSharePreference.putLong(this, "KEY_MAIN_PAUSE_FLAG", System.currentTimeMillis());


        if (centralManager != null) {

            ScanMode scanMode = null;

            try {
                // The background scan mode is stored as a string. A name that is not a ScanMode
                // constant throws IllegalArgumentException and leaves scanMode null, and that null
                // case is where the "stop service" setting is matched.
                scanMode = ScanMode.valueOf(Shared.INSTANCE.getBackScanMode(this));
            }
            catch(IllegalArgumentException e) {
                e.printStackTrace();
            }

            if (scanMode != null) {
                centralManager.setScanMode(scanMode);
            } else if (Shared.INSTANCE.getBackScanMode(this).equals(Shared.INSTANCE.getVAL_BACK_SCAN_MODE_STOP_SERVICE())) {
                stopScan();
                stopService(new Intent(getApplicationContext(), JobHandlerService.class));
                stopService();
            }
            centralManager.onAppEnterBackground();
        }
    }



    /**
     * Saves each device's current steps, puts the service into background mode, then unregisters
     * and unbinds only what the flags say is in place. Clearing both flags afterwards makes a
     * second call a no-op.
     */
    public void stopService() {
        for (ShoeDevice shoe : devices) {
            shoe.saveCurrentSteps();
        }
        if (centralManager != null) {
            centralManager.onAppEnterBackground();
        }
        if (isRegistered) {
            UtilsKt.log(TAG, "unregisterReceiver");
            unregisterReceiver(receiver);
        }
        if (isBound) {
            UtilsKt.log(TAG, "unbindService");
            unbindService(conn);
        }
        isBound = false;
        isRegistered = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending "Move your shoes" check so it cannot run after the activity is gone.
        handler.removeCallbacks(runnable);

        for (ShoeDevice shoe : devices) {
            shoe.saveCurrentSteps();
        }
        if (centralManager != null) {
            centralManager.onAppEnterBackground();
        }
        if (isRegistered) {
            unregisterReceiver(receiver);
        }
        if (isBound) {
            unbindService(conn);
        }
        // Clearing these makes the next instance repeat its first sync and its one-time history
        // trim.
        global.firstOpenAppSync = false;
        firstAskServiceShoeData = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                Toast.makeText(MainActivity.this, "Please turn on the Bluetooth.", Toast.LENGTH_LONG).show();
            }
        }

        // Skipped on the first resume, which comes right after onCreate and onStart have already
        // started binding.
        if (!isFirst) {

            // Restart the service when no connected shoe has reported recently
            otherHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    long lastUpdateTime = 0;
                    boolean isConnected = false;

                    // Keeps the update time of the last connected device in list order, so with
                    // several connected shoes only that one is checked for freshness.
                    for (ShoeDevice deviceObject : devices) {

                        if (deviceObject.isConnected()) {
                            lastUpdateTime = deviceObject.getUpdateTime();
                            isConnected = true;
                        }
                    }

                    long diff = Math.abs(lastUpdateTime - System.currentTimeMillis());

                    // Restarts when nothing is connected, the list is empty, or the last connected
                    // shoe has been silent for more than 3000 ms. For example, a last update 4000
                    // ms ago gives diff 4000 and a restart.
                    if (!isConnected || diff > 3000 || devices.size() == 0) {

                        stopScan();
                        stopService(new Intent(context, JobHandlerService.class));
                        stopService();

                        otherHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Polls every 500 ms on the background looper until the service's
                                // onServiceDestroy callback has set isServiceDestroy. Only then
                                // are the flags reset and a new bind made, so the new bind never
                                // attaches to the dying instance.
                                if (isServiceDestroy) {
                                    isRegistered = false;
                                    isBound = false;
                                    setupService();
                                }
                                else{
                                    otherHandler.postDelayed(this, 500);
                                }
                            }
                        }, 500);
                    }

                }
            }, 500);


        } else {
            isFirst = false;
        }

        // centralManager is still null on the first resume; initSetting and the foreground switch
        // then run from onServiceConnected instead.
        if (centralManager != null) {
            centralManager.initSetting();
            centralManager.onAppEnterForeground();
        }

        long pauseFlag = BaseSharePreference.getLong(this, "KEY_MAIN_PAUSE_FLAG", 0);
        long now = System.currentTimeMillis();

        // More than 300000 ms (5 minutes) since onPause sends the user back to the dashboard tab;
        // a flag of 0 means no pause has been recorded.
        if ( pauseFlag != 0 && Math.abs(now - pauseFlag) > (1000 * 60 * 5) ) { // 5 mins
            mNavigationBottom.getTabAt(0).select();
        }

        Log.i("MAIN : shoeslist", "" + global.shoeslist);

        Log.i(TAG, "onResume: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * A java.util.Timer thread calls getConnectedStatus for every saved address present in the
     * map, first after 100 ms and then every 2000 ms. Logout cancels it.
     */
    private void refreshtimer() {
        TimerTask task = new TimerTask() {
            public void run() {
                if (global.shoeslist_global.size() >0) {
                    for (int i = 0; i < global.shoeslist_global.size(); i++) {
                        if (global.shoeslist.getShoesFromMap(global.shoeslist_global.get(i)) != null) {
                            global.shoeslist.getShoesFromMap(global.shoeslist_global.get(i)).getConnectedStatus();
                        }
                    }
                }
            }
        };

        timer = new Timer();
        timer.schedule(task, 100, 2000);
    }


    private Timer timer;

    /**
     * Entry points for the group buttons, presumably bound from the layout by view. Guests are
     * ignored even if a button is shown.
     */
    public void onClickCreateGroupBtn(View view) {

        if (global.guest == false){
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, GroupCreateActivity.class);
            startActivity(intent);
        }
    }
    public void onClickSearchGroupBtn(View view) {

        if (global.guest == false){
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, GroupSearchActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the task to the background instead of finishing, so the activity and its service
        // binding survive the back key.
        moveTaskToBack(true);
    }

    void requestPermission() {
        String[] perms = new String[]{
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
        };

        // When any permission is missing, the request is made and the battery prompt is deferred
        // to onRequestPermissionsResult.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "Access for App", PERMISSION_ALL, perms);
        }
        else{
            requestPower();
        }
    }

    /**
     * Shows the battery-optimisation explanation once: "isFrst" defaults to true and is set false
     * before the dialog appears, so dismissing it also counts as shown. The dialog is skipped when
     * the package is already exempt.
     */
    private void requestPower() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // 是否需要弹框
        boolean flag = BaseSharePreference.getBoolean(getApplicationContext(), "isFrst", true);
        // 应用程序是否已经加入电池优化白名单
        boolean hasIgnored = pm.isIgnoringBatteryOptimizations(context.getPackageName());

        if (flag && !hasIgnored) {

            View view = LayoutInflater.from(context).inflate(R.layout.dialog_power, null);

            TextView tv_txt1 = (TextView) view.findViewById(R.id.tv_txt1);

            TextView tv_txt2 = (TextView) view.findViewById(R.id.tv_txt2);
            tv_txt2.setText(Html.fromHtml("If you want use this feature. Please select <b>\"Allow\"</b> when system ask you stop optimizing battery usage later(You can still turn it on/off in app setting)."));

            BaseSharePreference.putBoolean(getApplicationContext(), "isFrst", false);

            new AlertDialog.Builder(context)
                    .setView(view)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            String packageName = context.getPackageName();
                            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                            if (pm.isIgnoringBatteryOptimizations(packageName)) {
                                // 跳轉到電池優化系統頁面
                                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                            } else {
                                // 添加到電池優化白名單
                                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                // 設置要處理的包名
                                intent.setData(Uri.parse("package:" + packageName));
                                // 啟動系統設置
                                context.startActivity(intent);
                            }

                            // Set whenever OK is pressed, whichever branch ran.
                            BaseSharePreference.putBoolean(getApplicationContext(), "BACK_POWER", true);
                        }
                    })
                    .show();
        }
    }

    //==== get app version ====
    public String getVersionName(Context context) {
        // Returns the installed versionName, or an empty string when the package lookup fails.
        String result = "";
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            result = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Schedules UpdateJobService under job id 0, to run on any network within a 900000 ms (15
     * minute) override deadline and with no charging needed. A new schedule call with the same id
     * replaces the pending job.
     */
    public void scheduleJob() {
        ComponentName componentName = new ComponentName(this, UpdateJobService.class);
        JobInfo.Builder builder = new JobInfo.Builder(0, componentName);

        builder.setOverrideDeadline(1000*60*15); //15分鐘

        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setRequiresCharging(false);
        Log.d(TAG, "Scheduling job");
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
    }

    /**
     * Cancels every job this app has scheduled, not only the update job; the View parameter fits a
     * layout click binding.
     */
    public void cancelAllJobs(View v) {
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.cancelAll();
    }


    /**
     * Everything that needs the live service runs from here. centralManager is only non-null after
     * this callback.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {

            // Starts the 5-second no-connection check as soon as the service is reached.
            DelayCheckDeviceConnect();

            isServiceDestroy = false;

            CentralMgrService.LocalBinder binder = (CentralMgrService.LocalBinder) iBinder;
            centralManager = binder.getService();

            // The service reports its own destruction and list changes through this listener. All
            // three list actions trigger the same reload.
            centralManager.setListener(new CentralMgrService.Listener() {

                @Override
                public void onServiceDestroy() {
                    isServiceDestroy = true;
                }

                @Override
                public void onListChange(@NotNull String action) {
                    if (action.equals("com.le-vise.ble.refresh.all")){
                        loadLists();
                    }
                    else if (action.equals("com.le-vise.ble.connected")){
                        loadLists();
                    }
                    else if (action.equals("com.le-vise.ble.disconnected")){
                        loadLists();
                    }
                }
            });

            centralManager.initSetting();
            centralManager.onAppEnterForeground();

            UtilsKt.log(TAG, "bind service connected start " + CentralMgrService.isServiceStart());

            startScan();
            loadLists();
            String[] loginInfo = {global.infolist.account, global.infolist.password};
            // One-time pass guarded by fistLogInCheck. It compares the map keys with the saved
            // address list and only logs each match or mismatch; the flag is then stored so the
            // pass never repeats.
            if (global.infolist.fistLogInCheck == false) {

                for (String shoesAddress : global.shoeslist.shoesMap.keySet()) {
                    Log.d("shoes list_GG", ""+global.shoeslist_global);
                    for (int a = 0; a < global.shoeslist_global.size(); a++) {
                        if (shoesAddress.equals(global.shoeslist_global.get(a))) {
                            UtilsKt.log(TAG, "onBindService:addShoesToMap:" + shoesAddress);
                        }
                        else {
                            UtilsKt.log(TAG, "onBindService:deleShoesToMap:" + shoesAddress);
                        }
                    }
                }

                global.infolist.fistLogInCheck = true;
                global.storeInfoToPref();
            }
            // Once per activity instance, each shoe's stored history is cut to the last
            // global.dataKeepDay days and saved.
            if (firstAskServiceShoeData == false) {
                Log.i(TAG, "onBindService:askShoeDataFromService");
                for (String shoesAddress : global.shoeslist.shoesMap.keySet()) {

                    Log.i(TAG, "onShoesData:" + shoesAddress+",firstAskServiceShoeData");
                    global.shoeslist.getShoesFromMap(shoesAddress).onlyKeepRecentData(global.dataKeepDay);

                    centralManager.getDeviceDict();

                    global.storeDataToPref();


                }
                firstAskServiceShoeData = true;
            }


            // The service state is applied again after the one-time passes, and the lists are
            // reloaded, so changes made above are reflected in devices and avails.
            centralManager.getDeviceList();

            centralManager.initSetting();
            centralManager.setOpenNotification(Shared.INSTANCE.getOpenNotifcation(getApplicationContext()));
            startScan();
            loadLists();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            UtilsKt.log(TAG, "bind service disconnected ");
        }
    };



    /**
     * Set by the service's onServiceDestroy callback and cleared on each new connection; onResume
     * waits for it before binding again.
     */
    private boolean isServiceDestroy = false;

    /**
     * Background looper for the resume-time health check and its rebind polling; onCreate starts
     * it before creating otherHandler.
     */
    private HandlerThread otherHandlerThread = new HandlerThread(this .getClass().getSimpleName() + "_otherHandlerThread");
    private Handler otherHandler = null;

    private Handler handler = new Handler();
    /**
     * Shows the toast only when no device in devices is connected; an empty list also shows it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            for (ShoeDevice shoe : devices) {
                if(shoe.isConnected())
                    return;
            }
            Toast.makeText(MainActivity.this, "Move your shoes.", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Last event time and last RSSI per MAC address, written by the shoe callbacks.
     */
    private HashMap<String, Long> shoeUpdateTime = new HashMap<>();
    private HashMap<String, Integer> shoeRssi = new HashMap<>();

    /**
     * True until the first onResume, which clears it without the health check.
     */
    boolean isFirst = true;

    private ShoeDevice.Listener shoeListener = new ShoeDevice.Listener() {
        @Override
        public void onStatusChanged(@NotNull BleStatus status, @NotNull final ShoeDevice device) {
            // Every callback stamps the shoe's last event time before doing anything else.
            shoeUpdateTime.put(device.getMac(), System.currentTimeMillis());

            updateNotification("StatusChanged", device);

            recordShoeDevice(device, "onStatusChanged," + "status:" + status.name());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pedometerFragment.changeConnect(device);
                    shoesFragment.deviceConnected();
                }
            });
        }

        @Override
        public void onRSSIChanged(int rssi, @NotNull final ShoeDevice device) {
            shoeUpdateTime.put(device.getMac(), System.currentTimeMillis());
            shoeRssi.put(device.getMac(), rssi);

            recordShoeDevice(device, "onRSSIChanged," + "rssi:" + rssi);

            int deviceIndex = getIndex(device);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pedometerFragment.changeConnect(device);
                    shoesFragment.deviceConnected();
                }
            });
        }

        @Override
        public void onUpdated(@NotNull String label, @NotNull Object valueObject, @NotNull final ShoeDevice device) {


            UtilsKt.log(TAG, device.getMac() + " Update: " + label);

            shoeUpdateTime.put(device.getMac(), System.currentTimeMillis());

            final int postion = getIndex(device);
            // Events from a shoe not in the local devices list are dropped; loadLists must have
            // run with it first.
            if (postion == -1) {
                return;
            }

            String logMessage = "";
            switch (label) {
                case "INFO":
                    Map<String, String> infoObject = (Map<String, String>) valueObject;

                    logMessage = device.getMac() + " info updated as " + infoObject.toString();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Re-adds the shoe to the step-data map under its index in devices;
                            // posted to the UI thread, where it reads devices at run time.
                            global.shoeslist.addShoesToMap(devices.get(postion).getMac(), devices.get(postion).getName(), "", postion);
                        }
                    });
                    break;

                case "STEP":
                    logMessage = device.getMac() + " step update is " + ((Integer) valueObject).intValue();
                    break;
                case "SYNC":

                    final StepData data = (StepData) valueObject;

                    logMessage = device.getMac() + " history data is synced and today is set to " + data.getDatelbl();


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                    break;
                case "CRXDAY":
                    final StepData data2 = (StepData) valueObject;
                    logMessage = device.getMac() + " cross date to " + data2.getDatelbl() + " by tag";

                    // On a day change the shoe is added to the map again under its current index.
                    global.shoeslist.addShoesToMap(device.getMac(),device.getName(),"", postion);

                    break;
            }

            // For connected shoes, the battery voltage picks the radio and sleep setting. Any
            // missing or unreadable field stays -1 and nothing is written; hardware below 5.0 is
            // also skipped.
            if (device.getDeviceStatus() == BleStatus.Connected) {
                Map<String, String> _info = device.getDeviceInfo();

                if (_info != null && _info.size() > 0) {

                    float hw = -1;
                    try {
                        hw = Float.parseFloat(_info.get("hw"));
                    } catch(NumberFormatException e) {
                        e.printStackTrace();
                    }

                    int batV = -1;
                    try {
                        batV = Integer.parseInt(_info.get("batV"));
                    } catch(NumberFormatException e) {
                        e.printStackTrace();
                    }

                    int rf = -1;
                    int sleep = -1;

                    try {
                        rf = Integer.parseInt(_info.get("rf"));
                        sleep = Integer.parseInt(_info.get("sleep"));
                    } catch(NumberFormatException e) {
                        e.printStackTrace();
                    }

                    if (hw < 0 || batV < 0 || rf < 0 || sleep < 0) {

                    }
                    else if (!(hw >= 5.0f)) { // HW 5.0之前不做電量到省電模式的判斷
                    }
                    else {
                        // Above 280 the shoe uses rf 1 and sleep 9, at 280 or below rf 2 and sleep
                        // 4. A write is sent only when the current pair differs: batV 300 with rf
                        // 2 writes (1, 9), and batV 250 with rf 2 and sleep 4 writes nothing.
                        if (batV > 280) {
                            if (rf != 1 || sleep != 9) {
                                device.writeRFandSLEEP(1, 9);
                            }
                        }
                        else if (batV <= 280) {
                            if (rf != 2 || sleep != 4) {
                                device.writeRFandSLEEP(2, 4);
                            }
                        }
                    }
                }
            }



            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // copyOf pads with zeros or cuts to global.dataAday entries. Index 24 then
                    // gets hours 0 to 23 added to it, so dataAday must be at least 25. For
                    // example, hours 100 and 200 with the rest 0 and a 24-entry list give
                    // allStep[24] = 300.
                    int[] allStep = java.util.Arrays.copyOf(toIntArray(device.getTodayStepData().getSteps()), global.dataAday);
                    for (int hour = 0; hour < 24; hour++) allStep[24] += allStep[hour];

                    int dt = Integer.parseInt(DateTool.getTime(DateTool.getNowDate(), "yyyyMMdd"));

                    if(device.getTodayStepData() != null) {
                        device.getTodayStepData().getDatelbl();
                    }

                    // Today's hourly array with its total is stored under the shoe's own date
                    // label, then the dashboard sum and both fragments refresh and the data is
                    // saved.
                    global.shoeslist.getShoesFromMap(device.getMac()).directStoreData(device.getTodayStepData().getDatelbl(), allStep);
                    pedometerFragment.changeSum(global.Today);
                    pedometerFragment.changeConnect(device);
                    shoesFragment.deviceConnected();

                    global.storeDataToPref();
                }
            });

            updateNotification(label, device);

            UtilsKt.log(TAG, logMessage);

            // STEP events record the step value itself; every other label records 0 steps.
            if (!label.equals("STEP")) {
                recordShoeDevice(device, "onUpdated,"+"label:"+label+",msg:"+logMessage);
            }
            else{
                recordShoeDevice(device, (Integer)valueObject, "onUpdated,"+"label:"+label+",msg:"+logMessage);
            }
        }
    };

    /**
     * Convenience overload with no action label.
     */
    private void updateNotification(ShoeDevice device) {
        updateNotification(null, device);
    }

    /**
     * Builds the notification texts and icons and hands them to the service; nothing is sent while
     * centralManager is null. The large icon switches to the connected image as soon as any device
     * reports connected. This runs database queries on the calling thread.
     */
    private void updateNotification(String action, ShoeDevice device) {

        String datetime = getDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

        Map<String, Integer> icons = new HashMap<>();
        icons.put("small", R.drawable.shoes_off);

        icons.put("large", R.drawable.nov_shoe_1);

        for (ShoeDevice v: devices) {
            if (v.isConnected()) {
                icons.put("large", R.drawable.nov_shoe_2);
                break;
            }
        }

        Map<String, String> texts = new HashMap<>();

        if ( !BaseSharePreference.isDebug(this) ) {

            CheckShoeDao checkShoeDao = AppDatabase.getDatabase(this).getCheckShoeDao();

            String shoeNameString = "";

            // Names come from the check-shoe table (the display name, else default_name), keyed by
            // the MAC address without colons, else from the step-data map. A separator follows
            // every name but the last, so A, B, C gives "A , B , C".
            for (String shoesAddress: global.shoeslist_global) {
                CheckShoeEntity checkShoeEntity = checkShoeDao.search(shoesAddress.replace(":", ""));

                if (checkShoeEntity != null) {
                    if ((checkShoeEntity.display != null) && (checkShoeEntity.display.length() > 0)) {
                        shoeNameString += checkShoeEntity.display;
                    }
                    else {
                        shoeNameString += checkShoeEntity.default_name;
                    }
                }
                else {
                    shoeNameString += global.shoeslist.getShoesFromMap(shoesAddress).getName();
                }

                if (global.shoeslist_global.indexOf(shoesAddress) <= global.shoeslist_global.size() - 2) {
                    shoeNameString += " , ";
                }
            }

            texts.put("title", global.shoeslist_global.size() == 0? "NO SHOE": shoeNameString);


            int[] allStep = new int[global.dataAday];
            int sum = 0;

            for (String shoesAddress: global.shoeslist.shoesMap.keySet()) {
                int daily = global.shoeslist.getShoesFromMap(shoesAddress).getStepData(global.getDaySerial(global.Today), 0)[0]; // daily
                int[] hours = global.shoeslist.getShoesFromMap(shoesAddress).getStepData(global.getDaySerial(global.Today), 1); //houly
                // Negative daily totals are skipped and negative hourly values count as 0, so
                // missing data never lowers the sum.
                if(daily >= 0){
                    sum += daily;
                }
                for (int i = 0; i < 24; i++) {
                    if (hours[i] <= 0) {
                        hours[i] = 0;
                    }
                    allStep[i] += hours[i];
                    allStep[24] += hours[i];
                }
            }

            // When local shoes report 0 steps today, the sum comes from the web's hourly entries
            // for today, at most the first 24.
            if (sum == 0 && global.allshoestepFromWeb.get(global.getDaySerial(global.Today)) != null) {
                sum = 0;
                for (int i = 0; i < global.allshoestepFromWeb.get(global.getDaySerial(global.Today)).length; i++) {
                    if (i >= 24) { // 非24小時
                        break;
                    }
                    sum += global.allshoestepFromWeb.get(global.getDaySerial(global.Today))[i];
                }
            }

            // Distance assumes 0.7 m per step, and calories scale 300 to the step target. For
            // example, 10000 steps with a target of 10000 give 7.0 km (7 × 0.62 = 4.34 mile) and
            // 300 Cal. A target of 0 gives float Infinity, or NaN for 0 steps, which the int cast
            // turns into Integer.MAX_VALUE or 0.
            float distance_km = sum * 0.7f / 1000.0f;
            float cal = sum * 300.0f / global.infolist.stepTarget;

            UtilsKt.log(TAG, "sum " + sum);

            if (global.isUnitConverter(context)) {
                String strings = String.format("Today's step %d , %s mile , %d Cal", sum, dotOne_df.format(distance_km * 0.62f), (int)cal);

                texts.put("text", strings);
            } else {
                String strings = String.format("Today's step %d , %s km , %d Cal", sum, dotOne_df.format(distance_km), (int)cal);

                texts.put("text", strings);
            }

            texts.put("subtext", "by Examplewear");
        }
        else {


            // Debug layout: the title adds the last two characters of the shoe name and the scan
            // mode and state. A name shorter than two characters makes substring throw.
            String title = "TRAQ APP";

            if (device != null) {
                title += ", " + device.getName().substring(device.getName().length()-2, device.getName().length());
            }

            if (centralManager != null) {

                if (centralManager.getDiscover() != null) {
                    title += String.format(", %s", centralManager.getDiscover().getScanMode().name());
                    title += String.format(", %s", (centralManager.getDiscover().isScanning())? "SCAN": "NON SCAN");
                }
            }

            texts.put("title", title);

            String shoeString = "";

            // Lists scan and device counts, then one "[name,steps,time]" block per shoe, with an
            // "x" before the name when disconnected, for example "[xAB,1234,12:34:56]".
            shoeString += String.format( "scan(%1$d), shoe(%2$d), ", avails.size(), devices.size() );

            for (ShoeDevice shoe: devices) {

                String dt = getDate(shoe.getStepUpdateTime(), "HH:mm:ss");

                int steps = 0;
                for (int i: shoe.getTodayStepData().getSteps()) {
                    steps += i;
                }

                String name = shoe.getName().substring(shoe.getName().length()-2, shoe.getName().length());

                if (shoe.isConnected()) {
                    shoeString += String.format("[%1$s,%2$d,%3$s]", name, steps, dt);
                } else {
                    shoeString += String.format("[x%1$s,%2$d,%3$s]", name, steps, dt);
                }
            }

            if (action != null) {
                shoeString = action + " " + shoeString;
            }

            texts.put("text", shoeString);
            texts.put("subtext", datetime + " , " + getDate(Shared.INSTANCE.getStartServiceTime(this), "HH:mm:ss"));
        }

        if (centralManager != null) {
            centralManager.updateNotification(texts, icons);
        }

        // Both fragments are refreshed after every notification rebuild, even when centralManager
        // is null.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shoesFragment.deviceConnected();
                pedometerFragment.changeConnect();
            }
        });

    }

    void updateNotification(Map<String, String> texts, Map<String, Integer> icons) {
        if (centralManager != null) {
            centralManager.updateNotification(texts, icons);
        }
    }

    /**
     * Formats distance with two decimals, for example 4.34.
     */
    private DecimalFormat dotOne_df = new DecimalFormat("#0.00");

    /**
     * Last event time per scanned MAC address; loadLists and the scan callbacks write it.
     */
    private HashMap<String, Long> scanUpdateTime = new HashMap<>();

    private ScanDevice.ScanDeviceListener scanListener = new ScanDevice.ScanDeviceListener() {
        @Override
        public void onRSSIChanged(int rssi, @NotNull final ScanDevice scanObject) {


            final long now = System.currentTimeMillis();


            // Every scan event writes a row to the scan record table and passes the scan result to
            // the shoes fragment.
            recordScanDevice(scanObject, "onRSSIChanged "+ rssi);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shoesFragment.addScanShoes(scanObject);
                }
            });

            scanUpdateTime.put(scanObject.getMac(), now);
        }

        @Override
        public void onUpdated(@NotNull String label, @NotNull Object valueObject, @NotNull final ScanDevice scanObject) {

            final long now = System.currentTimeMillis();
            scanUpdateTime.put(scanObject.getMac(), now);

            recordScanDevice(scanObject, "label:" + label);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    shoesFragment.addScanShoes(scanObject);
                }
            });

            switch (label) {
                case "SWING":
                    Boolean isSwing = (Boolean) valueObject;
                    UtilsKt.log(TAG, scanObject.getMac() + " isSwing " + isSwing);
                    break;
                default:
                    break;
            }
        }
    };

    private boolean isFirstLoadList = true;

    /**
     * Rebuilds the local lists from the service and reconciles them with the saved shoes. It
     * returns at once while unbound.
     */
    public void loadLists() {

        UtilsKt.log(TAG, "loadLists");

        if (centralManager == null) { //若centralmgrservice未開啟,停止
            return;
        }

        // Both lists are cleared and refilled in place, so callers holding the lists from
        // getDevices or getAvails see the new contents.
        devices.clear();
        devices.addAll(centralManager.getDeviceList());

        avails.clear();
        avails.addAll(centralManager.getAvailsList());

        for (int i=0; i<devices.size(); i++) {
            ShoeDevice deviceObject = devices.get(i);

            if (deviceObject != null && shoeListener != null) {
                deviceObject.setListener(shoeListener);
            }
        }

        for (int i=0; i<avails.size(); i++) {
            final ScanDevice scanObject = avails.get(i);

            scanUpdateTime.put(scanObject.getMac(), System.currentTimeMillis());

            scanObject.setListener(scanListener);
            recordScanDevice(scanObject, "loadList");

            // Scanned shoes that are saved but not yet connected get a connect request, so saved
            // shoes reconnect without user action.
            if ( (getDevice(scanObject.getMac()) == null) && (global.shoeslist_global.indexOf(scanObject.getMac()) > -1) ) {

                connect(scanObject.getMac());
            }

            // A scanned shoe already in the map is marked connected and not rebooting, its pending
            // settings are cleared, and the global "any connected" flag is set.
            if(global.shoeslist.getShoesFromMap(scanObject.getMac()) != null) {
                noShoesConnected = false;
                if (global.shoeslist.getShoesFromMap(scanObject.getMac()).firstConnectedVoice == false) {
                    global.shoeslist.getShoesFromMap(scanObject.getMac()).firstConnectedVoice = true;
                }
                global.shoeslist.getShoesFromMap(scanObject.getMac()).clearSetting();
                global.anyDeviceConnected = true; //已連接

                global.setShoesConnectedStatus(scanObject.getMac(), true);
                global.shoeslist.getShoesFromMap(scanObject.getMac()).beReboot = false;

                if (shoesFragment != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shoesFragment.deviceConnected();
                            pedometerFragment.changeConnect();
                        }
                    });
                }

            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shoesFragment.addScanShoes(scanObject);
                }
            });

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shoesFragment.deviceConnected();
                    pedometerFragment.changeConnect();
                }
            });
        }

        for (int i=0; i<devices.size(); i++) {
            final ShoeDevice deviceObject = devices.get(i);

            if (deviceObject != null && shoeListener != null) {
                deviceObject.setListener(shoeListener);
            }

            if (isFirstLoadList) {
                isFirstLoadList = false;
            }

            // A connected device no longer in the saved address list is disconnected and its
            // history removed in the service; it is skipped for the rest of the loop.
            if (global.shoeslist_global.indexOf(deviceObject.getMac()) < 0) {//device had been deleted
                disconnectAndRemoveHistory(deviceObject.getMac());
                continue;
            }
            global.shoeslist.getShoesFromMap(deviceObject.getMac()).isConnected = deviceObject.isConnected();

            String deviceName = global.shoeslist.getShoesFromMap(deviceObject.getMac()).getName();

            // An empty map name falls back to the name at the same index in
            // global.shoeslist_global_name, so that list must stay in step with shoeslist_global.
            if (deviceName == null || deviceName.trim().equals("")) {
               deviceName = global.shoeslist_global_name.get(global.shoeslist_global.indexOf(deviceObject.getMac()));
            }
            //here use local name list
            global.shoeslist.addShoesToMap(deviceObject.getMac(), deviceName, "https://static.example/shoes_images/shoes-5.jpg", global.shoes_list_count);
            // The list index passed to addShoesToMap comes from a global counter that goes up by
            // one for every device on every call.
            global.shoes_list_count++;
            global.shoeslist.getShoesFromMap(deviceObject.getMac());
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shoesFragment.deviceConnected();
                pedometerFragment.changeConnect();
            }
        });

        updateNotification("loadList", null);
    }

    public void startScan() {
        UtilsKt.log(TAG, "startScan");
        if (centralManager != null) {
            centralManager.startScanning();
        }
    }

    /**
     * Stops scanning with false passed to stopScanning; does nothing while unbound.
     */
    public void stopScan() {
        if (centralManager != null) {
            centralManager.stopScanning(false);
        }
    }

    public List<ShoeDevice> getDevices() {
        return devices;
    }

    /**
     * Linear search by MAC address in the local copy; returns null when the shoe is not connected
     * through the service.
     */
    public ShoeDevice getDevice(String address) {
        for (ShoeDevice deive: devices) {
            if (deive.getMac().equals(address)) {
                return deive;
            }
        }
        return null;
    }

    public List<ScanDevice> getAvails() {
        return avails;
    }

    /**
     * These calls are forwarded to the service and silently ignored while unbound.
     */
    public void connect(String address) {
        UtilsKt.log(TAG, "connect "+address);

        if (centralManager != null) {
            centralManager.connect(address);
        }
    }

    public void disconnect(String address) {
        UtilsKt.log(TAG, "disconnect "+address);
        if (centralManager != null) {
            centralManager.disconnect(address);
        }
    }

    public void disconnectAndRemoveHistory(String address) {
        if (centralManager != null) {
            centralManager.disconnectAndRemoveHistory(address);
        }
    }

    /**
     * Looks the address up in the service's device map; an unbound service or an unknown address
     * gives an empty map.
     */
    Map getDeviceInfo(String address) {
        if (centralManager != null) {
            ShoeDevice shoe = centralManager.getDeviceDict().get(address);
            if (shoe != null) {
                return shoe.getDeviceInfo();
            }
        }
        return Collections.emptyMap();
    }

    /**
     * dayInt uses the yyyyMMdd form as an int. An unknown address or no service gives an empty
     * array.
     */
    int[] getStepAtday(String address, int dayInt) {
        if (centralManager != null) {
            ShoeDevice shoe = centralManager.getDeviceDict().get(address);
            if (shoe != null) {
                return shoe.loadStepsAtDay(dayInt);
            }
        }
        return new int[0];
    }

    int[] getStepToday(String address) {
        // Today in the device's default time zone, as an eight-digit yyyyMMdd int.
        String dateString = new SimpleDateFormat("yyyyMMdd").format(new Date());
        int todayInt = Integer.parseInt(dateString);

        return getStepAtday(address, todayInt);
    }

    /**
     * Position of the shoe in devices by MAC address, or -1 when absent; onUpdated uses -1 to drop
     * the event.
     */
    public int getIndex(ShoeDevice shoe) {
        for (int i=0; i<devices.size(); i++) {
            if (shoe.getMac().equals(devices.get(i).getMac())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Unboxes each element in order; a null element throws NullPointerException.
     */
    int[] toIntArray(List<Integer> list) {
        int[] ret = new int[list.size()];
        int i = 0;

        for (Integer e : list)
            ret[i++] = e;
        return ret;
    }

    /**
     * Registers the three list actions on every onStart and sets isRegistered, which stopService
     * and onDestroy check before unregistering.
     */
    void addBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.le-vise.ble.refresh.all");
        intentFilter.addAction("com.le-vise.ble.connected");
        intentFilter.addAction("com.le-vise.ble.disconnected");
        registerReceiver(receiver, intentFilter);
        isRegistered = true;
    }

    /**
     * Does nothing while already bound, which keeps repeated onStart calls from binding twice.
     */
    private void setupService() {
        if (!isBound) {
            bindOrStart(CentralMgrService.isServiceStart());
        }
    }

    private void bindOrStart(Boolean isServiceStart) {
        UtilsKt.log(TAG, "[BIND OR START] Bind service, is already start: " + isServiceStart);
        Intent intent = new Intent(MainActivity.this, CentralMgrService.class);
        // When CentralMgrService reports it is not started, JobHandlerService is started first.
        // The bind then uses BIND_AUTO_CREATE, and its return value becomes isBound.
        if (!isServiceStart) {
            UtilsKt.log(TAG, "startService");
            startService(new Intent(this, JobHandlerService.class));
        }
        isBound = bindService(intent, conn, BIND_AUTO_CREATE);
    }

    /**
     * Receives the three Bluetooth list broadcasts; each one reloads the lists.
     */
    public class MainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            UtilsKt.log(TAG, "BroadcastReceiver is " + intent);

            if (intent.getAction().equals("com.le-vise.ble.refresh.all")) {
                loadLists();
            } else if (intent.getAction().equals("com.le-vise.ble.connected")) {
                loadLists();
            } else if (intent.getAction().equals("com.le-vise.ble.disconnected")) {
                loadLists();
            }
        }
    }

    /**
     * Records a shoe event with a step value of 0.
     */
    private void recordShoeDevice(ShoeDevice shoe, String action) {
        recordShoeDevice(shoe, 0, action);
    }

    /** A row for the record screen (RecordActivity): the shoe's state at this event. */
    private void recordShoeDevice(ShoeDevice shoe, int step, String action) {
        ShoeRecordEntity entity = new ShoeRecordEntity();
        entity.updateTime = System.currentTimeMillis();
        entity.mac = shoe.getMac();
        entity.name = shoe.getName();
        entity.status = shoe.getDeviceStatus().name();
        entity.isConnected = shoe.isConnected();
        entity.rssi = shoe.getRssi();
        entity.step = step;
        // stepSum adds up today's hourly steps, and the list itself is stored as its toString
        // text. Each event inserts one row on the calling thread.
        for (int hourSteps : shoe.getTodayStepData().getSteps()) entity.stepSum += hourSteps;
        entity.todayStepList = shoe.getTodayStepData().getSteps().toString();
        entity.record_msg = action;
        entity.device_info = shoe.getDeviceInfo().toString();
        AppDatabase.getDatabase(this).getShoeRecordDao().insert(entity);
    }

    /**
     * One scan-record row per scan event, with its RSSI and swing flag, inserted on the calling
     * thread.
     */
    private void recordScanDevice(ScanDevice scan, String action) {
        ScanRecordEntity entity = new ScanRecordEntity();
        entity.updateTime = System.currentTimeMillis();
        entity.mac = scan.getMac();
        entity.name = scan.getName();
        entity.rssi = scan.getRssi();
        entity.isSwing = scan.isSwing();
        entity.record_msg = action;
        AppDatabase.getDatabase(this).getScanRecordDao().insert(entity);
    }

    /**
     * A new formatter is built on every call, in the default locale and time zone.
     */
    private String getDate(long dateTime, String format) {
        Date date = new Date(dateTime);
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        return sdf.format(date);
    }

}
