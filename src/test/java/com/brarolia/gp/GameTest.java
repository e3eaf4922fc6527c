package com.brarolia.gp;

import android.content.SharedPreferences;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/**
 * Starts the real launcher on the stand-in phone and stops it after each test.
 */
@RunWith(PhoneRunner.class)
public abstract class GameTest
{
	protected Device device;

	@After
	public void stopGame()
	{
		if (device != null)
		{
			device.stop();
		}
		Store.setPaid(false);
	}

	protected Device start(int width, int height)
	{
		// Statics outlive a test; the launcher's create() sets this again.
		Vars.screenState = -1;
		device = new Device(width, height).start();
		assertTrue("the game screen shows", device.waitUntil(() -> Vars.screenState == 2, 10));
		return device;
	}

	protected Device play()
	{
		return start(1280, 720);
	}

	protected static SharedPreferences preferences()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("game", 0);
	}

	protected static DisplayObj display(String name)
	{
		return (DisplayObj) Device.field(name);
	}

	/**
	 * Puts an element of the given type over Olly, in the bonus list or the middle lane.
	 */
	protected void overOlly(boolean bonus, int type, int width, int height)
	{
		device.betweenFrames(() ->
		{
			BaseGame.olly.y = 440;
			Vars.vy = 0;
			if (bonus)
			{
				BaseGame.addBonus(type, width, height, BaseGame.olly.x + 50, BaseGame.olly.y);
			}
			else
			{
				BaseGame.addMiddle(type, width, height, BaseGame.olly.x + 50, BaseGame.olly.y);
			}
		});
	}
}
