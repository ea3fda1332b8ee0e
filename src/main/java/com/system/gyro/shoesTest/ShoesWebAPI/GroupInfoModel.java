/*
 * Only nested bean types with read-only getters: the outer classes declare no fields of their own,
 * so a member is read as a MembersBean, whose photo sits one level down in ProfileBean.
 */
package com.system.gyro.shoesTest.ShoesWebAPI;

/**
 * A group's members as the older group screen kept them: {"id","name","profile":{"photo"}} each.
 */
public class GroupInfoModel {

    public static class DataBean {

        public static class MembersBean {
            private int id;
            private String name;
            private ProfileBean profile;

            public int getId() { return id; }

            public String getName() { return name; }

            public ProfileBean getProfile() { return profile; }

            public static class ProfileBean {
                private String photo;

                public String getPhoto() { return photo; }
            }
        }
    }
}
