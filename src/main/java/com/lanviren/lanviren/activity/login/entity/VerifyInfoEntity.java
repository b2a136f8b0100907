/*
 * Models a reply in which data wraps one auth object describing a verification record: a numeric
 * state, names, contact and password text, certificate and work numbers, a work image, and
 * location fields. Nothing here creates the nested objects, so getData() or getAuth() returns null
 * whenever the matching block is missing from the reply.
 */
package com.lanviren.lanviren.activity.login.entity;

public class VerifyInfoEntity {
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
        private AuthBean auth;

        public AuthBean getAuth() {
            return auth;
        }

        public static class AuthBean {
            /**
             * The only int in this object: it reads 0 when the reply leaves it out, so a missing
             * state cannot be told apart from a real 0.
             */
            private int state;
            private String attorneyName;
            private String name;
            private String phone;
            private String password;
            private String description;
            private String certificateNum;
            private String workNum;
            private String workImg;
            private String city;
            private String address;
            private String area;
            /**
             * lat and lon are strings, so any numeric use has to parse them and handle text that
             * is not a number.
             */
            private String lat;
            private String lon;

            public int getState() {
                return state;
            }

            public String getAttorneyName() {
                return attorneyName;
            }

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getPassword() {
                return password;
            }

            public String getDescription() {
                return description;
            }

            public String getCertificateNum() {
                return certificateNum;
            }

            public String getWorkNum() {
                return workNum;
            }

            public String getWorkImg() {
                return workImg;
            }

            public String getCity() {
                return city;
            }

            public String getAddress() {
                return address;
            }

            public String getArea() {
                return area;
            }

            public String getLat() {
                return lat;
            }

            public String getLon() {
                return lon;
            }
        }
    }
}
