/*
 * Wraps a reply whose data block pairs a code with an isExist marker, next to the usual result
 * state and message.
 */
package com.lanviren.lanviren.activity.login.entity;

public class UserVerifyEntity {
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
        private String code;
        /**
         * A String rather than a boolean, so readers compare its text; it is null when the reply
         * omits it.
         */
        private String isExist;

        public String getCode() {
            return code;
        }

        public String getIsExist() {
            return isExist;
        }
    }
}
