/*
 * Models a reply whose data gives a role name and an office article privilege flag.
 */
package com.lanviren.lanviren.activity.my.entity;

public class UserPerEntity {
    private String resultState;
    private String msg;
    private DataBean data;

    public String getResultState() {
        return resultState;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String roleName;
        /**
         * The flag is a String, not a boolean, so readers compare its text; it is null when
         * absent.
         */
        private String isOfficeArticlePrivilege;

        public String getRoleName() {
            return roleName;
        }

        public String getIsOfficeArticlePrivilege() {
            return isOfficeArticlePrivilege;
        }
    }
}
