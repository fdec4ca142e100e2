/*
 * Mutable record for one recharge history row; money, number, status and time are all strings,
 * null until their setters run, with no checks or conversion.
 */
package com.weldeno.moduel.account.bean;

/**
 * 充值记录页面的item实体类
 */
public class RechargeRecordInfo {
    /**
     * Amount as text; parse it before summing.
     */
    private String orderMoney;
    private String orderNumber;
    private String orderStatus;
    private String rechargeTime;

    public String getOrderMoney() {
        return orderMoney;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getRechargeTime() {
        return rechargeTime;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setRechargeTime(String rechargeTime) {
        this.rechargeTime = rechargeTime;
    }
}
