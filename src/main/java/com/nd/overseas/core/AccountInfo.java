/*
 * Plain holder of public mutable fields with no behaviour; nothing here initialises them, so data,
 * the strings and entries start null.
 */
package com.nd.overseas.core;

import com.nd.overseas.third.login.entity.LoginParams;

import java.util.ArrayList;

public class AccountInfo {

    public byte[] data;

    public String url;

    public String name;

    public boolean forceUpdate;

    public int fileSize;

    public int versionCode;

    public String agreementUrl;

    public String checksum;

    public ArrayList<LoginParams> entries;
}
