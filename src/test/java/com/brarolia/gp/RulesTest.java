/*
 * Checks the game's rules by calling BaseGame's static methods directly. loaded() first starts the
 * game, then stops its GL thread and timers, so no frame changes the lanes or Vars in between.
 * Each test sets the Vars it depends on and reads the lists and Vars the methods fill. Some tests
 * skip loaded() and use only static tables or plain objects.
 */
package com.brarolia.gp;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Polygon;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on, on a loaded game whose frames are stopped.
 */
public class RulesTest extends GameTest
{
	private void loaded()
	{
		// Starting waits for the game screen, so all assets and tables are loaded before frames
		// stop.
		play();
		device.stop();
	}

	private static void clearLanes()
	{
		BaseGame.topelements.clear();
		BaseGame.middleelements.clear();
		BaseGame.bottomelements.clear();
		BaseGame.bonuselements.clear();
	}

	@Test
	public void wavesFillTwoLanesWithNewTypesAndPlaceCrabsFissuresAndBonuses()
	{
		loaded();
		boolean crab = false, fissure = false;
		// Running 300 waves lets the random choices reach both a crab and a fissure.
		for (int wave = 0; wave < 300; wave++)
		{
			clearLanes();
			// A snapshot of each lane's last type, since addElementsPos overwrites elementLast.
			int[] before = Vars.elementLast.clone();
			BaseGame.addElementsPos();
			List<ArrayList<Element>> lanes = Arrays.asList(BaseGame.topelements, BaseGame.middleelements, BaseGame.bottomelements);
			int[][] allowed = {BaseGame.toptypes, BaseGame.middletypes, BaseGame.bottomtypes};
			Set<Integer> types = new HashSet<>();
			int empty = -1, filled = 0;
			for (int lane = 0; lane < 3; lane++)
			{
				if (lanes.get(lane).isEmpty())
				{
					empty = lane;
					continue;
				}
				filled++;
				Element element = lanes.get(lane).get(lanes.get(lane).size() - 1);
				types.add(element.type);
				assertTrue(Arrays.stream(allowed[lane]).anyMatch(t -> t == element.type));
				// A lane never repeats its last type, and the new type becomes that lane's last.
				assertNotEquals(before[lane], element.type);
				assertEquals(element.type, Vars.elementLast[lane]);
				assertTrue(element.willcount && element.x >= Vars.basewidth + Vars.elementspace);
				if (lane == 1 && element.type == 12)
				{
					crab = true;
					// A crab sits so that y + height lands 10 units past 2 × sectionHeight.
					assertEquals(2 * Vars.sectionHeight - element.height + 10, element.y, 0);
				}
				if (lane == 2 && element.type == 16)
				{
					fissure = true;
					// A fissure comes with four bubbles ahead of it in its lane. Each bubble
					// starts at or below the screen bottom, never scores, and rises at 80, 160 or
					// 240.
					assertEquals(5, lanes.get(2).size());
					assertEquals(2 * Vars.sectionHeight + 20, element.y, 0);
					for (Element bubble : lanes.get(2).subList(0, 4))
					{
						assertEquals(17, bubble.type);
						assertFalse(bubble.willcount);
						assertTrue(bubble.y >= Vars.baseheight);
						assertTrue(Arrays.asList(80f, 160f, 240f).contains(bubble.speeddive));
					}
				}
			}
			assertEquals(2, filled);
			// Exactly two lanes fill, with two different types, and neither type is the one last
			// placed in the empty lane.
			assertEquals(2, types.size());
			for (int type : types)
			{
				assertNotEquals(before[empty], type);
			}
		}
		assertTrue(crab && fissure);

		clearLanes();
		Vars.BonusAdd = true;
		BaseGame.addElementsPos();
		// A pending BonusAdd is used up by one bonus.
		assertEquals(1, BaseGame.bonuselements.size());
		assertFalse(Vars.BonusAdd);
		Vars.PackAdd = true;
		Vars.speed = 3600;
		BaseGame.addElementsPos();
		// At boost speed 3600 no bonus is placed, and PackAdd stays pending.
		assertEquals("no bonus during a boost", 1, BaseGame.bonuselements.size());
		assertTrue(Vars.PackAdd);
	}

	private static Set<Integer> bonusPool(int pack, int lives, int lastBonus, int bonusIndex)
	{
		Set<Integer> types = new HashSet<>();
		Vars.PowerPack = pack;
		Vars.Lives = lives;
		Vars.BonusIndex = bonusIndex;
		for (int i = 0; i < 200; i++)
		{
			BaseGame.bonuselements.clear();
			// LastBonus is reset before each draw because addBonusPos writes the type it picked.
			Vars.LastBonus = lastBonus;
			BaseGame.addBonusPos(100, 1);
			Element bonus = BaseGame.bonuselements.get(0);
			types.add(bonus.type);
			assertEquals(bonus.type, Vars.LastBonus);
			if (bonus.type == 5 && pack == 0)
			{
				// Without the pack, the treasure is 150 high and rests on the screen bottom.
				assertEquals(150, bonus.height);
				assertEquals(Vars.baseheight - 150, bonus.y, 0);
			}
		}
		return types;
	}

	@Test
	public void theBonusPoolFollowsLivesTheLastBonusAndThePack()
	{
		loaded();
		// With one life the pool is the treasure and green algae; five lives swap the treasure for
		// the necklace. A last bonus of 8 rules out green algae, BonusIndex 9 lets the necklace
		// join, and with the pack the pool becomes the necklace and the bubble.
		assertEquals(new HashSet<>(Arrays.asList(5, 8)), bonusPool(0, 1, -1, 2));
		assertEquals(new HashSet<>(Arrays.asList(6, 8)), bonusPool(0, 5, -1, 2));
		assertEquals(new HashSet<>(Arrays.asList(5)), bonusPool(0, 1, 8, 2));
		assertEquals(new HashSet<>(Arrays.asList(5, 6)), bonusPool(0, 1, 8, 9));
		assertEquals(new HashSet<>(Arrays.asList(6, 11)), bonusPool(1, 5, 7, 2));
	}

	@Test
	public void levelAndPackIntervalsFollowTheirLists()
	{
		loaded();
		Vars.BonusIndex = 0;
		int[] first = new int[7];
		for (int i = 0; i < first.length; i++)
		{
			// Each initBonus call moves BonusIndex on by one entry of IntervalList. Once past the
			// end, BonusInterval is 45 and the index stays at the list length.
			BaseGame.initBonus();
			first[i] = Vars.BonusInterval;
		}
		assertArrayEquals(new int[] {15, 15, 30, 30, 20, 30, 35}, first);
		Vars.BonusIndex = BaseGame.IntervalList.length;
		BaseGame.initBonus();
		assertEquals(45, Vars.BonusInterval);
		assertEquals(BaseGame.IntervalList.length, Vars.BonusIndex);

		// From 0, PackInterval becomes 15, and two more calls bring it to 30.
		Vars.PackInterval = 0;
		BaseGame.initPack();
		assertEquals(15, Vars.PackInterval);
		BaseGame.initPack();
		BaseGame.initPack();
		assertEquals(30, Vars.PackInterval);
	}

	@Test
	public void aNewWaveWaitsTillEveryLaneIsFullyOnScreen()
	{
		loaded();
		clearLanes();
		assertTrue(BaseGame.countElements());
		// At basewidth - 191 the 192-wide element ends one unit past the screen, which blocks a
		// new wave. At basewidth - 192 it ends exactly on the edge.
		BaseGame.addTop(3, 192, 285, Vars.basewidth - 191, 0);
		assertFalse(BaseGame.countElements());
		BaseGame.topelements.get(0).x = Vars.basewidth - 192;
		assertTrue(BaseGame.countElements());
	}

	@Test
	public void hitTestTakesTheLeftTopAndBottomEdgesButNotTheRight()
	{
		// The point comes first, then the box as x, y, width, height. For x 40 and width 146, x =
		// 185 is inside and 186 is not; for y 10, both 10 and 156 are inside.
		assertTrue(BaseGame.hitTest(40, 10, 40, 10, 146, 146));
		assertTrue(BaseGame.hitTest(185, 156, 40, 10, 146, 146));
		assertFalse(BaseGame.hitTest(186, 50, 40, 10, 146, 146));
		assertFalse(BaseGame.hitTest(39, 50, 40, 10, 146, 146));
		assertFalse(BaseGame.hitTest(50, 9, 40, 10, 146, 146));
		assertFalse(BaseGame.hitTest(50, 157, 40, 10, 146, 146));
	}

	@Test
	public void elementsScrollLoopTheirFramesAndFissureBubblesRise()
	{
		Vars.speed = 600;
		Vars.deltatime = 1 / 60f;
		Element crab = new Element(359, 400, 0, 12);
		crab.initElement(1000, 100, 0);
		for (int i = 0; i < 200; i++)
		{
			crab.animate();
			assertTrue(Math.round(crab.currentframe) < BaseGame.elementanimation[12].length);
		}
		// 200 steps of 1/60 s at speed 600 move the crab 2000 units left, and with no rise y stays
		// put.
		assertEquals(1000 - 200 * 10, crab.x, 0.1);
		assertEquals(100, crab.y, 0);

		Element bubble = new Element(150, 150, 0, 17);
		bubble.initElement(500, 1000, 0, 240);
		bubble.animate();
		// One step moves the bubble 600 / 60 = 10 left and 240 / 60 = 4 up.
		assertEquals(490, bubble.x, 0.01);
		assertEquals(996, bubble.y, 0.01);
		assertFalse(bubble.willcount);
	}

	@Test
	public void hitAreasComeFreshFromHitJsonForEveryFrameAndNoneForAnUnknownName()
	{
		HitAreaLoader loader = new HitAreaLoader(new FileHandle(new File("src/main/assets/hit.json")));
		for (int type = 0; type < BaseGame.elementlabel.length; type++)
		{
			for (int frame = 1; frame <= BaseGame.elementanimation[type].length; frame++)
			{
				// Frames are named after elementlabel[type][0] plus 1 to the frame count, with one
				// polygon each.
				assertEquals(1, loader.getHitArea(BaseGame.elementlabel[type][0] + frame).size());
			}
		}
		Polygon olly = loader.getHitArea("Olly1").get(0);
		// Olly1 is a quad of eight floats, with its first x at 0.1 of the base width.
		assertEquals(8, olly.getVertices().length);
		assertEquals(0.1f, olly.getVertices()[0], 0.001);
		olly.getVertices()[0] = 99;
		// Changing a returned vertex leaves later calls untouched, and an unknown name gives an
		// empty list.
		assertNotSame(olly, loader.getHitArea("Olly1").get(0));
		assertEquals(0.1f, loader.getHitArea("Olly1").get(0).getVertices()[0], 0.001);
		assertTrue(loader.getHitArea("Whale1").isEmpty());
	}

	@Test
	public void theAssetSetFollowsTheScreenWidth()
	{
		// Each row gives the screen width, the screen height, and the expected atlas texture
		// width: 1024 at 1920, and 512 at 1280 and at 800.
		int[][] screens = {{1920, 1080, 1024}, {1280, 720, 512}, {800, 480, 512}};
		for (int[] screen : screens)
		{
			start(screen[0], screen[1]);
			assertEquals(screen[0], BaseGame.splash.getWidth());
			assertEquals(screen[0], BaseGame.flatbg.getWidth());
			assertEquals(screen[2], BaseGame.gameAssets.getTextures().first().getWidth());
			// The tilemap texture is half the atlas width, and the splash and flat background are
			// as wide as the screen.
			assertEquals(screen[2] / 2, BaseGame.tilemap.getTextures().first().getWidth());
			device.stop();
		}
	}
}
