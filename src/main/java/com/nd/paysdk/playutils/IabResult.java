/*
 * Pairs a billing response code with a message; a blank message is replaced by
 * IabHelper.getResponseDesc for the code, and a given message gets that description appended in
 * parentheses.
 */
package com.nd.paysdk.playutils;

public class IabResult {
    int response;
    String message;

    public IabResult(final int response, final String message) {
        this.response = response;
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(response);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only response 0 counts as success; every other code, negative ones included, is a failure.
     */
    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
