/*
 * Gathers facts about the running device: core count and top frequency from the kernel's sysfs cpu
 * directory, the GPU renderer through OpenGL, screen density, status bar height, and screen notch
 * presence and height. Many probes reach platform or vendor APIs by reflection and fall back to 0,
 * -1 or false when a class or method is absent. getPrefLevel combines a CPU score and a GPU score
 * into a level of 0, 1 or 2. getGpuScore needs a current GL context and records the renderer name
 * that getGpuTypeName returns. Several display and notch probes take the activity from U8SDK
 * rather than a parameter.
 */
package com.mirorex.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.u8.sdk.U8SDK;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.regex.Pattern;

import javax.microedition.khronos.opengles.GL10;

/**
 * 测试设备相关
 *
 */
public class MachineTester {

    private static final String TAG = "tq";

    /**
     * Empty until getGpuScore has run; after that it holds the last renderer string read.
     */
    private static String gpuTypeName = "";

    public static int getCpuCoreNum() {
        return getNumCores();
    }

    /**
     * 获得cpu主频
     *
     * @return
     */
    public static int getCpuFrequency() {
        // Highest cpuinfo_max_freq over all counted cores, in kHz as the kernel reports it; a core
        // whose read fails counts as 0, so the result is 0 when no core can be read.
        int cores = getNumCores();
        int maxf = 0;
        for (int i = 0; i < cores; ++i) {
            int freq = getMaxCpuFreq(i);
            if (freq > maxf)
                maxf = freq;
        }
        return maxf;
    }

    /**
     * Scores the CPU against a 1.7 GHz reference (1700000 kHz). If cores report different maxima,
     * the core count is halved; more than four counted cores multiply the score by 1.3. Example:
     * eight cores at 1.8 then 2.4 GHz halve to four, giving 2400000 / 1700000 ≈ 1.41. Eight equal
     * cores at 2.0 GHz give 1.3 × 2000000 / 1700000 ≈ 1.53.
     */
    static double getCpuScore() {
        int NUMBER_OF_CORES = getNumCores();
        boolean diiferent_freq = false;
        final int reference_fq = 1700000;
        int max_cpu_freq = 0;
        {
            int maxf = 0;
            for (int i = 0; i < NUMBER_OF_CORES; ++i) {
                int freq = getMaxCpuFreq(i);
                if (freq > maxf) {
                    // The flag is raised only when a higher value follows a nonzero one, so a list
                    // that begins with its fastest core leaves it false.
                    if (maxf != 0) {
                        diiferent_freq = true;
                    }
                    maxf = freq;
                }
            }
            max_cpu_freq = maxf;
        }
        if (diiferent_freq) {
            NUMBER_OF_CORES /= 2;
        }
        double tcpu_fix = 1.0;
        if (NUMBER_OF_CORES > 4) {
            tcpu_fix = 1.3;
        }
        // tcpu_fix is a double, so the whole expression is computed in floating point rather than
        // integer division.
        double cpuscore = tcpu_fix * max_cpu_freq / reference_fq;
        return cpuscore;
    }

    /**
     * Returns -1 when there is no activity, window manager or display.
     */
    public static int getDPI() {
        Activity act = U8SDK.getInstance().getContext();
        if (act == null) {
            return -1;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = act.getWindowManager();
        if (windowManager == null) {
            return -1;
        }
        Display display = windowManager.getDefaultDisplay();
        if (display == null) {
            return -1;
        }
        display.getMetrics(metrics);
        // Density is the scale over the 160 dpi baseline, so density 2.75 gives 440.
        int dpi = (int) (160 * metrics.density);
        return dpi;
    }

    /**
     * Reads the display cutout's top safe inset in pixels through reflection. Returns 0 when the
     * insets or the cutout are absent, or when any step throws, such as on a platform without
     * these methods or with no activity.
     */
    public static int getGgNotchHeight() {

        try {

            Activity act = U8SDK.getInstance().getContext();

            View decorView = act.getWindow().getDecorView();
            Object rootWindowInsets = View.class.getMethod("getRootWindowInsets")
                    .invoke(decorView);
            if (rootWindowInsets != null) {
                Object displayCutout = Class.forName("android.view.WindowInsets")
                        .getDeclaredMethod("getDisplayCutout")
                        .invoke(rootWindowInsets);
                if (displayCutout != null) {
                    Method getSafeInsetTop = Class.forName("android.view.DisplayCutout").getDeclaredMethod("getSafeInsetTop");
                    int result = (Integer) getSafeInsetTop.invoke(displayCutout);
                    return result;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Looks up the exact GL_RENDERER string in a table of benchmark values and divides by the 8000
     * reference. An unlisted renderer uses 6000, giving 0.75; Adreno 330 gives 9234 / 8000 ≈ 1.15.
     */
    static double getGpuScore(GL10 gl) {
        final Hashtable<String, Double> map = new Hashtable<String, Double>();
        map.put("NVIDIA X1", 23461.0);
        map.put("NVIDIA K1", 15886.0);
        map.put("Adreno 430", 15017.0);
        map.put("Adreno 420", 13313.0);
        map.put("Adreno 330", 9234.0);
        map.put("NVIDIA T4", 9010.0);
        map.put("Mali-T628", 8511.0);
        map.put("Mali-T760", 8201.0);
        map.put("Adreno 320", 6331.0);
        map.put("Mali-T624", 6082.0);
        map.put("Mali-T760", 5681.0);
        map.put("Adreno 405", 4135.0);
        map.put("Adreno 306", 3589.0);
        map.put("Adreno 305", 3192.0);
        map.put("Adreno 450", 2719.0);
        map.put("Adreno 400", 1808.0);

        final double reference_gpu = 8000.0;
        String render = gl.glGetString(GL10.GL_RENDERER);
        gpuTypeName = render;
        Log.d(TAG, "GPU render : " + render);
        double rval = 6000.0;
        if (map.containsKey(render)) {
            rval = map.get(render);
        }
        rval /= reference_gpu;
        return rval;
    }

    public static String getGpuTypeName() {
        return gpuTypeName;
    }

    /**
     * Returns the second element of the vendor utility's size array; result starts as two zeros,
     * so a missing class or method, or a failed call, gives 0.
     */
    public static int getHWNotchHeight(final Context context) {

        int result[] = new int[2];
        try {

            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = ftFeature.getMethod("getNotchSize");
            result = (int[]) get.invoke(ftFeature);
        } catch (ClassNotFoundException e) {

        } catch (NoSuchMethodException e) {

        } catch (Exception e) {

        }

        return result[1];
    }

    /**
     * Logs model, board and brand under the tag tq but returns only the model.
     */
    public static String getMachineName() {
        Log.d(TAG, "Get Machine Info : ");
        Log.d(TAG, "Model : " + Build.MODEL);
        Log.d(TAG, "Board : " + Build.BOARD);
        Log.d(TAG, "BRAND : " + Build.BRAND);
        return Build.MODEL;
    }

    /**
     * Runs cat on the core's cpuinfo_max_freq file and parses the output as kHz. Output of
     * "2400000\n" fills 8 of the 24 bytes; trim drops the newline and the zero bytes after it.
     * Returns 0 when the process cannot run or be read, or the output is blank or not a number.
     * The finally block closes the stream and destroys the process on every path.
     */
    public static int getMaxCpuFreq(int index) {
        String result = "";
        InputStream is = null;
        java.lang.Process process = null;
        try {

            String Path = "/sys/devices/system/cpu/cpu" + index + "/cpufreq/cpuinfo_max_freq";
            process = new ProcessBuilder(new String[]{
                    "/system/bin/cat", Path
            }).start();
            is = process.getInputStream();
            byte[] buffer = new byte[24];
            while (is.read(buffer) != -1) {
                result = result + new String(buffer);
            }
            is.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            return 0;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        result = result.trim();
        if (result.length() == 0)
            return 0;
        int freq = 0;
        try {
            freq = Integer.parseInt(result);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return freq;
    }

    /**
     * Tries the vendor height first, then the cutout safe inset, and returns the first nonzero one
     * in pixels, or -1 when both are 0.
     */
    public static int getNotchHeight() {

        Activity context = U8SDK.getInstance().getContext();

        int huaweinotchheight = getHWNotchHeight(context);

        if (huaweinotchheight != 0) {

            return huaweinotchheight;
        }

        int xiaomiheight = getGgNotchHeight();

        if (xiaomiheight != 0) {

            return xiaomiheight;
        }

        return -1;
    }

    /**
     * Returns the vendor utility's array as it is, or {0, 0} when it cannot be obtained; every
     * Throwable is caught and failures are only logged.
     */
    public static int[] getNotchSize(final Context context) {

        int result[] = new int[2];
        try {

            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            result = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } catch (Throwable e) {

        }

        return result;
    }

    /**
     * Counts entries whose names are cpu followed by exactly one digit, so cpu0 to cpu9 count and
     * cpufreq or cpuidle do not. If listing fails, including when listFiles returns null and
     * reading its length throws, the result is 1.
     */
    private static int getNumCores() {
        // Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Check if filename is "cpu", followed by a single digit number
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            // Print exception
            Log.d(TAG, "CPU Count: Failed.");
            e.printStackTrace();
            // Default to return 1 core
            return 1;
        }
    }

    /**
     * Weights the CPU score 0.4 and the GPU score 0.6. Below 0.9 gives 0, above 1.2 gives 2, and
     * anything from 0.9 to 1.2 gives 1. Example: CPU 1.18 with an unlisted GPU at 0.75 gives 0.47
     * + 0.45 = 0.92, level 1.
     */
    public static int getPrefLevel(GL10 gl) {
        double cpu_import = 0.4;
        double cpu = getCpuScore();
        double gpu = getGpuScore(gl);
        double pscore = cpu_import * cpu + (1 - cpu_import) * gpu;
        int pref_level = 1;
        if (pscore < 0.9) {
            pref_level = 0;
        }
        if (pscore > 1.2) {
            pref_level = 2;
        }
        return pref_level;
    }

    /**
     * Looks up the platform's status_bar_height dimension in pixels; 0 when no such resource id is
     * found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * True only when the package manager reports the vendor-defined system feature named in the
     * call.
     */
    public static boolean hasNotchAtOPPO() {

        Activity mContext = U8SDK.getInstance().getContext();

        return mContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Runs the four vendor probes in order and stops at the first true; the first probe passes 1,
     * its notch feature type.
     */
    public static boolean isFeatureSupport() {
        return (isViVoFeatureSupport(1) || isHWFeatureSupport() || hasNotchAtOPPO() || isXMFeatureSupport());
    }

    /**
     * When window insets are available, the answer is just whether a cutout exists, with no vendor
     * checks; isFeatureSupport runs only when the insets are null or the reflection throws.
     */
    public static boolean isFullMode() {
        try {

            Activity act = U8SDK.getInstance().getContext();

            View decorView = act.getWindow().getDecorView();
            Object rootWindowInsets = View.class.getMethod("getRootWindowInsets")
                    .invoke(decorView);
            if (rootWindowInsets != null) {
                Object displayCutout = Class.forName("android.view.WindowInsets")
                        .getDeclaredMethod("getDisplayCutout")
                        .invoke(rootWindowInsets);
                
                if (displayCutout != null) {
                 
                    return true;
                } else {

                    return false;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return isFeatureSupport();
    }

    /**
     * 华为是否支持刘海屏
     *
     * @return true or false
     */
    public static boolean isHWFeatureSupport() {
        boolean ret = false;

        try {

            Activity mContext = U8SDK.getInstance().getContext();

            ClassLoader cl = mContext.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Keeps false when the vendor class or method is missing or the call fails, because
            // every Throwable is caught.
            ret = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {

        } catch (NoSuchMethodException e) {

        } catch (Exception e) {

        } catch (Throwable e) {

        }

        return ret;
    }

    /**
     * vivo是否支持刘海屏
     *
     * @param featureType 1 是否含有刘海屏特征,2 是否含有圆角屏特征
     * @return true or false
     */
    public static boolean isViVoFeatureSupport(int featureType) {
        boolean ret = false;
        try {
            Class<?> clz = Class.forName("android.util.FtFeature");
            Method get = clz.getMethod("isFeatureSupport", new Class[]{int.class});
            int featureValue = 0;
            // Any featureType other than 1 or 2 passes 0; any failure, such as the class not
            // existing, returns false.
            if (featureType == 1)
                featureValue = 32;
            else if (featureType == 2) {
                featureValue = 8;
            }
            Object object = clz.newInstance();
            ret = (Boolean) get.invoke(object, featureValue);
        } catch (Exception e) {
            return false;
        }
        return ret;
    }

    public static boolean isXMFeatureSupport() {
        boolean ret = false;
        try {
            int key = 0;
            // Reads an integer system property through the hidden SystemProperties class with a
            // default of 0; true only when it equals 1.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getDeclaredMethod("getInt", String.class, int.class);
            key = (Integer) get.invoke(null, "ro.miui.notch", key);
            if (key == 1) {
                ret = true;
            }
        } catch (Exception e) {
            return false;
        }
        return ret;
    }
}
