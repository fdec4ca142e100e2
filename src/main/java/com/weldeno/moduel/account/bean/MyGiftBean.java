/*
 * Mutable record for a gift pack the user holds. It is like GiftBean but adds a giftCode and drops
 * status, condition and quantity. All six fields are strings, null until set, and the setters do
 * no validation.
 */
package com.weldeno.moduel.account.bean;

/**
 * 我的礼包实体类
 */
public class MyGiftBean {
    private String endTime;
    /**
     * Only field absent from GiftBean; null until set.
     */
    private String giftCode;
    private String giftDescription;
    private String giftId;
    private String giftName;
    private String startTime;

    public String getEndTime() {
        return endTime;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public String getGiftDescription() {
        return giftDescription;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }

    public void setGiftDescription(String giftDescription) {
        this.giftDescription = giftDescription;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
