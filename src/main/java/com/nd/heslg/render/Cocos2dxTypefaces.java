/*
 * Caches Typeface objects per path in a static map, so each path is loaded from the file system or
 * from assets only once. get is synchronized, so concurrent callers share one cache and do not
 * load the same path twice.
 */
package com.nd.heslg.render;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class Cocos2dxTypefaces {

  private static final HashMap<String, Typeface> sTypefaceCache = new HashMap<String, Typeface>();

  public static synchronized Typeface get(final Context pContext,
										  final String pAssetPath) {
    // Keys are the exact path string, so two different spellings of one font's path load and cache
    // it separately.
    if (!sTypefaceCache.containsKey(pAssetPath)) {
		Typeface tf = null;
		// absolute paths are loaded from the file system, others from assets
		if (pAssetPath.startsWith("/")) {
			tf = Typeface.createFromFile(pAssetPath);
		} else {
			tf = Typeface.createFromAsset(pContext.getAssets(),
					pAssetPath);
		}
		sTypefaceCache.put(pAssetPath, tf);
    }
    return sTypefaceCache.get(pAssetPath);
  }
}
