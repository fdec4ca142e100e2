/*
 * Mutable record for one coupon entry, with nine string fields and one int count, reached through
 * plain getters and setters that neither validate nor convert. Amounts such as giveCoin, orderCoin
 * and reduceCoin stay as text, so any numeric use must parse them at the caller. Fields start as
 * null, and remainTimes as 0, until a setter fills them.
 */
package com.weldeno.moduel.account.bean;

/**
 * 平台币兑换优惠券 item实体类
 */
public class CouponBean {
    private String couponId;
    private String giveCoin;
    private String limitTime;
    private String orderCoin;
    private String reduceCoin;
    /**
     * Only numeric field; stays 0 when never set.
     */
    private int remainTimes;
    /**
     * Capitalized name, read and written only through getTitle and setTitle.
     */
    private String Title;
    private String type;
    private String usageNum;
    private String userCouponId;

    public String getCouponId() {
        return couponId;
    }

    public String getGiveCoin() {
        return giveCoin;
    }

    public String getLimitTime() {
        return limitTime;
    }

    public String getOrderCoin() {
        return orderCoin;
    }

    public String getReduceCoin() {
        return reduceCoin;
    }

    public int getRemainTimes() {
        return remainTimes;
    }

    public String getTitle() {
        return Title;
    }

    public String getType() {
        return type;
    }

    public String getUsageNum() {
        return usageNum;
    }

    public String getUserCouponId() {
        return userCouponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setGiveCoin(String giveCoin) {
        this.giveCoin = giveCoin;
    }

    public void setLimitTime(String limitTime) {
        this.limitTime = limitTime;
    }

    public void setOrderCoin(String orderCoin) {
        this.orderCoin = orderCoin;
    }

    public void setReduceCoin(String reduceCoin) {
        this.reduceCoin = reduceCoin;
    }

    public void setRemainTimes(int remainTimes) {
        this.remainTimes = remainTimes;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsageNum(String usageNum) {
        this.usageNum = usageNum;
    }

    public void setUserCouponId(String userCouponId) {
        this.userCouponId = userCouponId;
    }
}
