/*
 * Models one page of a member list: data gives a total page count and a list of rows, each with a
 * user id, attorney name, position, head image and skills text.
 */
package com.lanviren.lanviren.activity.my.entity;

import java.util.List;

public class LvSuoChengYuanEntity {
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
         * An int, so it reads 0 when the reply omits it.
         */
        private int totalPage;
        /**
         * null, not an empty list, when the reply leaves it out, so iterating needs a null check
         * first.
         */
        private List<ListMapBean> listMap;

        public int getTotalPage() {
            return totalPage;
        }

        public List<ListMapBean> getListMap() {
            return listMap;
        }

        public static class ListMapBean {
            private String userId;
            private String attorneyName;
            private String position;
            private String headImg;
            private String goodSkill;

            public String getUserId() {
                return userId;
            }

            public String getAttorneyName() {
                return attorneyName;
            }

            public String getPosition() {
                return position;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getGoodSkill() {
                return goodSkill;
            }
        }
    }
}
