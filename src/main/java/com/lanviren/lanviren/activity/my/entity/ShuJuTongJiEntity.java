/*
 * Models a statistics reply whose data holds five counters: clients, views, article comments and
 * two consult-log counts.
 */
package com.lanviren.lanviren.activity.my.entity;

public class ShuJuTongJiEntity {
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
         * All five are ints, so each reads 0 when omitted and a missing counter looks the same as
         * a real zero.
         */
        private int clientNum;
        private int browseNum;
        private int articleCommentNumCount;
        private int consultLogNumCount;
        private int consultLogTypeNumCount;

        public int getClientNum() {
            return clientNum;
        }

        public int getBrowseNum() {
            return browseNum;
        }

        public int getArticleCommentNumCount() {
            return articleCommentNumCount;
        }

        public int getConsultLogNumCount() {
            return consultLogNumCount;
        }

        public int getConsultLogTypeNumCount() {
            return consultLogTypeNumCount;
        }
    }
}
