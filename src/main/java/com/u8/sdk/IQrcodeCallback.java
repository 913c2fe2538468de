package com.u8.sdk;

/**
 * Callback a plug-in of this kind reports through; no plug-in in the tree calls it yet.
 */
public interface IQrcodeCallback {
}
