/*
 * Mutable record for one points exchange order, with all eight fields as strings, including the
 * points spent. The constructor takes the order number first and the points last, an order
 * different from the field declarations. The setters allow each value to be changed later without
 * checks.
 */
package com.weldeno.moduel.account.bean;

/**
 * 积分兑换页面的item实体类
 */
public class PointOrderInfo {
    private String address;//    收货地址
    private String exchangeTime;//    兑换时间
    private String goodsId;//    商品ID
    private String goodsName;// 商品名称
    private String mobile;//    手机号码
    private String platformOrderno;//    兑换单号
    /**
     * Kept as text, not a number, so totals need parsing.
     */
    private String point;//   消耗积分
    private String receiveName;//    收件人

    /**
     * All parameters are Strings, so passing them in field-declaration order instead of this one
     * still compiles. Giving the address where goodsId is expected, for instance, stores the
     * address as the goods ID.
     */
    public PointOrderInfo(String platformOrderno,String goodsId,String goodsName,String receiveName,String mobile,String address,String exchangeTime,String point) {
        this.platformOrderno=platformOrderno;
        this.goodsId=goodsId;
        this.goodsName=goodsName;
        this.receiveName=receiveName;
        this.mobile=mobile;
        this.address=address;
        this.exchangeTime=exchangeTime;
        this.point=point;

    }

    public String getAddress() {
        return address;
    }

    public String getExchangeTime() {
        return exchangeTime;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPlatformOrderno() {
        return platformOrderno;
    }

    public String getPoint() {
        return point;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setExchangeTime(String exchangeTime) {
        this.exchangeTime = exchangeTime;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPlatformOrderno(String platformOrderno) {
        this.platformOrderno = platformOrderno;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }
}
