/*
 * Holds the server's reply to a shoes record update; its one readable value is the message inside
 * data.
 */
package com.system.gyro.shoesTest.ShoesWebAPI;

/**
 * Answer of updateShoesRecord: {"data":{"msg":"..."}}.
 */
public class UpdateRecordModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
