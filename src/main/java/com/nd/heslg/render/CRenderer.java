/*
 * Drives the native engine from the GL render thread. The first surface change initialises the
 * engine with landscape dimensions and with paths captured at construction, and later
 * landscape-shaped changes reset it. Each frame first drains the runnables posted through
 * queueEvent, then updates and syncs the engine. The first time isEngineInit reports true, it
 * posts SENT_JNI_RENDER_FINISHED to the UI handler. Lifecycle calls are forwarded to GL2JNILib,
 * and every native call catches Throwable, including UnsatisfiedLinkError, and only prints it.
 */
package com.nd.heslg.render;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import com.nd.heslg.COSActivity;
import com.nd.heslg.GL2JNILib;
import com.nd.heslg.tools.ConfigConst;
import com.nd.heslg.tools.Constant;
import com.mirorex.sdk.S6SDK;
import com.mirorex.sdk.jni.S6JNILib;
import com.mirorex.sdk.tools.Loggers;
import com.mirorex.sdk.utils.ConstUtil;
import com.mirorex.sdk.utils.MachineTester;

import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class CRenderer implements C3SurfaceView.Renderer {
        /**
         * The work directory, cache directory and APK path are copied here, so init uses the
         * values ConstUtil held when the renderer was built, not later ones.
         */
        public CRenderer(Context context, Window window) {
                mNeedBrocast = true;
                mWorkDir = ConstUtil.mStrWorkDir;
                mCacheDir = ConstUtil.mStrCacheDir;
                mApkPath = context.getApplicationInfo().sourceDir;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
                Log.i(TAG, String.format("onSurfaceChanged:%d,%d", width, height));

                Loggers.writeLog("onSurfaceChanged : width: " + width + ", height: " + height + ", NeedInit: " + mNeedInit);
                // mNeedInit is cleared whether or not init succeeded, so a failed init is never
                // retried and every later surface change takes the reset branch instead.
                if (mNeedInit) {
                        Loggers.writeLog("getCpuScore1");
                        MachineTester.getPrefLevel(gl);

                        Loggers.writeLog("getGpuScore1");
                        String _gl_render = gl.glGetString(gl.GL_RENDERER);
                        boolean _bIsAdreno = _gl_render.contains("Mali");

                        // the engine is initialised in landscape: larger side first
                        int realWidth = height > width ? height: width;
                        // Example: a 720x1280 portrait surface gives realWidth 1280 and realHeight
                        // 720, and a 1280x720 surface gives the same pair.
                        int realHeight = height > width ? width: height;
                        try {

                                // mPerfLevel is only read here, so setPerfLevel must be called
                                // before the first surface change or the engine receives the
                                // default 0.
                                GL2JNILib.init(realWidth, realHeight, mWorkDir, mCacheDir, mApkPath, mPerfLevel,
                                        _bIsAdreno, ConfigConst.SERVER_PARAM);
                                Loggers.writeLog("GL2JNILib init");
                                // This is reached only when init returns without throwing, and the
                                // flag then gates the SDK's load flag and handleOnPause.
                                mNativeInitCompleted = true;
                        } catch (UnsatisfiedLinkError e) {
                                e.printStackTrace();
                        } catch (Throwable e) {
                                e.printStackTrace();
                        }

                        if (mNativeInitCompleted) {
                                S6SDK.getInstance().setLoadSoSuc(true);
                        }


                        Log.i(TAG, String.format("onSurfaceCreated:%d,%d, mCpuScore:%f, mGpuScore:%f", realWidth,
                                realHeight, mCpuScore, mGpuScore));
                        mNeedInit = false;
                } else if (width >= height){
                        try {
                                GL2JNILib.reset(width, height);
                        } catch (UnsatisfiedLinkError e) {
                                e.printStackTrace();
                        } catch (Exception e) {
                                e.printStackTrace();
                        } catch (Throwable e) {
                                e.printStackTrace();
                        }
                }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
                // Only this method removes items from the queue, so take never blocks after the
                // isEmpty check. Runnables queued during the drain also run in this same frame,
                // before update.
                while (!mEventQueue.isEmpty()) {
                        try {
                                mEventQueue.take().run();
                        } catch (InterruptedException e) {
                                e.printStackTrace();
                        }
                }
                try {
                        // update and updatePlugin share one try, so an exception from update skips
                        // the plugin update for that frame, while sync below still runs.
                        GL2JNILib.update();
                        S6JNILib.updatePlugin();
                } catch (UnsatisfiedLinkError e) {
                        e.printStackTrace();
                } catch (Exception e) {
                        e.printStackTrace();
                } catch (Throwable e) {
                        e.printStackTrace();
                }

                try {
                        GL2JNILib.sync();
                } catch (UnsatisfiedLinkError e) {
                        e.printStackTrace();
                } catch (Exception e) {
                        e.printStackTrace();
                } catch (Throwable e) {
                        e.printStackTrace();
                }

                try {
                        // The flag is cleared once the engine reports init even when the UI
                        // handler is null, so the finished message is sent at most once and can be
                        // lost.
                        if (mNeedBrocast && GL2JNILib.isEngineInit()) {
                                Handler uiHandler = COSActivity.getUiHandler();
                                if (uiHandler != null) {
                                        Message msgMessage = uiHandler.obtainMessage();
                                        msgMessage.what = Constant.SENT_JNI_RENDER_FINISHED;
                                        uiHandler.sendMessage(msgMessage);
                                }

                                mNeedBrocast = false;
                        }
                } catch (UnsatisfiedLinkError e) {
                        e.printStackTrace();
                } catch (Exception e) {
                        e.printStackTrace();
                } catch (Throwable e) {
                        e.printStackTrace();
                }
        }

        /**
         * Unlike handleOnPause, this is forwarded even when native init never completed.
         */
        public void handleOnResume() {
                try {
                        GL2JNILib.handleOnResume();
                } catch (UnsatisfiedLinkError e) {
                        e.printStackTrace();
                } catch (Exception e) {
                        e.printStackTrace();
                } catch (Throwable e) {
                        e.printStackTrace();
                }
        }

        public void handleOnPause() {
                if (mNativeInitCompleted) {
                        try {
                                GL2JNILib.handleOnPause();
                        } catch (UnsatisfiedLinkError e) {
                                e.printStackTrace();
                        } catch (Exception e) {
                                e.printStackTrace();
                        } catch (Throwable e) {
                                e.printStackTrace();
                        }
                }

        }

        /**
         * destroy is called whether or not init completed, and any failure is only printed before
         * the log line.
         */
        public void onFinish() {
                try {
                        GL2JNILib.destroy();
                } catch (UnsatisfiedLinkError e) {
                        e.printStackTrace();
                } catch (Exception e) {
                        e.printStackTrace();
                } catch (Throwable e) {
                        e.printStackTrace();
                }

                Log.i(TAG, "onFinish");
        }

        public static double getCpuScore() {
                return mCpuScore;
        }

        public static double getGpuScore() {
                return mGpuScore;
        }

        /**
         * The queue is unbounded, so put does not wait for space. Any thread may call this, and
         * the runnable runs on the render thread at the start of the next onDrawFrame.
         */
        public void queueEvent(Runnable runnable) {
                try {
                        mEventQueue.put(runnable);
                } catch (InterruptedException e) {
                        e.printStackTrace();
                }
        }

        public void setPerfLevel(int pl) {
                mPerfLevel = pl;
        }

        private int mPerfLevel;
        /**
         * These are static, so they are shared by all renderer instances and read through the
         * static getters.
         */
        private static double mCpuScore = 0.0;
        private static double mGpuScore = 0.0;
        private String mWorkDir = "";
        private String mCacheDir = "";
        private String mApkPath = "";
        private boolean mNeedInit = true;
        private boolean mNeedBrocast = true;
        private boolean mNativeInitCompleted = false;


        private static long sAnimationInterval = 30303030L;
        // nanoseconds
        private static long sNanoTimeInterval = 33000000L;
        private static final long NANOSECONDSPERMICROSECOND = 1000000L;
        private static final long NANOSECONDSPERSECOND = 1000000000L;
        private long nextRenderStartTime = 0L;

        // event queue
        private LinkedBlockingQueue<Runnable> mEventQueue = new LinkedBlockingQueue<Runnable>();

        private static String TAG = "tq";
}
