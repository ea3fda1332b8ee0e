/*
 * Holds the state of one Bluetooth-style device: its address, display name, list order, connection
 * flag, firmware-upload status and step counts. Step packets go through storeTodayStepData, which
 * fills the working buffer tmpDaydata for the day tracked by exDaySerial and writes finished days
 * into StepRawData. Each day array holds hours 0 to 23, with the day total at index 24. A
 * one-element packet ends a download and trims StepRawData to recent days. Server copies merge
 * through directStoreData and directStoreMonthData, which keep the larger value per slot.
 * updateFWprogress and setConnectedStatus together keep isUpdatingFW, updatingCompleted and
 * updateFWstatus consistent.
 */
package com.system.gyro.shoesTest;

import android.util.Log;

import java.util.HashMap;

public class shoesObj {
    public int fileLenght;
    public boolean firstClearDeviceData=false;
    /**
     * Set when an hour-0 entry after the first triple rolls the packet into the next day; it is
     * cleared again before storeTodayStepData returns.
     */
    boolean crossDayOrEnd=false;
    String macaddress="";
    String name="";
    String shoes_url="";
    int shoes_order=0;
    /**
     * Only storeTodayStepData sets this, to the last day it stored, or to the day before when the
     * rollover day lies after today.
     */
    int lastUpdateDateSerial=19900101;
    int lastUpdateHour=0;
    public boolean yesterDayUpdatedToCloud;
    public int updateStepSec=-1;
    public int sleepSec=-1;
    public int advEverySec=-1;
    public int hwversion=-1,fwversion=-1;

    boolean isConnected = false;
    public boolean isConnecting=false;

    //key:daySerial
    public HashMap<Integer,int[]> StepRawData=new HashMap<Integer,int[]> ();
    //key:daySerial
    public HashMap<Integer,int[]> monthStepSumData=new HashMap<Integer,int[]>();
    /**
     * Per-month arrays read by getMonthStepData, which treats index 31 as the month sum.
     */
    public HashMap<Integer,Boolean> uploadData=new HashMap<Integer,Boolean>();

    /**
     * Day that tmpDaydata currently belongs to. The low starting value makes the first real date
     * compare as newer, so checkStoreData loads a fresh buffer.
     */
    int exDaySerial=19900101;
    int[] tmpDaydata = new int [global.dataAday];  //00~23,dayTotal
    boolean isUpdateStepData = false;
    public long firmwareStartTime;
    public boolean secondAskServiceShoeData = false;
    public boolean isSetTime=false;

    //information from service
    public String model="test model";
    public int warranty=1;
    public int shoesbatlevel,shoesbatvol;
    public boolean firstConnectedVoice=false;

    String updateTime="no update data";

    public int askSystemBy = 0;
    //=0 if don't need to update FW,otherwise it is update progrss
    public int currentProgress = 0;
    public boolean isUpdatingFW=false;
    /**
     * True while no upload is in progress. updateFWprogress clears it on each progress packet and
     * sets it again on the completion packet.
     */
    public boolean updatingCompleted=true;

    String updateFWstatus = "";
    public boolean beReboot=false;
    public boolean delAfterReboot=false;

    public shoesObj(String macaddress, String name,String shoes_url,int shoes_order){
        Log.i("shoesobj00","constructor");
        this.macaddress=macaddress;
        this.name=name;
        this.askSystemBy=0;
        this.shoes_url=shoes_url;
        this.shoes_order=shoes_order;
    }
    public void initial(){
        this.exDaySerial=19900101;
        this.crossDayOrEnd=false;
        secondAskServiceShoeData=false;
        this.isSetTime=false;
    }
    public void clearSetting(){
        this.hwversion=-1;
        this.fwversion=-1;
    }


    public String getAddress(){
        return this.macaddress;
    }

    public int getOrder(){
        return this.shoes_order;
    }

    public String getShoesUrl(){
        return this.shoes_url;
    }

    public String getName(){
        return this.name;
    }

    public int setOrder(int num){
        this.shoes_order=num;
        Log.i("shoesObj_setoder: "+this.macaddress, "set shoesoder: "+this.shoes_order);

        return this.shoes_order;
    }

    public void setName(String name){
        this.name=name;
        Log.i("shoesObj_setName: "+this.macaddress, "set shoesname: "+this.name);

    }
    /**
     * On a disconnect, an upload that never sent its completion packet is reported as failed and
     * closed. If the upload had completed but isUpdatingFW is still set, it is reported as OK. A
     * later connect only clears isUpdatingFW and leaves the status text as it was.
     */
    public void setConnectedStatus(boolean connected){
        if(!connected){
            isSetTime=false;
            askSystemBy=0;
            //when device disconnected,set updatingCompleted=true
            if(!updatingCompleted){
                updateFWstatus= "FW updated fail,try manual";
                updatingCompleted=true;
                isUpdatingFW=false;
            }else{
                if(isUpdatingFW) updateFWstatus= "FW updated OK";
            }
        }else{
            //Clear updating fw status if be connected
            if(isUpdatingFW) isUpdatingFW=false;
        }
        this.isConnected=connected;
        Log.i("shoesObj01: "+this.macaddress, "set connected to: "+this.isConnected);

    }

    public boolean getConnectedStatus(){
        return this.isConnected;
    }

    public void updateFWprogress(int[] data){
        // A first element of -1 marks upload completion. Any other packet is progress, with
        // data[0] done out of data[1] in total.
        if(data[0]==-1){
            currentProgress = 0;
            long TFWC=System.currentTimeMillis();
            // Elapsed seconds since firmwareStartTime, which must be set before the upload starts.
            // A gap over 1,000,000 s, as when firmwareStartTime is still 0, is shown as 9999.
            long TDUF=(TFWC-firmwareStartTime)/1000;
            if(TDUF>1000000) TDUF=9999;
            // A third element is taken as the duration in seconds reported by the other side, and
            // it is preferred over the local clock.
            if(data.length>2){
                Log.i("updateFWComplete","serviceTime");
                updateFWstatus="FW upload completed,\ntook "+data[2]+" s,Updating...";
            }else{
                Log.i("updateFWComplete","localTime");
                updateFWstatus="FW upload completed,\ntook "+TDUF+" s,Updating...";
            }
            updatingCompleted=true;
        }else{
            currentProgress = data[0];
            // Float division, so 512 of 2048 gives 25.00%. The cap keeps overshooting counts at
            // 100. A zero total gives Infinity, which is capped, but 0 of 0 gives NaN, which
            // passes through.
            float newnum=(float)currentProgress/(float)data[1]*100.0f;
            if (newnum>100) newnum=100.0f;

            updatingCompleted=false;
            Log.i("shoesObj02: "+this.macaddress, "updatingCompleted: "+this.updatingCompleted);
            isUpdatingFW=true;
            updateFWstatus="FW updated:"+String.format("%.2f", newnum)+"%";
        }
    }

    public void setUpdatingFW(boolean use){
        if(use){
            isUpdatingFW=true;
        }else{
            isUpdatingFW=false;
        }
    }

    public boolean getIfUpdatingFW(){
        return isUpdatingFW;
    }

    public String getUpdateFWstatus(){
        return updateFWstatus;
    }
    /**
     * Rebuilds StepRawData so that only today and the previous day-1 days, counted by
     * global.getDaySerialFromToday, remain. With day=3 that is today, yesterday and the day
     * before, and any other key, older or in the future, is dropped. monthStepSumData and
     * uploadData are untouched.
     */
    void onlyKeepRecentData(int day){
        //only keep recent day data,and delete old data
        int[][] recentData = new int[day][global.dataAday];

        // The rows allocated above are discarded; null marks a day with no stored data, so the
        // re-insert loop skips it.
        for(int i=0;i<day;i++){
            recentData[i]=null;
        }

        for(int dataSerial:StepRawData.keySet()){
            for(int i=0;i<day;i++){
                if(dataSerial==global.getDaySerialFromToday(global.caculateDay,i*-1)){
                    // Cloned so the kept rows survive the clear below.
                    recentData[i]=StepRawData.get(dataSerial).clone();
                    break;
                }
            }
        }

        //clear all step data
        StepRawData.clear();

        for(int i=0;i<day;i++){
            if(recentData[i]!=null){
                StepRawData.put(global.getDaySerialFromToday(global.caculateDay,i*-1) ,recentData[i]);
            }
        }
    }

    /**
     * stepData[0] is converted to a day serial, and the rest is read as triples (hour, unused,
     * steps). Returns true only for the one-element end marker; every data packet returns false.
     * Example for day D not after yesterday: [t, 22,_,150, 23,_,80, 0,_,40] stores D with hours 22
     * and 23 and total 230, then switches to D+1, sets hour 0 to 40 with total 40, and leaves
     * lastUpdateDateSerial at D+1.
     */
    public boolean storeTodayStepData(int stepData[] ){
        int sum=0;

        if(stepData.length==1){

            // End marker: resets the buffer and day tracking, so the next packet starts fresh even
            // for the same day.
            tmpDaydata = new int[global.dataAday];
            this.exDaySerial=19900101;
            this.crossDayOrEnd=false;
            isUpdateStepData=false;

            Log.i("shoesObjFinalEnd: "+this.macaddress, "download end");
            onlyKeepRecentData(global.dataKeepDay);

            return true;
        }

        isUpdateStepData = true;
        int dateSerial = global.getDaySerial(stepData[0]);
        Log.i("shoesObjIn: "+this.macaddress, "dataserial="+stepData[0]+", "+dateSerial);

        // Loads or creates the buffer only when this packet's day is newer than exDaySerial.
        // Packets for the same day keep adding into the existing buffer.
        checkStoreData(dateSerial);
        //start check and store data
        for(int i=1;i<(stepData.length);i+=3){

            // An hour of 0 in the first triple is an ordinary midnight value. Anywhere later it
            // means the data has passed midnight, and only the first such entry per packet is
            // acted on.
            if(stepData[i]==0 && i!=1 && crossDayOrEnd==false){
                Log.i("shoesObjPulse: "+this.macaddress, "dataEndOrCrossDay");
                crossDayOrEnd=true;
                //change DaySerial to next day,this is a work for storing previous to map
                sum=0;
                for(int j=0;j<24;j++){
                    sum+=tmpDaydata[j];
                }
                tmpDaydata[24]=sum;
                Log.i("shoesObj3: "+this.macaddress,"sum="+sum);

                // Cloned because tmpDaydata keeps being written after the day switches.
                StepRawData.put (dateSerial,tmpDaydata.clone());
                logWriteData(dateSerial);
                dateSerial=global.getDaySerialFromDaySerial(dateSerial,global.caculateDay,1);
                // If the next day lies after today, the hour-0 value is dropped and tmpDaydata
                // stays on the previous day's buffer.
                if(checkDateSerialLegal(dateSerial)){
                    checkStoreData(dateSerial);
                    tmpDaydata[stepData[i]]=stepData[i+2];
                    setLastUpdateTime(stepData[i]);
                    Log.i("tmpDaydata1 ",""+dateSerial+" ["+stepData[i]+"]"+tmpDaydata[stepData[i]]);
                }
            }else if(stepData[i]==0 && i!=1 && crossDayOrEnd==true){
                Log.i("shoesObjNoValue: "+this.macaddress, "afterEndOrCrossDayNoValue");
            }else{
                tmpDaydata[stepData[i]]=stepData[i+2];
                Log.i("tmpDaydata2 ",""+dateSerial+" ["+stepData[i]+"]"+tmpDaydata[stepData[i]]);
                setLastUpdateTime(stepData[i]);
            }
        }


        if(crossDayOrEnd) {
            if (checkDateSerialLegal(dateSerial)) {
                sum=0;
                for(int j=0;j<24;j++){
                    sum+=tmpDaydata[j];
                }
                tmpDaydata[24]=sum;
                Log.i("shoesObj4: "+this.macaddress,"sum="+sum);

                // Stored without cloning, so this map entry and tmpDaydata share one array until
                // checkStoreData or the end marker replaces the buffer.
                StepRawData.put(dateSerial, tmpDaydata);
                logWriteData(dateSerial);

                setLastUpdateDateSerial(dateSerial);
                crossDayOrEnd=false;
            } else {
                //reset for today stop and no steps data coming; today, stored above, is the last update
                setLastUpdateDateSerial(global.getDaySerialFromDaySerial(dateSerial,global.caculateDay,-1));
                crossDayOrEnd=false;
            }
        }else{
            sum=0;
            for(int j=0;j<24;j++){
                sum+=tmpDaydata[j];
            }
            tmpDaydata[24]=sum;
            Log.i("shoesObj5: "+this.macaddress,"sum="+sum+", "+dateSerial);

            StepRawData.put(dateSerial, tmpDaydata.clone());
            logWriteData(dateSerial);

            setLastUpdateDateSerial(dateSerial);
        }

        return false;
    }

    void logWriteData(int dateSerial){
        String tmp="";
        int[] intdata = StepRawData.get(dateSerial);

        for(int i=0;i<intdata.length;i++){
            tmp=tmp+intdata[i]+" ";
        }

        Log.i("shoesobj read data: ",""+dateSerial+": "+ tmp);

    }

    /**
     * Day serials are compared as plain integers against today's serial, so they must sort
     * numerically in date order.
     */
    boolean checkDateSerialLegal(int dateSerial){

        int today = global.getDaySerial(global.Today);

        if(dateSerial<=today){
            Log.i("shoesObjLegal: "+this.macaddress, " dateSerial="+dateSerial);
            return true;
        }else{
            Log.i("shoesObjNotLegal: "+this.macaddress, " dateSerial="+dateSerial);
            return false;
        }
    }

    /**
     * Switching to a newer day starts from that day's stored array when one exists, so
     * re-downloaded hours overwrite rather than erase earlier ones. An older or equal dateSerial
     * leaves the buffer alone.
     */
    void checkStoreData(int dateSerial){
        //check if date is changing,if so,store previous dateSerial stepData
        if(this.exDaySerial<dateSerial){
            Log.i("shoesObjNewSerial: "+this.macaddress, "exDaySerial="+this.exDaySerial+" ,NewDataserial="+dateSerial);
            tmpDaydata = new int [global.dataAday];
            //only check if exist data when do this,so cost more time
            if(StepRawData.get(dateSerial)!=null){
                Log.i("shoesObjDataExist: "+this.macaddress, "checkStoreData has exist dateSerial data");
                tmpDaydata = StepRawData.get(dateSerial).clone();
            }

            this.exDaySerial=dateSerial;
        }
    }




    /* above are store data relate functions */
    public int getLastUpdateDateSerial(){
        return this.lastUpdateDateSerial;
    }

    public int getLastUpdateHour(){
        return this.lastUpdateHour;
    }



    /**
     * A missing month returns an array of global.dataAmonth ints whose first entry is -1. With
     * typeMonth 0 the caller gets a one-element array holding the sum at index 31.
     */
    public int[] getMonthStepData(int dayserial,int typeMonth){

        int[] returnstep = monthStepSumData.get(dayserial);
        if(returnstep!=null){

            switch (typeMonth) {
                case  0:
                    //return sum
                    return new int[]{returnstep[31]};
                case  1:
                    return returnstep;
                default:
                    return returnstep;
            }
        }else{
            int[] returnint= new int[global.dataAmonth];
            returnint[0]=-1;
            return returnint;
        }

    }

    /* above are only get function */
    public int[] getStepData(int dayserial,int typeDay){
        int[] returnstep = StepRawData.get(dayserial);
        if(StepRawData.get(dayserial)!=null){

            switch (typeDay) {
                case  0:
                    //return total only
                    return new int[]{returnstep[24]};
                case 1:
                    return returnstep;
                default:
                    return returnstep;
            }
        }else{
            int[] returnint= new int[global.dataAday];
            returnint[0]=-1;
            return returnint;
        }

    }


    void setLastUpdateTime(int hour){
        this.lastUpdateHour=hour;
        Log.i("shoesObjUpdateHour: "+this.macaddress, "lastUpdateHour="+this.lastUpdateHour);
    }

    void setLastUpdateDateSerial(int dateSerial){
        this.lastUpdateDateSerial=dateSerial;
        Log.i("shoesObjUpdateDate: "+this.macaddress, "lastUpdateDateSerial="+this.lastUpdateDateSerial);
    }

    public void setUpdateTime(String time){
        updateTime=time;
    }

    public String getUpdateTime(){
        int[] intStep=getStepData(global.getDaySerial(global.Today),0);
        int todayStep=intStep[0];
        if(todayStep>=0){
            return updateTime+"\n("+todayStep+" steps)";
        }else{
            return updateTime+"\n(no steps)";
        }
    }


    /**
     * Merges a server copy into an existing day by keeping the larger value per hour slot. Slots
     * past the server array's second-to-last index are left alone. The total is raised to the
     * merged hour sum but never lowered. Example: local hours 10,0 total 10 and server hours 5,20
     * give hours 10,20 and total 30. With no local day, the server array is stored as a copy,
     * unchecked.
     */
    public void directStoreData(int daySerial, int[] stepLogRawData){
        int[] dataTmp;
        int sum;
        if(this.StepRawData.get(daySerial)!=null){
            Log.i("shoesObj11: "+this.macaddress, "directStoreData: not null: "+daySerial);
            dataTmp=StepRawData.get(daySerial).clone();
            sum=0;
            //if get server data larger than local data ,store it.
            for(int i=0;i<dataTmp.length-1;i++){
                if((i<stepLogRawData.length-1)&&(stepLogRawData[i]>dataTmp[i]))dataTmp[i]=stepLogRawData[i];
                sum+=dataTmp[i];
            }

            if(sum>dataTmp[dataTmp.length-1]) dataTmp[dataTmp.length-1]=sum;

            this.StepRawData.put(daySerial,dataTmp);
        } else{
            Log.i("shoesObj11: "+this.macaddress, "directStoreData: is null: "+daySerial);

            this.StepRawData.put(daySerial,stepLogRawData.clone());
        }
    }

    /**
     * Same merge as directStoreData, except negative slots are left out of the sum. Both branches
     * read index 31 when logging, so the incoming array needs at least 32 entries.
     */
    public void directStoreMonthData(int month, int[] stepMonthRawData){
        int[] dataTmp;
        int sum;

        if(this.monthStepSumData.get(month)!=null){
            dataTmp=monthStepSumData.get(month).clone();
            sum=0;
            //if get server data larger than local data ,store it.
            for(int i=0;i<dataTmp.length-1;i++) {
                if((i<stepMonthRawData.length-1)&&(stepMonthRawData[i]>dataTmp[i]))dataTmp[i]=stepMonthRawData[i];
                if(dataTmp[i]>=0) sum +=dataTmp[i];
            }

            if(sum>dataTmp[dataTmp.length-1]) dataTmp[dataTmp.length-1]=sum;

            Log.i("clientShoe: "+this.macaddress, "directStoreMonthData: not null: "+month+":"+dataTmp[dataTmp.length-1]);

            this.monthStepSumData.put(month,dataTmp);
        }else{
            Log.i("clientShoe: "+this.macaddress, "directStoreMonthData: is null: "+month+":"+stepMonthRawData[31]);

            this.monthStepSumData.put(month,stepMonthRawData.clone());
        }
    }



}
