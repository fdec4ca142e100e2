/*
 * Public-field record with a single helper for the display name.
 */
package com.weldeno.moduel.login;

import android.text.TextUtils;

/**
 * 本地保存的账号（user_info 表的一行）
 * type: 0 邮箱/账号, 1 第三方, 2 游客, 3 手机
 */
public class LoginUserInfo {

    public String userName;
    public String passwd;
    public String autoToken;
    public String alias;
    public String userId;
    public int loginCount;
    public int type;

    /**
     * Uses alias when it is non-empty; an empty or null alias falls back to userName.
     */
    public String getAutoLoginName() {
        return TextUtils.isEmpty(alias) ? userName : alias;
    }
}
