/*
 * Loads a plugin with id 8 in init() into one lazily created instance and forwards role lifecycle,
 * level progress, payment, social and custom event reports plus logging and encryption switches to
 * it. Each method checks for a loaded plugin first and silently drops the call if there is none,
 * so reports made before init() are lost rather than queued. isSupport returns false in that
 * state. None of the report methods returns a value.
 */
package com.u8.sdk.plugin;

import android.content.Context;

import com.u8.sdk.IUmeng;
import com.u8.sdk.PluginFactory;

import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * umeng 集成
 */
public class U8Umeng {

    private static U8Umeng instance;

    private IUmeng umengPlugin;

    public static U8Umeng getInstance() {
        if(instance == null) {
            instance = new U8Umeng();
        }
        return instance;
    }

    private U8Umeng() {

    }

    /**
     * 创建角色
     */
    public void createRole(Map<String, String> roleInfo) {
        if (this.umengPlugin != null) {
            // The roleInfo map is passed by reference, not copied here.
            this.umengPlugin.createRole(roleInfo);
        }
    }

    /**
     * 角色战斗失败
     */
    public void failLevel(String pve) {
        if (this.umengPlugin != null) {
            this.umengPlugin.failLevel(pve);
        }
    }

    /**
     * 角色战斗胜利
     */
    public void finishLevel(String pve) {
        if (this.umengPlugin != null) {
            this.umengPlugin.finishLevel(pve);
        }
    }

    public void init() {
        this.umengPlugin = (IUmeng) PluginFactory.getInstance().initPlugin(8);
    }

    public boolean isSupport(String methodName) {
        if(this.umengPlugin == null) {
            return false;
        }

        return this.umengPlugin.isSupportMethod(methodName);
    }

    /**
     * 角色登出
     */
    public void logOut() {
        if (this.umengPlugin != null) {
            this.umengPlugin.logOut();
        }
    }

    /**
     * 角色登录
     */
    public void login(String pve) {
        if (this.umengPlugin != null) {
            this.umengPlugin.login(pve);
        }
    }

    /**
     * 参数时间统计
     */
    public void onEvent(Context context, String id) {
        // Three onEvent overloads share one name; Java picks by argument types, so a String third
        // argument selects the label form and a Map selects the map form.
        if (this.umengPlugin != null) {
            this.umengPlugin.onEvent(context, id);
        }
    }

    /**
     * 参数动作统计
     */
    public void onEvent(Context context, String id, String label) {
        if (this.umengPlugin != null) {
            this.umengPlugin.onEvent(context, id, label);
        }
    }

    /**
     * 参数动作统计
     */
    public void onEvent(Context context, String id, Map<String, String> pve) {
        if (this.umengPlugin != null) {
            this.umengPlugin.onEvent(context, id, pve);
        }
    }

    /**
     * 参数动作值统计
     */
    public void onEventValue(Context context, String id, Map<String, String> pve, int value) {
        // The int value is forwarded alongside the map; no range or sign check is done.
        if (this.umengPlugin != null) {
            this.umengPlugin.onEventValue(context, id, pve, value);
        }
    }

    /**
     * 社交统计数据上传
     */
    public void onSocialEvent(int socialType, int eventId, String pve) {
        // socialType and eventId are raw ints forwarded without validation.
        if (this.umengPlugin != null) {
            this.umengPlugin.onSocialEvent(socialType, eventId, pve);
        }
    }

    /**
     * 支付 统计
     */
    public void pay(double xyb, double virtualCurrencyCount, String pve, String source) {
        // Both amounts are doubles passed unchanged; no rounding or sign check happens here.
        if (this.umengPlugin != null) {
            this.umengPlugin.pay(xyb, virtualCurrencyCount, pve, source);
        }
    }

    /**
     * 角色注册
     */
    public void regist(String pve) {
        if (this.umengPlugin != null) {
            this.umengPlugin.regist(pve);
        }
    }

    /**
     * 输出记录
     */
    public void setDebugMode(boolean is) {
        // These switches take effect only if called after init(); a call made earlier changes
        // nothing and is not remembered.
        if (this.umengPlugin != null) {
            this.umengPlugin.setDebugMode(is);
        }
    }

    /**
     * 数据加密
     */
    public void setEncryptEnabled(boolean is) {
        if (this.umengPlugin != null) {
            this.umengPlugin.setEncryptEnabled(is);
        }
    }

    /**
     * 日志记录
     */
    public void setLogEnabled(boolean is) {
        if (this.umengPlugin != null) {
            this.umengPlugin.setLogEnabled(is);
        }
    }

    /**
     * 设置 OpenGL 上下文
     */
    public void setOpenGLContext(GL10 gl10) {
        // The GL10 reference is handed over as is; with no plugin it is not stored.
        if (this.umengPlugin != null) {
            this.umengPlugin.setOpenGLContext(gl10);
        }
    }

    /**
     * 玩家等级
     */
    public void setPlayerLevel(int is) {
        // The int is forwarded with no range check.
        if (this.umengPlugin != null) {
            this.umengPlugin.setPlayerLevel(is);
        }
    }

    /**
     * 任务开始
     */
    public void startLevel(String pve) {
        if (this.umengPlugin != null) {
            this.umengPlugin.startLevel(pve);
        }
    }

    /**
     * 提交支付信息
     */
    public void submitPayment(Map<String, String> pve) {
        // The payment map is passed by reference, like the other Map arguments in this class.
        if (this.umengPlugin != null) {
            this.umengPlugin.submitPayment(pve);
        }
    }
}
