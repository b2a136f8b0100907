/*
 * Carries a result state, a message and data with an unread consult count, a show-advertisement
 * flag and a list of advertisement items, each with image, type and content strings.
 */
package com.lanviren.lanviren.activity.home.entity;

import java.util.List;

public class HomeEntity {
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
         * An int, so an absent count reads as 0.
         */
        private int unConsultLogNum;
        /**
         * The flag is a String, not a boolean, so it is tested by comparing text; a null or
         * unexpected value matches no equals test.
         */
        private String isShowAdvertis;
        private List<AdvertisBean> advertis;

        public int getUnConsultLogNum() {
            return unConsultLogNum;
        }

        public String getIsShowAdvertis() {
            return isShowAdvertis;
        }

        public List<AdvertisBean> getAdvertis() {
            return advertis;
        }

        public static class AdvertisBean {
            private String img;
            private String type;
            private String content;

            public String getImg() {
                return img;
            }

            public String getType() {
                return type;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
