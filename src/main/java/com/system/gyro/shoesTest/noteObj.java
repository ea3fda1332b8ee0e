/*
 * Holds one date's notes as four parallel lists that noteList reads and changes by index.
 */
package com.system.gyro.shoesTest;

import android.util.Log;

import java.util.ArrayList;

public class noteObj {
    ArrayList<String> note_start_hour;
    ArrayList<Integer> note_id;
    ArrayList<String> note_end_hour;
    ArrayList<String> note_info;

    /**
     * Keeps the lists it is given without copying them; noteList always passes new or copied
     * lists.
     */
    public noteObj(ArrayList<String> start_hour,ArrayList<String> end_hour,ArrayList<String> note_info,ArrayList<Integer> note_id){
        Log.i("noteObj","constructor");
        this.note_start_hour = start_hour;
        this.note_info = note_info;
        this.note_end_hour = end_hour;
        this.note_id = note_id;
    }

    /**
     * Each getter returns the live list, which noteList appends to and removes from directly.
     */
    public ArrayList<String> getstarthour() {
        return note_start_hour;
    }
    public ArrayList<String> getendhour() {
        return note_end_hour;
    }
    public ArrayList<String> getnoteinfo() {
        return note_info;
    }
    public ArrayList<Integer> getnoteid() {
        return note_id;
    }

    public void initial(){}

    public void clearSetting(){

    }

}
