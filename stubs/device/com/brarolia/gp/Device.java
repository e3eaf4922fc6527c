package com.brarolia.gp;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

/**
 * Device stand-in: the phone around the game. It starts AndroidLauncher as Android would, runs the
 * GL thread that a phone's GLSurfaceView runs (surface created and sized, then a frame about 60
 * times a second), touches the screen and lets the main thread's queue run while time passes.
 */
public class Device
{
	public final int width, height;
	public ActivityController<AndroidLauncher> controller;
	public AndroidLauncher launcher;
	public AndroidGraphics graphics;
	private Thread glThread;
	private volatile boolean running;
	private volatile Throwable failure;
	private final Object frame = new Object();

	public Device(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public Device start()
	{
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		launcher = controller.get();
		graphics = (AndroidGraphics) launcher.getGraphics();
		final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);
		running = true;
		glThread = new Thread(() ->
		{
			try
			{
				graphics.onSurfaceCreated(gl, null);
				graphics.onSurfaceChanged(gl, width, height);
				while (running)
				{
					synchronized (frame)
					{
						graphics.onDrawFrame(gl);
					}
					Thread.sleep(16);
				}
			}
			catch (Throwable e)
			{
				failure = e;
			}
		}, "GLThread");
		glThread.setDaemon(true);
		glThread.start();
		return this;
	}

	/**
	 * Lets time pass while the main thread's queue runs.
	 */
	public void waitFor(double seconds)
	{
		waitUntil(() -> false, seconds);
	}

	/**
	 * Waits until the condition holds, at most the given time; true if it held.
	 */
	public boolean waitUntil(BooleanSupplier condition, double seconds)
	{
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (System.nanoTime() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (failure != null)
			{
				throw new IllegalStateException("the game stopped", failure);
			}
			if (condition.getAsBoolean())
			{
				return true;
			}
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				throw new IllegalStateException(e);
			}
		}
		return condition.getAsBoolean();
	}

	/**
	 * Runs the action between two frames.
	 */
	public void betweenFrames(Runnable action)
	{
		synchronized (frame)
		{
			action.run();
		}
	}

	/**
	 * Touches the screen at x, y (screen pixels), moves along the line over 100 ms and lifts at x2,
	 * y2, the game view reading each on its next frame. A tap does not move.
	 */
	public void swipe(float x, float y, float x2, float y2)
	{
		View view = graphics.getView();
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 4 && (x != x2 || y != y2); step++)
		{
			waitFor(0.025);
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 25, MotionEvent.ACTION_MOVE,
					x + (x2 - x) * step / 4, y + (y2 - y) * step / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x2, y2, 0));
		waitFor(0.1);
	}

	public void tap(float x, float y)
	{
		swipe(x, y, x, y);
	}

	/**
	 * One of the game's own static fields, read as the screen shows it (for instance "scroll", the
	 * help picture's scroll pane).
	 */
	public static Object field(String name)
	{
		try
		{
			Field field = BaseGame.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(null);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Whether the launcher's ad banner is on the screen.
	 */
	public boolean adShown()
	{
		ViewGroup layout = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < layout.getChildCount(); i++)
		{
			if (layout.getChildAt(i) instanceof AdBanner)
			{
				return layout.getChildAt(i).getVisibility() == View.VISIBLE;
			}
		}
		throw new IllegalStateException("no ad banner");
	}

	/**
	 * Stops the GL thread and the game's timers.
	 */
	public void stop()
	{
		running = false;
		try
		{
			glThread.join(2000);
		}
		catch (InterruptedException e)
		{
			throw new IllegalStateException(e);
		}
		BaseGame.stopBonus();
		BaseGame.stopFast();
		if (BaseGame.screenTimer != null)
		{
			BaseGame.screenTimer.cancel();
		}
	}
}
