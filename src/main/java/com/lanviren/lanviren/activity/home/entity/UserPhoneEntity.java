/*
 * Carries a result state, a message and data with a resultList of phone lookup rows, each with
 * phone, friend flag, head image, existence flag and user id strings. These are the fields that
 * ContactsInfo has setters for, apart from name.
 */
package com.lanviren.lanviren.activity.home.entity;

import java.util.List;

public class UserPhoneEntity {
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
        private List<ResultListBean> resultList;

        public List<ResultListBean> getResultList() {
            return resultList;
        }

        public static class ResultListBean {
            private String phone;
            private String friend;
            /**
             * Both the field and its getter are spelled headIma, so mapping code must call
             * getHeadIma.
             */
            private String headIma;
            private String isExist;
            private String userId;

            public String getPhone() {
                return phone;
            }

            public String getFriend() {
                return friend;
            }

            public String getHeadIma() {
                return headIma;
            }

            public String getIsExist() {
                return isExist;
            }

            public String getUserId() {
                return userId;
            }
        }
    }
}
