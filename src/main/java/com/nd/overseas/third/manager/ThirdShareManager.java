/*
 * Share counterpart of ThirdLoginManager: a singleton mapping each Share value to an IThirdShare
 * created by reflection from the share JSON list. The text, URL and image calls look up the
 * handler by Share and report PLATFORM_NO_SUPPORT when none is registered; lifecycle and
 * activity-result events go to every handler. The map is null until init receives a non-empty
 * list, so no sharing works before that.
 */
package com.nd.overseas.third.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.third.config.ShareConfig;
import com.nd.overseas.third.share.IThirdShare;
import com.nd.overseas.third.share.ShareError;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.overseas.third.share.entity.Share;
import com.nd.overseas.third.share.entity.ShareParams2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ThirdShareManager {

    private static ThirdShareManager instance;
    /**
     * Keyed by the Share value, so a later config entry with an equal Share replaces the earlier
     * handler in the map.
     */
    private Map<Share,IThirdShare> shareMap;

    /**
     * Lazily creates the single instance; the synchronized method makes creation happen once
     * across threads.
     */
    protected static synchronized ThirdShareManager getInstance() {
        if (instance == null) {
            synchronized (ThirdShareManager.class) {
                if (instance == null) {
                    instance = new ThirdShareManager();
                }
            }
        }

        return instance;
    }

    private ThirdShareManager() {

    }

    protected void init(Context context, List<ShareConfig> configs) {

        if (configs == null || configs.isEmpty()) {
            return;
        }

        // Each init with a non-empty list replaces the map, dropping handlers from a previous
        // call.
        shareMap = new HashMap<>();
        Share share;
        String shareClassName;
        for (ShareConfig config : configs) {
            if (config == null) {
                continue;
            }

            // Unlike the login path, nothing checks the getShare result, so whatever it returns
            // becomes the key as long as the class loads.
            share = Share.getShare(config.getShare());
            shareClassName = config.getShareClassName();

            // The params object is local; only its class name is read, by createShare.
            ShareParams2 params = new ShareParams2();
            params.setShare(share);
            params.setShareClassName(shareClassName);

            IThirdShare iThirdShare = createShare(params);
            if (iThirdShare != null) {
                // Each handler is initialised with the context before it is stored and becomes
                // reachable.
                iThirdShare.init(context);
                shareMap.put(share, iThirdShare);
            }
        }
    }

    protected void share(Activity activity, Share share, String content, ThirdShareCallback callback) {
        IThirdShare iThirdShare = getShareHandler(share);
        if (iThirdShare == null) {
            if (callback != null) {
                // no share handler for this platform
                callback.onError(ShareError.PLATFORM_NO_SUPPORT, null);
            }
        } else {
            // The callback is handed to the handler, which reports the share outcome itself.
            iThirdShare.shareText(activity, content, callback);
        }
    }

    protected void shareUrl(Activity activity, Share share, String content, String contentTitle,
                            Uri contentUrl, String contentDesc, ThirdShareCallback callback) {
        IThirdShare iThirdShare = getShareHandler(share);
        if (iThirdShare == null) {
            if (callback != null) {
                callback.onError(ShareError.PLATFORM_NO_SUPPORT, null);
            }
        } else {
            // Title, URL and description pass through unchecked; the handler decides what to do
            // with null values.
            iThirdShare.shareURL(activity, content, contentTitle, contentUrl, contentDesc, callback);
        }
    }

    protected void shareImage(Activity activity, Share share, Uri imageUrl, ThirdShareCallback callback) {
        IThirdShare iThirdShare = getShareHandler(share);
        if (iThirdShare == null) {
            if (callback != null) {
                callback.onError(ShareError.PLATFORM_NO_SUPPORT, null);
            }
        } else {
            iThirdShare.shareImage(activity, imageUrl, callback);
        }
    }

    /**
     * Instantiates the named class with its public no-argument constructor. A blank name returns
     * null without logging; a missing class, a failing constructor or a class that is not an
     * IThirdShare is logged and also gives null.
     */
    private IThirdShare createShare(ShareParams2 params) {
        IThirdShare iThirdShare = null;
        if (params == null || TextUtils.isEmpty(params.getShareClassName())) {
            return iThirdShare;
        }

        try {
            Class<?> clazz = Class.forName(params.getShareClassName());
            iThirdShare = (IThirdShare) clazz.newInstance();
        } catch (Exception e) {
            Log.e("ThirdShareManager", "exception:" + e.getMessage());
        }

        return iThirdShare;
    }

    /**
     * Null when the map is unset, empty or has no entry for this share.
     */
    protected IThirdShare getShareHandler(Share share) {
        return shareMap != null && !shareMap.isEmpty() && shareMap.containsKey(share) ? shareMap.get(share) : null;
    }

    /**
     * Every result goes to every share handler, so each must filter on its own request code.
     */
    protected void onActivityResult(Activity activity, int requestCode, int responseCode, Intent data) {
        if (shareMap == null || shareMap.isEmpty()) {
            return;
        }

        Set<Share> keySet = shareMap.keySet();
        for (Share share : keySet) {
            IThirdShare iThirdShare = shareMap.get(share);
            if (iThirdShare != null) {
                iThirdShare.onActivityResult(activity, requestCode, responseCode, data);
            }
        }
    }

    /**
     * Handlers are visited in HashMap iteration order, which has no defined sequence.
     */
    protected void onStart(Activity activity) {
        if (shareMap == null || shareMap.isEmpty()) {
            return;
        }

        Set<Share> keySet = shareMap.keySet();
        for (Share share : keySet) {
            IThirdShare iThirdShare = shareMap.get(share);
            if (iThirdShare != null) {
                iThirdShare.onStart(activity);
            }
        }
    }

    /**
     * Same fan-out as onStart; an unset or empty map makes this a no-op.
     */
    protected void onStop(Activity activity) {
        if (shareMap == null || shareMap.isEmpty()) {
            return;
        }

        Set<Share> keySet = shareMap.keySet();
        for (Share share : keySet) {
            IThirdShare iThirdShare = shareMap.get(share);
            if (iThirdShare != null) {
                iThirdShare.onStop(activity);
            }
        }
    }

    protected void onResume(Activity activity) {
        if (shareMap == null || shareMap.isEmpty()) {
            return;
        }

        Set<Share> keySet = shareMap.keySet();
        for (Share share : keySet) {
            IThirdShare iThirdShare = shareMap.get(share);
            if (iThirdShare != null) {
                iThirdShare.onResume(activity);
            }
        }
    }

    /**
     * Pause reaches every registered share handler, in the same unordered way as the other
     * lifecycle calls.
     */
    protected void onPause(Activity activity) {
        if (shareMap == null || shareMap.isEmpty()) {
            return;
        }

        Set<Share> keySet = shareMap.keySet();
        for (Share share : keySet) {
            IThirdShare iThirdShare = shareMap.get(share);
            if (iThirdShare != null) {
                iThirdShare.onPause(activity);
            }
        }
    }
}
