/*
 * Holds the code, message and converted data of a synchronous request; isSuccess counts only code
 * 200 as success.
 */
package com.weldeno.http;

public  class RequestSyncResult<Result>{
    public int code;
    public String msg;
    public Result data;

    public boolean isSuccess() {
        return code == 200;
    }

    @Override
    public String toString() {
        return " RequestSyncResult: "
                + "code_" + code
                + ", msg_" + msg
                + ", obj_" + data;
    }
}
