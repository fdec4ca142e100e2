/*
 * Carries what a VIP module needs for display: two drawables, a name and the current VIP level,
 * all set together by the constructor and changeable later through setters.
 */
package com.weldeno.moduel.account.bean;

import android.graphics.drawable.Drawable;

public class VipModuleBean {
    private Drawable vipModuleIcon;
    private Drawable vipModuleIconEquity;

    private String vipModuleName;
    private int currentVipLv;//当前VIP等级

    /**
     * Stores the given references as they are, with no null or range check, so a null drawable or
     * a negative level passes through to whoever reads it.
     */
    public VipModuleBean(Drawable vipModuleIcon,
                         Drawable vipModuleIconEquity, String vipModuleName, int currentVipLv) {
        this.vipModuleIcon = vipModuleIcon;
        this.vipModuleIconEquity = vipModuleIconEquity;
        this.vipModuleName = vipModuleName;
        this.currentVipLv = currentVipLv;
    }


    public int getCurrentVipLv() {
        return currentVipLv;
    }

    public Drawable getVipModuleIcon() {
        return vipModuleIcon;
    }

    public Drawable getVipModuleIconEquity() {
        return vipModuleIconEquity;
    }

    public String getVipModuleName() {
        return vipModuleName;
    }

    public void setCurrentVipLv(int currentVipLv) {
        this.currentVipLv = currentVipLv;
    }

    public void setVipModuleIcon(Drawable vipModuleIcon) {
        this.vipModuleIcon = vipModuleIcon;
    }

    public void setVipModuleIconEquity(Drawable vipModuleIconEquity) {
        this.vipModuleIconEquity = vipModuleIconEquity;
    }

    public void setVipModuleName(String vipModuleName) {
        this.vipModuleName = vipModuleName;
    }
}
