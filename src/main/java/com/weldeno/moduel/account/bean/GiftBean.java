/*
 * Mutable record for one gift pack, with eight string fields behind plain getters and setters.
 * Times, status and remaining quantity are all kept as text, so comparisons or counts need parsing
 * by the caller. There is no constructor, so every field is null until its setter runs.
 */
package com.weldeno.moduel.account.bean;

/**
 * @ClassName :GiftBean
 */
public class GiftBean {
    private String endTime;//    礼包结束时间
    /**
     * Because the field is named getCondition, its getter is getGetCondition.
     */
    private String getCondition;//    领取条件
    private String giftDescription;//    礼包说明
    private String giftId;//    礼包id
    private String giftName;// 礼包名称
    private String giftStatus;//    礼包状态
    private String startTime;//    礼包开始时间
    private String surplusQuantity;//   礼包剩余数量
    public String getEndTime() {
        return endTime;
    }

    public String getGetCondition() {
        return getCondition;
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

    public String getGiftStatus() {
        return giftStatus;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getSurplusQuantity() {
        return surplusQuantity;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGetCondition(String getCondition) {
        this.getCondition = getCondition;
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

    public void setGiftStatus(String giftStatus) {
        this.giftStatus = giftStatus;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSurplusQuantity(String surplusQuantity) {
        this.surplusQuantity = surplusQuantity;
    }
}
