/*
 * Holds a result state, a message and one data object with remarks, nickname and head image
 * strings; the nested DataBean may be null, so callers check getData() before reading its fields.
 */
package com.lanviren.lanviren.activity.book.entity;

public class CallUserInfoEntity {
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
        private String remarks;
        private String nickname;
        private String headImg;

        public String getRemarks() {
            return remarks;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadImg() {
            return headImg;
        }
    }
}
