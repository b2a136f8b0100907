package com.lanviren.lanviren.activity.login.entity;

public class BindEntity {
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
        private String account;
        private String token;
        private String nickname;
        private String headImg;
        private String vipName;
        private String officeUserId;
        private String officeId;

        public String getId() {
            return id;
        }

        public String getAccount() {
            return account;
        }

        public String getToken() {
            return token;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getVipName() {
            return vipName;
        }

        public String getOfficeUserId() {
            return officeUserId;
        }

        public String getOfficeId() {
            return officeId;
        }
    }
}
