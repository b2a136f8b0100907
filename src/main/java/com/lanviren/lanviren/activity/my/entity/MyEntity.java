/*
 * Models a profile summary reply: data holds one attroneyMap of the user's own fields plus two
 * comment counts and a url string.
 */
package com.lanviren.lanviren.activity.my.entity;

public class MyEntity {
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
         * Nested object with user id, nickname, head image, role, userTypeSon and skills; null
         * when the reply omits it.
         */
        private AttroneyMapBean attroneyMap;
        /**
         * Both counts are ints that read 0 when omitted, so they can be shown without a null
         * check.
         */
        private int myCommentCount;
        private int officeCommentCount;
        /**
         * Plain string; nothing here checks that it is a valid address.
         */
        private String url;

        public AttroneyMapBean getAttroneyMap() {
            return attroneyMap;
        }

        public int getMyCommentCount() {
            return myCommentCount;
        }

        public int getOfficeCommentCount() {
            return officeCommentCount;
        }

        public String getUrl() {
            return url;
        }

        public static class AttroneyMapBean {
            private String userId;
            private String nickname;
            private String headImg;
            private String role;
            private String userTypeSon;
            private String goodSkill;

            public String getUserId() {
                return userId;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getRole() {
                return role;
            }

            public String getUserTypeSon() {
                return userTypeSon;
            }

            public String getGoodSkill() {
                return goodSkill;
            }
        }
    }
}
