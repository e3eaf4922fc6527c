package com.brarolia.gp;

import com.badlogic.gdx.graphics.GL20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.IntBuffer;

/**
 * Device stand-in: the phone's GPU behind libGDX's AndroidGL20. Drawing calls are no-ops; shaders
 * and programs get fresh ids and always compile and link.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGL20", isInAndroidSdk = false)
public class ShadowGL20
{
	private static int lastId;

	@Implementation
	protected int glCreateShader(int type)
	{
		return ++lastId;
	}

	@Implementation
	protected int glCreateProgram()
	{
		return ++lastId;
	}

	@Implementation
	protected void glGetShaderiv(int shader, int pname, IntBuffer params)
	{
		params.put(0, pname == GL20.GL_COMPILE_STATUS ? 1 : 0);
	}

	@Implementation
	protected void glGetProgramiv(int program, int pname, IntBuffer params)
	{
		params.put(0, pname == GL20.GL_LINK_STATUS ? 1 : 0);
	}
}
