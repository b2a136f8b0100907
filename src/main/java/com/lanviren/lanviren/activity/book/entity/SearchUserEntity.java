/*
 * Holds a paged search result: a result state, a message, a total page count and a listMap of user
 * entries with head image, nickname, account, body, remark and VIP name strings. Nothing inside
 * the class assigns the fields.
 */
package com.lanviren.lanviren.activity.book.entity;

import java.util.List;

public class SearchUserEntity {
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
         * Defaults to 0 when not set, so a missing field cannot be told apart from a result with
         * no pages.
         */
        private int totalPage;
        private List<ListMapBean> listMap;

        public int getTotalPage() {
            return totalPage;
        }

        public List<ListMapBean> getListMap() {
            return listMap;
        }

        /**
         * Unlike the other list entries in this package, it has no id field; account is the only
         * key-like value it carries.
         */
        public static class ListMapBean {
            private String headImg;
            private String nickname;
            private String account;
            private String body;
            private String userRemark;
            private String vipName;

            public String getHeadImg() {
                return headImg;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAccount() {
                return account;
            }

            public String getBody() {
                return body;
            }

            public String getUserRemark() {
                return userRemark;
            }

            public String getVipName() {
                return vipName;
            }
        }
    }
}
