package engine;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's GL surface (EGL and a GPU, not to be had under Robolectric): a shadow
 * of GLSurfaceView that drives the renderer on the main looper instead of a GL thread. Once a
 * renderer is set it calls, a frame (33 ms) later, onSurfaceCreated and onSurfaceChanged (the
 * view's size, else the display's) and then onDrawFrame about 30 times a second until paused. queueEvent runs the event
 * on the same looper. The GL10 it hands over answers glGetString with a stand-in name and does
 * nothing else.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {

    /** What glGetString(GL_RENDERER) answers. */
    public static final String RENDERER_NAME = "Robolectric stand-in renderer";

    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getName().equals("glGetString")) {
                        int name = (Integer) args[0];
                        return name == GL10.GL_RENDERER ? RENDERER_NAME : name == GL10.GL_VENDOR ? "Robolectric" : "OpenGL ES 2.0";
                    }
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return false;
                    }
                    if (type == int.class) {
                        return 0;
                    }
                    return null;
                }
            });

    @RealObject
    private GLSurfaceView realView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GLSurfaceView.Renderer renderer;
    private boolean paused;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (renderer != null && !paused) {
                renderer.onDrawFrame(GL);
                handler.postDelayed(this, 33);
            }
        }
    };

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        // The surface is ready a frame later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics = realView.getResources().getDisplayMetrics();
                int width = realView.getWidth() > 0 ? realView.getWidth() : metrics.widthPixels;
                int height = realView.getHeight() > 0 ? realView.getHeight() : metrics.heightPixels;
                ShadowGLSurfaceView.this.renderer.onSurfaceCreated(GL, null);
                ShadowGLSurfaceView.this.renderer.onSurfaceChanged(GL, width, height);
                handler.removeCallbacks(frame);
                handler.post(frame);
            }
        }, 33);
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        handler.post(event);
    }

    @Implementation
    protected void onPause() {
        paused = true;
        handler.removeCallbacks(frame);
    }

    @Implementation
    protected void onResume() {
        if (paused) {
            paused = false;
            handler.removeCallbacks(frame);
            handler.post(frame);
        }
    }

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {
    }

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {
    }
}
