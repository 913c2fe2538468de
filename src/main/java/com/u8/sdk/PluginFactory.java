package com.u8.sdk;

import android.app.Activity;
import android.content.Context;

import com.u8.sdk.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Builds the plug-ins. The plug-in configuration, the asset {@link #CONFIG_FILE}, maps each plug-in
 * type to a class ("plugin.&lt;type&gt;=class"), names the application listeners
 * ("application.listeners", comma-separated) and holds the SDK parameters ("param.&lt;key&gt;").
 * A plug-in is created with its (Activity) constructor (or, lacking one, its no-argument
 * constructor), so the game Activity must be set first.
 */
public class PluginFactory {

    public static final String CONFIG_FILE = "u8_plugin_config.properties";

    private static final String TAG = "U8SDK";

    private static PluginFactory instance;

    private final Map<Integer, String> pluginClasses = new HashMap<Integer, String>();

    private final List<String> applicationListeners = new ArrayList<String>();

    private SDKParams sdkParams;

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * Reads the plug-in configuration once; later calls keep what was read.
     */
    public synchronized void loadPluginInfo(Context context) {
        if (sdkParams != null) {
            return;
        }
        Properties config = new Properties();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            config.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "no plug-in configuration " + CONFIG_FILE + ": " + e);
        }
        Map<String, String> params = new HashMap<String, String>();
        for (String name : config.stringPropertyNames()) {
            String value = config.getProperty(name).trim();
            if (name.startsWith("plugin.")) {
                try {
                    pluginClasses.put(Integer.parseInt(name.substring("plugin.".length())), value);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "bad plug-in type " + name);
                }
            } else if (name.startsWith("param.")) {
                params.put(name.substring("param.".length()), value);
            } else if (name.equals("application.listeners")) {
                for (String listener : value.split(",")) {
                    if (listener.trim().length() > 0) {
                        applicationListeners.add(listener.trim());
                    }
                }
            }
        }
        sdkParams = new SDKParams(params);
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    /**
     * Creates the configured application listeners with their no-argument constructors.
     */
    public List<IApplicationListener> createApplicationListeners() {
        List<IApplicationListener> listeners = new ArrayList<IApplicationListener>();
        for (String name : applicationListeners) {
            try {
                listeners.add((IApplicationListener) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (Throwable e) {
                Log.e(TAG, "cannot create application listener " + name + ": " + e);
            }
        }
        return listeners;
    }

    public boolean isSupportPlugin(int type) {
        return pluginClasses.containsKey(type);
    }

    /**
     * Creates the plug-in configured for the type, or returns null when the type has no class or
     * the plug-in cannot be built (whatever its constructor throws, native libraries included).
     */
    public Object initPlugin(int type) {
        Activity activity = U8SDK.getInstance().getContext();
        if (sdkParams == null && activity != null) {
            loadPluginInfo(activity);
        }
        String name = pluginClasses.get(type);
        if (name == null) {
            Log.w(TAG, "no plug-in configured for type " + type);
            return null;
        }
        try {
            Class<?> pluginClass = Class.forName(name);
            Object plugin;
            try {
                plugin = pluginClass.getConstructor(Activity.class).newInstance(activity);
            } catch (NoSuchMethodException e) {
                plugin = pluginClass.getDeclaredConstructor().newInstance();
            }
            Log.d(TAG, "plug-in " + type + " = " + name);
            return plugin;
        } catch (InvocationTargetException e) {
            Log.e(TAG, "plug-in " + name + " failed: " + e.getCause());
        } catch (Throwable e) {
            Log.e(TAG, "plug-in " + name + " failed: " + e);
        }
        return null;
    }
}
