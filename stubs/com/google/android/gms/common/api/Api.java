/*
 * Stand-in for Google Play services' Api key, with the options type it takes.
 */
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
