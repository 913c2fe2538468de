package com.u8.sdk;

/**
 * What a web page asks to share (set through the JS bridge, read by the share dialog).
 * flag: bit 1 WeChat, 2 Moments, 4 QQ, 8 QZone. The page gives an image URL only, so the local
 * image path stays "".
 */
public class WebShareParams {

    public static WebShareParams shareParams;

    private int flag;
    private String titlename;
    private String titlePath;
    private String content;
    private String path;
    private String imgPath = "";
    private String imgurl;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getTitlename() {
        return titlename;
    }

    public void setTitlename(String titlename) {
        this.titlename = titlename;
    }

    public String getTitlePath() {
        return titlePath;
    }

    public void setTitlePath(String titlePath) {
        this.titlePath = titlePath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
