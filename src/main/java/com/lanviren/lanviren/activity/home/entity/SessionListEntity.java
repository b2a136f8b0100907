/*
 * Models the session list response: a result state, a message, a list of session rows and a remark
 * object holding a sticky count. Each row holds id, target account and id, remarks, head image,
 * VIP name, user type, last message, unread count, sticky flag and update time, all as strings.
 * Unlike the other holders, rows have setters, so a filled list can be edited in place.
 */
package com.lanviren.lanviren.activity.home.entity;

import java.util.List;

public class SessionListEntity {
    private String resultState;
    private String msg;
    private List<DataBean> data;
    /**
     * remark sits beside data rather than inside a row, and it may be null even when data is not.
     */
    private RemarkBean remark;

    public String getResultState() {
        return resultState;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public RemarkBean getRemark() {
        return remark;
    }

    public static class DataBean {
        private String id;
        private String targetAccount;
        private String targetId;
        private String remarks;
        private String headImg;
        private String vipName;
        private String userType;
        private String msg;
        /**
         * unReadNum is a String, so adding counts needs Integer.parseInt, which throws on null or
         * non-numeric text.
         */
        private String unReadNum;
        /**
         * sticky and updateTime are strings, so ordering rows by them needs parsing or text
         * comparison; nothing here sorts the list.
         */
        private String sticky;
        private String updateTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTargetAccount() {
            return targetAccount;
        }

        public void setTargetAccount(String targetAccount) {
            this.targetAccount = targetAccount;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getVipName() {
            return vipName;
        }

        public void setVipName(String vipName) {
            this.vipName = vipName;
        }

        public String getUserType() {
            return userType;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getUnReadNum() {
            return unReadNum;
        }

        public void setUnReadNum(String unReadNum) {
            this.unReadNum = unReadNum;
        }

        public String getSticky() {
            return sticky;
        }

        public void setSticky(String sticky) {
            this.sticky = sticky;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }

    public static class RemarkBean {
        /**
         * countStickyNum is a String, so it must be parsed before it can be compared with a row
         * count.
         */
        private String countStickyNum;

        public String getCountStickyNum() {
            return countStickyNum;
        }
    }
}
