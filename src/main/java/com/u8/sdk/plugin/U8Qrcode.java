/*
 * Loads a plugin with id 1001 in init() into one lazily created instance and forwards QR scanning
 * and generation to it, with isPluginInited as the guard that logs an error under tag S6 whenever
 * the plugin is missing. It also holds an IQrcodeCallback that is stored and read independently of
 * the plugin state.
 */
package com.u8.sdk.plugin;

import android.util.Log;

import com.u8.sdk.IQrcode;
import com.u8.sdk.IQrcodeCallback;
import com.u8.sdk.PluginFactory;

/**
 * QRCode 集成
 */
public class U8Qrcode {

    private static U8Qrcode instance;

    private IQrcode qrCodePlugin;

    /**
     * Public as well as having accessors; setQrcodeCallback stores it even when no plugin is
     * loaded, unlike the plugin-guarded methods.
     */
    public IQrcodeCallback qrcodeCallback;

    public static U8Qrcode getInstance() {
        if(instance == null) {
            instance = new U8Qrcode();
        }
        return instance;
    }

    private U8Qrcode() {

    }

    private boolean isPluginInited() {
        boolean inited = false;
        if (this.qrCodePlugin == null) {
            Log.e("S6", "The download plugin is not inited or inited failed.");
            inited = false;
        }else {
            inited = true;
        }
        return inited;
    }

    public void captureQrCode(int mode) {
        if (this.isPluginInited()) {
            this.qrCodePlugin.captureQrCode(mode);
        }
    }

    public String generalQRCode(String content, String width, String height, String iconPath) {
        // An empty string is the result when no plugin is loaded; width and height are strings
        // handed through without parsing.
        String qrcodePath = "";
        if (this.isPluginInited()) {
            qrcodePath = this.qrCodePlugin.generalQRCode(content, width, height, iconPath);
        }

        return qrcodePath;
    }

    public IQrcodeCallback getQrcodeCallback() {
        return this.qrcodeCallback;
    }

    public void init() {
        this.qrCodePlugin = (IQrcode) PluginFactory.getInstance().initPlugin(1001);
    }

    public boolean isSupport(String methodName) {
        boolean support = false;

        if (this.isPluginInited()) {
            support =  this.qrCodePlugin.isSupportMethod(methodName);
        }

        return support;
    }

    public void setQrcodeCallback(IQrcodeCallback qrcodeCallback) {
        this.qrcodeCallback = qrcodeCallback;
    }

    public void startCaptureActivity() {
        if (this.isPluginInited()) {
            this.qrCodePlugin.startCaptureActivity();
        }
    }
}
