/*
 * Carries a result state, a message and, unlike most holders here, a data field that is a list
 * rather than a single object. Each list entry has id, account, target id, remarks, head image and
 * VIP name strings.
 */
package com.lanviren.lanviren.activity.home.entity;

import java.util.List;

public class AddHuiHuaEntity {
    private String resultState;
    private String msg;
    /**
     * The list may be null or empty, so callers check both before taking an element.
     */
    private List<DataBean> data;

    public String getResultState() {
        return resultState;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String account;
        private String targetId;
        private String remarks;
        private String headImg;
        private String vipName;

        public String getId() {
            return id;
        }

        public String getAccount() {
            return account;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getVipName() {
            return vipName;
        }
    }
}
