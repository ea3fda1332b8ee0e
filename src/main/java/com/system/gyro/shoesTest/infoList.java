/*
 * A plain holder for the signed-in user's profile, app counters and a string-to-string shoe map,
 * with defaults set at declaration. cleanInfo resets most of these on logout but not all. It
 * leaves newestHW, newestFW, appMode and rebootWithDelete as they are. It sets ConnectTaskSerial
 * to 0 rather than its starting 5.
 */
package com.system.gyro.shoesTest;

import java.util.HashMap;

public class infoList {
    public int newestHW = 1;
    public int newestFW = 1;
    public String account = "";
    public String password = "";
    public String name = "";
    public String email = "";
    public String pic_url = "";
    public String profileView = "";
    public int Height = 0;
    public int Weight = 0;
    public String birthDate = "";

    public boolean fistLogInCheck = false;
    public int ConnectTaskSerial = 5;
    public int UpToServerSerial = 0;
    public int ScanRssiSerial = 9;
    public int loginAccount = 0;
    /**
     * The default daily step goal, 10000, is restored by cleanInfo.
     */
    public int stepTarget = 10000;
    public int appMode = 1;
    public boolean rebootWithDelete = false;
    /**
     * Cleared in place by cleanInfo, so anyone holding this map sees it emptied.
     */
    public HashMap<String,String> ShoesList = new HashMap<String,String>();

    public infoList(){

    }
    public void cleanInfo(){
        account = "";
        password = "";
        name = "";
        pic_url = "";
        email = "";
        profileView = "";
        Height = 0;
        Weight = 0;
        stepTarget = 10000;
        birthDate = "";
        fistLogInCheck = false;
        ConnectTaskSerial = 0;
        UpToServerSerial = 0;
        ScanRssiSerial = 9;
        loginAccount = 0;
        ShoesList.clear();
    }
}
