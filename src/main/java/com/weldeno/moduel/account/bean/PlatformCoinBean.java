/*
 * Three-string record for one coin entry: channel, amount and time, all unparsed and null until
 * set.
 */
package com.weldeno.moduel.account.bean;

/**
 * 平台币获取记录 item实体类
 */
public class PlatformCoinBean {
    private String channel;
    /**
     * Kept as text; parse it before any arithmetic.
     */
    private String coinNumber;
    private String time;

    public String getChannel() {
        return channel;
    }

    public String getCoinNumber() {
        return coinNumber;
    }

    public String getTime() {
        return time;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCoinNumber(String coinNumber) {
        this.coinNumber = coinNumber;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
