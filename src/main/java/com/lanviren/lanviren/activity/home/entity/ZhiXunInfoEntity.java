/*
 * Holds the detail of one record under data.map: attorney head image and name, account, consult
 * type, creation time, summary, offer, system offer, scores and evaluation content, all strings.
 * Reading any value needs getData() and then getMap() to be non-null.
 */
package com.lanviren.lanviren.activity.home.entity;

public class ZhiXunInfoEntity {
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
        private MapBean map;

        public MapBean getMap() {
            return map;
        }

        public static class MapBean {
            private String attorneyHeadImg;
            private String attorneyName;
            private String account;
            private String consultType;
            private String createTime;
            private String sumup;
            /**
             * offer and sysOffer are two separate strings; nothing here compares or adds them, and
             * arithmetic on either needs parsing first.
             */
            private String offer;
            private String sysOffer;
            /**
             * scores is a String, so a numeric rating must be parsed, and the parse throws on a
             * null or non-numeric value.
             */
            private String scores;
            private String evaluateContent;

            public String getAttorneyHeadImg() {
                return attorneyHeadImg;
            }

            public String getAttorneyName() {
                return attorneyName;
            }

            public String getAccount() {
                return account;
            }

            public String getConsultType() {
                return consultType;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getSumup() {
                return sumup;
            }

            public String getOffer() {
                return offer;
            }

            public String getSysOffer() {
                return sysOffer;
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
