/*
 * Drives the whole game through the launcher. Each test starts it at 1280x720, touches the screen
 * in pixels, and polls Vars and BaseGame's statics with waitUntil while the GL thread draws
 * frames. Any change the test makes to game state goes through betweenFrames, so no frame sees it
 * half done. As the tests read animationState, 0 is waiting, 1 flight, 2 game over, 4 the oops
 * after a lost life, 5 and 3 boosts, 6 the continue prompt and 7 help.
 */
package com.brarolia.gp;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test for each job the game does, through the launcher and touches on the screen (1280x720,
 * two thirds of the game's 1920-wide base units).
 */
public class JobsTest extends GameTest
{
	@Test
	public void startGoesFromSplashThroughLoadingToTheWaitingGameWithSavedSettings()
	{
		// commit writes synchronously, so the values are stored before the launcher's GetData
		// reads them.
		preferences().edit().putInt("HighScore", 42).putInt("Sound", 0).commit();
		Vars.screenState = -1;
		device = new Device(1280, 720).start();
		List<Integer> screens = new ArrayList<>();
		assertTrue(device.waitUntil(() ->
		{
			// Records each new screen state once, skipping the -1 reset and repeats, so the list
			// shows the order of the screens.
			if (Vars.screenState >= 0 && (screens.isEmpty() || screens.get(screens.size() - 1) != Vars.screenState))
			{
				screens.add(Vars.screenState);
			}
			return Vars.screenState == 2;
		}, 10));
		// The expected order is splash 0, then loading 1, then the game 2.
		assertEquals(Arrays.asList(0, 1, 2), screens);
		assertEquals(0, Vars.animationState);
		assertEquals(42, Vars.HighScore);
		assertEquals(0, Vars.SoundType);
		assertEquals(1, Vars.Lives);
		assertEquals(1, Vars.Level);
	}

	@Test
	public void aTapKicksOllyUpWavesFillTwoLanesAndEachPassedObstacleScores()
	{
		play();
		float y = BaseGame.olly.y;
		device.tap(640, 500);
		assertEquals(1, Vars.animationState);
		// y grows downward, so a smaller y after the tap means Olly went up.
		assertTrue(BaseGame.olly.y < y);
		device.betweenFrames(() ->
		{
			int lanes = (BaseGame.topelements.isEmpty() ? 0 : 1) + (BaseGame.middleelements.isEmpty() ? 0 : 1)
					+ (BaseGame.bottomelements.isEmpty() ? 0 : 1);
			assertEquals(2, lanes);
			// The obstacle is 192 units wide with its right edge only 30 units past Olly's x. It
			// passes him within a few frames and scores, and the high score follows it into the
			// preferences.
			BaseGame.addTop(3, 192, 285, BaseGame.olly.x - 192 + 30, 0);
		});
		assertTrue(device.waitUntil(() -> Vars.Score == 1 && preferences().getInt("HighScore", 0) == 1, 2));
	}

	@Test
	public void swipeControlThrowsOllyUpOrDownHarderForALongerSwipe()
	{
		play();
		// The bottom-left button switches ControlType to 1, swipe control.
		device.tap(75, 645);
		assertEquals(1, Vars.ControlType);
		device.swipe(640, 500, 640, 300);
		assertEquals(1, Vars.animationState);
		assertNotNull("the level clock runs", BaseGame.bonusTimer);
		float[] vy = new float[3];
		device.betweenFrames(() ->
		{
			// Calling the input processor directly inside betweenFrames keeps any frame from
			// running between touchDown and touchUp. Each reading of vy is therefore the kick
			// alone.
			InputProcessor input = Gdx.input.getInputProcessor();
			input.touchDown(640, 500, 0, 0);
			input.touchUp(640, 400, 0, 0);
			vy[0] = Vars.vy;
			input.touchDown(640, 500, 0, 0);
			input.touchUp(640, 200, 0, 0);
			vy[1] = Vars.vy;
			input.touchDown(640, 300, 0, 0);
			input.touchUp(640, 500, 0, 0);
			vy[2] = Vars.vy;
		});
		// 100 and 300 pixels are 150 and 450 units; 600 units double the kick.
		assertEquals(12000 + 3000 - 360, vy[0], 1);
		// 1280 pixels span 1920 units, so 300 pixels are 450 units: 12000 × 450 / 600 adds 9000.
		assertEquals(12000 + 9000 - 360, vy[1], 1);
		// A downward 200-pixel swipe is 300 units and gives -12000 × 300 / 600 with no base kick.
		assertEquals(-6000, vy[2], 1);
	}

	@Test
	public void anObstacleOrTheFloorCostsALifeAndPlayGoesOnAfterTheOops()
	{
		play();
		device.tap(640, 500);
		device.betweenFrames(() -> Vars.Lives = 3);
		// Drops a 362x200 type-2 obstacle into the middle lane right over Olly, with vy cleared.
		overOlly(false, 2, 362, 200);
		assertTrue(device.waitUntil(() -> Vars.animationState == 4, 1));
		assertEquals(2, Vars.Lives);
		assertTrue(device.waitUntil(() -> Vars.animationState == 1, 3));
		device.betweenFrames(() ->
		{
			// After the oops, every middle element that can still hit must sit more than
			// elementspace + 50 beyond Olly's right edge.
			for (Element element : BaseGame.middleelements)
			{
				assertTrue(element.x > BaseGame.olly.x + BaseGame.olly.width + Vars.elementspace + 50 || !element.withhit);
			}
			BaseGame.olly.y = Vars.baseheight - 130;
			// vy is positive upward (a tap gives +12000 and y falls), so -1000 carries him the
			// last 130 units to the floor.
			Vars.vy = -1000;
		});
		assertTrue(device.waitUntil(() -> Vars.animationState == 4, 1));
		assertEquals(1, Vars.Lives);
		assertTrue(BaseGame.olly.ground);
		assertTrue(device.waitUntil(() -> Vars.animationState == 1, 3));
		assertFalse(BaseGame.olly.ground);
	}

	@Test
	public void atNoLivesOllySinksTheBoardFadesInAndPlayStartsAFreshGame()
	{
		play();
		device.tap(640, 500);
		// Score is set to 7 so the test can check that the game-over board saves it as the high
		// score.
		device.betweenFrames(() -> Vars.Score = 7);
		overOlly(false, 2, 362, 200);
		assertTrue(device.waitUntil(() -> Vars.animationState == 2, 1));
		assertEquals(0, Vars.Lives);
		// The board is in place once the play button has faded in fully and overex has slid to its
		// endy.
		assertTrue(device.waitUntil(() -> display("play").alpha >= 1 && display("overex").y <= display("overex").endy, 8));
		// At game over Olly rests olly.height + 30 above the bottom.
		assertEquals(Vars.baseheight - (BaseGame.olly.height + 30), BaseGame.olly.y, 0);
		assertEquals(7, Vars.HighScore);
		// Tapping the play button starts a fresh game: score 0, one life, and no middle or bonus
		// elements.
		device.tap(763, 497);
		assertEquals(0, Vars.animationState);
		assertEquals(0, Vars.Score);
		assertEquals(1, Vars.Lives);
		assertTrue(BaseGame.middleelements.isEmpty() && BaseGame.bonuselements.isEmpty());
	}

	@Test
	public void shareHandsTheScoreToTheShareSheet()
	{
		play();
		device.tap(640, 500);
		device.betweenFrames(() ->
		{
			Vars.Score = 12;
			// Zero lives ends the game on the next frame without any collision.
			Vars.Lives = 0;
		});
		assertTrue(device.waitUntil(() -> Vars.animationState == 2, 1));
		assertTrue(device.waitUntil(() -> display("share").alpha >= 1, 8));
		assertNull(shadowOf(device.launcher).getNextStartedActivity());
		device.tap(527, 518);
		Intent[] chooser = new Intent[1];
		// ShareScore goes through runOnUiThread, so the chooser starts only once waitUntil lets
		// the main looper run.
		assertTrue(device.waitUntil(() -> (chooser[0] = shadowOf(device.launcher).getNextStartedActivity()) != null, 1));
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		// The chooser carries the send intent in EXTRA_INTENT.
		Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("12"));
	}

	@Test
	public void theLevelRisesOnTheClockAndEachBonusDoesItsWork()
	{
		play();
		device.tap(640, 500);
		// Type 5 is the treasure, which adds a life; type 6, the necklace, adds 5 points.
		overOlly(true, 5, 247, 250);
		assertTrue("treasure: a life", device.waitUntil(() -> Vars.Lives == 2 && Vars.ShowXtraLife, 1));
		int score = Vars.Score;
		overOlly(true, 6, 268, 360);
		assertTrue("necklace: 5 points", device.waitUntil(() -> Vars.Score == score + 5 && Vars.ShowXtraPoints, 1));
		// The first two green algae, type 8, only count up and leave flight unchanged.
		for (int algae = 1; algae <= 2; algae++)
		{
			final int count = algae;
			overOlly(true, 8, 120, 120);
			assertTrue(device.waitUntil(() -> Vars.GreenAlgae == count, 1));
			assertEquals(1, Vars.animationState);
		}
		overOlly(true, 8, 120, 120);
		// The third green algae resets the count, starts boost 5 and sets speed to 3600.
		assertTrue("third green algae: boost", device.waitUntil(() -> Vars.animationState == 5, 1));
		assertEquals(0, Vars.GreenAlgae);
		assertEquals(3600, Vars.speed, 0);
		// FastCtr is moved near the end of the boost so it finishes within the wait. Speed then
		// falls back to basespeed.
		Vars.FastCtr = 2.9f;
		assertTrue(device.waitUntil(() -> Vars.animationState == 1, 1));
		assertEquals(Vars.basespeed, Vars.speed, 0);
		overOlly(true, 7, 150, 150);
		assertTrue("red algae: boost", device.waitUntil(() -> Vars.animationState == 5, 1));
		device.betweenFrames(() ->
		{
			// The boost's time runs out while a frame works on the lanes: it ends after that frame.
			Vars.FastCtr = 2.99f;
			// Waiting while the frame lock is held keeps the GL thread from drawing for 0.2 s. The
			// boost, though out of time, cannot end yet.
			device.waitFor(0.2);
			assertEquals(5, Vars.animationState);
		});
		assertTrue(device.waitUntil(() -> Vars.animationState == 1, 1));
		// Type 11, the bubble, starts the other boost, state 3.
		overOlly(true, 11, 150, 150);
		assertTrue("bubble: boost", device.waitUntil(() -> Vars.animationState == 3, 1));

		// The level clock runs on; the boost keeps its speed until it ends.
		Vars.BonusDuration = Vars.BonusInterval - 1;
		// BonusDuration is one short of the interval, so level 2 arrives within two seconds.
		assertTrue(device.waitUntil(() -> Vars.Level == 2, 2));
		// At level 2 basespeed is 605, but speed stays 3600 while the boost runs.
		assertEquals(605, Vars.basespeed, 0);
		assertEquals(3600, Vars.speed, 0);
		assertTrue(Vars.ShowLevelUp && Vars.BonusAdd);
		assertEquals(15, Vars.BonusInterval);
		// When the bubble boost ends, speed takes the new basespeed, and LastBonus still records
		// the bubble.
		Vars.FastCtr = 4.9f;
		assertTrue(device.waitUntil(() -> Vars.animationState == 1, 1));
		assertEquals(605, Vars.speed, 0);
		assertEquals(11, Vars.LastBonus);
	}

	@Test
	public void theSoundButtonTurnsSoundOffAndOnAndSavesIt()
	{
		play();
		assertEquals(1, Vars.SoundType);
		// The top-right button toggles the sound setting and saves it at once.
		device.tap(1205, 75);
		assertEquals(0, Vars.SoundType);
		assertEquals(0, preferences().getInt("Sound", 1));
		device.tap(1205, 75);
		assertEquals(1, Vars.SoundType);
		assertEquals(1, preferences().getInt("Sound", 0));
	}

	@Test
	public void helpOpensAndClosesBackToWaitingOrToTheContinuePrompt()
	{
		play();
		// The bottom-right button opens help, state 7.
		device.tap(1205, 645);
		assertEquals(7, Vars.animationState);
		ScrollPane pane = (ScrollPane) Device.field("scroll");
		DisplayObj plank = display("plankhelp");
		device.betweenFrames(() ->
		{
			// The plank in stage pixels, y up.
			Vector2 corner = pane.localToStageCoordinates(new Vector2());
			// plank is in base units with y down. Dividing by scalex and scaley and flipping
			// against the screen height gives stage pixels with y up.
			float left = plank.x / Vars.scalex, top = device.height - plank.y / Vars.scaley;
			assertEquals(device.width / 2f, corner.x + pane.getWidth() / 2, 1);
			assertTrue(corner.x > left && corner.x + pane.getWidth() < left + plank.width / Vars.scalex);
			assertTrue(corner.y > top - plank.height / Vars.scaley && corner.y + pane.getHeight() < top);
		});
		// The pane starts at the top, and dragging up scrolls it down.
		assertEquals(0, pane.getScrollY(), 0);
		device.swipe(640, 400, 640, 250);
		assertTrue(pane.getScrollY() > 0);
		// When help was opened while waiting, its close button returns to 0.
		device.tap(1059, 123);
		assertEquals(0, Vars.animationState);
		device.tap(640, 500);
		device.tap(1205, 645);
		assertEquals(7, Vars.animationState);
		// When help was opened in flight, it closes to the continue prompt, 6.
		device.tap(1059, 123);
		assertEquals(6, Vars.animationState);
		// Help opened again from the continue prompt closes back to it, and a touch resumes play.
		device.tap(1205, 645);
		device.tap(1059, 123);
		assertEquals(6, Vars.animationState);
		device.tap(640, 500);
		assertEquals(1, Vars.animationState);
	}

	@Test
	public void thePowerButtonPausesAndTheStoreTurnsThePackOnOnlyWhenPaid()
	{
		play();
		device.tap(640, 500);
		// The power button pauses flight. With the store unpaid, the pack stays off.
		device.tap(1081, 645);
		assertEquals(6, Vars.animationState);
		assertEquals(0, Vars.PowerPack);

		Store.setPaid(true);
		device.betweenFrames(() -> BaseGame.addBonus(8, 120, 120, 1500, 0));
		device.tap(1081, 645);
		assertTrue(device.waitUntil(() -> Vars.PowerPack == 1, 1));
		// A type 8 bonus was just queued, and once the pack is on the last bonus in the list reads
		// type 7.
		assertEquals(7, BaseGame.bonuselements.get(BaseGame.bonuselements.size() - 1).type);

		device.stop();
		play();
		// A new launcher reads the owned pack through GetData.
		assertEquals(1, Vars.PowerPack);
	}

	@Test
	public void leavingTheAppPausesPlayAndATouchResumesItAndItsBoost()
	{
		play();
		device.tap(640, 500);
		// Pausing the activity moves the game to the continue prompt and drops the level timer. A
		// touch after resume brings back both flight and the timer.
		device.controller.pause();
		assertTrue(device.waitUntil(() -> Vars.animationState == 6, 1));
		assertNull(BaseGame.bonusTimer);
		device.controller.resume();
		device.tap(640, 500);
		assertEquals(1, Vars.animationState);
		assertNotNull(BaseGame.bonusTimer);

		overOlly(true, 7, 150, 150);
		assertTrue(device.waitUntil(() -> Vars.animationState == 5, 1));
		device.controller.pause();
		assertTrue(device.waitUntil(() -> Vars.animationState == 6, 1));
		// The same holds during a boost: the boost timer goes on pause and returns with state 5.
		assertNull(BaseGame.fastTimer);
		device.controller.resume();
		device.tap(640, 500);
		assertEquals(5, Vars.animationState);
		assertNotNull(BaseGame.fastTimer);
	}

	@Test
	public void theAdBannerShowsWhileWaitingOrOverAndHidesInFlight()
	{
		play();
		// The banner shows while waiting, hides once flight starts, and shows again at game over.
		assertTrue(device.waitUntil(device::adShown, 1));
		device.tap(640, 500);
		assertFalse(device.adShown());
		device.betweenFrames(() -> Vars.Lives = 0);
		assertTrue(device.waitUntil(() -> Vars.animationState == 2 && device.adShown(), 1));
	}
}
