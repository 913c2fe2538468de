/*
 * Exception that carries an IabResult; each constructor funnels into the (result, cause) one,
 * which uses the result's message as the exception text and keeps the result for getResult.
 */
package com.nd.paysdk.playutils;

public class IabException extends Exception {

    IabResult mResult;

    public IabException(final IabResult r) {
        this(r, null);
    }

    public IabException(final int response, final String message) {
        this(new IabResult(response, message));
    }

    public IabException(final IabResult r, final Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(final int response, final String message, final Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IAB result (error) that this exception signals. */
    public IabResult getResult() {
        return mResult;
    }
}
