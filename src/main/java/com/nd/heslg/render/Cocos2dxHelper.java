/*
 * Offers two static helpers. init hands the activity to Cocos2dxBitmap as its context.
 */
package com.nd.heslg.render;

import android.app.Activity;

import java.io.UnsupportedEncodingException;

public class Cocos2dxHelper
{
  public static void init(Activity _activity)
  {
    Cocos2dxBitmap.setContext(_activity);
  }

  /**
   * Re-encodes by decoding the bytes with the source charset and encoding the string with the
   * destination one; it returns null if either charset name is unsupported.
   */
  public static byte[] conversionEncoding(byte[] _data, String _srcCode, String _destCode)
  {
    
    byte[] ret = null;

    try {
    
      String str = new String(_data, _srcCode);
      ret = str.getBytes(_destCode);
      
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return ret;
  }

}
