/*
 * Models a nested response: a result state and message, then data carrying a message count and a
 * list of groups, each with a team name, a head count and a list of member records. Fields have no
 * setters or constructors, so they stay null or zero unless filled from outside, for example by
 * reflection. Callers walk data, then listMap, then each group's infoTeamList, and must check each
 * level for null because nothing here guarantees a value.
 */
package com.lanviren.lanviren.activity.book.entity;

import java.util.List;

public class BookHaoYouListEntity {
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
         * An int, so a missing value reads as 0 rather than null.
         */
        private int messageNum;
        private List<ListMapBean> listMap;

        public int getMessageNum() {
            return messageNum;
        }

        public List<ListMapBean> getListMap() {
            return listMap;
        }

        public static class ListMapBean {
            private String teamName;
            /**
             * totalMan is stored separately from infoTeamList, so nothing here keeps it equal to
             * that list's size.
             */
            private int totalMan;
            private List<InfoTeamListBean> infoTeamList;

            public String getTeamName() {
                return teamName;
            }

            public int getTotalMan() {
                return totalMan;
            }

            public List<InfoTeamListBean> getInfoTeamList() {
                return infoTeamList;
            }

            /**
             * One member entry, in which every field is a String, ids included, so comparisons
             * must use equals rather than ==.
             */
            public static class InfoTeamListBean {
                private String account;
                private String id;
                private String easemobConversationId;
                private String userId;
                private String userRemark;
                private String nickname;
                private String vipName;
                private String userType;
                private String headImg;

                public String getAccount() {
                    return account;
                }

                public String getId() {
                    return id;
                }

                public String getEasemobConversationId() {
                    return easemobConversationId;
                }

                public String getUserId() {
                    return userId;
                }

                public String getUserRemark() {
                    return userRemark;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getVipName() {
                    return vipName;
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
}
