/*
 * Plain holder for real-name certification data: name, gender, birth, mobile and user id. All
 * fields are strings, null until set, and the setters store values as given without checks.
 */
package com.weldeno.bean;

/**
 * 实名认证信息
 */
public class CertInfoBean {

    private String name;
    private String gender;
    private String birth;
    private String mobile;
    private String userId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
