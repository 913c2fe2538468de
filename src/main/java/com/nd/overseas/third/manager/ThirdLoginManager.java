/*
 * Holds the login handlers for the configured platforms and routes calls to them. init turns each
 * LoginConfig into a LoginParams key and a reflectively created IThirdLogin value in one shared
 * map; login looks the handler up by that key, and the lifecycle and logout methods fan out to
 * every handler. The map stays null until init gets a non-empty list, so before then every call
 * either does nothing or reports PLATFORM_NO_SUPPORT.
 */
package com.nd.overseas.third.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.third.config.LoginConfig;
import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.LoginError;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.overseas.third.login.entity.LoginParams;
import com.nd.overseas.third.login.entity.Platform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ThirdLoginManager {

    private static ThirdLoginManager instance;
    private Map<LoginParams, IThirdLogin> loginMap;

    /**
     * Lazily creates the single instance on first use; the method is synchronized on the class, so
     * creation happens once across threads.
     */
    protected static synchronized ThirdLoginManager getInstance() {
        if (instance == null) {
            synchronized (ThirdLoginManager.class) {
                if (instance == null) {
                    instance = new ThirdLoginManager();
                }
            }
        }

        return instance;
    }

    private ThirdLoginManager() {

    }

    /**
     * A null or empty list returns before the map is touched, leaving any map from an earlier call
     * in place.
     */
    protected void init(Context context, List<LoginConfig> configs) {
        if (configs == null || configs.isEmpty()) {
            return;
        }
        // Each successful call replaces the map, so handlers from a previous init are no longer
        // reached.
        loginMap = new HashMap<>();
        LoginParams params;
        String loginClassName;
        Platform platform;
        for (LoginConfig config : configs) {
            if (config == null) {
                continue;
            }

            // Null entries and entries whose platform code has no Platform constant are skipped.
            platform = Platform.getPlatform(config.getPlatform());
            if (platform == null) {
                continue;
            }

            loginClassName = config.getLoginClassName();

            // A new key per entry, so two entries for the same platform produce two separate keys
            // and two handlers.
            params = new LoginParams();
            params.setName(config.getName());
            params.setPlatform(platform);
            params.setLoginClassName(loginClassName);

            // A blank or unloadable class name yields null and the entry is left out, so
            // getLoginPlatforms lists only entries with an instantiated handler.
            IThirdLogin login = createLogin(params);
            if (login != null) {
                // Each handler is initialised with the context before it becomes reachable through
                // the map.
                login.init(context);
                loginMap.put(params, login);
            }
        }
    }

    /**
     * The key must be one of the stored instances; an unmatched key reports PLATFORM_NO_SUPPORT
     * with a null message, and nothing happens if callback is null.
     */
    protected void login(Activity activity, LoginParams params, ThirdLoginCallback callback) {
        IThirdLogin login = getLoginHandler(params);
        if (login == null) {
            if (callback != null) {
                callback.onError(LoginError.PLATFORM_NO_SUPPORT, null);
            }
        } else {
            login.login(activity, callback);
        }
    }

    /**
     * Returns the map's live key-set view, or null before any successful init.
     */
    protected Set<LoginParams> getLoginPlatforms() {
        return loginMap != null ? loginMap.keySet() : null;
    }

    /**
     * Loads the class by its fully qualified name and calls its public no-argument constructor.
     */
    private IThirdLogin createLogin(LoginParams params) {
        IThirdLogin thirdLogin = null;
        if (params == null || TextUtils.isEmpty(params.getLoginClassName())) {
            return thirdLogin;
        }

        try {
            Class<?> clazz = Class.forName(params.getLoginClassName());
            thirdLogin = (IThirdLogin) clazz.newInstance();
        } catch (Exception e) {
            // Any failure, including a missing class, a failing constructor or a class that is not
            // an IThirdLogin, is logged and yields null.
            Log.e("ThirdLoginManager", "exception:" + e.getMessage());
        }

        return thirdLogin;
    }

    /**
     * Null when the map is unset, empty or lacks this exact key.
     */
    protected IThirdLogin getLoginHandler(LoginParams params) {
        return loginMap != null && !loginMap.isEmpty() && loginMap.containsKey(params) ? loginMap.get(params) : null;
    }

    /**
     * Every result goes to every handler regardless of request code, so each handler has to pick
     * out its own requests.
     */
    protected void onActivityResult(Activity activity, int requestCode, int responseCode, Intent data) {
        if (loginMap == null || loginMap.isEmpty()) {
            return;
        }

        Set<LoginParams> keySet = loginMap.keySet();
        for (LoginParams params : keySet) {
            IThirdLogin login = loginMap.get(params);
            if (login != null) {
                login.onActivityResult(activity, requestCode, responseCode, data);
            }
        }
    }

    /**
     * Handlers are visited in HashMap iteration order, which has no defined sequence.
     */
    protected void onStart(Activity activity) {
        if (loginMap == null || loginMap.isEmpty()) {
            return;
        }

        Set<LoginParams> keySet = loginMap.keySet();
        for (LoginParams params : keySet) {
            IThirdLogin login = loginMap.get(params);
            if (login != null) {
                login.onStart(activity);
            }
        }
    }

    protected void onStop(Activity activity) {
        if (loginMap == null || loginMap.isEmpty()) {
            return;
        }

        Set<LoginParams> keySet = loginMap.keySet();
        for (LoginParams params : keySet) {
            IThirdLogin login = loginMap.get(params);
            if (login != null) {
                login.onStop(activity);
            }
        }
    }

    protected void onResume(Activity activity) {
        if (loginMap == null || loginMap.isEmpty()) {
            return;
        }

        Set<LoginParams> keySet = loginMap.keySet();
        for (LoginParams params : keySet) {
            IThirdLogin login = loginMap.get(params);
            if (login != null) {
                login.onResume(activity);
            }
        }
    }

    protected void onPause(Activity activity) {
        if (loginMap == null || loginMap.isEmpty()) {
            return;
        }

        Set<LoginParams> keySet = loginMap.keySet();
        for (LoginParams params : keySet) {
            IThirdLogin login = loginMap.get(params);
            if (login != null) {
                login.onPause(activity);
            }
        }
    }

    /**
     * Logs out of every configured platform, not just the one used to log in.
     */
    protected void logout() {
        if (loginMap == null || loginMap.isEmpty()) {
            return;
        }

        Set<LoginParams> keySet = loginMap.keySet();
        for (LoginParams params : keySet) {
            IThirdLogin login = loginMap.get(params);
            if (login != null) {
                login.logout();
            }
        }
    }
}
