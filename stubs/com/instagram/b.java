/*
 * Stand-in for the Instagram auth dialog's listener (an outside sign-in library; its names are
 * the ones the calling code uses): a(code) on authorization, a() on an error, b() on cancel.
 */
package com.instagram;

public abstract class b {

    public abstract void a(String code);

    public abstract void a();

    public abstract void b();
}
