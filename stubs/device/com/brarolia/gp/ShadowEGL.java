package com.brarolia.gp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Device stand-in: the phone's EGL, which Robolectric lacks. Every EGL call is a no-op except
 * that a config is always found, so libGDX sees OpenGL ES 2.0.
 */
@Implements(className = "com.google.android.gles_jni.EGLImpl", isInAndroidSdk = false)
public class ShadowEGL
{
	@Implementation
	protected boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config)
	{
		num_config[0] = 1;
		return true;
	}
}
