package com.lanviren.lanviren.activity.login.entity;

public class ThreidLoginEntity {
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

    /** The same user fields as the phone login answers. */
    public static class DataBean extends RegisterEntity.DataBean {
    }
}
