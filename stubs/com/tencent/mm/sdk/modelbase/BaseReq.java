/*
 * Stand-in for the old-package WeChat SDK's request base (a sign-in/share SDK; the artifact on
 * Maven Central uses another package).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
