/*
 * Carries one update work item: a type code, an optional Bundle of arguments and a priority.
 * compareTo returns 0 for every pair, so it sets no order.
 */
package com.u8.sdk.dcloud;

import android.os.Bundle;

public class COSEvent implements Comparable<COSEvent>
{
	public static final int DO_DOLPHIN_INTERFACE_UPDATE = 30021;
	public static final int DOWLOAD_ASSETS_RES_FILES = 30022;
	
	public final int mType;
	public Bundle mBundle;
    public int mPriority = 0;
    
	public COSEvent(int type) {
		mType = type;
	}

	public COSEvent(int type, Bundle b) {
		mType = type;
		mBundle = b;
	}

	@Override
	public int compareTo(COSEvent another) {
		return 0;
	}

}
