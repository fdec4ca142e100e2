/*
 * Pairs a role id with its name, both fixed at construction and read only through the getters.
 */
package com.weldeno.moduel.account.bean;

/**
 * 服务器下的角色（user/roleInfo 的 childs：id、value）
 */
public class RoleInfo {
    private String id;
    private String roleName;

    public RoleInfo(String id, String roleName) {
        this.id = id;
        this.roleName = roleName;
    }

    public String getId() {
        return id;
    }

    public String getRoleName() {
        return roleName;
    }
}
