/*
 * Holds one fixed pair of strings set in the constructor; there are no setters, and the getters
 * return the values as given.
 */
package com.weldeno.moduel.account.bean;

/**
 * 两列表格的一行（VipRechargeRuleAdapter）：左列、右列
 */
public class Formbean {
    private String leftString;
    private String rightString;

    public Formbean(String leftString, String rightString) {
        this.leftString = leftString;
        this.rightString = rightString;
    }

    public String getLeftString() {
        return leftString;
    }

    public String getRightString() {
        return rightString;
    }
}
