/*
 * Single-method callback interface whose implementers act in doCallback, which takes no arguments.
 */
package com.u8.sdk;

public interface IU8Callback{
    public void doCallback();
}
