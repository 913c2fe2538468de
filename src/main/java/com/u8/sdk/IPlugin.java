package com.u8.sdk;

/**
 * Base of every plug-in: the facades ask it whether it offers a method before they call it.
 */
public interface IPlugin {
    boolean isSupportMethod(String methodName);
}
