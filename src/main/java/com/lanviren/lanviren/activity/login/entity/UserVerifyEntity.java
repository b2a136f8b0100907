package com.lanviren.lanviren.activity.login.entity;

public class UserVerifyEntity {
    private String resultState;
    private DataBean data;

    public String getResultState() {
        return resultState;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String code;
        private String isExist;

        public String getCode() {
            return code;
        }

        public String getIsExist() {
            return isExist;
        }
    }
}
