/*
 * Name-and-phone pair whose two fields are set only by the constructor and then read through
 * getters, with no setters.
 */
package com.lanviren.lanviren.activity.home.entity;

public class PhoneEntity {
    private String name;
    private String phone;

    public PhoneEntity(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
