/*
 * Holds a result state, a message and data with a single isPrivilegeFlag string. The flag is text,
 * not a boolean, so tests compare its value.
 */
package com.lanviren.lanviren.activity.home.entity;

public class UserVipEntity {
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
        private String isPrivilegeFlag;

        public String getIsPrivilegeFlag() {
            return isPrivilegeFlag;
        }
    }
}
