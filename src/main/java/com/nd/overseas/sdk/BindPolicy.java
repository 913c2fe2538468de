package com.nd.overseas.sdk;

/**
 * How hard the SDK asks an account to bind an e-mail: not at all, with a choice, or by force.
 */
public enum BindPolicy {
    NONE, ALERT, FORCE
}
