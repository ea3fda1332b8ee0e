/*
 * Read-only model of a group's details with its members; JSON keys map to fields by name except
 * where @SerializedName renames them, and callers walk getData().getMembers() for each member's
 * steps and profile.
 */
package com.system.gyro.shoesTest.ShoesWebAPI;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of infoGroupNew: {"data":{"id","name","photo","public","members":[M...]}}, M being
 * {"id","name","steps_total","profile":{"photo","nickname"}} with the member's steps in the asked
 * date range.
 */
public class GroupInfoNewModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String photo;
        /**
         * public is a Java keyword, so the JSON key lands in publicX; it stays 0 when the key is
         * absent.
         */
        @SerializedName("public")
        private int publicX;
        /**
         * Null, not empty, when the answer has no members array.
         */
        private List<MembersBean> members;

        public int getId() { return id; }

        public String getName() { return name; }

        public String getPhoto() { return photo; }

        public int getPublicX() { return publicX; }

        public List<MembersBean> getMembers() { return members; }

        public static class MembersBean {
            private int id;
            private String name;
            /**
             * Maps the snake_case key onto a camel-case field; without it the total would stay 0.
             */
            @SerializedName("steps_total")
            private int stepsTotal;
            private ProfileBean profile;

            public int getId() { return id; }

            public String getName() { return name; }

            public int getStepsTotal() { return stepsTotal; }

            public ProfileBean getProfile() { return profile; }

            public static class ProfileBean {
                private String photo;
                private String nickname;

                public String getPhoto() { return photo; }

                public String getNickname() { return nickname; }
            }
        }
    }
}
