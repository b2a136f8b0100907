/*
 * Reduces a response to a result state, a message and the userType string found at
 * data.user.userType. Reaching that value needs two nested objects to be non-null: getData()
 * first, then getUser().
 */
package com.lanviren.lanviren.activity.book.entity;

public class SessionUserEntity {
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
            private String userType;

            public String getUserType() {
                return userType;
            }
        }
    }
}
