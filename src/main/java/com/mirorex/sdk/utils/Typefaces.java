/*
 * Loads typefaces from the app's assets once per asset path and answers later requests from one
 * static table shared by all callers.
 */
package com.mirorex.sdk.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class Typefaces 
{
	private static final String TAG = "Typefaces";
	private static final Hashtable<String, Typeface> cache = new Hashtable<String,Typeface>();
	 
	    /**
	     * The whole lookup runs under the cache lock, so concurrent callers create each path at
	     * most once. A failed load returns null and caches nothing, so the next call for that path
	     * tries again.
	     */
	    public static Typeface get(Context c, String assetPath) 
	    {
	        synchronized (cache) 
	        {
	            if (!cache.containsKey(assetPath)) 
	            {
	                try 
	                {
	                    Typeface t = Typeface.createFromAsset(c.getAssets(), assetPath);
	                    cache.put(assetPath, t);
	                } 
	                catch (Exception e) 
	                {
	                    Log.e(TAG, "Could not get typeface '" + assetPath
	                            + "' because " + e.getMessage());
	                    return null;
	                }
	            }
	            return cache.get(assetPath);
	        }
	    }
	}
