/*
 * Pay plug-in contract: a single method takes one purchase's PayParams.
 */
package com.u8.sdk;

public interface IPay extends IPlugin {
    void pay(PayParams data);
}
