/*
 * Holds one task as plain data: title, description, time limit and the coupon it grants, nested as
 * CouponInfo; there is no logic beyond getters and setters.
 */
package com.weldeno.moduel.account.bean;

public class TaskBean {

    private String title;
    private String describe;
    private CouponInfo couponInfo;
    /**
     * Bare int with no unit or range check; an unset limit reads as 0.
     */
    private int limitTime;

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public String getDescribe() {
        return describe;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public String getTitle() {
        return title;
    }

    public void setCouponInfo(CouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Static nested class, so a coupon can be built without a TaskBean; every value, even the coin
     * counts and reduction amount, is a String that callers must parse before doing arithmetic.
     */
    public static class CouponInfo {

        private String type;
        private String giveCoin;
        private String orderCoin;
        private String reduceAmt;

        public String getGiveCoin() {
            return giveCoin;
        }

        public String getOrderCoin() {
            return orderCoin;
        }

        public String getReduceAmt() {
            return reduceAmt;
        }

        public String getType() {
            return type;
        }

        public void setGiveCoin(String giveCoin) {
            this.giveCoin = giveCoin;
        }

        public void setOrderCoin(String orderCoin) {
            this.orderCoin = orderCoin;
        }

        public void setReduceAmt(String reduceAmt) {
            this.reduceAmt = reduceAmt;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
