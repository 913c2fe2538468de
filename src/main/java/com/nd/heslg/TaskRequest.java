/*
 * Immutable holder of the numeric request code that TaskThread switches on.
 */
package com.nd.heslg;

public class TaskRequest {
    public final int code;

    public TaskRequest(int code) {
        this.code = code;
    }
}
