/*
 * Holds a response made of a boolean result flag and a list of DataBean records, each carrying
 * identifiers, a device MAC string, an integer date, daily distance, calories and goal,
 * twenty-four step slots and two timestamp strings. Every member is a plain getter and setter pair
 * except getDaily_steps, which derives a total from the step slots on each call rather than
 * storing it. Nothing is validated or converted: strings, numbers and the list are stored and
 * returned as given, and unset fields keep Java defaults (false, 0, 0.0 or null).
 */
package com.system.gyro.shoesTest.ShoesWebAPI;

import java.util.List;

public class UserRecordModel {

    /**
     * Only stored and returned; no member of this class reads it to decide anything.
     */
    private boolean result;
    /**
     * Null until setData is called; the getter returns the same list reference that was set, so
     * changes made through it are seen by every holder of this model.
     */
    private List<DataBean> data;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested so records can be built without an outer UserRecordModel instance; each one
     * stands for one entry of the data list.
     */
    public static class DataBean {

        private int id;
        private int user_id;
        /**
         * Kept as the raw string; no format or letter case is checked.
         */
        private String mac;
        /**
         * Plain int with no conversion in this class, so its encoding is whatever the caller put
         * in.
         */
        private int date;
        private double daily_distance;
        private double daily_calories;
        private int goal;
        /**
         * First of twenty-four int slots, steps_0 to steps_23, that getDaily_steps adds together;
         * each slot has its own getter and setter and no range check, so negative values are
         * accepted.
         */
        private int steps_0;
        private int steps_1;
        private int steps_2;
        private int steps_3;
        private int steps_4;
        private int steps_5;
        private int steps_6;
        private int steps_7;
        private int steps_8;
        private int steps_9;
        private int steps_10;
        private int steps_11;
        private int steps_12;
        private int steps_13;
        private int steps_14;
        private int steps_15;
        private int steps_16;
        private int steps_17;
        private int steps_18;
        private int steps_19;
        private int steps_20;
        private int steps_21;
        private int steps_22;
        private int steps_23;
        /**
         * Stored and returned unchanged; no code here relates it to the step slots.
         */
        private int last_merged_hr;
        /**
         * Both timestamps stay strings and are never parsed here.
         */
        private String created_at;
        private String updated_at;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public int getDate() {
            return date;
        }

        public void setDate(int date) {
            this.date = date;
        }

        public double getDaily_distance() {
            return daily_distance;
        }

        public void setDaily_distance(double daily_distance) {
            this.daily_distance = daily_distance;
        }

        public double getDaily_calories() {
            return daily_calories;
        }

        public void setDaily_calories(double daily_calories) {
            this.daily_calories = daily_calories;
        }

        public int getGoal() {
            return goal;
        }

        public void setGoal(int goal) {
            this.goal = goal;
        }

        /**
         * Recomputed from all twenty-four slots on every call, so it follows any setSteps_N change
         * and has no setter of its own. Example: steps_8 = 1200, steps_9 = 800 and the rest 0
         * gives 2000. The sum uses int arithmetic, so a total above Integer.MAX_VALUE wraps to a
         * negative number, and negative slots lower the result.
         */
        public int getDaily_steps() {
            return steps_0 + steps_1 + steps_2 + steps_3 + steps_4 + steps_5 + steps_6 + steps_7 + steps_8 + steps_9
                    + steps_10 + steps_11 + steps_12 + steps_13 + steps_14 + steps_15 + steps_16 + steps_17+ steps_18+
                    steps_19+steps_20+steps_21+steps_22+steps_23;
        }

        /**
         * Slot getters and setters from here to steps_23 only copy the value; none of them touches
         * the other slots or the total.
         */
        public int getSteps_0() {
            return steps_0;
        }

        public void setSteps_0(int steps_0) {
            this.steps_0 = steps_0;
        }

        public int getSteps_1() {
            return steps_1;
        }

        public void setSteps_1(int steps_1) {
            this.steps_1 = steps_1;
        }

        public int getSteps_2() {
            return steps_2;
        }

        public void setSteps_2(int steps_2) {
            this.steps_2 = steps_2;
        }

        public int getSteps_3() {
            return steps_3;
        }

        public void setSteps_3(int steps_3) {
            this.steps_3 = steps_3;
        }

        public int getSteps_4() {
            return steps_4;
        }

        public void setSteps_4(int steps_4) {
            this.steps_4 = steps_4;
        }

        public int getSteps_5() {
            return steps_5;
        }

        public void setSteps_5(int steps_5) {
            this.steps_5 = steps_5;
        }

        public int getSteps_6() {
            return steps_6;
        }

        public void setSteps_6(int steps_6) {
            this.steps_6 = steps_6;
        }

        public int getSteps_7() {
            return steps_7;
        }

        public void setSteps_7(int steps_7) {
            this.steps_7 = steps_7;
        }

        public int getSteps_8() {
            return steps_8;
        }

        public void setSteps_8(int steps_8) {
            this.steps_8 = steps_8;
        }

        public int getSteps_9() {
            return steps_9;
        }

        public void setSteps_9(int steps_9) {
            this.steps_9 = steps_9;
        }

        public int getSteps_10() {
            return steps_10;
        }

        public void setSteps_10(int steps_10) {
            this.steps_10 = steps_10;
        }

        public int getSteps_11() {
            return steps_11;
        }

        public void setSteps_11(int steps_11) {
            this.steps_11 = steps_11;
        }

        public int getSteps_12() {
            return steps_12;
        }

        public void setSteps_12(int steps_12) {
            this.steps_12 = steps_12;
        }

        public int getSteps_13() {
            return steps_13;
        }

        public void setSteps_13(int steps_13) {
            this.steps_13 = steps_13;
        }

        public int getSteps_14() {
            return steps_14;
        }

        public void setSteps_14(int steps_14) {
            this.steps_14 = steps_14;
        }

        public int getSteps_15() {
            return steps_15;
        }

        public void setSteps_15(int steps_15) {
            this.steps_15 = steps_15;
        }

        public int getSteps_16() {
            return steps_16;
        }

        public void setSteps_16(int steps_16) {
            this.steps_16 = steps_16;
        }

        public int getSteps_17() {
            return steps_17;
        }

        public void setSteps_17(int steps_17) {
            this.steps_17 = steps_17;
        }

        public int getSteps_18() {
            return steps_18;
        }

        public void setSteps_18(int steps_18) {
            this.steps_18 = steps_18;
        }

        public int getSteps_19() {
            return steps_19;
        }

        public void setSteps_19(int steps_19) {
            this.steps_19 = steps_19;
        }

        public int getSteps_20() {
            return steps_20;
        }

        public void setSteps_20(int steps_20) {
            this.steps_20 = steps_20;
        }

        public int getSteps_21() {
            return steps_21;
        }

        public void setSteps_21(int steps_21) {
            this.steps_21 = steps_21;
        }

        public int getSteps_22() {
            return steps_22;
        }

        public void setSteps_22(int steps_22) {
            this.steps_22 = steps_22;
        }

        public int getSteps_23() {
            return steps_23;
        }

        public void setSteps_23(int steps_23) {
            this.steps_23 = steps_23;
        }

        public int getLast_merged_hr() {
            return last_merged_hr;
        }

        public void setLast_merged_hr(int last_merged_hr) {
            this.last_merged_hr = last_merged_hr;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        /**
         * Like every other setter here, it overwrites the field with no null check.
         */
        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }
    }
}
