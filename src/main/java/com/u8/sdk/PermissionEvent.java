/*
 * Holds a permission event: an int type taken from the code constants here, a priority defaulting
 * to 0 and an optional Bundle. Instances are Comparable, but compareTo reports every pair as
 * equal, so sorting leaves their order unchanged.
 */
package com.u8.sdk;

import android.os.Bundle;

public class PermissionEvent implements Comparable<PermissionEvent> {
	public static final int CODE_MULTI_PERMISSION = 40010;
    public static final int REQUEST_INSTALL_PACKAGES = 40007;

	public static final int LOCATION_PERMISSION = 20000;
	public static final int CAMERA_PERMISSION = 20001;
	public static final int STORAGE_PERMISSION = 20002;
	public static final int SMS_PERMISSION = 20003;
	public static final int CONTACTS_PERMISSION = 20004;

	public static final int RADIO_PERMISSION = 20005;

	public static final int PHONESTATE_PERMISSION = 40009;

	public static final int ACTIVITY_RESULT_PERMISSION = 40011;
	public static final int ACTIVITY_SINGLE_RESULT_PERMISSION = 40012;
    
    public final int mType;
    public int mPriority = 0;
    /**
     * Null when the single-argument constructor is used.
     */
    public Bundle mBundle ;
    public PermissionEvent(int type) {
        this.mType = type;
    }
    
    public PermissionEvent(int type, Bundle bundle) {
        this.mType = type;
        this.mBundle = bundle;
    }

	@Override
	public int compareTo(PermissionEvent else_) {
		// Ignores mPriority and the other event, returning 0 every time.
		return 0;
	}

	
   
}
