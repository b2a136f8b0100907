/*
 * Models a reply whose data holds a single map object describing one item: id, title, type, start
 * time, a name, two attorney names, detail text, images and a view count.
 */
package com.lanviren.lanviren.activity.my.entity;

public class AnLiInfoEntity {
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
         * Extra wrapper level: values sit at data.map, and getMap() is null when that block is
         * absent.
         */
        private MapBean map;

        public MapBean getMap() {
            return map;
        }

        public static class MapBean {
            private String id;
            private String title;
            private String type;
            private String startTime;
            private String name;
            private String attorneyOneName;
            private String attorneyTwoName;
            private String detail;
            /**
             * imgs is one String; any split into several images is left to the reader.
             */
            private String imgs;
            /**
             * The only numeric field; it reads 0 when the reply omits it.
             */
            private int browseNum;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getName() {
                return name;
            }

            public String getAttorneyOneName() {
                return attorneyOneName;
            }

            public String getAttorneyTwoName() {
                return attorneyTwoName;
            }

            public String getDetail() {
                return detail;
            }

            public String getImgs() {
                return imgs;
            }

            public int getBrowseNum() {
                return browseNum;
            }
        }
    }
}
