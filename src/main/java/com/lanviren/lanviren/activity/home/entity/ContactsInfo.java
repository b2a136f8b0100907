/*
 * Mutable contact record with name, phone, head image, existence flag, friend flag and user id,
 * all strings with setters. It extends BaseIndexPinyinBean from the imported index library and
 * supplies its target through getTarget.
 */
package com.lanviren.lanviren.activity.home.entity;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

public class ContactsInfo extends BaseIndexPinyinBean {
    private String name;
    private String phone;
    private String headImag;
    private String isExist;
    private String friend;
    private String userId;

    /**
     * Returns name as the target, so the inherited logic works on the display name and sees null
     * until setName has been called.
     */
    @Override
    public String getTarget() {
        return name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadImag() {
        return headImag;
    }

    public void setHeadImag(String headImag) {
        this.headImag = headImag;
    }

    public String getIsExist() {
        return isExist;
    }

    public void setIsExist(String isExist) {
        this.isExist = isExist;
    }

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
