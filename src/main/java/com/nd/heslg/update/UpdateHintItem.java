/*
 * Gson-mapped update hint read from the JSON keys "Desc" and "Src"; VersionUpdateAdapter shows the
 * image at src when it is non-empty, otherwise the styled desc text.
 */
package com.nd.heslg.update;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateHintItem implements Serializable {

    private static final long serialVersionUID = -562682773265091852L;
    @SerializedName("Desc")
    private String desc;

    @SerializedName("Src")
    private String src;

    public String getDesc() {
        return desc;
    }

    public String getSrc() {
        return src;
    }

}
