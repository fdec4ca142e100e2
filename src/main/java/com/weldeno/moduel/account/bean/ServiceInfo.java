/*
 * Mutable record pairing one server's id and name with its role list; getters and setters pass
 * values through unchanged.
 */
package com.weldeno.moduel.account.bean;

import java.util.List;

/**
 * 服务器和角色列表的信息的实体类
 */
public class ServiceInfo {
    /**
     * RoleInfo resolves in this package since it is not imported. getRoleList returns the same
     * reference setRoleList stored, so callers share the list and can modify it.
     */
    private List<RoleInfo> roleList;
    private String serviceId;
    private String serviceName;

    public List<RoleInfo> getRoleList() {
        return roleList;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setRoleList(List<RoleInfo> roleList) {
        this.roleList = roleList;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
