/*
 * Turns three-part dotted keys such as "R.drawable.icon" into Android resource ids. getIdentifier
 * asks the Resources lookup of the given context. getResource and getResouceArray instead read
 * fields of the app's generated R class by reflection, so S6SDK.mContext must be set before they
 * run.
 */
package com.mirorex.sdk;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceHelper {

	public static final String packName = "com.nd.mirorex";


    public static int getIdentifier(Context context, String key) {
        if(null != key) {
            // The limit of 3 keeps any further dots inside the name. "R.drawable.icon" gives type
            // "drawable" and name "icon"; the first part is ignored.
            String[] array = key.split("\\.", 3);
            if(array.length == 3) {
                return context.getResources().getIdentifier(array[2], array[1], context.getPackageName());
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

	public static int[] getResouceArray(String key) {
		String[] array = key.split("\\.", 3);
		if(array.length == 3) {
			Object getObj = getResourceId(array[2], array[1]);

            // Styleable entries hold int arrays, so a missing field gives an empty array rather
            // than null.
            return getObj == null?new int[0]:(int[])getObj;
		} else {
			return new int[0];
		}
	}
	
	public static int getResource(String key) {
		String[] array = key.split("\\.", 3);
		if(array.length == 3) {
			Object getObj = getResourceId(array[2], array[1]);
			return getObj == null?0:(Integer)getObj;
		} else {
			return 0;
		}
	}
	
	private static Object getResourceId(String name, String defType) {
		Object result = null;
		// The R class is looked up in the package of S6SDK.mContext, not in the fixed packName.
		String className = S6SDK.mContext.getPackageName() + ".R";
		Class rClass;
		try {
			rClass = Class.forName(className);
			Class[] classes = rClass.getClasses();
			for (Class ic : classes) {
				if (ic.getSimpleName().equals(defType)) {
					Field[] fds = ic.getFields();
					for (Field f : fds) {
						if (f.getName().equals(name)) {
							result = f.get(null);
							break;
						}
					}
					// Stops at the first inner class whose simple name matches, whether or not a
					// field was found in it.
					break;
				}
			}

		} catch (Exception e) {
			// Any reflection failure is only printed, and null goes back to the caller, which
			// turns it into 0 or an empty array.
			e.printStackTrace();
		}
		return result;
	}

}
