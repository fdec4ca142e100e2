/*
 * Mutable record for one points-mall item, filled either through the fourteen-argument constructor
 * or field by field through setters. Nine of the fields are ints and five are strings, so the
 * amount stays text while points, stock and limits are numbers. Nothing here checks that stock or
 * per-user counts stay within their totals or limits, so any consistency must come from the caller
 * or the data source.
 */
package com.weldeno.moduel.account.bean;

/**
 * @ClassName :PointMallBean
 */
public class PointMallBean {
    private String goodsId;
    private String goodsImgUrl;
    private String goodsName;
    private String goodsIntroduce;
    private int goodsPoint;
    private int goodsType;
    private int goodsSurplus;
    private int goodsTotal;
    /**
     * The per-user limit and the count already used sit side by side, as do the daily pair below.
     * No code here compares them, so userExchange 3 with userLimit 2 is stored as given.
     */
    private int userLimit;
    private int userExchange;
    private int userDailyLimit;
    private int userDailyExchange;
    private int payType;
    /**
     * Text, unlike the int point fields, so callers parse it before any math.
     */
    private String amount;

    /**
     * Arguments are positional, and nine of them are ints in a row. Swapping two of them, such as
     * goodsSurplus and goodsTotal, still compiles and silently stores wrong values, so keep call
     * sites in this exact order.
     */
    public PointMallBean(String goodsId, String goodsImgUrl, String goodsName, String goodsIntroduce, int goodsPoint, int goodsType, int goodsSurplus, int goodsTotal, int userLimit, int userExchange, int userDailyLimit, int userDailyExchange, int payType, String amount) {
        this.goodsId = goodsId;
        this.goodsImgUrl = goodsImgUrl;
        this.goodsName = goodsName;
        this.goodsIntroduce = goodsIntroduce;
        this.goodsPoint = goodsPoint;
        this.goodsType = goodsType;
        this.goodsSurplus = goodsSurplus;
        this.goodsTotal = goodsTotal;
        this.userLimit = userLimit;
        this.userExchange = userExchange;
        this.userDailyLimit = userDailyLimit;
        this.userDailyExchange = userDailyExchange;
        this.payType = payType;
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsImgUrl() {
        return goodsImgUrl;
    }

    public String getGoodsIntroduce() {
        return goodsIntroduce;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getGoodsPoint() {
        return goodsPoint;
    }

    public int getGoodsSurplus() {
        return goodsSurplus;
    }

    public int getGoodsTotal() {
        return goodsTotal;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public int getPayType() {
        return payType;
    }

    public int getUserDailyExchange() {
        return userDailyExchange;
    }

    public int getUserDailyLimit() {
        return userDailyLimit;
    }

    public int getUserExchange() {
        return userExchange;
    }

    public int getUserLimit() {
        return userLimit;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsImgUrl(String goodsImgUrl) {
        this.goodsImgUrl = goodsImgUrl;
    }

    public void setGoodsIntroduce(String goodsIntroduce) {
        this.goodsIntroduce = goodsIntroduce;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPoint(int goodsPoint) {
        this.goodsPoint = goodsPoint;
    }

    public void setGoodsSurplus(int goodsSurplus) {
        this.goodsSurplus = goodsSurplus;
    }

    public void setGoodsTotal(int goodsTotal) {
        this.goodsTotal = goodsTotal;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setUserDailyExchange(int userDailyExchange) {
        this.userDailyExchange = userDailyExchange;
    }

    public void setUserDailyLimit(int userDailyLimit) {
        this.userDailyLimit = userDailyLimit;
    }

    public void setUserExchange(int userExchange) {
        this.userExchange = userExchange;
    }

    public void setUserLimit(int userLimit) {
        this.userLimit = userLimit;
    }
}
