/*
 * Stand-in for the LINE SDK's permission scope (a sign-in service SDK, not on Maven Central).
 */
package com.linecorp.linesdk;

public class Scope {

    public static final Scope PROFILE = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }
}
