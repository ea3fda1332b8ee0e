/*
 * Keeps the older app's state in static fields that screens read and change directly, and mirrors
 * it to a private preferences file as Gson-encoded strings. initial must run first: it binds the
 * context, loads the token and the saved data, and builds the Retrofit service the web calls use.
 * signIn and resetAllVal change the session afterwards. Web replies arrive on Retrofit callbacks
 * and merge into the same static maps before they are saved. Day counts are UTC-based integers, so
 * adding whole days never meets a daylight-saving shift; day serials convert to and from them
 * through Calendar.
 */
package com.system.gyro.shoesTest;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldazo.smartcube.tools.App;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.system.gyro.shoesTest.ShoesWebAPI.ShoesWebAPIService;
import com.system.gyro.shoesTest.ShoesWebAPI.UserInfoModel;
import com.system.gyro.shoesTest.ShoesWebAPI.UserRecordModel;
import com.system.gyro.shoesTest.sharepreference.BaseSharePreference;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import project.main.api.RetrofitClient;
import util.AppPreferences;
import util.NetworkUtil;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The older app's shared state: the account and its web service, the shoes, notes and step caches
 * (kept in the preferences file "global"), and the day arithmetic.
 *
 * Days: a day is counted from 1970-01-01 (Today is the local date's count); a day serial is the
 * date as yyyymmdd, e.g. 20240315.
 */
public class global {
    /**
     * resetAllVal clears every key in this file.
     */
    private static final String PREFS = "global";
    /**
     * Dividing a UTC midnight in milliseconds by this gives an exact whole day count.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    /**
     * Shared by every key. A value must be read back with the same type it was written with, which
     * is why the STRINGS and STEPS tokens exist.
     */
    private static final Gson gson = new Gson();
    /**
     * The application context set by initial or signIn. It is null before then, so context() falls
     * back to the app instance.
     */
    private static Context context;

    // account
    public static boolean guest = false;
    /**
     * initial sets this to !guest.
     */
    public static boolean shouldLogIn = false;
    public static boolean isFirstTime = true;
    public static boolean firstOpenAppSync = false;
    public static boolean anyDeviceConnected = false;
    /**
     * Empty means no session, and every web call returns early.
     */
    public static String accessToken = "";
    public static String guest_nickname = "Guest";
    public static String guest_photo = "";
    /**
     * readuserDataFromWeb replaces this object whole rather than editing it.
     */
    public static UserInfoModel userInfo = new UserInfoModel();
    /**
     * Null until initRetrofit runs. signedIn builds it lazily.
     */
    public static ShoesWebAPIService shoesWebAPIService;
    /**
     * Both URLs stay empty until initRetrofit runs.
     */
    public static String URL_OF_FW = "";
    public static String URL_OF_INFO = "";

    // shoes, notes and steps
    public static infoList infolist = new infoList();
    public static shoesList shoeslist = new shoesList();
    public static noteList notelist = new noteList();
    /** The saved shoes' MACs, names, styles, picture URLs and update notes, read by one index. */
    public static ArrayList<String> shoeslist_global = new ArrayList<>();
    public static ArrayList<String> shoeslist_global_name = new ArrayList<>();
    public static ArrayList<String> shoeslist_global_model = new ArrayList<>();
    public static ArrayList<String> shoeslist_global_url = new ArrayList<>();
    public static ArrayList<String> shoeslist_global_update = new ArrayList<>();
    /**
     * Saved and cleared on its own; nothing here derives it from the lists' sizes.
     */
    public static int shoes_list_count = 0;
    public static int global_currentPosition = 0;
    public static int shoesStyle = 0;
    public static String shoesName = "";
    public static String shoesListGlobalModel = "";
    public static String[] shoes_sytle = new String[0];
    public static Timer shoes_timer = new Timer();
    public static TimerTask shoes_action = new TimerTask() {
        @Override
        public void run() {
        }
    };
    /** Steps of all shoes by day serial: hours 0 to 23, then the day's total at 24. */
    public static Map<Integer, int[]> allshoestepFromWeb = new HashMap<>();
    /** The shown day's notes, read by one index. */
    public static ArrayList<String> note_info = new ArrayList<>();
    public static ArrayList<String> note_start_hour = new ArrayList<>();
    public static ArrayList<String> note_end_hour = new ArrayList<>();
    public static ArrayList<Integer> note_id = new ArrayList<>();
    /** 1 for each hour of the shown day that a note covers. */
    public static int[] note_day_time = new int[25];

    // screens
    public static String tvtitle = "";
    public static String groupName = "";
    public static int viewVersion = 0;
    /** Days before today that the dashboard shows; the calendar sets it. */
    public static int gloab_between = 0;
    public static int checkdate_flag = 1;
    public static int calendar_check = 0;
    public static int sum_total_step = 0;
    /** The dashboard's day as {year, month, day, weekday}, where the calendar opens. */
    public static int[] Pedomter_select_date;

    // constants
    public static final int dataAday = 25;
    public static final int dataAmonth = 32;
    /**
     * updateshoesdata asks for the dates from this many days before today through today.
     */
    public static final int dataKeepDay = 90;
    /** kcal per step: 300 kcal for 10000 steps. */
    public static final double KcalsRatio = 0.03;
    /**
     * These are the mode values for getDaySerialFromDaySerial.
     */
    public static final int caculateDay = 0;
    public static final int caculateMonth = 1;
    public static final String[] dayweek = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    public static final String[] month = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
    public static final String[] month2 = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    public static final String[] monthText = {"January", "February", "March", "April", "May", "June", "July", "August",
            "September", "October", "November", "December"};
    /** Scan RSSI limits in dBm by infolist.ScanRssiSerial; the default 9 lets every shoe through. */
    public static final int[] rssiToValue = {-55, -60, -65, -70, -75, -80, -85, -90, -95, -100};
    /** Minutes between connect tries by infolist.ConnectTaskSerial. */
    public static final int[] connectToValue = {1, 2, 3, 5, 10, 15};
    /**
     * Set by initial to the FW folder under the app's internal files directory.
     */
    public static String storeFWfilePath = "";
    public static final String storeFWfileName = "shoes_fw.bin";

    /**
     * This is computed at class load and again in each initial; nothing else refreshes it.
     */
    public static int Today = dayOf(System.currentTimeMillis());

    /**
     * Takes the app's context, today's date, the web service (when not made yet) and the saved
     * account, shoes, notes and steps.
     */
    public static void initial(Context ctx) {
        // Holding the application context keeps no Activity alive in the static field.
        context = ctx.getApplicationContext();
        Today = dayOf(System.currentTimeMillis());
        // checkFWfile looks for storeFWfileName inside this folder.
        storeFWfilePath = new File(context.getFilesDir(), "FW").getAbsolutePath();
        // Later calls keep the service that already exists.
        if (shoesWebAPIService == null) initRetrofit();
        SharedPreferences sp = prefs();
        // One session for both apps: the token the login screen keeps. The first run (the welcome
        // screen and its sign-in) lasts until there is one; logout ends both.
        accessToken = AppPreferences.getToken(context);
        isFirstTime = accessToken.isEmpty();
        // a guest's session or an account's, as the login screen left it (signIn)
        guest = accessToken.isEmpty() || sp.getBoolean("guest", false);
        // true only when a token exists and the saved guest flag is false.
        shouldLogIn = !guest;
        // The fallback is the current infolist, so a missing key keeps the object in memory.
        readInfoFromPref();
        // A fresh model when nothing is saved, so the user part is never null.
        userInfo = read("userInfo", UserInfoModel.class, new UserInfoModel());
        guest_nickname = sp.getString("guest_nickname", "Guest");
        guest_photo = sp.getString("guest_photo", "");
        // A missing key gives an empty list. The five lists stay index-aligned only because
        // storeuserDataToPref writes them together.
        shoeslist_global = read("shoeslist_global", STRINGS, new ArrayList<String>());
        shoeslist_global_name = read("shoeslist_global_name", STRINGS, new ArrayList<String>());
        shoeslist_global_model = read("shoeslist_global_model", STRINGS, new ArrayList<String>());
        shoeslist_global_url = read("shoeslist_global_url", STRINGS, new ArrayList<String>());
        shoeslist_global_update = read("shoeslist_global_update", STRINGS, new ArrayList<String>());
        shoes_list_count = sp.getInt("shoes_list_count", 0);
        notelist = read("notelist", noteList.class, new noteList());
        // The shoes map is not loaded here; readDataFromPref does that.
        readallshoestepFromPref();
    }

    public static void initRetrofit() {
        // context() lets this run before initial by using the app instance.
        Context c = context();
        shoesWebAPIService = RetrofitClient.retrofit(c).create(ShoesWebAPIService.class);
        String base = RetrofitClient.baseUrl(c);
        // The base is used as a plain prefix, with the paths appended directly.
        URL_OF_FW = base + "api/fw/check";
        URL_OF_INFO = base + "api/info";
    }

    // ---- preferences

    private static final Type STRINGS = new TypeToken<ArrayList<String>>() {}.getType();
    private static final Type STEPS = new TypeToken<HashMap<Integer, int[]>>() {}.getType();

    /** The context initial was given, else the app's. */
    private static Context context() {
        return context != null ? context : App.Companion.getInstance();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static <T> T read(String key, Type type, T fallback) {
        String json = prefs().getString(key, null);
        // A missing key or stored JSON null falls back. Malformed text is not caught, so Gson's
        // exception reaches the caller.
        T value = json == null ? null : gson.<T>fromJson(json, type);
        return value != null ? value : fallback;
    }

    private static void write(String key, Object value) {
        // apply writes asynchronously, and each call is its own edit.
        prefs().edit().putString(key, gson.toJson(value)).apply();
    }

    public static void readInfoFromPref() {
        infolist = read("infolist", infoList.class, infolist);
    }

    public static void storeInfoToPref() {
        write("infolist", infolist);
    }

    /**
     * The login screen's sign-in (LoginTask): a guest's or an account's, with the email and password
     * that the older calls send (none for a guest or a social account).
     */
    public static void signIn(Context ctx, boolean isGuest, String account, String password) {
        // signIn can run before initial, so it binds the context that prefs() needs.
        context = ctx.getApplicationContext();
        // The next initial reads this flag to decide between a guest and an account session.
        prefs().edit().putBoolean("guest", isGuest).apply();
        // Reloading first keeps the other saved profile fields when only account and password
        // change.
        readInfoFromPref();
        infolist.account = account;
        infolist.password = password;
        storeInfoToPref();
    }

    /** The shoes and their steps; none is connected until the BLE service says so. */
    public static void readDataFromPref() {
        shoeslist = read("shoeslist", shoesList.class, shoeslist);
        // Connection flags saved from an earlier run are forced false, because only the BLE
        // service may set them.
        for (shoesObj shoes : shoeslist.shoesMap.values()) {
            shoes.isConnected = false;
        }
    }

    public static void storeDataToPref() {
        write("shoeslist", shoeslist);
    }

    /** The saved shoe lists, notes and the guest's name and photo. */
    public static void storeuserDataToPref() {
        write("shoeslist_global", shoeslist_global);
        write("shoeslist_global_name", shoeslist_global_name);
        write("shoeslist_global_model", shoeslist_global_model);
        write("shoeslist_global_url", shoeslist_global_url);
        write("shoeslist_global_update", shoeslist_global_update);
        write("notelist", notelist);
        // The three plain values go in one edit.
        prefs().edit().putInt("shoes_list_count", shoes_list_count)
                .putString("guest_nickname", guest_nickname)
                .putString("guest_photo", guest_photo).apply();
    }

    public static void readallshoestepFromPref() {
        allshoestepFromWeb = read("allshoestep", STEPS, allshoestepFromWeb);
    }

    public static void storeallshoestepToPref() {
        write("allshoestep", allshoestepFromWeb);
    }

    /** Logout: the account, shoes, notes and steps are forgotten, and the next start is a first run. */
    public static void resetAllVal() {
        // commit writes the cleared file synchronously before the fields below are reset.
        prefs().edit().clear().commit();
        Context c = context();
        // Clearing the shared token makes the next initial see no session: isFirstTime true, and
        // guest true.
        AppPreferences.setAccessToken(c, "");
        AppPreferences.setLoggedIn(c, false);
        accessToken = "";
        guest = false;
        shouldLogIn = false;
        isFirstTime = true;
        userInfo = new UserInfoModel();
        guest_nickname = "Guest";
        guest_photo = "";
        // These objects are emptied in place, so references held elsewhere see the empty data too.
        infolist.cleanInfo();
        shoeslist.cleanMap();
        notelist.cleanMap();
        shoeslist_global.clear();
        shoeslist_global_name.clear();
        shoeslist_global_model.clear();
        shoeslist_global_url.clear();
        shoeslist_global_update.clear();
        shoes_list_count = 0;
        global_currentPosition = 0;
        allshoestepFromWeb.clear();
        note_info.clear();
        note_start_hour.clear();
        note_end_hour.clear();
        note_id.clear();
    }

    // ---- web

    private static boolean signedIn() {
        // Builds the service if needed. Guests and an empty token stop the calling web method.
        if (shoesWebAPIService == null) initRetrofit();
        return !guest && !accessToken.isEmpty();
    }

    /** The signed-in user's account and profile, kept for the next start. */
    public static void readuserDataFromWeb() {
        if (!signedIn()) return;
        // enqueue runs asynchronously. A failure is ignored and the previous userInfo stays.
        shoesWebAPIService.userInfo(accessToken).enqueue(new Callback<UserInfoModel>() {
            @Override
            public void onResponse(Call<UserInfoModel> call, Response<UserInfoModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    userInfo = response.body();
                    // Saved so that the next initial starts with it.
                    write("userInfo", userInfo);
                }
            }

            @Override
            public void onFailure(Call<UserInfoModel> call, Throwable t) {
            }
        });
    }

    /**
     * The server's daily records of the last dataKeepDay days: each goes into its shoe's steps, and
     * their sums by day into allshoestepFromWeb, where an hour keeps the larger of the saved and
     * the server's count.
     */
    public static void updateshoesdata() {
        if (!signedIn()) return;
        JsonObject body = new JsonObject();
        // With today at 20240315, start_date is 20231216 (90 days earlier) and end_date is
        // 20240315.
        body.addProperty("start_date", getDaySerial(Today - dataKeepDay));
        body.addProperty("end_date", getDaySerial(Today));
        shoesWebAPIService.getRecord(accessToken, body).enqueue(new Callback<UserRecordModel>() {
            @Override
            public void onResponse(Call<UserRecordModel> call, Response<UserRecordModel> response) {
                // An error status, an empty body or no data leaves everything unchanged.
                if (!response.isSuccessful() || response.body() == null || response.body().getData() == null) return;
                Map<Integer, int[]> sums = new HashMap<>();
                for (UserRecordModel.DataBean record : response.body().getData()) {
                    // The record is turned back into JSON so its fields steps_0 to steps_23 can be
                    // read by name into indexes 0 to 23.
                    JsonObject fields = gson.toJsonTree(record).getAsJsonObject();
                    int[] steps = new int[dataAday];
                    for (int h = 0; h < 24; h++) {
                        steps[h] = fields.get("steps_" + h).getAsInt();
                    }
                    // Index 24 takes the server's daily total, not the sum of the hours.
                    steps[24] = record.getDaily_steps();
                    if (record.getMac() != null) {
                        // The server's MAC is plain hex; adding colons makes it match the map's
                        // keys. An unknown shoe is skipped here but still counted in the day sums.
                        shoesObj shoes = shoeslist.getShoesFromMap(insertCharString(record.getMac(), ':'));
                        if (shoes != null) shoes.directStoreData(record.getDate(), steps);
                    }
                    // Sums across shoes per date. Two records for 20240315 with 100 and 50 steps
                    // at hour 8 give 150.
                    int[] sum = sums.get(record.getDate());
                    if (sum == null) sums.put(record.getDate(), sum = new int[dataAday]);
                    for (int h = 0; h < dataAday; h++) sum[h] += steps[h];
                }
                for (Map.Entry<Integer, int[]> day : sums.entrySet()) {
                    int[] saved = allshoestepFromWeb.get(day.getKey());
                    if (saved != null) {
                        // An hour keeps the larger count: a sum of 150 against 200 already saved
                        // keeps 200. A shorter saved array limits which hours are compared.
                        for (int h = 0; h < dataAday && h < saved.length; h++) {
                            day.getValue()[h] = Math.max(day.getValue()[h], saved[h]);
                        }
                    }
                    // Days absent from the reply keep their saved arrays.
                    allshoestepFromWeb.put(day.getKey(), day.getValue());
                }
                storeallshoestepToPref();
                // Saves the shoes that directStoreData updated above.
                storeDataToPref();
            }

            @Override
            public void onFailure(Call<UserRecordModel> call, Throwable t) {
            }
        });
    }

    /** Asks URL_OF_FW whether hw/fw is the newest firmware. */
    public static AsyncHttpPostJson checkLatestFW(int hw, int fw) throws JSONException {
        // This only builds the request with the body {"hw","fw"}.
        return new AsyncHttpPostJson(new JSONObject().put("hw", hw).put("fw", fw));
    }

    /** Sends the push endpoint id (arn) of the account to URL_OF_INFO. */
    public static AsyncHttpPostJson updateARN(String account, String password, String arn) throws JSONException {
        return new AsyncHttpPostJson(new JSONObject().put("account", account).put("password", password).put("arn", arn));
    }

    /** Sends the account's profile (infolist) to URL_OF_INFO. */
    public static AsyncHttpPostJson updatePersonalInfo(String account, String password) throws JSONException {
        // The profile fields are read from infolist at the time of the call.
        return new AsyncHttpPostJson(new JSONObject().put("account", account).put("password", password)
                .put("name", infolist.name).put("email", infolist.email).put("birthday", infolist.birthDate)
                .put("height", infolist.Height).put("weight", infolist.Weight));
    }

    public static boolean checkFWfile() {
        // Checks only that the file exists, not its content.
        return new File(storeFWfilePath, storeFWfileName).exists();
    }

    public static boolean isConnected(Context ctx) {
        return NetworkUtil.isNetworkAvailable(ctx);
    }

    /** true: miles (imperial), false: km. */
    public static boolean isUnitConverter(Context ctx) {
        return BaseSharePreference.getBoolean(ctx, "UnitConverter", false);
    }

    public static void setUnitConverter(Context ctx, boolean imperial) {
        BaseSharePreference.putBoolean(ctx, "UnitConverter", imperial);
    }

    // ---- shoes

    public static void setShoesConnectedStatus(String mac, boolean connected) {
        shoesObj shoes = shoeslist.getShoesFromMap(mac);
        if (shoes != null) shoes.setConnectedStatus(connected);
    }

    /** Six hex parts of one or two digits, colon-separated, e.g. "A4:C1:38:5:E2:7F". */
    public static boolean checkAddressValid(String mac) {
        // "A4:C1:38:5:E2:7F" passes. "A4C1385AE27F" fails for lack of colons, and seven parts fail
        // because matches needs the whole string.
        return mac != null && mac.matches("([0-9A-Fa-f]{1,2}:){5}[0-9A-Fa-f]{1,2}");
    }

    public static boolean checkShoesExist(String mac) {
        return shoeslist.checkShoesInMap(mac);
    }

    public static String RSSItoString(int rssi) {
        return rssi + " dBm";
    }

    /** "A4C1385AE27F" with ':' gives "A4:C1:38:5A:E2:7F". */
    public static String insertCharString(String text, char separator) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // A separator goes before every even index after 0. An odd length leaves the last
            // character alone ("ABC" gives "AB:C"), and empty text gives "".
            if (i > 0 && i % 2 == 0) out.append(separator);
            out.append(text.charAt(i));
        }
        return out.toString();
    }

    // ---- days

    private static Calendar utc() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes every field, so a later set of the date alone yields UTC midnight.
        c.clear();
        return c;
    }

    /** The day count of time's local date. */
    private static int dayOf(long time) {
        Calendar local = Calendar.getInstance();
        local.setTimeInMillis(time);
        Calendar c = utc();
        // The local calendar date is rebuilt at UTC midnight, so the count follows the local day.
        // 2024-03-15 gives 1710460800000 ms, which is day 19797.
        c.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return (int) (c.getTimeInMillis() / DAY_MS);
    }

    private static Calendar calendarOfDay(int day) {
        Calendar c = utc();
        // DAY_MS is a long, so the product does not overflow int.
        c.setTimeInMillis(day * DAY_MS);
        return c;
    }

    private static int serialOf(Calendar c) {
        // MONTH counts from 0, hence the +1. March 15, 2024 gives 20240315.
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    private static int dayOfSerial(int serial) {
        Calendar c = utc();
        // 20240315 splits into 2024, month index 2 and day 15. Calendar is lenient by default, so
        // 20240230 lands on March 1.
        c.set(serial / 10000, serial / 100 % 100 - 1, serial % 100);
        return (int) (c.getTimeInMillis() / DAY_MS);
    }

    public static int getDaySerial(int day) {
        return serialOf(calendarOfDay(day));
    }

    /** {year, month 1-12, day, weekday 1 (Sunday) to 7}. */
    public static int[] getDateFromDaySerial(int serial) {
        // The round trip through the day count normalizes a lenient serial.
        Calendar c = calendarOfDay(dayOfSerial(serial));
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_WEEK)};
    }

    /** The local midnight starting the day serial, in epoch milliseconds. */
    public static long getDateFromDay(int serial) {
        // This uses the local time zone, unlike the UTC methods around it.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(serial / 10000, serial / 100 % 100 - 1, serial % 100);
        return c.getTimeInMillis();
    }

    /** The serial offset days (caculateDay) or months (caculateMonth) from today. */
    public static int getDaySerialFromToday(int mode, int offset) {
        return getDaySerialFromDaySerial(getDaySerial(Today), mode, offset);
    }

    public static int getDaySerialFromDaySerial(int serial, int mode, int offset) {
        if (mode == caculateMonth) {
            Calendar c = calendarOfDay(dayOfSerial(serial));
            // Calendar.add clamps to the month's end: 20240131 plus one month gives 20240229.
            c.add(Calendar.MONTH, offset);
            return serialOf(c);
        }
        // Day mode goes through day counts: 20240228 plus 2 gives 20240301.
        return getDaySerial(dayOfSerial(serial) + offset);
    }

    /** The day count of a day serial, e.g. to take the days between two dates. */
    public static int getDayFromDaySerial(int serial) {
        return dayOfSerial(serial);
    }
}
