/*
 * Here data is the list itself, not an object wrapping it, so getData hands back the matched
 * groups directly; photo is declared Object and keeps whatever JSON value arrives.
 */
package com.system.gyro.shoesTest.ShoesWebAPI;

import java.util.List;

/**
 * Answer of searchGroup: {"data":[{"id","name","photo"}...]}, the groups whose name matches.
 */
public class SearchGroupModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private Object photo;

        public int getId() { return id; }

        public String getName() { return name; }

        public Object getPhoto() { return photo; }
    }
}
