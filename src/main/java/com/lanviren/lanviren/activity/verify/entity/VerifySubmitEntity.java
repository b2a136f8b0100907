/*
 * Gson shape of a reply with resultState, msg, and a data object that carries only an id string.
 */
package com.lanviren.lanviren.activity.verify.entity;

public class VerifySubmitEntity {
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

        public String getId() {
            return id;
        }
    }
}
