/*
 * Wraps a reply whose data block carries a single authInfo string next to the usual result state
 * and message.
 */
package com.lanviren.lanviren.activity.login.entity;

public class ShouQuanChanshuENtity {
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
        /**
         * Held as one opaque string; nothing here parses or splits it.
         */
        private String authInfo;

        public String getAuthInfo() {
            return authInfo;
        }
    }
}
