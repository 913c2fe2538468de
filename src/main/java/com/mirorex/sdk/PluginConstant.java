/*
 * Twenty public int codes, one per plugin kind, numbered consecutively from 1 to 20, so each value
 * is distinct.
 */
package com.mirorex.sdk;

public class PluginConstant {
	public static final int ENMPLUGINQRCODE = 1;
	public static final int ENMPLUGINDITU = 2;
	public static final int ENMPLUGINDEVICE= 3;
	public static final int ENMPLUGINCRASHEYE = 4;
	public static final int ENMPLUGINPURCHASE = 5;
	/**
	 * Belongs to the same numbering even though its name is written in a different case from the
	 * others.
	 */
	public static final int enmPluginReplayKit = 6;
	public static final int ENMPLUGINUTILITY = 7;
    public static final int ENMPLUGINBUGLY = 8;
    public static final int ENMPLUGINLOGIN = 9;
    public static final int ENMPLUGINGETUI = 10;
    public static final int ENMPLUGINUMENG = 11;
    public static final int ENMPLUGINTRACKINGIO = 12;
    public static final int ENMPLUGINLOG = 13;
    public static final int ENMPLUGINGCLOUDVOICE = 14;
    public static final int ENMPLUGINMAGICWINDOW = 15;
    public static final int ENMPLUGINNGGAMEPAD = 16;
    public static final int ENMPLUGINSHARESDK = 17;
    public static final int ENMPLUGINWSPX = 18;
    public static final int ENMPLUGINCRASH = 19;
    public static final int ENMPLUGINDUMMY = 20;
}
