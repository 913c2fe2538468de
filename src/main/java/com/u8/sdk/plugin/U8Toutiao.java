/*
 * Loads a plugin with id 40 in init() into one lazily created instance and forwards register and
 * purchase events to it, dropping them with no log when no plugin is loaded; isSupport then
 * returns false.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IToutiao;
import com.u8.sdk.PluginFactory;

/**
 * toutiao
 */
public class U8Toutiao {

    private static U8Toutiao instance;

    private IToutiao touTiaoPlugin;

    public static U8Toutiao getInstance() {
        if(instance == null) {
            instance = new U8Toutiao();
        }
        return instance;
    }

    private U8Toutiao() {

    }

    public void init() {
        this.touTiaoPlugin = (IToutiao) PluginFactory.getInstance().initPlugin(40);
    }

    public boolean isSupport(String methodName) {
        if(this.touTiaoPlugin == null) {
            return false;
        }

        return this.touTiaoPlugin.isSupportMethod(methodName);
    }

    public void setPurchase(String price, String currencyType, String productId, int amount, String paymentType, String paymentDesc, boolean isSuccess, int paymentValue) {
        if (touTiaoPlugin == null) return;
        // All eight values go through unchanged; price is a string while amount and paymentValue
        // are ints, and none is checked here.
        touTiaoPlugin.setPurchase(price, currencyType, productId, amount, paymentType, paymentDesc, isSuccess, paymentValue);
    }

    public void setRegister(String registerType, boolean isSuccess) {
        if (touTiaoPlugin == null) return;
        touTiaoPlugin.setRegister(registerType, isSuccess);
    }
}
