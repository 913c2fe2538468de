package engine;

import com.nd.he.cosupdate.COSJNILib;
import com.nd.he.cosupdate.UpdateCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * Stand-in for the native COS update library (libdcloud/libdolphin, not to be had): a Robolectric
 * shadow of COSJNILib that answers through UpdateCallback, as the real library does, from what it
 * is given: the versions, the work dir and the update URL. Its server protocol is a plain one:
 * <url>/version.txt holds "appver", "force" (1 = forced), "apk" (the package's path under the URL),
 * "resver", "files" (comma-separated, fetched from <url>/files/<name> into <work dir>/res) and
 * "size" (bytes to fetch). No URL, or skip, means nothing to update: the update succeeds at once.
 * A newer appver reports an app update (type 1), else a newer resver a resource update (type 2);
 * updateInterfaceGetVersion then fetches the package or the files on a thread, with progress
 * (stage 69 while connecting, 71 while downloading), and reports success (or the install
 * notice). A failed request reports error 0x00120000 | HTTP status (a download network error), a
 * failed write 0x00200000 | errno (a system error).
 */
@Implements(COSJNILib.class)
public class ShadowCOSJNILib {

    /** Progress stages as the loading screen names them: connecting, downloading the files. */
    public static final int STAGE_CONNECT = 69;
    public static final int STAGE_DOWNLOAD = 71;
    public static final int ERROR_NETWORK = 0x00120000;
    public static final int ERROR_SYSTEM = 0x00200000;

    private static String appVersion;
    private static String resVersion;
    private static String updateUrl;
    private static String workDir;
    private static boolean skipUpdate;
    private static Properties versionInfo;
    private static int updateType;
    private static volatile boolean success;
    private static volatile boolean error;
    private static volatile boolean noticeInstall;

    @Resetter
    public static void reset() {
        appVersion = resVersion = updateUrl = workDir = null;
        versionInfo = null;
        updateType = 0;
        skipUpdate = success = error = noticeInstall = false;
    }

    @Implementation
    protected static void updateInterfaceInit(int channelId, int initType, String ver, String resVer, String url, String apkPath, String updatePath, String dir, boolean preRelease, boolean skip, String md5, int region) {
        System.out.println("[update] init " + ver + "/" + resVer + " url " + url + " dir " + dir);
        appVersion = ver;
        resVersion = resVer;
        updateUrl = url;
        workDir = dir;
        skipUpdate = skip;
        success = error = noticeInstall = false;
    }

    @Implementation
    protected static void updateInterfaceCheckAppUpdate() {
        if (skipUpdate || updateUrl == null || updateUrl.length() == 0) {
            UpdateCallback.onUpdateVersionInfo(2, false, false, resVersion, 0, "", "");
            success = true;
            return;
        }
        UpdateCallback.onUpdateProgress(STAGE_CONNECT, 0, 0);
        Properties info = new Properties();
        try {
            info.load(new StringReader(new String(fetch(updateUrl + "/version.txt"), "UTF-8")));
        } catch (HttpError e) {
            fail(1, ERROR_NETWORK | e.status);
            return;
        } catch (IOException e) {
            fail(1, ERROR_NETWORK);
            return;
        }
        versionInfo = info;
        double size = Double.parseDouble(info.getProperty("size", "0"));
        String summary = info.getProperty("summary", "");
        String newApp = info.getProperty("appver", appVersion);
        String newRes = info.getProperty("resver", resVersion);
        if (!newApp.equals(appVersion)) {
            updateType = 1;
            UpdateCallback.onUpdateVersionInfo(1, true, "1".equals(info.getProperty("force")), newApp, size, summary, "");
        } else if (!newRes.equals(resVersion)) {
            updateType = 2;
            UpdateCallback.onUpdateVersionInfo(2, true, false, newRes, size, summary, "");
        } else {
            UpdateCallback.onUpdateVersionInfo(2, false, false, resVersion, 0, summary, "");
            success = true;
        }
    }

    @Implementation
    protected static void updateInterfaceGetVersion() {
        final Properties info = versionInfo;
        if (info == null || updateType == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(info);
            }
        }, "cos-update").start();
    }

    private static void download(Properties info) {
        double total = Double.parseDouble(info.getProperty("size", "0"));
        double done = 0;
        try {
            if (updateType == 1) {
                String apk = info.getProperty("apk", "");
                byte[] bytes = fetch(updateUrl + apk);
                File file = new File(workDir, new File(apk).getName());
                write(file, bytes);
                UpdateCallback.onUpdateProgress(STAGE_DOWNLOAD, total, bytes.length);
                noticeInstall = true;
                UpdateCallback.onUpdateNoticeInstallApk(file.getAbsolutePath());
                return;
            }
            for (String name : info.getProperty("files", "").split(",")) {
                name = name.trim();
                if (name.length() == 0) {
                    continue;
                }
                byte[] bytes = fetch(updateUrl + "/files/" + name);
                write(new File(workDir + "/res", name), bytes);
                done += bytes.length;
                UpdateCallback.onUpdateProgress(STAGE_DOWNLOAD, total, done);
            }
        } catch (HttpError e) {
            fail(updateType, ERROR_NETWORK | e.status);
            return;
        } catch (WriteError e) {
            fail(updateType, ERROR_SYSTEM | e.errno);
            return;
        } catch (IOException e) {
            fail(updateType, ERROR_NETWORK);
            return;
        }
        success = true;
        UpdateCallback.onUpdateSuccess();
    }

    private static void fail(int type, int code) {
        System.out.println("[update] error type " + type + " code 0x" + Integer.toHexString(code));
        error = true;
        UpdateCallback.onUpdateError(type, code);
    }

    @Implementation
    protected static void updateInterfaceUpdate() {
    }

    @Implementation
    protected static void updateInterfaceUninit() {
        updateType = 0;
        versionInfo = null;
        success = error = noticeInstall = false;
    }

    @Implementation
    protected static boolean getUpdateSuccess() {
        return success;
    }

    @Implementation
    protected static boolean getUpdateError() {
        return error;
    }

    @Implementation
    protected static boolean getUpdateNoticeInstall() {
        return noticeInstall;
    }

    private static final class HttpError extends IOException {
        final int status;

        HttpError(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }

    private static final class WriteError extends IOException {
        final int errno;

        WriteError(int errno, IOException cause) {
            super(cause);
            this.errno = errno;
        }
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try {
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpError(status);
            }
            try (InputStream in = conn.getInputStream()) {
                return in.readAllBytes();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static void write(File file, byte[] bytes) throws WriteError {
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(bytes);
            out.close();
        } catch (IOException e) {
            boolean full = String.valueOf(e.getMessage()).contains("No space");
            throw new WriteError(full ? 28 : 5, e);
        }
    }
}
