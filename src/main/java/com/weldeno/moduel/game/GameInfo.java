/*
 * Plain public-field holder with no logic; callers set and read fields directly, and unset ones
 * stay null.
 */
package com.weldeno.moduel.game;

/**
 * 角色信息：前五项由游戏传入，后四项由 game/enterGame 返回
 */
public class GameInfo {

    public String serverNo;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;

    public String serverId;
    public String paySort;
    public String sdkRoleId;
    public String sdkSessionId;
}
