package com.nd.heslg.render;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The GL surface of the game: Android's GLSurfaceView, which runs its renderer on its own GL
 * thread.
 */
public class C3SurfaceView extends GLSurfaceView {

	/** The renderer of the surface, called on the GL thread. */
	public interface Renderer extends GLSurfaceView.Renderer {
	}

	public C3SurfaceView(Context context) {
		super(context);
	}
}
