/*
 * Stand-in for the old-package WeChat SDK's response: the error code and text of a request
 * WeChat answered.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;

    public String errStr;

    public String transaction;
}
