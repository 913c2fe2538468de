/*
 * Reads model, maker and OS release once at class load, and finds the device's first non-loopback
 * IPv4 address by walking every network interface's addresses.
 */
package com.dorbetor.intecom.vtc.common;

import android.content.Context;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The device facts the VTC payloads send.
 */
public class Device {

    /**
     * Mutable statics taken from Build when the class is first loaded.
     */
    public static String Model = Build.MODEL;
    public static String Manufacturer = Build.MANUFACTURER;
    public static String AndroidVersion = Build.VERSION.RELEASE;

    /** The first IPv4 address of a network interface that is not the loopback, or "". */
    public static String getLocalIpAddress(Context context) throws SocketException {
        // getNetworkInterfaces returns null when the device has no interfaces; a second call
        // fetches the list to walk.
        if (NetworkInterface.getNetworkInterfaces() == null) {
            return "";
        }
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                // Loopback and IPv6 addresses are skipped, so a device with only those gives "".
                if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
        }
        return "";
    }
}
