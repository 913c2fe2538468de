/*
 * Translates numeric error codes returned by the server into the negative client-side constants of
 * NdErrorCode, through one static lookup that keeps no state. Most server codes collapse into the
 * generic network-error value (-7), and a few map to specific causes. Any code not listed is
 * handed back unchanged.
 */
package com.nd.overseas.request.util;

/**
 * 说明：将服务器错误码转换成本地错误码
 */

public class ErrorCodeMapper {

    /**
     * 将服务器错误码转换成本地错误码，未知的错误码原样返回
     *
     * @param serverCode 服务器错误码
     */
    public static int mapErrorCode(int serverCode) {
        // Every branch, including default, assigns localCode, so the single return below always
        // has a value.
        int localCode;
        // Matching is by exact value, not by range. For example, 1006 becomes -8 (app key invalid)
        // and 2 becomes -4 (session invalid), while 1008 hits no case and is returned as 1008.
        switch (serverCode) {
            case 0:
                localCode = NdErrorCode.ND_COM_PLATFORM_SUCCESS;
                break;
            case 1:
                // Codes 1, 3 to 7, 9 to 12, 14 and 15 all end as -7, so after mapping these server
                // causes can no longer be told apart.
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_ERROR;
                break;
            case 2:
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_SESSIONID_INVALID;
                break;
            case 3:
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_ERROR;
                break;
            case 4:
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_ERROR;
                break;
            case 5:
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_ERROR;
                break;
            case 6:
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_ERROR;
                break;
            case 7:
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_ERROR;
                break;
            case 8:
                // Server code 8 is the only one mapped to -5, the bad-parameter value, and 13
                // below is the only one mapped to -6.
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_PARAM;
                break;
            case 9:
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_ERROR;
                break;
            case 10:
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_ERROR;
                break;
            case 11:
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_ERROR;
                break;
            case 12:
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_ERROR;
                break;
            case 13:
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_CLIENT_APP_ID_INVALID;
                break;
            case 14:
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_ERROR;
                break;
            case 15:
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_ERROR;
                break;
            case 16:
                // Server code 16 becomes -13, the session-unchecked value.
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_UNCHECK;
                break;
            case 996:
                // Codes 996 through 999 form a separate block that also ends as -7.
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_ERROR;
                break;
            case 997:
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_ERROR;
                break;
            case 998:
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_ERROR;
                break;
            case 999:
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_ERROR;
                break;
            case 1001:
                // 1001 becomes -10, and 90001 and 100001 below map to the same server-error value.
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_SERVER_RETURN_ERROR;
                break;
            case 1002:
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_ERROR;
                break;
            case 1003:
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_ERROR;
                break;
            case 1004:
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_ERROR;
                break;
            case 1005:
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_NETWORK_ERROR;
                break;
            case 1006:
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_APP_KEY_INVALID;
                break;
            case 1007:
                // 1007 becomes -14, the SDK-validation value.
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_SDK_VALID;
                break;
            case 90001:
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_SERVER_RETURN_ERROR;
                break;
            case 90002:
                // 90002 is the only case mapped to -26001, the inconsistent-account value.
                localCode = NdErrorCode.ND_COM_INCONSISTENT_CONTLOGINBYGUEST;
                break;
            case 100001:
                localCode = NdErrorCode.ND_COM_PLATFORM_ERROR_SERVER_RETURN_ERROR;
                break;


            default:
                // Unknown codes pass through unchanged, so the result is not guaranteed to be one
                // of the NdErrorCode constants. Success is handled explicitly, with server 0
                // mapping to local 0.
                localCode = serverCode;
                break;
        }
        return localCode;
    }
}
