/*
 * Plain holder of three int fields; any field left unset stays zero.
 */
package com.weldeno.moduel.init;

/**
 * 渠道信息，读自 assets/RALLERO/SourceInfo.xml
 */
public class SourceInfo {

    public int userId;
    public int sourceId;
    public int version;
}
