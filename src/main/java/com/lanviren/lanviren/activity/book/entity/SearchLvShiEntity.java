/*
 * Represents one page of search results: a result state, a message, a total page count and a
 * listMap of entries with skill, head image, nickname, account, attorney name, friend flag and id.
 * totalPage comes alongside each page's entries, and the class offers getters only.
 */
package com.lanviren.lanviren.activity.book.entity;

import java.util.List;

public class SearchLvShiEntity {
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
         * An int, so a response without it reads as 0, and a loop bounded by it runs no times.
         */
        private int totalPage;
        private List<ListMapBean> listMap;

        public int getTotalPage() {
            return totalPage;
        }

        public List<ListMapBean> getListMap() {
            return listMap;
        }

        public static class ListMapBean {
            private String goodSkill;
            private String headImg;
            private String nickname;
            private String account;
            private String attorneyName;
            /**
             * isFriend is a String flag rather than a boolean, so tests must compare its text;
             * calling equals on a null value throws, so the literal should be the receiver.
             */
            private String isFriend;
            private String id;

            public String getGoodSkill() {
                return goodSkill;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAccount() {
                return account;
            }

            public String getAttorneyName() {
                return attorneyName;
            }

            public String getIsFriend() {
                return isFriend;
            }

            public String getId() {
                return id;
            }
        }
    }
}
