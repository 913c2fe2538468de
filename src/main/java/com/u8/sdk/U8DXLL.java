/*
 * Lazily created singleton that fronts an IDXLL plugin, which PluginFactory supplies for id 11.
 * Until init() sets a plugin, or if the factory returns null, every call does nothing:
 * getWspxStatus returns -1 and isSupport returns false. Callers can therefore use it without
 * checking for a plugin.
 */
package com.u8.sdk;

public class U8DXLL {
    private static U8DXLL instance;

    private IDXLL dxllPlugin;

    private U8DXLL() {
    }

    public static U8DXLL getInstance(){
        if (instance == null) {
            instance = new U8DXLL();
        }
        return instance;
    }

    public int getWspxStatus() {
        if (dxllPlugin == null) {
            return -1;
        }
        return dxllPlugin.getWspxStatus();
    }

    public void init() {
        // Each call replaces the plugin reference, so a listener set earlier stays registered on
        // the previous plugin object.
        dxllPlugin = (IDXLL)PluginFactory.getInstance().initPlugin(11);
    }

    public boolean isSupport(String funcName) {
        if (dxllPlugin == null) {
            return false;
        }
        return dxllPlugin.isSupportMethod(funcName);
    }

    public void queryRealTimeTraffic() {
        if (dxllPlugin != null) {
            dxllPlugin.queryRealTimeTraffic();
        }
    }

    public void setDXLLListener(IDXLLListener dxllListener) {
        if (dxllPlugin != null) {
            dxllPlugin.setDXLLListener(dxllListener);
        }
    }

    public void wspxNetOrder() {
        if (dxllPlugin != null) {
            dxllPlugin.wspxNetOrder();
        }
    }

    public void wspxSMSOrder() {
        if (dxllPlugin != null) {
            dxllPlugin.wspxSMSOrder();
        }
    }
}
