package com.nd.heslg.tools;

/**
 * One file of the async download lists (s3ver.dat / version.dat): its version, name, remote
 * path and local file.
 */
public class AsyncDownItem {
    public int ver;
    public String name = "";
    public String path = "";
    public String file = "";
}
