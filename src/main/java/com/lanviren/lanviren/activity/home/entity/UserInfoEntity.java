/*
 * Holds a result state, a message and, under data.user, the account, remarks, nickname, user type
 * and head image strings for one user. Reading them goes through two nested objects, getData() and
 * then getUser(), and either may be null. None of the values can be changed through this class.
 */
package com.lanviren.lanviren.activity.home.entity;

public class UserInfoEntity {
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
        private UserBean user;

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            private String account;
            private String remarks;
            private String nickname;
            private String userType;
            private String headImg;

            public String getAccount() {
                return account;
            }

            public String getRemarks() {
                return remarks;
            }

            public String getNickname() {
                return nickname;
            }

            public String getUserType() {
                return userType;
            }

            public String getHeadImg() {
                return headImg;
            }
        }
    }
}
