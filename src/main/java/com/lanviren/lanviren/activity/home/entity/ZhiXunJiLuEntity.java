/*
 * Models a paged list of consult records: a result state, a message, a total page count and
 * listMap entries. Each entry holds the record id, account, nickname, head image, VIP name,
 * consult and client types, creation time, state, offer, summary, evaluation time, scores and
 * evaluation content, all as strings. The class exposes getters only.
 */
package com.lanviren.lanviren.activity.home.entity;

import java.util.List;

public class ZhiXunJiLuEntity {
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
         * Defaults to 0 when absent, the same value as a response with no pages.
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
            private String consultLogId;
            private String account;
            private String nickname;
            private String headImg;
            private String vipName;
            private String consultType;
            private String clientType;
            private String createTime;
            /**
             * state is a String, so branching on it means comparing text, and a null state matches
             * no equals test.
             */
            private String state;
            private String offer;
            private String sumup;
            /**
             * evaluateTime, scores and evaluateContent are separate fields, and nothing here
             * requires them to be all set or all null together.
             */
            private String evaluateTime;
            private String scores;
            private String evaluateContent;

            public String getConsultLogId() {
                return consultLogId;
            }

            public String getAccount() {
                return account;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getVipName() {
                return vipName;
            }

            public String getConsultType() {
                return consultType;
            }

            public String getClientType() {
                return clientType;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getState() {
                return state;
            }

            public String getOffer() {
                return offer;
            }

            public String getSumup() {
                return sumup;
            }

            public String getEvaluateTime() {
                return evaluateTime;
            }

            public String getScores() {
                return scores;
            }

            public String getEvaluateContent() {
                return evaluateContent;
            }
        }
    }
}
