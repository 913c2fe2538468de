/*
 * Static location entry points. isOpenLocService returns true on every call, and the other methods
 * return without acting.
 */
package com.mirorex.sdk.widget.Ditu;

public class DituFunc 
{
	
	public static boolean isOpenLocService()
	{
		return true;
	}
	
	
	public static void getLocationInfo( String strTitle, int idx, int idy, int Radius, String city_range )
	{
	}
	
	
	public static void getLocationByPoiId( final String strTitle, final String uid )
	{
	}
	
	public static void startLocation()
    {
    }
	
	
}
