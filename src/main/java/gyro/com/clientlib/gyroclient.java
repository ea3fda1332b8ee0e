/*
 * Wraps a Messenger connection to a separate device service: it binds to that service, turns
 * method calls into text commands or setting requests addressed by device MAC, and passes the
 * service's replies to a ClientReceiveListener. The constructor builds mClient around an
 * IncomingHandler. BindService resolves an explicit intent and binds, and onServiceConnected then
 * creates msgHost and sets mIsBind, which each public method that sends through msgHost checks
 * first. IncomingHandler dispatches replies on msg.what and msg.arg1, and keeps bindTodevices and
 * the per-device heading offsets in step with bind, unbind and disconnect events. The listener
 * must be set before binding completes. A separate chain, checkBluetooth to checkPermission to
 * startLocation to startBluetooth, asks the user for runtime permissions, location and Bluetooth
 * in that order.
 */
package gyro.com.clientlib;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import androidx.core.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every context call (binding, system services, starting activities, toasts) goes through
 * mActivity, the Activity passed to the constructor, not through this object.
 */
public class gyroclient extends Activity {
    private final String TAG = "gyroclient";
    /**
     * Set true only in onServiceConnected and cleared only in UnbindService. While it is false,
     * every sending method returns false before touching msgHost, which is still null until the
     * first connection.
     */
    private boolean mIsBind = false;
    /**
     * Messenger wrapping mHandler. It is handed to messengerHost so that the service's replies
     * arrive in IncomingHandler.handleMessage.
     */
    private Messenger mClient = null;
    /**
     * Holds the service's Messenger from onServiceConnected until UnbindService or an unexpected
     * disconnect. BindService refuses to bind while it is non-null.
     */
    private Messenger mService = null;
    /**
     * Sent as the "startFromClient" extra of the bind intent. The constructor replaces this
     * default with its PackageName argument.
     */
    private String ClientPackageName = "AnonymousOuterClient";
    private Activity mActivity;
    private Handler mHandler;
    private ClientReceiveListener listener;
    /**
     * Created in onServiceConnected with both messengers. Each later command is sent through it.
     */
    private messengerHost msgHost; //client use for send msg
    /**
     * MACs the service has confirmed as bound (a CMD_CLIENTREG reply with arg1 1 and result true).
     * Entries are removed on a confirmed unbind or on a disconnect event. Most device commands
     * return false for a MAC not in this list.
     */
    private ArrayList<String> bindTodevices = new ArrayList<String>();
    /**
     * Emptied each time scanDevice or RecycleScanDevice starts a scan.
     */
    private ArrayList<String> scandeviceList = new ArrayList<String>();
    /**
     * Heading offset in degrees per MAC, added to element 4 of each game-data frame before the
     * listener sees it.
     */
    private HashMap<String, Float> calibrateH = new HashMap<String, Float>();
    /**
     * Last raw, uncorrected heading per MAC, taken from game-data frames. It is the reference
     * calibrateAngleH measures from.
     */
    private HashMap<String, Float> tmpHforCali = new HashMap<String, Float>();
    private int useMode = 0;
    /**
     * Static, so one value is shared by every gyroclient in the process. Only checkgyroservice
     * reads it. BindService uses its own literal action string.
     */
    private static String serviceName = "com.gyro.library.gyroservice.mainservice";

    /**
     * Changes the shared static name for all instances, not only this one.
     */
    public void setServiceName(String sn) {
        serviceName = sn;
    }

    /**
     * Searches the running services for a class name equal to serviceName. The search stops at the
     * first match, and the service's app is launched only when no match is found.
     */
    void checkgyroservice() {
        boolean  finded = false;
        ActivityManager manager = (ActivityManager) mActivity.getSystemService(Activity.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE as the limit means the list returned by ActivityManager is not cut
        // short by this call.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            Log.i("TAG", service.service.getClassName());
            if (serviceName.equals(service.service.getClassName())) {
                finded = true;
                Log.i(TAG, "findservice");
                break;
            }
        }
        if (!finded) {
            Log.i(TAG, "noservice");
            // When the service is not found running, the service app's launcher activity is
            // started so that it can bring the service up; without the app there is none.
            Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage("gyro.com.gyroservice");
            if (intent != null) {
                mActivity.startActivity(intent);
            }
        }
    }

    //First execute BindService
    //@param: PackageName of the app hosting the service
    public boolean BindService(String PackageName) {
        //Bind only when not already bound
        if (mIsBind || mService != null) {
            // Returns false without binding when already bound or when a service Messenger is
            // still held, so calling BindService twice does not bind twice.
            Log.i(TAG, "BindService0:" + mIsBind);
            return false;
        } else {
            //Connect to service
            Intent intent = new Intent();
             // The action together with setPackage below limits the PackageManager query to this
             // action inside one package.
             intent.setAction("com.gyro.library.gyroservice.mainservice");

            intent.putExtra("startFromClient", ClientPackageName);
            // PackageName names the app that hosts the service. ClientPackageName goes only into
            // the extra above.
            intent.setPackage(PackageName);
            // The service is bound through an explicit component. The action must resolve to
            // exactly one service inside PackageName; otherwise getExplicitIntent returns null and
            // nothing is bound.
            Intent eintent = getExplicitIntent(mActivity,intent);
            if (eintent == null) {
                return false;
            }
            // BIND_AUTO_CREATE creates the service if it is not running. True here only means the
            // bind was requested: mIsBind stays false until onServiceConnected runs, so commands
            // issued right after this return false.
            mActivity.bindService(eintent, mConnection, Context.BIND_AUTO_CREATE);
            Log.i(TAG, "BindService1:" + mIsBind);
            return true;
        }
    }

    /**
     * bindService needs an explicit intent. This resolves the implicit one to a single service
     * component and returns a copy with that component set, or null when zero or several services
     * match.
     */
    static Intent getExplicitIntent(Context context, Intent implicitIntent) {

        // Retrieve all services that can match the given intent

        PackageManager pm = context.getPackageManager();

        // Flags 0 requests no extra resolve data. Only packageName and name of the match are used
        // below.
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);


        // Make sure only one match was found

        if (resolveInfo == null || resolveInfo.size() != 1) {

            Log.i("info","false");
            return null;

        }


        // Get component info and create ComponentName

        ResolveInfo serviceInfo = resolveInfo.get(0);

        // The package and class of the single match become the explicit component.
        String packageName = serviceInfo.serviceInfo.packageName;

        String className = serviceInfo.serviceInfo.name;

        Log.i("info",packageName+" "+className);
        ComponentName component = new ComponentName(packageName, className);



        // Create a new intent. Use the old one for extras and such reuse

        Intent explicitIntent = new Intent(implicitIntent);



        // Set the component to be explicit

        explicitIntent.setComponent(component);


        return explicitIntent;

    }


    //Third execute UnbindService
    public boolean UnbindService() {
        //Unbind only when bound
        if ( mIsBind && mService != null ) {
            // The CMD_SETTING -3 message goes out first, while the connection still exists. After
            // unbindService the service Messenger may no longer reach a live service.
            // bindTodevices and calibrateH keep their entries.
            msgHost.sendOCtoS(messengerHost.CMD_SETTING, -3 );
            mActivity.unbindService(mConnection);
            mIsBind = false;
            // Clearing both fields lets BindService run again later.
            mService = null;
            Log.i(TAG, "UnbindService:" + mIsBind);
            return true;
        }
        return false;
    }

    /**
     * Reports only the flag. It does not ask the service whether the connection is still alive.
     */
    public boolean isBindService() {
        return mIsBind;
    }

    /**
     * The same ServiceConnection object must be passed to bindService and unbindService for
     * Android to match the two calls, so it is held in a field.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        // Called when the connection with the service is established
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "Connect Service");
            // Commands go to the service through this Messenger. Replies come back to mClient.
            mService = new Messenger(service);
            msgHost = new messengerHost(mService,mClient);
            // mIsBind is set before the listener is told, so commands sent from inside
            // onBindService pass their bind check. The listener is used here without a check, so
            // setClientReceiveListener must be called before BindService.
            mIsBind = true;
            listener.onBindService(true);

            // Sent after the listener callback, as the counterpart of the -3 message sent in
            // UnbindService.
            msgHost.sendOCtoS(messengerHost.CMD_SETTING, -2 );
        }

        // Called when the connection with the service disconnects unexpectedly
        public void onServiceDisconnected(ComponentName className) {
            // Clears only mService. mIsBind and msgHost keep their values, so sending methods
            // still pass their bind check.
            mService = null;
            Log.d(TAG, "Disconnect Service");
        }
    };

    /**
     * um is stored in useMode. PackageName becomes the "startFromClient" extra, not the package
     * bound to.
     */
    public gyroclient(int um, Activity activity, String PackageName) {
        useMode = um;
        mActivity = activity;
        ClientPackageName = PackageName;

        // A Handler built without a Looper argument attaches to the Looper of the constructing
        // thread. The object must therefore be built on a thread with a Looper, and every reply
        // and scan Runnable runs on that thread.
        mHandler = new IncomingHandler();
        mClient = new Messenger(mHandler);
        Log.i(TAG, "initial");
    }

    /**
     * Replaces the single listener. Each callback is invoked from IncomingHandler.
     */
    public void setClientReceiveListener( ClientReceiveListener obj){
        listener = obj;
    }

    /**
     * Callbacks are invoked on the handler thread, one per reply kind, chosen by msg.what and
     * msg.arg1 in IncomingHandler.
     */
    public interface ClientReceiveListener
    {
        void onConnectEvent(String MAC, boolean ConnectStatus);
        void onDeviceList(ArrayList<String> list);
        void onBindDevice( String MAC, int bindflag, boolean result );
        void onBindService(boolean result);

        void onSyncData( String MAC, int[] datacode );
        void onSyncSingleData( String MAC, int[] datacode );
        void onSystemData( String MAC, int[] system );
        void onSyncdataLog( String logdata );
        void onBatStatus(String MAC, float[] bat);
        void onUpdateFWprogress( String MAC, int[] fwData);

        void onGameModeData(String MAC, float[] gamedata);
        void onMagData(String MAC, int[] magdata);
        void onSigStatus(String MAC, boolean result);
        void onMagStatusEvent(String MAC, boolean result);
        void onTimeData(String MAC, int[] timedata);
        void onShoesData(String MAC, int type, int[] datacode, String body);

        void onButtonEvent(String MAC, int[] Values);

        void onAlertEvent(String Event);
        /**
         * status is true for each device found and false once for scan done (with empty strings
         * and zeros). mapStatus is -1 when the service's scan record has no fourth field.
         */
        void onScanDevices(boolean status,String MAC, String Name, int RSSI, int mapStatus);

    }

    /**
     * Returns the internal list itself, so the caller sees later changes made by IncomingHandler,
     * and its own changes alter the bind checks.
     */
    public ArrayList<String> getBindList(){
        return bindTodevices;
    }


    //get service bind device array
    //result:onDeviceList(list)
    public boolean getDeviceList(){
        if( !mIsBind ){
            return false;
        }else {
            Log.i(TAG, "getDeviceList");
            msgHost.sendOCtoS( messengerHost.CMD_DEVICES, 2 );
            return true;
        }
    }

    //device operation mode cmd
    public boolean setOPRmode(String MAC, int mode, int time) {
        if (!mIsBind) {
            return false;
        }
        if (!bindTodevices.contains(MAC)) {
            return false;
        }

        String oprCmd = "";

        // mode 0 gives "%OPR=3,0\n" and mode 2 gives "%OPR=1,1\n". Only mode 1 uses time: for
        // example, time 30 gives "%OPR=3,4,30\n".
        if (mode == 0) {
            oprCmd = "%OPR=" + 3 + "," + 0 + "\n";
        }
        if (mode == 1) {
            oprCmd = "%OPR=" + 3 + "," + 4 + "," + time + "\n";
        }
        if (mode == 2) {
            oprCmd = "%OPR=" + 1 + "," + 1 + "\n";
        }
        // Device commands share this path: CMD_SETDATA with an arg1 tag per command kind, the
        // newline-terminated text, and the target MAC.
        msgHost.sendOCtoS(messengerHost.CMD_SETDATA, 0, oprCmd, MAC);
        return true;
    }

    //device LED cmd
    public boolean setLEDoff(String MAC) {
        if (!mIsBind) {
            return false;
        }
        if (!bindTodevices.contains(MAC)) {
            return false;
        }
        // The off command is fixed as "%LED=1,0\n" and takes no colour argument.
        String ledCmd = "%LED="+1+","+0+"\n";
        msgHost.sendOCtoS( messengerHost.CMD_SETDATA, 1, ledCmd, MAC );
        Log.i(TAG, "setLEDoff");
        return true;
    }

    /**
     * Both arguments are checked inclusively. For example, colour 2 and fade 50 give
     * "%LED=2,1,50\n", while fade 0 or 101 returns false and sends nothing.
     */
    public boolean setLEDon(String MAC, int colorIndex, int fadeTime) {
        if (!mIsBind) {
            return false;
        }
        if (!bindTodevices.contains(MAC)) {
            return false;
        }
        if( !cmdValueRangeCheck( colorIndex, 0, 2 ) ){
            return false;
        }
        if( !cmdValueRangeCheck( fadeTime, 1, 100 ) ){
            return false;
        }
        String ledCmd = "%LED="+colorIndex+","+1+","+fadeTime+"\n";
        msgHost.sendOCtoS( messengerHost.CMD_SETDATA, 1, ledCmd, MAC );
        Log.i(TAG, "setLEDon");
        return true;
    }
    /**
     * The text puts speed before the two times, as in the parameter list. Colour 1, speed 10, on
     * 500, off 500 give "%LED=1,2,10,500,500\n".
     */
    public boolean setLEDflash(String MAC, int colorIndex, int speed, int onTime, int offTime) {
        if (!mIsBind) {
            return false;
        }
        if (!bindTodevices.contains(MAC)) {
            return false;
        }
        if( !cmdValueRangeCheck( colorIndex, 0, 2 ) ){
            return false;
        }
        if( !cmdValueRangeCheck( onTime, 1, 9900 ) ){
            return false;
        }
        if( !cmdValueRangeCheck( offTime, 1, 9900 ) ){
            return false;
        }
        if( !cmdValueRangeCheck( speed, 1, 100 ) ){
            return false;
        }
        String ledCmd = "%LED="+colorIndex+","+2+","+speed+","+onTime+","+offTime+"\n";
        msgHost.sendOCtoS( messengerHost.CMD_SETDATA, 1, ledCmd, MAC );
        Log.i(TAG, "setLEDflash");
        return true;
    }

    //device  VIB  cmd
    public boolean setVibrator(String MAC, int count, int onTime, int offTime, int repeatTime) {
        // onTime alone may be 0. The other three values start at 1. Counts 3,10,20,100 give
        // "%VIB=3,10,20,100\n".
        if (!mIsBind) {
            return false;
        }
        if (!bindTodevices.contains(MAC)) {
            return false;
        }
        if( !cmdValueRangeCheck( count, 1, 99 ) ){
            return false;
        }
        if( !cmdValueRangeCheck( onTime, 0, 99 ) ){
            return false;
        }
        if( !cmdValueRangeCheck( offTime, 1, 999 ) ){
            return false;
        }
        if( !cmdValueRangeCheck( repeatTime, 1, 2000 ) ){
            return false;
        }
        String vibCmd = "%VIB="+count+","+onTime+","+offTime+","+repeatTime+"\n";
        msgHost.sendOCtoS( messengerHost.CMD_SETDATA, 2, vibCmd, MAC );
        Log.i(TAG, "setVIB");
        return true;
    }

    //device set date cmd
    public boolean setDate(String MAC, int year, int month, int day) {
        // The day is checked against the length of the given month. For February, the leap rule
        // allows day 29. Inside the 2000 to 2099 range, the %100 and %400 tests only affect 2000,
        // which counts as leap through year%400==0. 2023-02-29 returns false, and 2024-02-29 sends
        // "%DATE=2024,2,29\n".
        if (!mIsBind) {
            return false;
        }
        if (!bindTodevices.contains(MAC)) {
            return false;
        }
        if( !cmdValueRangeCheck(year,2000,2099) ){
            return false;
        }
        if( !cmdValueRangeCheck(month,1,12) ){
            return false;
        }
        if( (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12 ) && !cmdValueRangeCheck(day,1,31) ){
            return false;
        }
        if( (month == 4 || month == 6 || month == 9 || month == 11 ) && !cmdValueRangeCheck(day,1,30) ){
            return false;
        }
        if( month == 2 ) {
            if( (year%4==0 && year%100!=0)  || (year%400==0) ) {
                if(!cmdValueRangeCheck(day,1,29)){
                    return false;
                }
            } else if(!cmdValueRangeCheck(day,1,28)){
                return false;
            }
        }
        String Cmd = "%DATE="+year+","+month+","+day+"\n";
        msgHost.sendOCtoS( messengerHost.CMD_SETDATA, 3, Cmd, MAC );
        Log.i(TAG, "setDate");
        return true;
    }

    //device set time cmd
    public boolean setTime(String MAC, int hour, int minute, int weekday) {
        if (!mIsBind) {
            return false;
        }
        if (!bindTodevices.contains(MAC)) {
            return false;
        }
        if( !cmdValueRangeCheck(hour,0,23) ){
            return false;
        }
        if( !cmdValueRangeCheck(minute,0,59) ){
            return false;
        }
        if( !cmdValueRangeCheck(weekday,1,7) ){
            return false;
        }
        // Sends minutes since midnight, not hour and minute: 13:45 on weekday 3 gives 13*60+45 =
        // 825, so "%TIME=825,3\n".
        String Cmd = "%TIME="+(hour*60+minute)+","+weekday+"\n";
        msgHost.sendOCtoS( messengerHost.CMD_SETDATA, 4, Cmd, MAC );
        Log.i(TAG, "setTime");
        return true;
    }

    //device set alarm
    public boolean setAlarm1(String MAC, int weekday, int hour, int minute, int second)
    {
        // second may run to 127, a wider range than a clock second. Weekday 1 at 7:30 with second
        // 0 gives "%ALARM1=1,450,0\n".
        if (!mIsBind) {
            return false;
        }
        if (!bindTodevices.contains(MAC)) {
            return false;
        }
        if( !cmdValueRangeCheck(weekday,0,2) ){
            return false;
        }
        if( !cmdValueRangeCheck(hour,0,23) ){
            return false;
        }
        if( !cmdValueRangeCheck(minute,0,59) ){
            return false;
        }
        if( !cmdValueRangeCheck(second,0,127) ){
            return false;
        }

        String Cmd = "%ALARM1="+weekday+","+(hour*60+minute)+","+second+"\n";

        msgHost.sendOCtoS( messengerHost.CMD_SETDATA, 5, Cmd, MAC );
        Log.i(TAG,"setAlarm1");
        return true;
    }
    public boolean setAlarm1off(String MAC)
    {
        if (!mIsBind) {
            return false;
        }
        if (!bindTodevices.contains(MAC)) {
            return false;
        }
        // Switches the alarm off by sending zeros in all three fields through the same arg1 tag 5
        // that setAlarm1 uses.
        String Cmd = "%ALARM1="+0+","+0+","+0+"\n";

        msgHost.sendOCtoS( messengerHost.CMD_SETDATA, 5, Cmd, MAC );
        Log.i(TAG,"setAlarm1off");
        return true;
    }
    /**
     * Same checks and layout as setAlarm1. Both alarms share arg1 tag 5, and only the command name
     * in the text tells them apart.
     */
    public boolean setAlarm2(String MAC, int weekday, int hour, int minute, int second)
    {
        if (!mIsBind) {
            return false;
        }
        if (!bindTodevices.contains(MAC)) {
            return false;
        }
        if( !cmdValueRangeCheck(weekday,0,2) ){
            return false;
        }
        if( !cmdValueRangeCheck(hour,0,23) ){
            return false;
        }
        if( !cmdValueRangeCheck(minute,0,59) ){
            return false;
        }
        if( !cmdValueRangeCheck(second,0,127) ){
            return false;
        }

        String Cmd = "%ALARM2="+weekday+","+(hour*60+minute)+","+second+"\n";

        msgHost.sendOCtoS( messengerHost.CMD_SETDATA, 5, Cmd, MAC );
        Log.i(TAG,"setAlarm2");
        return true;
    }
    public boolean setAlarm2off(String MAC)
    {
        if (!mIsBind) {
            return false;
        }
        if (!bindTodevices.contains(MAC)) {
            return false;
        }
        // All-zero fields under the ALARM2 name, as setAlarm1off does for alarm 1.
        String Cmd = "%ALARM2="+0+","+0+","+0+"\n";
        msgHost.sendOCtoS( messengerHost.CMD_SETDATA, 5, Cmd, MAC );
        Log.i(TAG,"setAlarm2off");
        return true;
    }

    //device set datasync  cmd
    public boolean setDataSyncByHour(String MAC, int weekday, int hour) {
        if (!mIsBind) {
            return false;
        }
        if (!bindTodevices.contains(MAC)) {
            return false;
        }

        if( !cmdValueRangeCheck(weekday,0,2) ){
            return false;
        }
        if( !cmdValueRangeCheck(hour,0,23) ){
            return false;
        }

        // The second field is the bare hour: weekday 1 at hour 2 gives "%SYNC=1,2\n". setDataSync
        // sends minutes of the day under the same command name and tag.
        String Cmd = "%SYNC="+weekday+","+hour+"\n";
        msgHost.sendOCtoS( messengerHost.CMD_SETDATA, 6, Cmd, MAC );
        Log.i(TAG,"setDataSync");
        return true;
    }
    public boolean setDataSync(String MAC, int weekday, int hour, int min) {
        if (!mIsBind) {
            return false;
        }
        if (!bindTodevices.contains(MAC)) {
            return false;
        }

        if( !cmdValueRangeCheck(weekday,0,2) ){
            return false;
        }
        if( !cmdValueRangeCheck(hour,0,23) ){
            return false;
        }
        if( !cmdValueRangeCheck(min,0,59) ){
            return false;
        }

        // Minutes since midnight: weekday 1 at 2:15 gives "%SYNC=1,135\n", compared with
        // "%SYNC=1,2\n" from setDataSyncByHour at hour 2.
        String Cmd = "%SYNC="+weekday+","+(hour*60+min)+"\n";
        msgHost.sendOCtoS( messengerHost.CMD_SETDATA, 6, Cmd, MAC );
        Log.i(TAG,"setDataSync");
        return true;
    }

    //device set data cacse format
    public boolean setConfig(String MAC, int haveheader, int pnpx) {
        // Unlike most device commands, this one does not require MAC to be in bindTodevices. Only
        // the bind and the two ranges are checked.
        if (!mIsBind) {
            return false;
        }
        if( !cmdValueRangeCheck(haveheader,1,9) ){
            return false;
        }
        if( !cmdValueRangeCheck(pnpx,0,1) ){
            return false;
        }

        String Cmd = "%CFG="+haveheader+","+pnpx+"\n";
        msgHost.sendOCtoS( messengerHost.CMD_SETDATA, 7, Cmd, MAC );
        Log.i(TAG,"setConfig");
        return true;
    }

    //device store Magnetic about cmd
    public boolean storeMag(String MAC) {
        if (!mIsBind) {
            return false;
        }
        if (!bindTodevices.contains(MAC)) {
            return false;
        }

        // A fixed "%STORE=1\n" command with arg1 tag 8. It takes no arguments.
        String Cmd = "%STORE="+1+"\n";

        msgHost.sendOCtoS( messengerHost.CMD_SETDATA, 8, Cmd, MAC );
        Log.i(TAG, "storeMag");
        return true;
    }

    public boolean setShoesConfig(String MAC, int type, int samplingRate, int dataPackage) {
        if (!mIsBind) {
            return false;
        }
        if (!bindTodevices.contains(MAC)) {
            return false;
        }
        // All three values are inclusive ranges. For example, 2,5,20 gives "%GYRO=2,5,20\n" under
        // arg1 tag 13.
        if( !cmdValueRangeCheck(type,1,11) ){
            return false;
        }
        if( !cmdValueRangeCheck(samplingRate,1,10) ){
            return false;
        }
        if( !cmdValueRangeCheck(dataPackage,1,255) ){
            return false;
        }

        String Cmd = "%GYRO="+type+","+samplingRate+","+dataPackage+"\n";
        msgHost.sendOCtoS( messengerHost.CMD_SETDATA, 13, Cmd, MAC );
        return true;
    }

    public boolean updateFirmware(String MAC, String fileName, int fileLength) {
        if (!mIsBind) {
            return false;
        }
        // File name and length are joined with a comma, for example "fw.bin,1024". Progress comes
        // back as CMD_SETTING arg1 1 to onUpdateFWprogress.
        String sendConcate = fileName+","+fileLength;
        msgHost.sendOCtoS( messengerHost.CMD_SETTING, 1, sendConcate, MAC );
        return true;
    }

    public boolean connectDevice(String MAC, boolean connect) {
        if( !mIsBind ){
            return false;
        }
        // The boolean travels as arg1: 1 for connect, 0 for disconnect. The MAC need not be bound.
        int connectStatus = 0;
        if( connect ){
            connectStatus = 1;
        }
        msgHost.sendOCtoS( messengerHost.CMD_CONNECTION, connectStatus, MAC );
        return true;
    }

    //device recalculate mag paramter
    public boolean reCalculateMag(String MAC) {
        if (!mIsBind) {
            return false;
        }
        if (!bindTodevices.contains(MAC)) {
            return false;
        }
        // Sent as CMD_EVENT_ALERT arg1 3. A CMD_EVENT_ALERT reply with arg1 3 is delivered to
        // onMagStatusEvent.
        msgHost.sendOCtoS( messengerHost.CMD_EVENT_ALERT, 3, MAC );
        return true;
    }

    //set mid angle for every device
    public boolean calibrateAngleH(String MAC, float midAngle, boolean calibrate)
    {
        // Nothing is sent to the service. The new offset only changes how later game-data frames
        // for this MAC are reported.
        if (!mIsBind) {
            return false;
        }
        if (!bindTodevices.contains(MAC)) {
            return false;
        }
        // Example with a large result: midAngle 170 and raw -170 store 340. A later raw -170 then
        // becomes 170 after the handler's wrap.
        if( !cmdValueRangeCheck(midAngle,-180,180) ){
            return false;
        }
        if( calibrate ) {
            // Stores the offset that maps the device's current raw heading onto midAngle. For
            // example, a last raw heading of 30 with midAngle 0 stores -30, so later frames at raw
            // 30 report 0. With calibrate false the offset goes back to 0.
            calibrateH.put(MAC, midAngle - (tmpHforCali.containsKey(MAC) ? tmpHforCali.get(MAC) : 0));
        }
        else {
            // Resets the offset to 0, so frames are reported at their raw heading.
            calibrateH.put(MAC, (float)0.0);
        }
        Log.i(TAG,"setMidAngled: "+calibrate);
        return true;
    }

    //request data command
    public boolean getSysStatus(String MAC) {
        if (!mIsBind) {
            return false;
        }
        if (!bindTodevices.contains(MAC)) {
            return false;
        }
        // Query commands start with "?" and carry no arguments. Each reply returns as CMD_GETDATA
        // with the same arg1 (0 here), which the handler routes to onSystemData.
        String Cmd = "?SYSTEM"+"\n";
        msgHost.sendOCtoS( messengerHost.CMD_GETDATA, 0, Cmd, MAC );
        return true;
    }

    public boolean getBatStatus(String MAC) {
        if (!mIsBind) {
            return false;
        }
        if (!bindTodevices.contains(MAC)) {
            return false;
        }
        String Cmd = "?BAT"+"\n";
        // arg1 1. The reply's float array reaches onBatStatus.
        msgHost.sendOCtoS( messengerHost.CMD_GETDATA, 1, Cmd, MAC );
        return true;
    }

    public boolean getSignature(String MAC) {
        if (!mIsBind) {
            return false;
        }
        if (!bindTodevices.contains(MAC)) {
            return false;
        }
        String Cmd = "?SIGNATURE"+"\n";
        // arg1 2. The reply carries only the "result" flag, passed to onSigStatus.
        msgHost.sendOCtoS( messengerHost.CMD_GETDATA, 2, Cmd, MAC );
        return true;
    }

    public boolean getMAGCAL(String MAC) {
        if (!mIsBind) {
            return false;
        }
        if (!bindTodevices.contains(MAC)) {
            return false;
        }
        String Cmd = "?MAGCAL"+"\n";
        // arg1 3. The reply's int array reaches onMagData.
        msgHost.sendOCtoS( messengerHost.CMD_GETDATA, 3, Cmd, MAC );
        return true;
    }

    public boolean getTime(String MAC) {
        if (!mIsBind) {
            return false;
        }
        if (!bindTodevices.contains(MAC)) {
            return false;
        }
        String Cmd = "?TIME"+"\n";
        // arg1 4. The reply's int array reaches onTimeData.
        msgHost.sendOCtoS( messengerHost.CMD_GETDATA, 4, Cmd, MAC );
        return true;
    }

    /**
     * Both bounds are inclusive: with 1..100, the values 1 and 100 pass and 0 and 101 fail. Int
     * arguments are widened to float for the comparison.
     */
    private boolean cmdValueRangeCheck( float value, float minV, float maxV ){
        if( value < minV || value > maxV ){
            return false;
        }else {
            return true;
        }
    }

    //request shoe data from the service
    public boolean getShoeData(String MAC, int requestType){
        if (!mIsBind) {
            return false;
        }
        // The MAC need not be bound. The reply, CMD_GETDATA arg1 5, reaches onShoesData with its
        // type, int array and text.
        msgHost.sendOCtoS( messengerHost.CMD_GETDATA, 5, MAC, requestType );
        return true;
    }

    public boolean directStoreStepData(String MAC, int requestType, int[] rawdata){
        if (!mIsBind) {
            return false;
        }
        // Passes the caller's raw array to the service under CMD_SETTING tag 9, without range
        // checks.
        msgHost.sendShoeDataOCtoS(messengerHost.CMD_SETTING, 9, MAC, requestType, rawdata);
        return true;
    }

    public boolean setInfoToService(String[] inforArray){
        if (!mIsBind) {
            return false;
        }

        // The string array goes to the service as given, under CMD_SETTING tag 3.
        msgHost.sendInfoToService(messengerHost.CMD_SETTING, 3, inforArray);
        return true;
    }

    public boolean addShoesToMap(String isNew, String MAC, boolean setScan){
        if (!mIsBind) {
            return false;
        }
        // Tag 5 adds an entry. setScan travels with the request.
        msgHost.sendOCtoSchangeShoe(messengerHost.CMD_SETTING, 5, isNew, MAC, setScan);
        return true;
    }

    public boolean deleteShoesFromMap(String MAC, boolean setScan){
        if (!mIsBind) {
            return false;
        }
        // Tag 6 removes an entry. The MAC takes the slot that addShoesToMap fills with isNew, and
        // an empty string fills the second.
        msgHost.sendOCtoSchangeShoe(messengerHost.CMD_SETTING, 6, MAC, "", setScan);
        return true;
    }

    public boolean setCustomCmd(String MAC, String Cmd) {
        if (!mIsBind) {
            return false;
        }
        // The text is passed unchanged. Unlike the built commands, no newline is added, so the
        // caller supplies any terminator.
        msgHost.sendOCtoS(messengerHost.CMD_SETTING, 14, Cmd, MAC);
        return true;
    }

    public boolean askServiceReadPref() {
        if( !mIsBind ){
            return false;
        }
        // Tags 10 and 11 carry no data besides the tag.
        msgHost.sendOCtoS( messengerHost.CMD_SETTING, 10);
        return true;
    }

    public boolean askServiceStorePref() {
        if( !mIsBind ){
            return false;
        }
        msgHost.sendOCtoS( messengerHost.CMD_SETTING, 11);
        return true;
    }

    public boolean scanRssiLimit(boolean isOn, int limit){
        if (!mIsBind) {
            return false;
        }
        // Accepts limits from -100 to -10 inclusive: -70 is sent, while -5 or -101 returns false.
        if( !cmdValueRangeCheck(limit,-100,-10) ){
            return false;
        }
        msgHost.sendOCtoS(messengerHost.CMD_SETTING, 13, isOn, limit);
        return true;
    }

    public boolean serviceShoesTask(boolean isOn, int period){
        if (!mIsBind) {
            return false;
        }
        // period must lie in 60000..60000000 inclusive. serviceUploadTask below sends its period
        // without a check.
        if( !cmdValueRangeCheck(period,60000,60000000) ){
            return false;
        }
        msgHost.sendOCtoS(messengerHost.CMD_SETTING, 7, isOn, period);
        return true;
    }

    public boolean serviceUploadTask(boolean isOn, int period){
        if (!mIsBind) {
            return false;
        }
        msgHost.sendOCtoS(messengerHost.CMD_SETTING, 12, isOn, period);
        return true;
    }

    public boolean logOutTask(){
        if (!mIsBind) {
            return false;
        }
        // Tag 8, with no data.
        msgHost.sendOCtoS(messengerHost.CMD_SETTING, 8);
        return true;
    }

    //connect device
    public boolean bindToDevice(String MAC, int connect){
        if (!mIsBind) {
            return false;
        }
        // connect is sent as arg1. The reply's arg1 decides the handling: 1 with result true adds
        // the MAC to bindTodevices, which enables the device commands for it.
        msgHost.sendOCtoS(messengerHost.CMD_CLIENTREG, connect, MAC);
        return true;
    }

    public boolean scanDevice(boolean isOn, int period){
        if (!mIsBind) {
            return false;
        }
        // Starting sends CMD_EVENT_ALERT 1 and posts stopscan after period seconds: period 10
        // gives 10000 ms. Stopping sends 2 and removes a stopscan still pending.
        if( isOn ) {
            scandeviceList.clear();
            msgHost.sendOCtoS(messengerHost.CMD_EVENT_ALERT,1);
            mHandler.postDelayed(stopscan, period*1000);
            return true;
        }else {
            msgHost.sendOCtoS(messengerHost.CMD_EVENT_ALERT,2);
            mHandler.removeCallbacks(stopscan);
            return true;
        }
    }

    public boolean RecycleScanDevice(boolean isRun, int scanInterval){
        if (!mIsBind) {
            return false;
        }
        // Starts a repeating scan: RecycleScanStart runs at once, and each scan window lasts
        // scanInterval seconds. Stopping removes both pending Runnables and sends the stop
        // message.
        if( isRun ) {
            recycleScan = scanInterval;
            scandeviceList.clear();
            mHandler.post(RecycleScanStart);
            return true;
        }else {
            mHandler.removeCallbacks(RecycleScanStart);
            mHandler.removeCallbacks(RecycleScanStop);
            msgHost.sendOCtoS(messengerHost.CMD_EVENT_ALERT,2);
            return true;
        }
    }
    //Scan tasks posted to mHandler
    private Runnable stopscan = new Runnable() {
        // Sends the same stop message as scanDevice(false). It runs once, when the period posted
        // by scanDevice ends.
        @Override
        public void run() {
            msgHost.sendOCtoS(messengerHost.CMD_EVENT_ALERT,2);
        }
    };
    /**
     * Window length in seconds for the repeating scan. Each RecycleScanStart run reads it, so a
     * new value takes effect at the next start.
     */
    int recycleScan = 0 ;
    /**
     * Ends one window and posts RecycleScanStart at once, so scanning resumes without a gap until
     * the cycle is cancelled.
     */
    private Runnable RecycleScanStop = new Runnable() {
        @Override
        public void run() {
            msgHost.sendOCtoS(messengerHost.CMD_EVENT_ALERT,2);
            mHandler.post(RecycleScanStart);
        }
    };

    private Runnable RecycleScanStart = new Runnable() {
        @Override
        public void run() {
            // Starts a scan, then schedules its end after recycleScan seconds. For example, 5
            // gives a 5000 ms window.
            msgHost.sendOCtoS(messengerHost.CMD_EVENT_ALERT,1);
            //wait for scan exe
            mHandler.postDelayed(RecycleScanStop, recycleScan*1000);
        }
    };

    /**
     * Runs on the Looper of the thread that built the client. The reply kind is chosen by msg.what
     * and then msg.arg1.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // M defaults to "" when the bundle has no MAC. result reads as false when absent,
            // since Bundle.getBoolean defaults to false.
            String M = "";
            M = msg.getData().getString("MAC");
            if (M == null) {
                M = "";
            }
            boolean result = msg.getData().getBoolean("result");

            switch (msg.what) {
                case messengerHost.CMD_DEVICES: { //Connection
                    switch (msg.arg1) {
                        case 0: { //Connection Aborted
                            String aboutMAC = msg.getData().getString("S");
                            // A disconnect also drops the device from the bind list and its
                            // heading offset, so device commands for it return false until it is
                            // bound again.
                            bindTodevices.remove(aboutMAC);
                            calibrateH.remove(aboutMAC);
                            Log.i(TAG, "device disconnected: "+aboutMAC);
                            listener.onConnectEvent(aboutMAC, false);
                            break;
                        }
                        case 1: { //Connection Start
                            String aboutMAC = msg.getData().getString("S");
                            Log.i(TAG, "device connected: "+aboutMAC);
                            listener.onConnectEvent(aboutMAC, true);
                            break;
                        }
                        case 2: {  //用來讓Client取得設備清單

                            // This case checks the listener for null. The other cases call it
                            // directly.
                            if (listener != null) {
                                ArrayList<String> rtnStringArraylist = msg.getData().getStringArrayList("ls");
                                for (String aboutMAC : rtnStringArraylist) {
                                    Log.i(TAG, "find device: "+aboutMAC);
                                }
                                listener.onDeviceList(rtnStringArraylist);
                            }
                            break;
                        }
                    }
                    break;
                }
                case messengerHost.CMD_SETDATA: { //device data
                    switch (msg.arg1) {
                        case 0: {  //device game data
                            float[] gameData = msg.getData().getFloatArray("FA");
                            // tmpHforCali keeps each device's raw heading before any offset is
                            // added. calibrateAngleH later uses it to work out that device's
                            // offset.
                            tmpHforCali.put(M, gameData[4]);
                            // Adds the per-device heading offset. Entries are created as 0 when
                            // the service confirms a bind (500/1). They are removed on unbind or
                            // disconnect, and calibrateAngleH replaces them. A device without one
                            // gets no offset.
                            gameData[4] += calibrateH.containsKey(M) ? calibrateH.get(M) : 0;
                            //keep heading within -180..180
                            if (gameData[4] < -180) {
                                // One wrap each way: raw 170 with offset 30 gives 200, which
                                // becomes -160. Raw -170 with offset -30 gives -200, which becomes
                                // 160.
                                gameData[4] += 360;
                            }
                            if (gameData[4] > 180) {
                                gameData[4] -= 360;
                            }
                            listener.onGameModeData(M, gameData);
                            break;
                        }
                        case 6: {  //device sync data
                            int[] syncData = msg.getData().getIntArray("IA");
                            listener.onSyncData(M, syncData);
                            break;
                        }
                        case 9: {  //device single sync data
                            int[] syncData = msg.getData().getIntArray("IA");
                            listener.onSyncSingleData(M, syncData);
                            break;
                        }
                        case 555: {  //sync data log
                            // The service's log text is forwarded unchanged and is not tied to a
                            // MAC.
                            String logdata = new String(msg.getData().getString("S"));
                            listener.onSyncdataLog(logdata);
                            break;
                        }

                    }
                    break;
                }
                case messengerHost.CMD_GETDATA: { //request data cmd
                    // M is read again here without the empty-string fallback, so a reply without a
                    // MAC key passes null to these callbacks.
                    M = msg.getData().getString("MAC");
                    switch (msg.arg1) {
                        case 0: {  //device System cmd
                            int[] listenData_system = msg.getData().getIntArray("IA");
                            listener.onSystemData(M,listenData_system);

                            break;
                        }
                        case 1: {  //device Bat Cmd
                            float[] listenData_bat = msg.getData().getFloatArray("FA");
                            listener.onBatStatus(M,listenData_bat);
                            break;
                        }
                        case 2: {  //device Signature  cmd
                            listener.onSigStatus(M,result);
                            break;
                        }
                        case 3: {  //device MAG CAL  cmd
                            int[] listenData_Mag = msg.getData().getIntArray("IA");
                            listener.onMagData(M,listenData_Mag);
                            break;
                        }
                        case 4: {  //device clock  cmd
                            int[] listenData_Time = msg.getData().getIntArray("IA");
                            listener.onTimeData(M,listenData_Time);
                            break;
                        }

                        case 5: {   //用來處理自定義的值
                            int type = msg.getData().getInt("I");
                            int[] rawData = msg.getData().getIntArray("IA");
                            String body = msg.getData().getString("S");
                            listener.onShoesData(M,type,rawData,body);
                            break;
                        }
                    }
                    break;
                }
                case messengerHost.CMD_EVENT_ALERT: {//Device Event
                    switch (msg.arg1) {
                        case 0: {  //device button event
                            int[] buttonValues = msg.getData().getIntArray("IA");
                            listener.onButtonEvent(M,buttonValues);
                            break;
                        }
                        case 1: {  //device Scan data
                            // The text is comma-separated as MAC, name, RSSI and an optional map
                            // index. "X,Name,-60" reports mapStatus -1, and "X,Name,-60,2" reports
                            // 2.
                            String[] getRaw = new String(msg.getData().getString("S")).split(",");
                            // RSSI is parsed before the length check, so the text needs at least
                            // three fields.
                            int rssi = Integer.valueOf(getRaw[2]);
                            if( getRaw.length <= 3 ) {
                                Log.i(TAG,"getscandata:"+ getRaw[0] + "," + getRaw[1] + "," + getRaw[2]) ;
                                listener.onScanDevices(true, getRaw[0], getRaw[1], rssi, -1);
                            } else {
                                int mapIndex = Integer.valueOf(getRaw[3]);
                                Log.i(TAG,"getscandata:"+ getRaw[0] + "," + getRaw[1] + "," + getRaw[2] + "," +getRaw[3]) ;
                                listener.onScanDevices(true, getRaw[0], getRaw[1], rssi, mapIndex);
                            }
                            break;
                        }
                        case 2: {  //device Scan Done
                            // Scan done also cancels any pending RecycleScanStart and
                            // RecycleScanStop, so a cycle started by RecycleScanDevice ends here.
                            mHandler.removeCallbacks(RecycleScanStart);
                            mHandler.removeCallbacks(RecycleScanStop);
                            listener.onScanDevices(false, "", "", 0, 0);
                            break;
                        }
                        case 3: {  //device finish mag status
                            // Reads the same "result" key as result above.
                            boolean rtnStatus = msg.getData().getBoolean("result");
                            listener.onMagStatusEvent(M, rtnStatus);
                            break;
                        }
                        case 4:{  //Notic
                            String notic = msg.getData().getString("S");
                            listener.onAlertEvent(notic);
                            break;
                        }
                    }
                    break;
                }
                case messengerHost.CMD_SETTING: { //service event
                    switch (msg.arg1) {
                        case 1: {  //FW update
                            int[] status = msg.getData().getIntArray("IA");
                            M = msg.getData().getString("MAC");
                            listener.onUpdateFWprogress(M,status);
                            break;
                        }
                    }
                    break;
                }
                case messengerHost.CMD_CLIENTREG: { //bind
                    switch (msg.arg1) {
                        case 0: { //un-bind
                            // Only a confirmed unbind removes the MAC and its offset. The listener
                            // hears the reply either way.
                            if (result) {
                                bindTodevices.remove(M);
                                calibrateH.remove(M);
                                Log.i(TAG, M + " remove reg,size=" + bindTodevices.size());
                            }
                            listener.onBindDevice(M,msg.arg1,result);
                            break;
                        }
                        case 1: { //bind
                            if (result) {
                                // A repeated bind confirmation neither duplicates the MAC nor
                                // resets a calibration offset that is already stored.
                                if (!bindTodevices.contains(M)) {
                                    bindTodevices.add(M);
                                    calibrateH.put( M, (float)(0.0) );
                                }
                                Log.i(TAG, M+" Add reg,size="+bindTodevices.size());
                            }
                            listener.onBindDevice(M,msg.arg1,result);
                            break;
                        }
                        case 2: {//scan status
                            // Status replies change no state. They are logged and forwarded as
                            // onBindDevice with arg1 2.
                            if (result){
                                Log.i(TAG, M+"is reg true, size="+bindTodevices.size());
                            } else {
                                Log.i(TAG, M+"is reg false, size="+bindTodevices.size());
                            }
                            listener.onBindDevice(M,msg.arg1,result);
                            break;
                        }
                    }
                    break;
                }

                // Unknown what codes go to the base Handler.
                default: {
                    super.handleMessage(msg);
                    break;
                }
            }

        }
    }

    /**
     * 開啟Bluetooth
     */
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Request codes for requestPermissions and startActivityForResult. Both are called on
     * mActivity, so the results arrive in mActivity's callbacks, not in this class.
     */
    public final int PERMISSION_ALL = 345;
    public final int REQUEST_ENABLE_BT = 2;
    public final int REQUEST_LOCATION_ACCESS = 3;
    public final int RESULT_ENABLE = 0;
    /**
     * The permissions requested at runtime on API 23 and above.
     */
    public final String[] permissionFor23up = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * From API 23 on, the chain runs through checkPermission, and if every permission is already
     * granted, on to startLocation and startBluetooth. Below API 23, Bluetooth is started
     * directly, and only when an adapter exists.
     */
    public void checkBluetooth(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission(mActivity, permissionFor23up);
        } else if(mBluetoothAdapter!=null){
            startBluetooth();
        }
    }


    /**
     * If Bluetooth is off, shows the system enable dialog with REQUEST_ENABLE_BT. If it is already
     * on, only logs.
     */
    public void startBluetooth() {
        if (!mBluetoothAdapter.isEnabled()) {
            Log.i(TAG, "startBluetooth 111");
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            mActivity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }else{
            Log.i(TAG, "startBluetooth 222");
        }
    }

    /**
     * Collects only the permissions not yet granted and requests them in one batch under
     * PERMISSION_ALL. The chain stops there until the caller continues after the result. When
     * nothing is missing, it moves on to startLocation.
     */
    public void checkPermission(Context context, String[] permission) {
        List<String> requestPermissions = new ArrayList<>();
        for (String per : permission) { // collect permissions not yet granted
            int permissionStatus = ActivityCompat.checkSelfPermission(context, per);
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(per);
            }
        }

        if (requestPermissions.size() > 0) {
            Log.i(TAG, "checkPermission,requesetPermissions>0");
            ActivityCompat.requestPermissions(
                    mActivity,
                    requestPermissions.toArray(new String[requestPermissions.size()]),
                    PERMISSION_ALL);
        }else{
            Log.i(TAG, "checkPermission,NOrequesetPermissions");
            startLocation();
        }
    }

    public void startLocation(){
        boolean blueToothServiceEnabled = false;
        LocationManager service = (LocationManager) mActivity.getSystemService(
                Context.LOCATION_SERVICE);
        // Only the GPS provider is checked. Network-based location being on does not count here.
        if (service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            blueToothServiceEnabled = true;
        }

        // With GPS off, the user is sent to the location settings screen under
        // REQUEST_LOCATION_ACCESS, and startBluetooth is not reached on this path.
        if (!blueToothServiceEnabled) {
            Toast.makeText( mActivity, "Please enable location service", Toast.LENGTH_SHORT).show();
            Intent enableLocationIntent = new Intent(
                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mActivity.startActivityForResult(enableLocationIntent, REQUEST_LOCATION_ACCESS);
            Log.i(TAG, "checkLocationService 111");
        }else {
            Log.i(TAG, "checkLocationService 222");
            startBluetooth();
        }
    }


}
