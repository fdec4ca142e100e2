/*
 * Holds one three-column text row that VipRuleAdapter shows as left, middle and right TextViews.
 * The constructor sets all three, and the setters allow later edits that appear on the next bind.
 */
package com.weldeno.moduel.account.bean;

/**
 * @ClassName :Form2Bean
 */
public class Form2Bean {
    private String leftString;
    private String middleString;
    private String rightString;

    public Form2Bean(String leftString, String middleString, String rightString) {
        this.leftString = leftString;
        this.middleString = middleString;
        this.rightString = rightString;
    }

    public String getLeftString() {
        return leftString;
    }

    public String getMiddleString() {
        return middleString;
    }

    public String getRightString() {
        return rightString;
    }

    public void setLeftString(String leftString) {
        this.leftString = leftString;
    }

    public void setMiddleString(String middleString) {
        this.middleString = middleString;
    }

    public void setRightString(String rightString) {
        this.rightString = rightString;
    }
}
