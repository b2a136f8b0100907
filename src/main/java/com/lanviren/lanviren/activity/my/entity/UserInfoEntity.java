/*
 * Models a reply with the user's editable profile at data.map: nickname, head image, sex,
 * birthday, city and coordinates, real name, an idCard number with two further idCard fields, and
 * a work number with a work image.
 */
package com.lanviren.lanviren.activity.my.entity;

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
        /**
         * Extra wrapper level; getMap() is null when the map block is absent.
         */
        private MapBean map;

        public MapBean getMap() {
            return map;
        }

        public static class MapBean {
            private String nickname;
            private String headImg;
            /**
             * sex is the only int and reads 0 when omitted; the meaning of each code is not set
             * here.
             */
            private int sex;
            /**
             * birthday stays as text; no date parsing happens here.
             */
            private String birthday;
            private String city;
            /**
             * lat and lon are strings, so any numeric use needs parsing first.
             */
            private String lat;
            private String lon;
            private String realName;
            private String idCard;
            private String idCardZm;
            private String idCardFm;
            private String workNum;
            private String workImg;

            public String getNickname() {
                return nickname;
            }

            public String getHeadImg() {
                return headImg;
            }

            public int getSex() {
                return sex;
            }

            public String getBirthday() {
                return birthday;
            }

            public String getCity() {
                return city;
            }

            public String getLat() {
                return lat;
            }

            public String getLon() {
                return lon;
            }

            public String getRealName() {
                return realName;
            }

            public String getIdCard() {
                return idCard;
            }

            public String getIdCardZm() {
                return idCardZm;
            }

            public String getIdCardFm() {
                return idCardFm;
            }

            public String getWorkNum() {
                return workNum;
            }

            public String getWorkImg() {
                return workImg;
            }
        }
    }
}
