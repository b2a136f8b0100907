/*
 * Models a reply reporting, in one data block, a string value for each of three account kinds: qq,
 * alipay and wechat.
 */
package com.lanviren.lanviren.activity.my.entity;

public class BindStatusEntity {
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
         * All three are strings and read null when absent, so a missing entry and an empty one
         * differ.
         */
        private String qq;
        private String alipay;
        private String wechat;

        public String getQq() {
            return qq;
        }

        public String getAlipay() {
            return alipay;
        }

        public String getWechat() {
            return wechat;
        }
    }
}
