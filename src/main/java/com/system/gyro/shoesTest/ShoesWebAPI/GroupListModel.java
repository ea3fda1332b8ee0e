/*
 * Read-only model of the group list, reached through getData(); the user's groups and the
 * suggestions share the bean type GroupsBean, filled from JSON keys of the same names.
 */
package com.system.gyro.shoesTest.ShoesWebAPI;

import java.util.List;

/**
 * Answer of listGroup: {"data":{"groups":[G...],"recommends":[G...]}}, G being
 * {"id","name","photo","users_count","owner_id"}: the user's groups and the suggested ones.
 */
public class GroupListModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<GroupsBean> groups;
        private List<GroupsBean> recommends;

        public List<GroupsBean> getGroups() {
            return groups;
        }

        public List<GroupsBean> getRecommends() {
            return recommends;
        }

        public static class GroupsBean {
            private int id;
            private String name;
            /**
             * Declared Object, so any JSON value is kept as parsed; callers must check its type
             * before use.
             */
            private Object photo;
            private int users_count;
            private int owner_id;

            public int getId() { return id; }

            public String getName() { return name; }

            public Object getPhoto() { return photo; }

            /**
             * The field keeps the JSON's users_count name; only the getter is camel-cased.
             */
            public int getUsersCount() { return users_count; }

            public int getOwner_id() { return owner_id; }
        }
    }
}
