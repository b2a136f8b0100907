/*
 * Gson shape of a reply whose data holds an id and a nested payParams object. The object has the
 * same seven keys that WXPay.doPay reads from its JSON string.
 */
package com.lanviren.lanviren.activity.verify.entity;

import com.google.gson.annotations.SerializedName;

public class WechatEntity {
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
        private String id;
        private PayParamsBean payParams;

        public String getId() {
            return id;
        }

        public PayParamsBean getPayParams() {
            return payParams;
        }

        public static class PayParamsBean {
            private String appid;
            private String partnerid;
            private String prepayid;
            /**
             * The JSON key is "package", a reserved word in Java, so Gson maps it onto
             * packageValue.
             */
            @SerializedName("package")
            private String packageValue;
            private String noncestr;
            private String timestamp;
            private String sign;

            /**
             * Only appid has a getter. Gson fills the other fields, but nothing reads them through
             * this class.
             */
            public String getAppid() {
                return appid;
            }
        }
    }
}
