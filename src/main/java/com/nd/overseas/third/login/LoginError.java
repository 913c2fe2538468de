/*
 * Negative login error codes and their mapping to localized descriptions from the Res string
 * table. The codes run from -10000 down to -10009.
 */
package com.nd.overseas.third.login;

import android.content.Context;

import com.nd.overseas.r.Res;

public class LoginError {

    /**
     * ThirdLoginManager reports PLATFORM_NO_SUPPORT when no handler is registered for the given
     * login params.
     */
    public static final int PLATFORM_ARG_INCORRECT = -10000;

    public static final int PLATFORM_NO_SUPPORT = -10001;

    public static final int NOT_INSTALLED_WX = -10002;

    public static final int NOT_INSTALLED_GOOGLE = -10003;

    public static final int WX_LOGIN_FAILED = -10004;

    public static final int GOOGLE_LOGIN_FAILED = -10005;

    public static final int FACEBOOK_LOGIN_FAILED = -10006;

    public static final int NOT_INSTALLED_LINE = -10007;

    public static final int LINE_LOGIN_FAILED = -10008;

    public static final int INSTAGRAM_LOGIN_FAILED = -10009;

    /**
     * Resolves text through the given context, so that context's resources must contain the Res
     * strings. Only the argument, unsupported-platform and not-installed codes have their own
     * text.
     */
    public static String getErrorDesc(Context context, int error) {
        String errorDesc;
        switch (error) {
            case PLATFORM_ARG_INCORRECT:
                errorDesc = context.getString(Res.string.nd_error_arg_incorrect);
                break;
            case PLATFORM_NO_SUPPORT:
                errorDesc = context.getString(Res.string.nd_error_platform_no_support);
                break;
            case NOT_INSTALLED_WX:
                errorDesc = context.getString(Res.string.nd_error_not_installed_wx);
                break;
            case NOT_INSTALLED_GOOGLE:
                errorDesc = context.getString(Res.string.nd_error_not_installed_google);
                break;
            case NOT_INSTALLED_LINE:
                errorDesc = context.getString(Res.string.nd_error_not_installed_line);
                break;
            // Each failed-login code shares the default branch, so an unknown code such as 42 also
            // gets the nd_error_author_failed text.
            case WX_LOGIN_FAILED:
            case GOOGLE_LOGIN_FAILED:
            case FACEBOOK_LOGIN_FAILED:
            case LINE_LOGIN_FAILED:
            case INSTAGRAM_LOGIN_FAILED:
            default:
                errorDesc = context.getString(Res.string.nd_error_author_failed);
                break;

        }

        return errorDesc;
    }
}
