/*
 * Carries the signed-in user's account and profile as Gson fills them. global keeps one instance,
 * saves it under the key userInfo and swaps in a new one after each successful userInfo call.
 */
package com.system.gyro.shoesTest.ShoesWebAPI;

/**
 * Answer of userInfo: {"data":{"user":{"id","name","email"},"profile":{"nickname","photo"}}}, the
 * signed-in user. A new one holds an empty user and no profile.
 */
public class UserInfoModel {
    /**
     * Starts filled, so getData().getUser() on a fresh object returns an empty user, not null.
     */
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UserBean user = new UserBean();
        /**
         * No default, so getProfile is null until a reply carries a profile.
         */
        private ProfileBean profile;

        public UserBean getUser() { return user; }

        public ProfileBean getProfile() { return profile; }

        public static class UserBean {
            /**
             * Stays 0 while no reply has been read.
             */
            private int id;
            private String name;
            private String email;

            public int getId() { return id; }

            public String getName() { return name; }

            public String getEmail() { return email; }
        }

        public static class ProfileBean {
            private String nickname;
            private String photo;

            public String getNickname() { return nickname; }

            public String getPhoto() { return photo; }
        }
    }
}
