/*
 * Runs one scripted session and keeps the phone's settings between sessions. It first copies
 * integer preferences from the properties file into the app's shared preferences, then starts the
 * device and wraps the game's event listener so each power-pack check also prints the store's
 * answer. It runs each step, polling once more afterwards to print any share-sheet text or status
 * change. At the end it always stops the device and writes every shared preference back to the
 * file.
 */
package com.brarolia.gp;

import android.content.Intent;
import android.content.SharedPreferences;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Properties;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the game on the stand-in phone (1280x720). Steps come from -Dsteps, separated by
 * ';': "wait S", "tap X Y", "swipe X1 Y1 X2 Y2", "pause", "resume" (screen pixels). A line is
 * printed each time what the screen shows changes. The phone's saved settings are kept in
 * target/phone.properties between runs.
 */
@RunWith(PhoneRunner.class)
public class Phone
{
	private static final String[] SCREENS = {"splash", "loading", "game"};
	private static final String[] STATES = {"waiting", "playing", "game over", "bubble boost", "life lost",
			"algae boost", "paused", "help"};
	private static final File STORAGE = new File("target/phone.properties");
	private Device device;
	private String shown = "";
	private long started;

	@Test
	public void play() throws IOException
	{
		String steps = System.getProperty("steps", "");
		restore();
		started = System.nanoTime();
		device = new Device(1280, 720).start();
		final GameEventListener launcher = device.launcher;
		BaseGame.gameEventListener = (GameEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {GameEventListener.class}, (proxy, method, args) ->
				{
					Object result = method.invoke(launcher, args);
					if (method.getName().equals("CheckPowerPack"))
					{
						System.out.println("store answers: " + (new Store().owned() ? "paid" : "unpaid"));
					}
					return result;
				});
		try
		{
			for (String step : (steps.trim().isEmpty() ? "wait 4" : steps).split(";"))
			{
				String[] word = step.trim().split("\\s+");
				switch (word[0])
				{
					case "wait":
						watch(Double.parseDouble(word[1]));
						break;
					case "tap":
						device.tap(Float.parseFloat(word[1]), Float.parseFloat(word[2]));
						break;
					case "swipe":
						device.swipe(Float.parseFloat(word[1]), Float.parseFloat(word[2]), Float.parseFloat(word[3]), Float.parseFloat(word[4]));
						break;
					case "pause":
						device.controller.pause();
						break;
					case "resume":
						device.controller.resume();
						break;
					default:
						throw new IllegalArgumentException("unknown step: " + step);
				}
				watch(0);
			}
		}
		finally
		{
			device.stop();
			save();
		}
	}

	private void watch(double seconds)
	{
		long end = System.nanoTime() + (long) (seconds * 1e9);
		do
		{
			device.waitFor(0.02);
			Intent activity = shadowOf(device.launcher).getNextStartedActivity();
			if (activity != null)
			{
				Intent shared = activity.getParcelableExtra(Intent.EXTRA_INTENT);
				System.out.println("share sheet: " + (shared != null ? shared.getStringExtra(Intent.EXTRA_TEXT) : activity));
			}
			// Frame 0 is the one in which the game is created.
			String now = device.graphics.getFrameId() > 0 ? describe() : shown;
			if (!now.equals(shown))
			{
				shown = now;
				System.out.printf("%5.1fs %s%n", (System.nanoTime() - started) / 1e9, now);
			}
		}
		while (System.nanoTime() < end);
	}

	private String describe()
	{
		String banner = Vars.ShowLevelUp ? "level up" : Vars.ShowXtraLife ? "extra life" : Vars.ShowXtraPoints ? "points" : "none";
		String help = Vars.animationState == 7 ? " scrolled=" + Math.round(((ScrollPane) Device.field("scroll")).getScrollPercentY() * 100) + "%" : "";
		return "screen=" + SCREENS[Vars.screenState] + " state=" + STATES[Vars.animationState] + help + " score=" + Vars.Score
				+ " high=" + Vars.HighScore + " lives=" + Vars.Lives + " level=" + Vars.Level + " algae=" + Vars.GreenAlgae
				+ " sound=" + (Vars.SoundType == 1 ? "on" : "off") + " control=" + (Vars.ControlType == 0 ? "tap" : "swipe")
				+ " pack=" + (Vars.PowerPack == 1 ? "on" : "off") + " banner=" + banner + " ad=" + (device.adShown() ? "shown" : "hidden");
	}

	/**
	 * The phone's storage: the app's saved settings from the last run.
	 */
	private void restore() throws IOException
	{
		if (STORAGE.exists())
		{
			Properties saved = new Properties();
			try (FileReader reader = new FileReader(STORAGE))
			{
				saved.load(reader);
			}
			for (String key : saved.stringPropertyNames())
			{
				String[] name = key.split("/", 2);
				RuntimeEnvironment.getApplication().getSharedPreferences(name[0], 0).edit()
						.putInt(name[1], Integer.parseInt(saved.getProperty(key))).commit();
			}
		}
	}

	private void save() throws IOException
	{
		Properties saved = new Properties();
		String[] files = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs").list();
		for (String file : files == null ? new String[0] : files)
		{
			String name = file.replace(".xml", "");
			SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
			for (Map.Entry<String, ?> entry : preferences.getAll().entrySet())
			{
				saved.setProperty(name + "/" + entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		try (FileWriter writer = new FileWriter(STORAGE))
		{
			saved.store(writer, "the stand-in phone's saved settings");
		}
	}
}
