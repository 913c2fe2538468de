package com.nd.paysdk.model;

/**
 * Pay channels a charge can name; the account server is asked for this one.
 */
public class Channel {
    public static final String GOOGLE_PLAY = "google_play";
}
