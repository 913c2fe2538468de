/*
 * Plugin interface, type 21, opening a web page either full-screen or as a pop-up whose dialog
 * style, transparency, title-bar and back-button visibility and size are passed in, with a
 * listener for its events.
 */
package com.u8.sdk;

public interface IWebview extends IPlugin {
    public final int PLUGIN_TYPE = 21;

    public void setWebviewListener(IWebviewListener listener);
    public void openU8Web(String title, String urlStr, boolean isFullScreen, boolean isFreeScreen);
    public void openPopU8Web(String title, String urlStr, int dialog, boolean isTransparent, boolean isHideTitlebar, boolean isHideback, int height, int width);

}
