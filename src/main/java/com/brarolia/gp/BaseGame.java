/*
 * Runs a side-scrolling game on libGDX. render() shows one of three screens, chosen by
 * Vars.screenState: a splash screen, an asset-loading screen or the game. Within the game,
 * Vars.animationState decides which draw, move, hit-test and banner routines run each frame.
 * Obstacles live in three lane lists plus a bonus list: addElementsPos spawns a wave once the
 * previous one has entered the view, moveElements scrolls, scores and prunes it, and checkHit
 * tests the player's hit polygons against theirs. Timers on background threads switch screens,
 * tick level-ups and power-pack spawns once a second, and time the boosts, while touch handlers
 * change states and report to the host through the static GameEventListener. Nearly all state is
 * static and shared with Vars, so loadAssets must run before any game-state method touches the
 * lists, sprites or sounds.
 */
package com.brarolia.gp;

import android.os.Handler;
import android.os.Message;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Game state lives in static fields, including gameEventListener, which each constructor call
 * overwrites. The instance members are the libGDX lifecycle callbacks, the touch handlers and a
 * few layout offsets.
 */
public class BaseGame implements ApplicationListener, InputProcessor
{
	/**
	 * splash is loaded in create; the other textures are loaded in loadAssets. Each comes from one
	 * of several resolution tiers chosen by screen width.
	 */
	public static Texture splash, flatbg, sunrays, help2texture 					;
	/**
	 * Routes input to this class first and to the help stage second. A handler here that returns
	 * false lets the stage see the same event, which is how the help pane scrolls.
	 */
	private static InputMultiplexer inputMultiplexer								;
	/**
	 * Sized to the base coordinate space (basewidth by baseheight), not to screen pixels, so every
	 * batch draw uses base units.
	 */
	public static OrthographicCamera camera 										;
	public static SpriteBatch batch 												;
	/**
	 * gameAssets holds the display and loading art. tilemap to tilemap6 hold element frames and
	 * are chosen by the atlas name stored in elementlabel[type][1].
	 */
	public static TextureAtlas tilemap, gameAssets									;
	public static TextureAtlas tilemap1, tilemap2, tilemap3, tilemap4, tilemap5, tilemap6	;
	public static BitmapFont font, font2											;
	/**
	 * Set once the oops sound has played during the game-over fall, so moveOllyDown plays it a
	 * single time. showGameOver clears it for the next run.
	 */
	public static boolean oopsplay = false											; 
	private static Music bgloop 													;
	private static Sound algaeloop, bubbleloop, rise, treasure, 
			necklace, algae, bubble, bump, ground, oops, levelupsound				;
	/**
	 * Horizontal scroll offset of the background. moveBackground keeps it between -basewidth and
	 * 0.
	 */
	public static float flatbgx = 0.0f												;
	/**
	 * Each timer field is null while its timer is not running. The start and stop methods test and
	 * reset it, so repeated start calls do not stack a second timer.
	 */
	public static Timer screenTimer = null											; 
	/**
	 * Ticks once a second while play is running and advances the level and power-pack counters.
	 */
	public static Timer bonusTimer = null											; 
	/**
	 * Ticks every 10 ms during a boost. It is shared by the bubble boost (state 3) and the algae
	 * boost (state 5), so only one boost timer can run at a time.
	 */
	public static Timer fastTimer = null											; 
	/**
	 * Scratch flag used by checkHit to leave both polygon loops after the first overlap with an
	 * element.
	 */
	public static boolean breakloop = false											;

	private static Loading loading													;
	/**
	 * Top, middle and bottom lane obstacles, pickups, and the decorative bubbles of the algae
	 * boost. All of these lists are created in loadAssets.
	 */
	public static ArrayList<Element> bottomelements, middleelements, 
	topelements, bonuselements, bubbleelements 										;
	/**
	 * Scratch lists cleared and refilled on each use: sectionPosition holds the free lanes of a
	 * wave, elementsLeft the candidate obstacle types, and bonusleft the weighted pickup pool.
	 */
	public static ArrayList<Integer> sectionPosition, elementsLeft, bonusleft		;
	private static HitAreaLoader loader 											; 
	/**
	 * Spun and faded in by showLoading, using the scale, rotation and alpha held in loading.
	 */
	public static Sprite loadinganimation											;
	/**
	 * The row index is the element type used throughout, and 0 is the player. Entry 0 is the
	 * region name prefix (frames are named prefix1, prefix2 and so on) and entry 1 names the atlas
	 * field to search. elementanimation, elementsize, elementheight, elementorigin, elementgon and
	 * elementhit are all indexed by this same type.
	 */
	public static String[][] elementlabel = { 
		{"Olly", "tilemap"}, {"Anchor", "tilemap"}, {"Shark", "tilemap"}, {"Seahorse", "tilemap"}, 
		{"Stingray", "tilemap5"}, {"Treasure", "tilemap4"}, {"Necklace", "tilemap"}, {"AlgaeRed", "tilemap"}, 
		{"AlgaeGreen", "tilemap"}, {"Clam", "tilemap1"}, {"Jellyfish", "tilemap1"}, {"Bubble", "tilemap1"}, 
		{"Crab", "tilemap2"}, {"Net", "tilemap2"}, {"Coral", "tilemap5"}, {"Ship", "tilemap2"}, 
		{"Fissure", "tilemap2"}, {"FissureBubble", "tilemap1"},	{"SeaweedOne", "tilemap3"}, 
		{"Octopus", "tilemap6"}, {"SeaweedTwo", "tilemap4"}								
	};
	/**
	 * The length of each row is the number of animation frames loaded for that type, for example 7
	 * for Crab (Crab1 to Crab7) and 16 for Octopus. An element's currentframe, once rounded, must
	 * stay below that length.
	 */
	public static Sprite elementanimation[][] = {
			new Sprite[8], new Sprite[8], new Sprite[1], new Sprite[1], new Sprite[8],
			new Sprite[8], new Sprite[1], new Sprite[1], new Sprite[1], new Sprite[8],
			new Sprite[8], new Sprite[1], new Sprite[7], new Sprite[1], new Sprite[8],
			new Sprite[1], new Sprite[1], new Sprite[1], new Sprite[8], new Sprite[16], 
			new Sprite[8]	
	}																				;
	/**
	 * The player. It is sized from elementsize[0] and drawn with type 0's frames.
	 */
	public static Olly olly															;
	/**
	 * Shared scratch indices. The draw and hit code sets them just before each sprite or polygon
	 * lookup.
	 */
	public static int elemframe, elemtype											;
	/**
	 * The player's vertical speed during the bubble boost, in base units per second.
	 * moveOllyBubble flips its sign at the top and bottom limits.
	 */
	public static int ollydive														;
	/**
	 * The first two entries of each row are the reference width and height of a type's art, and
	 * sprites, hit polygons and spawn scaling are measured against them (type 2, Shark, is 725 by
	 * 400). elementheight lists the heights a type may be spawned at, picked at random. Width then
	 * follows from the aspect ratio: a Shark at 300 gets scale 0.75 and width 543.
	 */
	public static int elementsize[][] =	{
		{268, 200}, {603, 400, 250, 400}, {725, 400, 250, 400}, {192, 400, 250, 400}, {973, 300, 150, 300}, 
		{247, 250, 250, 125}, {268, 360, 250, 400}, {150, 150, 250, 400}, {120, 120, 400, 400}, {508, 400, 150, 300}, 
 		{332, 400, 250, 400}, {150, 150, 150, 150}, {359, 400, 250, 400}, {453, 450, 150, 400}, {534, 400, 250, 400}, 
 		{600, 400, 250, 400}, {1096, 487, 250, 400}, {150, 150, 250, 400}, {478, 400, 250, 400}, {532, 400, 250, 400}, 
		{793, 400, 150, 300}	
	},
	elementheight[][] = {
			{}, {350, 330, 310}, {310, 300, 290}, {285, 255, 225}, {310, 300, 290}, {250, 250, 250}, 
			{250, 250, 250}, {150, 150, 150}, {120, 120, 120}, {300, 250, 200}, {285, 255, 225},
			{150, 150, 150}, {350, 330, 310}, {350, 330, 310}, {350, 330, 310}, {350, 330, 310}, 
			{487, 487, 487}, {150, 150, 150}, {350, 350, 350}, {350, 330, 310}, {290, 240}
	}																					;
	/**
	 * Rotation and scale origin as a fraction of width and height. Every type pivots at its centre
	 * except 13 (Net), which pivots at its bottom-left corner (0, 0).
	 */
	public static float elementorigin[][] = {
			{0.5f, 0.5f}, {0.5f, 0.5f}, {0.5f, 0.5f}, {0.5f, 0.5f}, {0.5f, 0.5f}, {0.5f, 0.5f}, 
			{0.5f, 0.5f}, {0.5f, 0.5f}, {0.5f, 0.5f}, {0.5f, 0.5f}, {0.5f, 0.5f}, {0.5f, 0.5f}, 
			{0.5f, 0.5f}, {0, 0}, {0.5f, 0.5f}, {0.5f, 0.5f}, {0.5f, 0.5f}, {0.5f, 0.5f},
			{0.5f, 0.5f}, {0.5f, 0.5f}, {0.5f, 0.5f}
	}																					;
	/**
	 * Types each spawn pool may draw from. bottomtypes serves the bottom lane and middletypes and
	 * toptypes the other two lanes. packtypes is used for pickups when the power pack is on and
	 * bonustypes when it is off. Crab (12) is in both the bottom and middle pools.
	 */
	public static int bottomtypes[] = {1, 9, 12, 14, 15, 16, 18, 19, 20}, 
	middletypes[] = {2, 4, 10, 12}														,
	toptypes[] = {2, 3, 4, 10, 13}														,
	packtypes[] = {5, 6, 7, 11}															,
	bonustypes[] = {5, 8}																;
	/**
	 * One coarse polygon per type and frame. Each is built from a unit square in loadAssets and is
	 * moved onto the current element before use in checkHit.
	 */
	public static Polygon elementgon[][] = {
		new Polygon[8], new Polygon[8], new Polygon[1], new Polygon[1], new Polygon[8],
		new Polygon[8], new Polygon[1], new Polygon[1], new Polygon[1], new Polygon[8],
		new Polygon[8], new Polygon[1], new Polygon[7], new Polygon[1], new Polygon[8],
		new Polygon[1], new Polygon[1], new Polygon[1], new Polygon[8], new Polygon[16], 
		new Polygon[8]	
	}																				;
	/**
	 * The convex hit polygons for each type and frame, read from hit.json under the frame's region
	 * name. They are shared, so checkHit moves them onto whichever element or player pose it is
	 * testing at that moment.
	 */
	public static HitList elementhit[][] = {
			new HitList[8], new HitList[8], new HitList[1], new HitList[1], new HitList[8],
			new HitList[8], new HitList[1], new HitList[1], new HitList[1], new HitList[8],
			new HitList[8], new HitList[1], new HitList[7], new HitList[1], new HitList[8],
			new HitList[1], new HitList[1], new HitList[1], new HitList[8], new HitList[16], 
			new HitList[8]
	}																				;
	/**
	 * Width and height of each HUD, button or banner graphic. Row j is drawn from the gameAssets
	 * region "Display" + j, and a DisplayObj's type indexes both this table and displayanimation.
	 */
	public static int displaytypes[][] = {
			{645, 206}, {645, 206}, {743, 487}, {199, 226}, {194, 219}, {181, 222},
			{189, 224}, {100, 271}, {363, 87}, {296, 91}, {146, 146}, {146, 146}, 
			{146, 146}, {146, 146}, {146, 146}, {146, 146}, {250, 71}, {447, 70}, 
			{50, 50}, {1229, 194}, {830, 184}, {645, 206}, {645, 206}, {146, 146}, 
			{162, 50}, {156, 50}, {177, 50}, {1598, 820}, {146, 146}, {361, 146}, 
			{151, 50}, {816, 186}, {1327, 177},
			
	}																				;
	/**
	 * One sprite per display type. Every DisplayObj of that type reconfigures this same sprite
	 * right before it is drawn.
	 */
	public static Sprite displayanimation[][] = {
			new Sprite[1], new Sprite[1], new Sprite[1], new Sprite[1], new Sprite[1], 
			new Sprite[1], new Sprite[1], new Sprite[1], new Sprite[1],	new Sprite[1], 
			new Sprite[1], new Sprite[1], new Sprite[1], new Sprite[1], new Sprite[1], 
			new Sprite[1], new Sprite[1], new Sprite[1], new Sprite[1], new Sprite[1], 
			new Sprite[1], new Sprite[1], new Sprite[1], new Sprite[1], new Sprite[1], 
			new Sprite[1], new Sprite[1], new Sprite[1], new Sprite[1], new Sprite[1], 
			new Sprite[1], new Sprite[1], new Sprite[1]															
	}																				;
	/**
	 * HUD icons, buttons, banners and the five game-over letters. Positions are base-unit offsets
	 * from the top-left with y growing downward, and drawDisplay flips y when drawing.
	 */
	private static DisplayObj level, power, score, lives, share, play, help, 
	taptostart, swipetostart													,
	plankover, overo1, overo2, overp, overs, overex								,
	overscore, overhighscore													,
	darkBG, plankhelp, btnclose													, 
			btntap, btnswipe, btnsoundoff, btnsoundon,
	btninstructions, btnpower, xtralife, xtrapoints, xtrapoints10, levelup		, 
	swipetocontinue, taptocontinue, btnpoweron									;
	public static Element ollyBubble											;
	/**
	 * The touch-down position of a swipe, in base units. A value of -1 in either field means no
	 * swipe is pending, and touchDown resets both before anything else.
	 */
	public static int screenXOrig = -1, screenYOrig = -1						;
	/**
	 * The swipe vector from release back to press, and its length. touchUp computes them and uses
	 * the length to scale the jump.
	 */
	public static float pX = 0.0f, pY = 0.0f, amountPower = 0.0f				;
	private static Table table, container										;
	private static Image image																		;
	private static ScrollPane scroll											;
	private static Stage stage													;
	/**
	 * The animationState saved while the game sits at the continue prompt (6) or in help (7). When
	 * it is 3 or 5, the boost visuals keep being drawn even though the boost timer is stopped.
	 */
	public static int lastanimation = 0											;
	/**
	 * Vertical offset that centres the masterheight-tall splash and loading art inside baseheight.
	 */
	static int bgy																;

	/**
	 * Layout offsets for the game-over panel and the help panel, applied in loadAssets. padding is
	 * the side margin of the corner buttons and is reset in create by screen width.
	 */
	int adjust = 20, adjust2 = 50, adjustx = 156
			, adjusty = 120, adjusty2 = 10, padding = 40		;
	/**
	 * Host callbacks for pause, game over, high score, sound, sharing and the power pack.
	 */
	public static GameEventListener gameEventListener							;
	public BaseGame(GameEventListener _gameEventListener) 
	{
		gameEventListener = _gameEventListener									;
	}
	
	/**
	 * The cumulative seconds of play at which each level-up happens: 15, 30, 60 and so on.
	 * IntervalAdjustList, filled in create, holds the gaps between them (15, 15, 30, 30, 20, ...),
	 * and those gaps are what the bonus timer counts.
	 */
	public static int[] IntervalList = new int[] {
	     15, 30, 60, 90, 110, 140,
	     175, 210, 245, 293, 328,
	     362, 396, 420, 458, 490,
	     538, 640, 675, 710, 750, 
	     795, 830, 
	},
			
	IntervalAdjustList = new int[IntervalList.length]								;

	/**
	 * Android Handler. Every message, whatever its code, runs SaveHighScore on the handler's
	 * thread, so scoring code anywhere can queue a save with sendEmptyMessage(0).
	 */
	public static Handler uiCallback = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			SaveHighScore();
		} 
	};
	
	/**
	 * Called once by libGDX at start-up. It derives the base coordinate space from the screen,
	 * resets every game counter, and loads only the splash, the loading art, the camera, the batch
	 * and the stage. The heavier assets wait for loadAssets, which showLoading triggers after the
	 * splash timer below moves to the loading screen.
	 */
	@Override
	public void create() 
	{
		// Turns the cumulative IntervalList into per-level gaps: 90 after 60 gives 30. Index 0 has
		// no predecessor, so it keeps its own value of 15.
		for (int i = 0; i < IntervalList.length; i++)
		{
			if (i > 0)
			{
				IntervalAdjustList[i] = IntervalList[i] - IntervalList[i - 1]	;
			}
			else
			{
				IntervalAdjustList[i] = IntervalList[i]							;
			}
		}
		
		screenXOrig = -1														;
		screenYOrig = -1														;
		Vars.gameState = 0														;
		Vars.screenState = 0													;
		Vars.animationState = 0													;
		Vars.width = Gdx.graphics.getWidth() 									;
		Vars.height = Gdx.graphics.getHeight()									;
		// Game logic uses a base space whose width is always masterwidth and whose height follows
		// the screen's aspect ratio. For example, with masterwidth 2000 on a 1000 by 600 screen,
		// scalebase is 2, baseheight 1200 and sectionHeight 400, and scalex and scaley are both 2.
		// The touch handlers use scalex and scaley to map screen pixels into base units.
		Vars.scalebase = (float)Vars.masterwidth / Vars.width			;// Get base scale
		Vars.basewidth = Vars.masterwidth										;
		Vars.baseheight = (int)(Gdx.graphics.getHeight() * Vars.scalebase)		;
		// Negative when the screen is wider in aspect than the master art; the splash is then
		// cropped at top and bottom.
		bgy = (Vars.baseheight - Vars.masterheight) / 2;
		Vars.sectionHeight = Vars.baseheight / 3								;
		Vars.scalex = (float)Vars.basewidth / Vars.width					;
		Vars.scaley = (float)Vars.baseheight / Vars.height				;
		// Ratios of the screen to 2560 by 1600. Only the help pane uses them, because it lives on
		// the stage in real screen pixels.
		Vars.scalerevx = Vars.width / 2560.0f							;
		Vars.scalerevy = Vars.height / 1600.0f							;
		Vars.Score = 0															;
		Vars.HighScore = 0														;
		Vars.Lives = 1															;
		Vars.Level = 1															;
		Vars.GreenAlgae = 0														;
		Vars.ControlType = 0													;
		// Gap kept ahead of the player. Waves spawn this far past the right edge, pickups are
		// placed inside it, and clearSpace empties it.
		Vars.elementspace = 420.0f												;
		
		Vars.limitTop = 180.0f													;
		Vars.limitBottom = Vars.baseheight - Vars.limitTop						;
		Vars.BonusInterval = 0													;
		Vars.BonusDuration = 0													;
		Vars.BonusIndex = 0														;
		Vars.BonusAdd = false													;
		Vars.PackDuration = 0													;
		Vars.PackInterval = 0													;
		Vars.PackAdd = false													;
		Vars.FastCtr = 0														;
		// basespeed grows at each level-up. speed drives the background scroll and the flap rate
		// here; it is replaced by 3600 during boosts and restored from basespeed afterwards.
		Vars.basespeed = Vars.startspeed										;
		Vars.speed = Vars.basespeed												;
		Vars.PowerPack = 0														;
		// -1 means no pickup has been spawned yet, so addBonusPos may offer any type.
		Vars.LastBonus = -1														;
		Vars.DontDraw = false													;
		lastanimation = 0														;
		
		// Primes the first level gap (15 seconds, leaving BonusIndex at 1) and the first
		// power-pack gap (15 seconds, up from 0).
		initBonus()																;
		initPack()																;
		
		// Narrow screens of 800 pixels or less get half the side margin on the corner buttons.
		if (Vars.width <= 800)
		{
			padding = 20														;
		}
		else
		{
			padding = 40														;
		}
		// Three resolution tiers by screen width: 1920 and up, 800 and below, and everything
		// between. loadAssets uses the same thresholds for the background art.
		if (Vars.width >= 1920)
		{
			splash 	= new Texture(Gdx.files.internal("splash.jpg"))				;
		}
		else if (Vars.width <= 800)
		{
			splash 	= new Texture(Gdx.files.internal("splash2.jpg"))			;
		}
		else
		{
			splash 	= new Texture(Gdx.files.internal("splash1.jpg"))			;
		}
		// Linear filtering smooths the scaled art, and clamping keeps filtering from sampling the
		// opposite edge of the texture.
		splash.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);		
		splash.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge)		;
		// gameAssets has only two tiers: full size from 1920 up, and the small atlas below that.
		if (Vars.width >= 1920)
		{
			gameAssets 	= new TextureAtlas(Gdx.files.internal("gameAssets.atlas"));
		}
		else
		{
			gameAssets 	= new TextureAtlas(Gdx.files.internal("sgameAssets.atlas"));
		}
		// An atlas can span several page textures, so filtering is set through every region's
		// texture. Pages shared by many regions are simply set again.
		for (int i = 0; i < gameAssets.getRegions().size; i++)
		{
			gameAssets.getRegions().get(i).getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)	;
			gameAssets.getRegions().get(i).getTexture().setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge)	;
		}
		loadinganimation 	= new Sprite(gameAssets.findRegion("Loading"))		;
		loadinganimation.setSize(504, 159)										;
		loadinganimation.setOrigin(252, 79.5f)									;
		// Starts at half scale, rotated -180 degrees and half transparent. showLoading grows the
		// scale at 6 per second, so it reaches 1 after about 0.083 s of accumulated deltatime.
		loading = new Loading(504, 159, 0)										;
		// The spinner sits 30 in from the right and, once showLoading flips y, 30 above the bottom
		// edge.
		loading.x = Vars.basewidth - loading.width - 30							;
		loading.y = Vars.baseheight - loading.height - 30						;
		loading.scale = 0.5f													;
		loading.scalespeed = 6f													;
		loading.rotation = -360 * loading.scale									;
		loading.alpha = loading.scale											;
		Vars.ShowXtraLife = false												;
		Vars.ShowXtraPoints = false												;
		Vars.ShowLevelUp = false												;
		// The origin is the centre of loading's box, so the spin pivots in place.
		loadinganimation.setOrigin(loading.width / 2, loading.height / 2)		;

		// Camera
		camera 								= new OrthographicCamera()			;
		// With y pointing up the camera origin is the bottom-left, while game objects measure y
		// down from the top. Every draw therefore converts with baseheight - height - y.
		camera.setToOrtho(false, Vars.basewidth, Vars.baseheight)				;
		// Sprite Drawer
		batch 								= new SpriteBatch()					;
		// The stage keeps its own viewport in real screen pixels with no camera centring, which is
		// why the help pane is sized with scalerevx and scalerevy.
		stage 								= new Stage()						;
		stage.getViewport().update(Vars.width, Vars.height, false)				;

		// Fires once, one second later, on the timer's own thread. It moves from the splash (0) to
		// the loading screen (1) and cancels itself, so the one-second period never repeats.
		screenTimer = new Timer();
        screenTimer.schedule(new TimerTask() 
        {
            @Override
            public void run() 
            {
            	Vars.screenState = 1											;
            	screenTimer.cancel()												;
            	screenTimer = null												;
            }
        }, 1000, 1000);
        Vars.topGen = true														;
        Vars.bottomGen = true													;
        gameEventListener.GetData()												;
	}

	/**
	 * Sets how many bonus-timer seconds the next level lasts. While BonusIndex is inside
	 * IntervalAdjustList it takes the next gap and advances; after all 23 gaps are used, every
	 * later level lasts 45 seconds. For example, the first call after BonusIndex is zeroed gives
	 * 15, and the tenth gives 48 (293 - 245).
	 */
	public static void initBonus()
	{
		if (Vars.BonusIndex >= IntervalAdjustList.length)
		{
			Vars.BonusInterval = 45												;
		}
		else
		{
			Vars.BonusInterval = IntervalAdjustList[Vars.BonusIndex]			;
			Vars.BonusIndex++													;
		}
	}
	
	/**
	 * Lengthens the power-pack spawn gap by 15 seconds per call, up to 30. Starting from 0 it
	 * gives 15, then 30, and then stays at 30.
	 */
	public static void initPack()
	{
		Vars.PackInterval += 15													;
		if (Vars.PackInterval > 30)
		{
			Vars.PackInterval = 30												;
		}
	}
	
	/**
	 * Starts the once-a-second game clock unless it is already running. Repeated calls while it
	 * runs do nothing, so the touch handlers can call it on every start or resume. The task body
	 * runs on the Timer's own thread.
	 */
	public static void startBonus()
	{
		if (bonusTimer == null)
		{
			bonusTimer = new Timer();
			bonusTimer.schedule(new TimerTask() 
			{
				@Override
				public void run() 
				{
					// BonusDuration counts seconds since the last level-up; reaching BonusInterval
					// ends the level.
					Vars.BonusDuration += 1											;
					if (Vars.BonusDuration >= Vars.BonusInterval)
					{
						// Each level raises basespeed by 5, capped at limitspeed. During a boost
						// (3 or 5) speed keeps the boost value, and the boost's end restores the
						// new basespeed.
						Vars.basespeed = Vars.basespeed + 5							;
						if (Vars.basespeed >= Vars.limitspeed)
						{
							Vars.basespeed = Vars.limitspeed						;
						}
						if (Vars.animationState != 3 && Vars.animationState != 5)
						{
							Vars.speed = Vars.basespeed								;
						}
						Vars.Level++												;
						// The pickup jingles are cut so the level-up sound stands out. Its volume
						// is 0.7 times SoundType, which mutes it when SoundType is 0.
						treasure.stop()											;
						necklace.stop()											;
						showLevelUp()											;
						levelupsound.play(Vars.SoundType * 0.7f)				;
						// BonusAdd asks the next wave spawned at normal speed to include a pickup.
						// initBonus has already loaded the following level's length.
						Vars.BonusDuration = 0									;
						initBonus()												;
						Vars.BonusAdd = true									;
	
					}
					// Power-pack pickups count down only while the pack is owned. Every
					// PackInterval seconds PackAdd requests one, and initPack lengthens the next
					// gap up to 30.
					if (Vars.PowerPack == 1)
					{
						Vars.PackDuration += 1									;
						if (Vars.PackDuration >= Vars.PackInterval)
						{
							Vars.PackDuration = 0								;
							initPack()											;
							Vars.PackAdd = true									;
						}
					}
				}
			}, 1000, 1000);
		}
		
	}
	
	/**
	 * Cancelling drops the task but leaves BonusDuration and PackDuration as they are, so a
	 * resumed game continues the current level's count.
	 */
	public static void stopBonus()
	{
		if (bonusTimer != null)
		{
			bonusTimer.cancel()													;
			bonusTimer = null													;
		}
	}
	
	/**
	 * Clears room in front of the player after an oops or at the end of a boost. Every element in
	 * the four lists whose left edge is within elementspace + 50 of the player's right edge is
	 * made harmless and flagged for moveElements to drop. The player then gets the same upward hop
	 * as a tap, and play resumes in state 1; elements further right stay.
	 */
	public static void clearSpace()
	{
		for(Element i : bottomelements) 
		{
			try
			{
				if (i.x <= olly.x + olly.width + Vars.elementspace + 50)
				{
					i.withhit = false											;
					i.remove = true												;
				}
				// A fissure bubble (17) was placed about half the width difference to the right of
				// its fissure. Subtracting elementsize[16][0] / 2 - width / 2 tests the fissure's
				// own position instead, so the bubbles clear with their fissure. With a 150-wide
				// bubble that offset is 548 - 75 = 473, on top of the random ±50 from
				// addElementsPos.
				if (i.type == 17)
				{
					if (i.x - (elementsize[16][0] / 2 - i.width / 2) <= olly.x + olly.width + Vars.elementspace)
					{
						i.withhit = false										;
						i.remove = true											;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace()												;
			}
		}
		for(Element i : topelements) 
		{
			try
			{
				if (i.x <= olly.x + olly.width + Vars.elementspace + 50)
				{
					i.withhit = false											;
					i.remove = true												;
				}
				if (i.type == 17)
				{
					if (i.x - (elementsize[16][0] / 2 - i.width / 2) <= olly.x + olly.width + Vars.elementspace)
					{
						i.withhit = false										;
						i.remove = true											;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace()												;
			}
		}
		for(Element i : middleelements) 
		{
			try
			{
				if (i.x <= olly.x + olly.width + Vars.elementspace + 50)
				{
					i.withhit = false											;
					i.remove = true												;
				}
				if (i.type == 17)
				{
					if (i.x - (elementsize[16][0] / 2 - i.width / 2) <= olly.x + olly.width + Vars.elementspace)
					{
						i.withhit = false										;
						i.remove = true											;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace()												;
			}
		}
		for(Element i : bonuselements) 
		{
			try
			{
				if (i.x <= olly.x + olly.width + Vars.elementspace + 50)
				{
					i.withhit = false											;
					i.remove = true												;
				}
				if (i.type == 17)
				{
					if (i.x - (elementsize[16][0] / 2 - i.width / 2) <= olly.x + olly.width + Vars.elementspace)
					{
						i.withhit = false										;
						i.remove = true											;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace()												;
			}
		}
		// Positive vy moves the player up, because y is measured downward. This is the same start
		// a tap gives: frame 0, vy from power less a fifth of gravity, one step applied at once,
		// and the nose tilted to 10.
		olly.currentframe = 0													;
		Vars.vy = Vars.power													;
		Vars.vy -= Vars.gravity / 5												;
		olly.y -= (Vars.vy / 10) * Vars.deltatime								;
		olly.rotation = 10														;
		Vars.animationState = 1													;
	}
	
	/**
	 * Starts the bubble boost (state 3): the player bounces at 3600 units per second and speed
	 * jumps to 3600. Any running boost timer is stopped first so the new one replaces it. FastCtr
	 * is not reset here, so callers set it to 0 for a fresh boost, while a resume keeps the time
	 * already used.
	 */
	public static void startFast()
	{
		Vars.animationState = 3													;
		ollydive = 3600															;
		Vars.speed	= 3600														;
		stopFast()																;
		if (fastTimer == null)
		{
			fastTimer = new Timer();
			fastTimer.schedule(new TimerTask() 
			{
				@Override
				public void run() 
				{
					// FastCtr gains 0.01 per 10 ms tick, so it reaches 5 after about 500 ticks,
					// roughly 5 seconds of boost.
					Vars.FastCtr += 0.01f											;
					if (Vars.FastCtr >= 5)
					{
						// LastBonus 11 keeps addBonusPos from offering another bubble straight
						// away.
						Vars.LastBonus = 11											;
						stopFast()													;
						// The element lists belong to the render thread, so the boost ends there,
						// unless a pause has taken the game out of the boost meanwhile: resuming
						// then restarts it, and its first tick ends it.
						Gdx.app.postRunnable(new Runnable() 
						{
							@Override
							public void run() 
							{
								if (Vars.animationState == 3)
								{
									startBonus()										;
									Vars.FastCtr = 0f									;
									Vars.speed	= Vars.basespeed						;
									clearSpace()										;
									stopAllSounds()										;
								}
							}
						});
					}
				}
			}, 10, 10);
			
		}
	}
	
	public static void stopFast()
	{
		if (fastTimer != null)
		{
			fastTimer.cancel()														;
			fastTimer = null														;
		}
	}
	
	/**
	 * Starts the algae boost (state 5) at speed 3600. It lays out five decorative bubbles behind
	 * the player using the art of the algae that triggered it, each one 50 further left and 40
	 * lower than the last. Like startFast, it leaves FastCtr to the caller.
	 */
	public static void startSpeed()
	{
		Vars.animationState = 5													;
		ollydive = 3600															;
		Vars.speed = 3600														;
		stopFast()																;
		bubbleelements.clear()													;
		int height = 150														;
		float startx = olly.x + olly.width / 2 - height, starty = olly.y + 6	;
		for (int j = 0; j < 5; j++)
		{
			int randtype = Vars.AlgaeType,  width = 0							;
			// Height 150 is scaled from the algae art. AlgaeRed (7) is 150 tall, so its width
			// stays 150; AlgaeGreen (8) is 120 tall, giving scale 1.25 and width 150.
			float scale													= (float)height / elementsize[randtype][1];
			width														= (int)(elementsize[randtype][0] * scale)	;
			addBubbles(randtype, width, height, startx, starty - 10, randRange(1, 3) * 80);
			startx -= 50														;
			starty += 40														;
		}
		if (fastTimer == null)
		{
			fastTimer = new Timer();
			fastTimer.schedule(new TimerTask() 
			{
				@Override
				public void run() 
				{
					Vars.FastCtr += 0.01f											;
					// Reaches 3 after about 300 ticks, roughly 3 seconds of boost.
					if (Vars.FastCtr >= 3)
					{
						// Records the algae colour that must not spawn next: 8 when the pack is
						// off and 7 when it is on. This matches the pool addBonusPos draws from in
						// each case.
						if (Vars.PowerPack == 0)
						{
							Vars.LastBonus = 8										;
						}
						else
						{
							Vars.LastBonus = 7										;
						}
						stopFast()													;
						// Ends on the render thread, as the bubble boost does.
						Gdx.app.postRunnable(new Runnable() 
						{
							@Override
							public void run() 
							{
								if (Vars.animationState == 5)
								{
									startBonus()										;
									Vars.FastCtr = 0f									;
									Vars.speed	= Vars.basespeed						;
									clearSpace()										;
									stopAllSounds()										;
								}
							}
						});
					}
				}
			}, 10, 10);
		}
	}
	
	/**
	 * Stops the same fastTimer as stopFast, because both boosts share it.
	 */
	public static void stopSpeed()
	{
		if (fastTimer != null)
		{
			fastTimer.cancel()														;
			fastTimer = null														;
		}
	}

	/**
	 * Stops every effect except levelupsound; the looping music is separate and is stopped only in
	 * render. Callers use this before starting a new effect so sounds do not pile up.
	 */
	public static void stopAllSounds()
	{
		algaeloop.stop()														; 
		bubbleloop.stop()														; 
		rise.stop()																;
		necklace.stop()															;
		treasure.stop()															;
	    algae.stop()															;
	    bubble.stop()															;
	    bump.stop()																;
	    ground.stop()															;
	    oops.stop()																;
	}
	
	/**
	 * Loads everything the game screen needs and builds the shared per-type sprite and hit tables.
	 * It runs once, on the render thread, from the runnable showLoading posts. It ends by
	 * installing the input processors, so touches reach the game only after loading completes.
	 */
	public void loadAssets()
	{
		// Fonts come in two tiers: full size from 1920 up, and small below that.
		if (Vars.width >= 1920)
		{
			font 						= new BitmapFont(Gdx.files.internal("font.fnt"), Gdx.files.internal("font.png"), false);
			font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)					;
			font2 						= new BitmapFont(Gdx.files.internal("font2.fnt"), Gdx.files.internal("font2.png"), false);
			font2.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)					;
		}
		else
		{
			font 						= new BitmapFont(Gdx.files.internal("sfont.fnt"), Gdx.files.internal("sfont.png"), false);
			font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)					;
			font2 						= new BitmapFont(Gdx.files.internal("sfont2.fnt"), Gdx.files.internal("sfont2.png"), false);
			font2.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)					;
		}
		// The music streams and loops at 0.75 of SoundType. The effects are Sounds, which
		// stopAllSounds can cut at any time.
		bgloop 						= Gdx.audio.newMusic(Gdx.files.internal("bgloop.mp3"))						;
		bgloop.setLooping(true)																					;
		bgloop.setVolume(Vars.SoundType * 0.75f)																;
		algaeloop 							= Gdx.audio.newSound(Gdx.files.internal("algaeloop.mp3"))				; 
		bubbleloop 							= Gdx.audio.newSound(Gdx.files.internal("bubbleloop.mp3"))				;
		rise								= Gdx.audio.newSound(Gdx.files.internal("rise.mp3"))					;
		necklace							= Gdx.audio.newSound(Gdx.files.internal("necklace.mp3"))				;
		treasure							= Gdx.audio.newSound(Gdx.files.internal("treasure.mp3"))				;
		algae								= Gdx.audio.newSound(Gdx.files.internal("algae.mp3"))					;
		bubble								= Gdx.audio.newSound(Gdx.files.internal("bubble.mp3"))					;
		bump								= Gdx.audio.newSound(Gdx.files.internal("bump.mp3"))					;
		ground								= Gdx.audio.newSound(Gdx.files.internal("ground.mp3"))					;
		oops								= Gdx.audio.newSound(Gdx.files.internal("oops.mp3"))					;
		levelupsound						= Gdx.audio.newSound(Gdx.files.internal("levelupsound.mp3"))			;

		// Only the 1920-and-up tier loads the full-size atlases. The other two tiers share the
		// small atlases and differ only in background art.
		if (Vars.width >= 1920)
		{
			tilemap 						= new TextureAtlas(Gdx.files.internal("tilemap.atlas"))					;
			tilemap1 						= new TextureAtlas(Gdx.files.internal("tilemap1.atlas"))				;
			tilemap2 						= new TextureAtlas(Gdx.files.internal("tilemap2.atlas"))				;
			tilemap3 						= new TextureAtlas(Gdx.files.internal("tilemap3.atlas"))				;
			tilemap4 						= new TextureAtlas(Gdx.files.internal("tilemap4.atlas"))				;
			tilemap5 						= new TextureAtlas(Gdx.files.internal("tilemap5.atlas"))				;
			tilemap6 						= new TextureAtlas(Gdx.files.internal("tilemap6.atlas"))				;
			flatbg 							= new Texture(Gdx.files.internal("flatbg.jpg"))						;
			sunrays 						= new Texture(Gdx.files.internal("sunrays.png"))						;
		}
		else if (Vars.width <= 800)
		{
			tilemap 						= new TextureAtlas(Gdx.files.internal("stilemap.atlas"))				;
			tilemap1 						= new TextureAtlas(Gdx.files.internal("stilemap1.atlas"))				;
			tilemap2 						= new TextureAtlas(Gdx.files.internal("stilemap2.atlas"))				;
			tilemap3 						= new TextureAtlas(Gdx.files.internal("stilemap3.atlas"))				;
			tilemap4 						= new TextureAtlas(Gdx.files.internal("stilemap4.atlas"))				;
			tilemap5 						= new TextureAtlas(Gdx.files.internal("stilemap5.atlas"))				;
			tilemap6 						= new TextureAtlas(Gdx.files.internal("stilemap6.atlas"))				;
			flatbg 							= new Texture(Gdx.files.internal("flatbg2.jpg"))						;
			sunrays 						= new Texture(Gdx.files.internal("sunrays2.png"))						;
		}
		else
		{
			tilemap 						= new TextureAtlas(Gdx.files.internal("stilemap.atlas"))				;
			tilemap1 						= new TextureAtlas(Gdx.files.internal("stilemap1.atlas"))				;
			tilemap2 						= new TextureAtlas(Gdx.files.internal("stilemap2.atlas"))				;
			tilemap3 						= new TextureAtlas(Gdx.files.internal("stilemap3.atlas"))				;
			tilemap4 						= new TextureAtlas(Gdx.files.internal("stilemap4.atlas"))				;
			tilemap5 						= new TextureAtlas(Gdx.files.internal("stilemap5.atlas"))				;
			tilemap6 						= new TextureAtlas(Gdx.files.internal("stilemap6.atlas"))				;
			flatbg 							= new Texture(Gdx.files.internal("flatbg1.jpg"))						;
			sunrays 						= new Texture(Gdx.files.internal("sunrays1.png"))						;
		}
		help2texture 						= new Texture(Gdx.files.internal("help2.png"))							;
		flatbg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)											;
		flatbg.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge)										;
		sunrays.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)											;
		sunrays.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge)										;
		help2texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)										;
		help2texture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge)									;

		bottomelements = new ArrayList<Element>()																;
		middleelements = new ArrayList<Element>()																;
		topelements = new ArrayList<Element>()																	;
		bonuselements = new ArrayList<Element>()																;
		bubbleelements = new ArrayList<Element>()																;
		sectionPosition = new ArrayList<Integer>()																;
		elementsLeft = new ArrayList<Integer>()																	;
		bonusleft = new ArrayList<Integer>()																	;
		// Hit areas are read from hit.json and looked up later by frame region name, such as
		// Shark1.
		loader = new HitAreaLoader(Gdx.files.internal("hit.json"))												;

		for (int i = 0; i < tilemap.getRegions().size; i++)
		{
			tilemap.getRegions().get(i).getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)		;
			tilemap.getRegions().get(i).getTexture().setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge)	;
		}
		for (int i = 0; i < tilemap1.getRegions().size; i++)
		{
			tilemap1.getRegions().get(i).getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)		;
			tilemap1.getRegions().get(i).getTexture().setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge)	;
		}
		for (int i = 0; i < tilemap2.getRegions().size; i++)
		{
			tilemap2.getRegions().get(i).getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)		;
			tilemap2.getRegions().get(i).getTexture().setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge)	;
		}
		for (int i = 0; i < tilemap3.getRegions().size; i++)
		{
			tilemap3.getRegions().get(i).getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)		;
			tilemap3.getRegions().get(i).getTexture().setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge)	;
		}
		for (int i = 0; i < tilemap4.getRegions().size; i++)
		{
			tilemap4.getRegions().get(i).getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)		;
			tilemap4.getRegions().get(i).getTexture().setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge)	;
		}
		for (int i = 0; i < tilemap5.getRegions().size; i++)
		{
			tilemap5.getRegions().get(i).getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)		;
			tilemap5.getRegions().get(i).getTexture().setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge)	;
		}
		for (int i = 0; i < tilemap6.getRegions().size; i++)
		{
			tilemap6.getRegions().get(i).getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)		;
			tilemap6.getRegions().get(i).getTexture().setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge)	;
		}
		// Builds the frame sprites. For each type j and frame i it takes region elementlabel[j][0]
		// + (i + 1) from the atlas named in elementlabel[j][1]; for example, type 12 gets Crab1 to
		// Crab7 from tilemap2. Each sprite is sized to the type's reference size and given its
		// origin.
		for (int j = 0; j < elementlabel.length; j++ )
		{
			for (int i = 0; i < elementanimation[j].length; i++)
			{
				if (elementlabel[j][1].equals("tilemap"))
				{
					elementanimation[j][i] = new Sprite(tilemap.findRegion(elementlabel[j][0] + (i + 1)))			;
				}
				else if (elementlabel[j][1].equals("tilemap1"))
				{
					elementanimation[j][i] = new Sprite(tilemap1.findRegion(elementlabel[j][0] + (i + 1)))			;
				}
				else if (elementlabel[j][1].equals("tilemap2"))
				{
					elementanimation[j][i] = new Sprite(tilemap2.findRegion(elementlabel[j][0] + (i + 1)))			;
				}
				else if (elementlabel[j][1].equals("tilemap3"))
				{
					elementanimation[j][i] = new Sprite(tilemap3.findRegion(elementlabel[j][0] + (i + 1)))			;
				}
				else if (elementlabel[j][1].equals("tilemap4"))
				{
					elementanimation[j][i] = new Sprite(tilemap4.findRegion(elementlabel[j][0] + (i + 1)))			;
				}
				else if (elementlabel[j][1].equals("tilemap5"))
				{
					elementanimation[j][i] = new Sprite(tilemap5.findRegion(elementlabel[j][0] + (i + 1)))			;
				}
				else if (elementlabel[j][1].equals("tilemap6"))
				{
					elementanimation[j][i] = new Sprite(tilemap6.findRegion(elementlabel[j][0] + (i + 1)))			;
				}
				elementanimation[j][i].setSize(elementsize[j][0], elementsize[j][1])								;
				elementanimation[j][i].setOrigin(elementsize[j][0] * elementorigin[j][0], elementsize[j][1] * elementorigin[j][1])							;
			}
		}
		// Display sprites come from gameAssets as Display0 to Display32, one per displaytypes row.
		for (int j = 0; j < displaytypes.length; j++)
		{
			displayanimation[j][0] = new Sprite(gameAssets.findRegion("Display" + j))							;
			displayanimation[j][0].setSize(displaytypes[j][0], displaytypes[j][1])								;
			displayanimation[j][0].setOrigin(displaytypes[j][0] / 2, displaytypes[j][1] / 2)					;
		}
		// The player starts 150 from the left and vertically centred. framespeed 7 means 7 frames
		// per second at base speed for the 0 to 7 flap in animateOlly.
		olly = new Olly(elementsize[0][0], elementsize[0][1], 0)												;
		olly.x = 150																						;
		olly.y = Vars.baseheight / 2 - olly.height / 2															;
		olly.framespeed = 7																						;
		olly.rotationspeed = 10																					;
		olly.rotation = 0																						;
		olly.currentframe = 0																					;
		olly.scale = 1																							;
		ollyBubble = new Element(elementsize[11][0], elementsize[11][1], 0, 11)									;
		
		// For every type and frame, a unit-square polygon and the hit polygons loaded for that
		// frame's region name are scaled to the type's reference size. checkHit then only needs
		// the ratio of the drawn size to that reference.
		for (int k = 0; k < elementlabel.length; k++)
		{
			for (int i = 0; i < elementgon[k].length; i++)
			{
				elementgon[k][i] = new Polygon(new float[]{0, 0, 1, 0, 1, 1, 0, 1})								;
				ProcessVertices(elementgon[k][i], k)																;
				elementhit[k][i] = new HitList()																	;
				elementhit[k][i].addAll(loader.getHitArea(elementlabel[k][0] + (i + 1)))							;
				for (int h = 0; h < elementhit[k][i].size(); h++)
				{
					ProcessVertices(elementhit[k][i].get(h), k )													;
				}
			}
		}
		taptostart = new DisplayObj(0, displaytypes[0][0], displaytypes[0][1], 0)								;
		taptostart.x = Vars.basewidth / 2 - taptostart.width / 2												;
		taptostart.y = Vars.baseheight / 2 - taptostart.height / 2												;
		taptostart.scalespeed = 0.05f																			;
		
		swipetostart = new DisplayObj(1, displaytypes[1][0], displaytypes[1][1], 0)								;
		swipetostart.x = Vars.basewidth / 2 - swipetostart.width / 2											;
		swipetostart.y = Vars.baseheight / 2 - swipetostart.height / 2											;
		swipetostart.scalespeed = 0.05f																			;
		
		// Game-over panel. The letters get end positions only; showGameOver and showOops put them
		// 300 right of and 281 below those ends, and the animations slide them in.
		plankover = new DisplayObj(2, displaytypes[2][0], displaytypes[2][1], 0)								;
		plankover.x = adjustx + 423																				;
		plankover.y = 461 - adjust - adjust2																	;
		
		overo1 = new DisplayObj(3, displaytypes[3][0], displaytypes[3][1], 0)									;
		overo1.endx = adjustx + 412																				;
		overo1.endy = 180 - adjust 																				;
		
		overo2 = new DisplayObj(4, displaytypes[4][0], displaytypes[4][1], 0)									;
		overo2.endx = adjustx + 577																				;
		overo2.endy = 177 - adjust																				;

		overp = new DisplayObj(5, displaytypes[5][0], displaytypes[5][1], 0)									;
		overp.endx = adjustx + 752																				;
		overp.endy = 156 - adjust 																				;
		
		overs = new DisplayObj(6, displaytypes[6][0], displaytypes[6][1], 0)									;
		overs.endx = adjustx + 903																				;
		overs.endy = 135 - adjust																				;
		
		overex = new DisplayObj(7, displaytypes[7][0], displaytypes[7][1], 0)									;
		overex.endx = adjustx + 1084																			;
		overex.endy = 90 - adjust - adjust2																		;
		
		share = new DisplayObj(8, displaytypes[8][0], displaytypes[8][1], 0)									;
		share.x = adjustx +454																					;
		share.y = 804 - adjust - adjust2																		;
		
		play = new DisplayObj(9, displaytypes[9][0], displaytypes[9][1], 0)										;
		play.x = adjustx +841																					;
		play.y = 770 - adjust - adjust2																			;
		
		// Because y is measured down from the top, help, power and the control toggle sit 40 above
		// the bottom edge. The sound buttons (y 40) sit at the top right.
		btninstructions = new DisplayObj(10, displaytypes[10][0], displaytypes[10][1], 0)						;
		btninstructions.x = Vars.basewidth - btninstructions.width - padding									;
		btninstructions.y = Vars.baseheight - btninstructions.height - 40										;

		btnpower = new DisplayObj(11, displaytypes[11][0], displaytypes[11][1], 0)							;
		// The power button sits left of the help button with a 40 gap.
		btnpower.x = Vars.basewidth - btninstructions.width - padding - btnpower.width - 40					;
		btnpower.y = Vars.baseheight - btnpower.height - 40													;

		btnsoundon = new DisplayObj(12, displaytypes[12][0], displaytypes[12][1], 0)							;
		btnsoundon.x = Vars.basewidth - btnsoundon.width - padding												;
		btnsoundon.y = 40																						;

		btnsoundoff = new DisplayObj(13, displaytypes[13][0], displaytypes[13][1], 0)							;
		btnsoundoff.x = Vars.basewidth - btnsoundoff.width - padding											;
		btnsoundoff.y = 40																						;

		btntap = new DisplayObj(14, displaytypes[14][0], displaytypes[14][1], 0)								;
		btntap.x = padding																						;
		btntap.y = Vars.baseheight - btntap.height - 40															;

		btnswipe = new DisplayObj(15, displaytypes[15][0], displaytypes[15][1], 0)								;
		btnswipe.x = padding																						;
		btnswipe.y = Vars.baseheight - btnswipe.height - 40														;

		overscore = new DisplayObj(16, displaytypes[16][0], displaytypes[16][1], 0)								;
		overscore.x = adjustx + 467																				;
		overscore.y = 539 - adjust - adjust2																	;
		
		overhighscore = new DisplayObj(17, displaytypes[17][0], displaytypes[17][1], 0)							;
		overhighscore.x = adjustx + 467																			;
		overhighscore.y = 655 - adjust -adjust2																	;
		
		// Oversized by 40 and 20 and offset by half of each, so the dimming overlay covers the
		// whole view with a margin.
		darkBG = new DisplayObj(18, Vars.basewidth + 40, Vars.baseheight + 20, 0)								;
		darkBG.x = -20																							;
		darkBG.y = -10																							;
		
		xtrapoints = new DisplayObj(19, displaytypes[19][0], displaytypes[19][1], 0)							;
		xtrapoints.x = 346																						;
		xtrapoints.y = 451																						;

		xtralife = new DisplayObj(20, displaytypes[20][0], displaytypes[20][1], 0)								;
		xtralife.x = 545																						;
		xtralife.y = 462																						;

		taptocontinue = new DisplayObj(21, displaytypes[21][0], displaytypes[21][1], 0)							;
		taptocontinue.x = Vars.basewidth / 2 - taptocontinue.width / 2											;
		taptocontinue.y = Vars.baseheight / 2 - taptocontinue.height / 2										;
		
		swipetocontinue = new DisplayObj(22, displaytypes[22][0], displaytypes[22][1], 0)						;
		swipetocontinue.x = Vars.basewidth / 2 - swipetocontinue.width / 2										;
		swipetocontinue.y = Vars.baseheight / 2 - swipetocontinue.height / 2									;

		
		btnpoweron = new DisplayObj(23, displaytypes[23][0], displaytypes[23][1], 0)							;
		btnpoweron.x = 1548																						;
		btnpoweron.y = adjusty + 894																			;
		
		score = new DisplayObj(24, displaytypes[24][0], displaytypes[24][1], 0)									;
		score.x = 937																							;
		score.y = 40																							;
		
		lives = new DisplayObj(25, displaytypes[25][0], displaytypes[25][1], 0)									;
		lives.x = 36																							;
		lives.y = 40																							;

		power = new DisplayObj(26, displaytypes[26][0], displaytypes[26][1], 0)									;
		power.x = 569																							;
		power.y = 40																							;

		plankhelp = new DisplayObj(27, displaytypes[27][0], displaytypes[27][1], 0)								;
		plankhelp.x = Vars.basewidth / 2 - plankhelp.width / 2													;
		plankhelp.y = adjusty2 + 40																				;
		
		btnclose = new DisplayObj(28, displaytypes[28][0], displaytypes[28][1], 0)								;
		btnclose.x = 1516																						;
		btnclose.y = adjusty2 + 102																				;

		help = new DisplayObj(29, displaytypes[29][0], displaytypes[29][1], 0)									;
		help.x = 257																							;
		help.y = adjusty2 + 122																					;
		
		level = new DisplayObj(30, displaytypes[30][0], displaytypes[30][1], 0)									;
		level.x = 308																							;
		level.y = 40																							;

		levelup = new DisplayObj(31, displaytypes[31][0], displaytypes[31][1], 0)								;
		levelup.x = 552																							;
		levelup.y = 447																							;

		xtrapoints10 = new DisplayObj(32, displaytypes[32][0], displaytypes[32][1], 0)							;
		xtrapoints10.x = 297																					;
		xtrapoints10.y = 452																					;

		// Help is a scrollable image. table holds the help2 image, scroll wraps it with horizontal
		// scrolling disabled, and container sizes the visible window to helpwidth by 530 units
		// converted to screen pixels. The stage only acts and draws in state 7.
		table = new Table()																						;
		container = new Table()																					;
		scroll = new ScrollPane(table)																			;
		scroll.setScrollingDisabled(true, false);
		stage.addActor(container)																				;
		container.add(scroll).width(Vars.helpwidth * Vars.scalerevx).height(530 * Vars.scalerevy)							;
		container.row()																							;
		container.align(Align.bottom)																				;
		// Stage coordinates are screen pixels with y up: the pane is centred horizontally and 170
		// scaled units below the centre.
		container.setPosition(Vars.width / 2, Vars.height / 2 - 170 * Vars.scalerevy)							;
		image = new Image(help2texture)																			;
		table.add(image).size(Vars.helpwidth * Vars.scalerevx, Vars.helpheight * Vars.scalerevx)				;

		// This class comes first. Its touch handlers mostly return false, so the stage also sees
		// touches and the help pane can scroll; touches from extra fingers return true and stop
		// here.
		inputMultiplexer = new InputMultiplexer();
		inputMultiplexer.addProcessor(this)																		;
		inputMultiplexer.addProcessor(stage)																	;
		Gdx.input.setInputProcessor(inputMultiplexer)															;
	}

	/**
	 * Scales a polygon in place to a type's reference size. Every stored coordinate, x and y
	 * alike, is multiplied by elementsize[k][0], and the origin is set from the reference width
	 * and height times elementorigin. For type 2, vertex (1, 1) becomes (725, 725) and the origin
	 * becomes (362.5, 200). Applying it twice to the same polygon scales it twice.
	 */
	public static void ProcessVertices(Polygon polygon, int k)
    {
    	for (int j = 0; j < polygon.getVertices().length; j++)
    	{
			polygon.getVertices()[j] = elementsize[k][0] * polygon.getVertices()[j]						;
    	}
		polygon.setOrigin(elementsize[k][0] * elementorigin[k][0], elementsize[k][1] * elementorigin[k][1]);
    }
	
	/**
	 * Frees every loaded resource. Each one is null-checked because dispose can arrive before
	 * loadAssets has run, when only the splash, the loading atlas, the batch and the stage exist.
	 * Sprites and Images need no disposal, since their textures belong to the atlases and textures
	 * freed here.
	 */
	@Override
	public void dispose() 
	{
		if (batch != null)
		{
			batch.dispose();
		}
		if (flatbg != null)
		{
			flatbg.dispose();
		}
		if (sunrays != null)
		{
			sunrays.dispose();
		}
		if (help2texture != null)
		{
			help2texture.dispose();
		}
		if (splash != null)
		{
			splash.dispose();		
		}
		if (tilemap != null)
		{
			tilemap.dispose();		
		}
		if (tilemap1 != null)
		{
			tilemap1.dispose();		
		}
		if (tilemap2 != null)
		{
			tilemap2.dispose();		
		}
		if (tilemap3 != null)
		{
			tilemap3.dispose();		
		}
		if (tilemap4 != null)
		{
			tilemap4.dispose();		
		}
		if (tilemap5 != null)
		{
			tilemap5.dispose();		
		}
		if (tilemap6 != null)
		{
			tilemap6.dispose();		
		}
		if (gameAssets != null)
		{
			gameAssets.dispose();
		}
		if (font != null)
		{
			font.dispose();
		}
		if (font2 != null)
		{
			font2.dispose();
		}
		if (bgloop != null)
		{
			bgloop.dispose();
		}
		if (algaeloop != null)
		{
			algaeloop.dispose();
		}
		if (bubbleloop != null)
		{
			bubbleloop.dispose();
		}
		if (rise != null)
		{
			rise.dispose();
		}
		if (necklace != null)
		{
			necklace.dispose();
		}
		if (treasure != null)
		{
			treasure.dispose();
		}
		if (algae != null)
		{
			algae.dispose();
		}
		if (bubble != null)
		{
			bubble.dispose();
		}
		if (bump != null)
		{
			bump.dispose();
		}
		if (ground != null)
		{
			ground.dispose();
		}
		if (oops != null)
		{
			oops.dispose();
		}
		if (levelupsound != null)
		{
			levelupsound.dispose();
		}
		if (stage != null)
		{
			stage.dispose();
		}
	}

	/**
	 * Each frame draws one of three screens chosen by screenState, which timer threads advance: 0
	 * to 1 after a second, and 1 to 2 a second after loading. While DontDraw is set, it only
	 * clears to black and, on the game screen, stops the effects and the music every frame.
	 */
	@Override
	public void render() 
	{
		if (!Vars.DontDraw)
		{
			if (Vars.screenState == 0)
			{
				showSplash();
			}
			else if (Vars.screenState == 1)
			{
				showLoading()											;
			}
			else if (Vars.screenState == 2)
			{
				showGame()												;
			}
		}
		else
		{
			Gdx.gl.glClearColor( 0, 0, 0, 1 )	;
			Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );
			if (Vars.screenState == 2)
			{
				stopAllSounds()	;
				bgloop.stop()	;
			}
		}
	}

	/**
	 * Advances the game-over panel by one frame. The dark overlay fades in first; only at full
	 * opacity do the five letters begin, each growing from 0.5 to 1, then sliding left to endx,
	 * then up to endy, while fading in. Each letter starts growing once the one before it has
	 * reached full scale, so they cascade.
	 */
	public static void animateGameOver()
	{
		if (darkBG.alpha < 1)
		{
			darkBG.alpha += darkBG.alphaspeed * Vars.deltatime					;
		}
		if (darkBG.alpha >= 1)
		{
			darkBG.alpha = 1													;
			if (overo1.scale < 1)
			{
				overo1.scale += overo1.scalespeed * Vars.deltatime				;
			}
			if (overo1.scale >= 1)
			{
				overo1.scale = 1												;
				if (overo1.x > overo1.endx)
				{
					overo1.x -= overo1.xspeed * Vars.deltatime					;
				}
				if (overo1.x <= overo1.endx)
				{
					overo1.x = overo1.endx										;
					if (overo1.y > overo1.endy)
					{
						overo1.y -= overo1.yspeed * Vars.deltatime				;
					}
					if (overo1.y <= overo1.endy)
					{
						overo1.y = overo1.endy									;
					}
				}
			}
			if (overo1.alpha < 1)
			{
				overo1.alpha += overo1.alphaspeed * Vars.deltatime				;
			}
			if (overo1.alpha >= 1)
			{
				overo1.alpha = 1												;
			}
			if (overo1.scale >= 1)
			{
				if (overo2.scale < 1)
				{
					overo2.scale += overo2.scalespeed * Vars.deltatime			;
				}
				if (overo2.scale >= 1)
				{
					overo2.scale = 1											;
					if (overo2.x > overo2.endx)
					{
						overo2.x -= overo2.xspeed * Vars.deltatime				;
					}
					if (overo2.x <= overo2.endx)
					{
						overo2.x = overo2.endx									;
						if (overo2.y > overo2.endy)
						{
							overo2.y -= overo2.yspeed * Vars.deltatime			;
						}
						if (overo2.y <= overo2.endy)
						{
							overo2.y = overo2.endy								;
						}
					}
				}
				if (overo2.alpha < 1)
				{
					overo2.alpha += overo2.alphaspeed * Vars.deltatime			;
				}
				if (overo2.alpha >= 1)
				{
					overo2.alpha = 1											;
				}
			}
			if (overo2.scale >= 1)
			{
				if (overp.scale < 1)
				{
					overp.scale += overp.scalespeed * Vars.deltatime			;
				}
				if (overp.scale >= 1)
				{
					overp.scale = 1												;
					if (overp.x > overp.endx)
					{
						overp.x -= overp.xspeed * Vars.deltatime				;
					}
					if (overp.x <= overp.endx)
					{
						overp.x = overp.endx									;
						if (overp.y > overp.endy)
						{
							overp.y -= overp.yspeed * Vars.deltatime			;
						}
						if (overp.y <= overp.endy)
						{
							overp.y = overp.endy								;
						}
					}
				}
				if (overp.alpha < 1)
				{
					overp.alpha += overp.alphaspeed * Vars.deltatime			;
				}
				if (overp.alpha >= 1)
				{
					overp.alpha = 1												;
				}
			}
			if (overp.scale >= 1)
			{
				if (overs.scale < 1)
				{
					overs.scale += overs.scalespeed * Vars.deltatime			;
				}
				if (overs.scale >= 1)
				{
					overs.scale = 1												;
					if (overs.x > overs.endx)
					{
						overs.x -= overs.xspeed * Vars.deltatime				;
					}
					if (overs.x <= overs.endx)
					{
						overs.x = overs.endx									;
						if (overs.y > overs.endy)
						{
							overs.y -= overs.yspeed * Vars.deltatime			;
						}
						if (overs.y <= overs.endy)
						{
							overs.y = overs.endy								;
						}
					}
				}
				if (overs.alpha < 1)
				{
					overs.alpha += overs.alphaspeed * Vars.deltatime			;
				}
				if (overs.alpha >= 1)
				{
					overs.alpha = 1												;
				}
			}
			if (overs.scale >= 1)
			{
				if (overex.scale < 1)
				{
					overex.scale += overex.scalespeed * Vars.deltatime			;
				}
				if (overex.scale >= 1)
				{
					overex.scale = 1											;
					if (overex.x > overex.endx)
					{
						overex.x -= overex.xspeed * Vars.deltatime				;
					}
					if (overex.x <= overex.endx)
					{
						overex.x = overex.endx									;
						if (overex.y > overex.endy)
						{
							overex.y -= overex.yspeed * Vars.deltatime			;
						}
						if (overex.y <= overex.endy)
						{
							overex.y = overex.endy								;
						}
					}
				}
				if (overex.alpha < 1)
				{
					overex.alpha += overex.alphaspeed * Vars.deltatime			;
				}
				if (overex.alpha >= 1)
				{
					overex.alpha = 1												;
				}
			}
			// Checked every frame once the overlay is opaque. The plank, buttons and score labels
			// start fading in on the first frame all five letters sit at endy, and touchDown
			// ignores share and play until their alpha reaches 1.
			if(		overo1.y <= overo1.endy
					&& overo2.y <= overo2.endy 
					&& overp.y <= overp.endy
					&& overs.y <= overs.endy
					&& overex.y <= overex.endy
					)
			{
				if (plankover.alpha < 1)
				{
					plankover.alpha += plankover.alphaspeed * Vars.deltatime		;
				}
				if (plankover.alpha >= 1)
				{
					plankover.alpha = 1												;
				}
				if (share.alpha < 1)
				{
					share.alpha += share.alphaspeed * Vars.deltatime				;
				}
				if (share.alpha >= 1)
				{
					share.alpha = 1													;
				}
				if (play.alpha < 1)
				{
					play.alpha += play.alphaspeed * Vars.deltatime					;
				}
				if (play.alpha >= 1)
				{
					play.alpha = 1													;
				}
				if (overscore.alpha < 1)
				{
					overscore.alpha += overscore.alphaspeed * Vars.deltatime		;
				}
				if (overscore.alpha >= 1)
				{
					overscore.alpha = 1												;
				}
				if (overhighscore.alpha < 1)
				{
					overhighscore.alpha += overhighscore.alphaspeed * Vars.deltatime;
				}
				if (overhighscore.alpha >= 1)
				{
					overhighscore.alpha = 1											;
				}
			}
		}
	}

	/**
	 * Pop-in, then fade. While scale is below 1 it grows at scalespeed and alpha rises to 1; once
	 * scale reaches 1, alphaspeed becomes -0.75 and the banner fades, clearing ShowLevelUp at 0.
	 * With showLevelUp's values (0.5, 2 per second, alpha 4 per second) the pop takes 0.25 s and
	 * the fade about 1.33 s.
	 */
	public static void animateLevelUp()
	{
		if (Vars.ShowLevelUp)
		{
			if (levelup.scale < 1)
			{
				levelup.scale += levelup.scalespeed * Vars.deltatime				;
				if (levelup.alpha < 1)
				{
					levelup.alpha += levelup.alphaspeed * Vars.deltatime			;
				}
				if (levelup.alpha >= 1)
				{
					levelup.alpha = 1												;
				}
			}
			if (levelup.scale >= 1)
			{
				levelup.alphaspeed = -0.75f											;
				if (levelup.alpha > 0)
				{
					levelup.alpha += levelup.alphaspeed * Vars.deltatime			;
				}
				if (levelup.alpha <= 0)
				{
					Vars.ShowLevelUp = false										;
				}
			}
		}
	}

	/**
	 * The same pop-and-fade as animateLevelUp, for the extra-life banner.
	 */
	public static void animateXtraLife()
	{
		if (Vars.ShowXtraLife)
		{
			if (xtralife.scale < 1)
			{
				xtralife.scale += xtralife.scalespeed * Vars.deltatime				;
				if (xtralife.alpha < 1)
				{
					xtralife.alpha += xtralife.alphaspeed * Vars.deltatime			;
				}
				if (xtralife.alpha >= 1)
				{
					xtralife.alpha = 1												;
				}
			}
			if (xtralife.scale >= 1)
			{
				xtralife.alphaspeed = -0.75f										;
				if (xtralife.alpha > 0)
				{
					xtralife.alpha += xtralife.alphaspeed * Vars.deltatime			;
				}
				if (xtralife.alpha <= 0)
				{
					Vars.ShowXtraLife = false										;
				}
			}
		}
	}

	/**
	 * Runs the pop-and-fade on xtrapoints and xtrapoints10 together. Either one reaching alpha 0
	 * clears ShowXtraPoints.
	 */
	public static void animateXtraPoints()
	{
		if (Vars.ShowXtraPoints)
		{
			if (xtrapoints.scale < 1)
			{
				xtrapoints.scale += xtrapoints.scalespeed * Vars.deltatime			;
				if (xtrapoints.alpha < 1)
				{
					xtrapoints.alpha += xtrapoints.alphaspeed * Vars.deltatime		;
				}
				if (xtrapoints.alpha >= 1)
				{
					xtrapoints.alpha = 1											;
				}
			}
			if (xtrapoints.scale >= 1)
			{
				xtrapoints.alphaspeed = -0.75f										;
				if (xtrapoints.alpha > 0)
				{
					xtrapoints.alpha += xtrapoints.alphaspeed * Vars.deltatime		;
				}
				if (xtrapoints.alpha <= 0)
				{
					Vars.ShowXtraPoints = false										;
				}
			}
			if (xtrapoints10.scale < 1)
			{
				xtrapoints10.scale += xtrapoints10.scalespeed * Vars.deltatime		;
				if (xtrapoints10.alpha < 1)
				{
					xtrapoints10.alpha += xtrapoints10.alphaspeed * Vars.deltatime	;
				}
				if (xtrapoints10.alpha >= 1)
				{
					xtrapoints10.alpha = 1											;
				}
			}
			if (xtrapoints10.scale >= 1)
			{
				xtrapoints10.alphaspeed = -0.75f									;
				if (xtrapoints10.alpha > 0)
				{
					xtrapoints10.alpha += xtrapoints10.alphaspeed * Vars.deltatime	;
				}
				if (xtrapoints10.alpha <= 0)
				{
					Vars.ShowXtraPoints = false										;
				}
			}
		}
	}

	/**
	 * A shorter form of the game-over letter cascade: the letters grow and slide left only,
	 * staying 281 below their endy rows, with no overlay or buttons. When the last letter (overex)
	 * reaches its endx, clearSpace empties the space ahead and switches to state 1, so this
	 * animation stops and play resumes without a touch.
	 */
	public static void animateOops()
	{
		if (overo1.scale < 1)
		{
			overo1.scale += overo1.scalespeed * Vars.deltatime					;
		}
		if (overo1.scale >= 1)
		{
			overo1.scale = 1													;
			if (overo1.x > overo1.endx)
			{
				overo1.x -= overo1.xspeed * Vars.deltatime						;
			}
			if (overo1.x <= overo1.endx)
			{
				overo1.x = overo1.endx											;
			}
		}
		if (overo1.alpha < 1)
		{
			overo1.alpha += overo1.alphaspeed * Vars.deltatime					;
		}
		if (overo1.alpha >= 1)
		{
			overo1.alpha = 1													;
		}
		if (overo1.scale >= 1)
		{
			if (overo2.scale < 1)
			{
				overo2.scale += overo2.scalespeed * Vars.deltatime				;
			}
			if (overo2.scale >= 1)
			{
				overo2.scale = 1												;
				if (overo2.x > overo2.endx)
				{
					overo2.x -= overo2.xspeed * Vars.deltatime					;
				}
				if (overo2.x <= overo2.endx)
				{
					overo2.x = overo2.endx										;
				}
			}
			if (overo2.alpha < 1)
			{
				overo2.alpha += overo2.alphaspeed * Vars.deltatime				;
			}
			if (overo2.alpha >= 1)
			{
				overo2.alpha = 1												;
			}
		}
		if (overo2.scale >= 1)
		{
			if (overp.scale < 1)
			{
				overp.scale += overp.scalespeed * Vars.deltatime				;
			}
			if (overp.scale >= 1)
			{
				overp.scale = 1													;
				if (overp.x > overp.endx)
				{
					overp.x -= overp.xspeed * Vars.deltatime					;
				}
				if (overp.x <= overp.endx)
				{
					overp.x = overp.endx										;
				}
			}
			if (overp.alpha < 1)
			{
				overp.alpha += overp.alphaspeed * Vars.deltatime				;
			}
			if (overp.alpha >= 1)
			{
				overp.alpha = 1													;
			}
		}
		if (overp.scale >= 1)
		{
			if (overs.scale < 1)
			{
				overs.scale += overs.scalespeed * Vars.deltatime				;
			}
			if (overs.scale >= 1)
			{
				overs.scale = 1													;
				if (overs.x > overs.endx)
				{
					overs.x -= overs.xspeed * Vars.deltatime					;
				}
				if (overs.x <= overs.endx)
				{
					overs.x = overs.endx										;
				}
			}
			if (overs.alpha < 1)
			{
				overs.alpha += overs.alphaspeed * Vars.deltatime				;
			}
			if (overs.alpha >= 1)
			{
				overs.alpha = 1													;
			}
		}
		if (overs.scale >= 1)
		{
			if (overex.scale < 1)
			{
				overex.scale += overex.scalespeed * Vars.deltatime				;
			}
			if (overex.scale >= 1)
			{
				overex.scale = 1												;
				if (overex.x > overex.endx)
				{
					overex.x -= overex.xspeed * Vars.deltatime					;
				}
				if (overex.x <= overex.endx)
				{
					overex.x = overex.endx										;
					clearSpace()												;
					olly.ground = false											;
				}
			}
			if (overex.alpha < 1)
			{
				overex.alpha += overex.alphaspeed * Vars.deltatime				;
			}
			if (overex.alpha >= 1)
			{
				overex.alpha = 1												;
			}
		}
	}

	/**
	 * Clears all three banner flags so only the level-up banner shows, then restarts its pop-in
	 * from half scale and full transparency. It is called from the bonus timer's thread.
	 */
	public static void showLevelUp()	
	{
		Vars.ShowXtraLife = false												;
		Vars.ShowXtraPoints = false												;
		Vars.ShowLevelUp = false												;
		levelup.scale = 0.5f													;
		levelup.alpha = 0														;
		levelup.scalespeed = 2f													;
		levelup.alphaspeed = 4													;
		Vars.ShowLevelUp = true													;
	}
	
	/**
	 * Unlike the other two banners, this leaves the other banner flags alone, so the extra-life
	 * banner can show alongside them.
	 */
	public static void showXtraLife()	
	{
		xtralife.scale = 0.5f													;
		xtralife.alpha = 0														;
		xtralife.scalespeed = 2f												;
		xtralife.alphaspeed = 4													;
		Vars.ShowXtraLife = true												;
	}
	
	/**
	 * Clears the other banners, then restarts both points graphics from half scale and
	 * transparent.
	 */
	public static void showXtraPoints()	
	{
		Vars.ShowXtraLife = false												;
		Vars.ShowXtraPoints = false												;
		Vars.ShowLevelUp = false												;
		
		xtrapoints.scale = 0.5f													;
		xtrapoints.alpha = 0													;
		xtrapoints.scalespeed = 2f												;
		xtrapoints.alphaspeed = 4												;

		xtrapoints10.scale = 0.5f												;
		xtrapoints10.alpha = 0													;
		xtrapoints10.scalespeed = 2f											;
		xtrapoints10.alphaspeed = 4												;

		Vars.ShowXtraPoints = true												;
	}
	
	/**
	 * Ends the run. It tells the host, queues a high-score save, stops the level clock and resets
	 * level, pack and speed progress. The letters, buttons and labels go to their start states,
	 * and the player gets one last hop before state 2 hands it to moveOllyDown. Lives and score
	 * are reset only when play is pressed.
	 */
	public static void showGameOver()	
	{
		gameEventListener.GameOver();
		// Cleared so the oops sound can play once when the player comes to rest.
		oopsplay = false														;
		uiCallback.sendEmptyMessage(0)											;
		
		Vars.ShowXtraLife = false												;
		Vars.ShowXtraPoints = false												;
		Vars.ShowLevelUp = false												;
		stopBonus()																;
		Vars.BonusInterval = 0													;
		Vars.BonusDuration = 0													;
		Vars.BonusIndex = 0														;
		Vars.BonusAdd = false													;
		Vars.PackDuration = 0													;
		Vars.PackInterval = 0													;
		Vars.PackAdd = false													;
		Vars.FastCtr = 0														;
		Vars.basespeed = Vars.startspeed										;
		Vars.speed = Vars.basespeed												;
		Vars.LastBonus = -1														;
		
		plankover.alpha = 0														;
		overo1.x = overo1.endx + 300											;
		overo1.y = overo1.endy + 281											;
		overo1.scale = 0.5f														;
		overo1.alpha = 0														;
		
		overo2.x = overo2.endx + 300											;
		overo2.y = overo2.endy + 281											;
		overo2.scale = 0.5f														;
		overo2.alpha = 0														;
		
		overp.x = overp.endx + 300												;
		overp.y = overp.endy + 281												;
		overp.scale = 0.5f														;
		overp.alpha = 0															;
		
		overs.x = overs.endx + 300												;
		overs.y = overs.endy + 281												;
		overs.scale = 0.5f														;
		overs.alpha = 0															;
		
		overex.x = overex.endx + 300											;
		overex.y = overex.endy + 281											;
		overex.scale = 0.5f														;
		overex.alpha = 0														;
		
		share.alpha = 0															;
		play.alpha = 0															;
		overscore.alpha = 0														;
		overhighscore.alpha = 0													;
		darkBG.alpha = 0														;
		Vars.vy = Vars.power													;
		Vars.vy -= Vars.gravity / 5												;
		olly.y -= (Vars.vy / 10) * Vars.deltatime								;
		Vars.animationState = 2;
	}
	
	/**
	 * Starts the oops animation (state 4) after a life is lost with lives to spare. It stops the
	 * level clock and places the letters as showGameOver does, but keeps score, level, speed and
	 * pickup progress. animateOops then clears the way and resumes play.
	 */
	public static void showOops()	
	{
		Vars.ShowXtraLife = false												;
		Vars.ShowXtraPoints = false												;
		Vars.ShowLevelUp = false												;
		stopBonus()																;
		overo1.x = overo1.endx + 300											;
		overo1.y = overo1.endy + 281											;
		overo1.scale = 0.5f														;
		overo1.alpha = 0														;
		
		overo2.x = overo2.endx + 300											;
		overo2.y = overo2.endy + 281											;
		overo2.scale = 0.5f														;
		overo2.alpha = 0														;

		overp.x = overp.endx + 300												;
		overp.y = overp.endy + 281												;
		overp.scale = 0.5f														;
		overp.alpha = 0															;

		overs.x = overs.endx + 300												;
		overs.y = overs.endy + 281												;
		overs.scale = 0.5f														;
		overs.alpha = 0															;

		overex.x = overex.endx + 300											;
		overex.y = overex.endy + 281											;
		overex.scale = 0.5f														;
		overex.alpha = 0														;
		
		share.alpha = 0															;
		play.alpha = 0															;
		
		Vars.animationState = 4													;

	}
	
	/**
	 * Draws only the splash, in base units through the camera. Blending is off for the opaque
	 * image, which is drawn masterwidth by masterheight and shifted by bgy to stay vertically
	 * centred.
	 */
	public static void showSplash() 
	{
		// clear screen
		Gdx.gl.glClearColor( 0, 0, 0, 1 )	;
		Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );

		// set viewport
        Gdx.gl.glViewport( 0, 0, Vars.width, Vars.height );
		// activate texturing
		Gdx.gl.glEnable( GL20.GL_TEXTURE_2D );
		Gdx.gl.glEnable( GL20.GL_BLEND );
		Gdx.gl.glBlendFunc( GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA );
		Gdx.gl.glCullFace( GL20.GL_BACK );

		// set camera
		batch.setProjectionMatrix( camera.combined );

		batch.begin()																							;
	    batch.disableBlending()																					;
		batch.draw(splash, 0, bgy, Vars.masterwidth, Vars.masterheight)											;
		batch.end()																								;
	}

	/**
	 * Draws the splash with the loading spinner over it. On the first frame the spinner has
	 * reached full scale, it freezes the spinner and posts loadAssets. loading.loading turns false
	 * at that point, so the load is posted only once.
	 */
	public void showLoading() 
	{
		// clear screen
		Gdx.gl.glClearColor( 0, 0, 0, 1 )	;
		Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );

		if (loading.scale >= 1)
		{
			if (loading.loading)
			{
				loading.loading = false													;
				loading.scale = 1														;
				loading.rotation = 0f													;
				loading.alpha = 1														;
				// Posting defers the long load until this frame has been drawn, so the full-size
				// spinner stays on screen while loading blocks the render thread.
				Gdx.app.postRunnable(new Runnable() 
				{				
					@Override
					public void run() 
					{
						loadAssets()													;
						// A second after loading finishes, this timer thread switches to the game
						// screen (2), asks the host to pause and starts the music, then cancels
						// itself.
						screenTimer = new Timer()										;
				        screenTimer.schedule(new TimerTask() 
				        {
				            @Override
				            public void run() 
				            {
				            	Vars.screenState = 2									;
				            	gameEventListener.PauseGame();
				            	bgloop.play()											;
				            	screenTimer.cancel()										;
				            	screenTimer = null										;
				            }
				        }, 1000, 1000);
					}
				})																		;
			}
		}
		batch.setProjectionMatrix( camera.combined );
		batch.begin()																							;
	    batch.disableBlending()																					;
		batch.draw(splash, 0, bgy, Vars.masterwidth, Vars.masterheight)											;
	    batch.enableBlending()																					;


		loadinganimation.setScale(loading.scale, loading.scale)													;
		loadinganimation.setAlpha(loading.alpha)																;
		loadinganimation.setRotation(loading.rotation)															;
		// loading.y counts down from the top, so the spinner is drawn at baseheight - 159 -
		// (baseheight - 159 - 30) = 30 above the bottom.
		loadinganimation.setPosition(loading.x, Vars.baseheight - loading.height - loading.y)					;
		loadinganimation.draw(batch)																			;
		batch.end()																								;
		// Scale grows after drawing, so the frame that crosses 1 is shown before the next frame
		// posts the load.
		if (loading.loading)
		{
			loading.scale += loading.scalespeed * Vars.deltatime												;
			loading.rotation = -360 * loading.scale																;
			loading.alpha = loading.scale																		;
		}
	}
	
	/**
	 * Wobbles the start prompt for the current control type between -1 and 1 degrees. Rotation
	 * moves at rotationspeed, and the speed reverses at each limit.
	 */
	public static void animateControl()
	{
		DisplayObj prompt													;
		if (Vars.ControlType == 0)
		{
			prompt													= taptostart;
		}
		else
		{
			prompt													= swipetostart;
		}
		prompt.rotation										+= prompt.rotationspeed * Vars.deltatime;
		if (prompt.rotation >= 1)
		{
			prompt.rotation									= 1;
			prompt.rotationspeed								*= -1;
		}
		else if (prompt.rotation <= -1)
		{
			prompt.rotation									= -1;
			prompt.rotationspeed								*= -1;
		}
	}
	
	/**
	 * The same wobble as animateControl, applied to the continue prompt shown in state 6.
	 */
	public static void animateContinue()
	{
		DisplayObj prompt													;
		if (Vars.ControlType == 0)
		{
			prompt													= taptocontinue;
		}
		else
		{
			prompt													= swipetocontinue;
		}
		prompt.rotation										+= prompt.rotationspeed * Vars.deltatime;
		if (prompt.rotation >= 1)
		{
			prompt.rotation									= 1;
			prompt.rotationspeed								*= -1;
		}
		else if (prompt.rotation <= -1)
		{
			prompt.rotation									= -1;
			prompt.rotationspeed								*= -1;
		}
	}
		
	/**
	 * Draws a DisplayObj with its type's shared sprite, setting every attribute first because the
	 * same sprite serves all objects of that type. The position flips top-down y into the camera's
	 * bottom-up y: a 50-tall object at y 40 is drawn at baseheight - 90.
	 */
	public static void drawDisplay(DisplayObj display)
	{
		displayanimation[display.type][Math.round(display.currentframe)].setRotation(display.rotation)			;
		displayanimation[display.type][Math.round(display.currentframe)].setAlpha(display.alpha)					;
		displayanimation[display.type][Math.round(display.currentframe)].setScale(display.scale)					;
		displayanimation[display.type][Math.round(display.currentframe)].setSize(display.width, display.height); 
		displayanimation[display.type][Math.round(display.currentframe)].setOrigin(display.width / 2, display.height / 2); 
		displayanimation[display.type][Math.round(display.currentframe)].setPosition(display.x, Vars.baseheight - display.height - display.y);
		displayanimation[display.type][Math.round(display.currentframe)].draw(batch)							;
	}

	/**
	 * Costs one life on a collision. At zero lives or fewer it plays the bump sound and ends the
	 * run; otherwise it starts the oops sequence and plays oops. Playing effects are stopped
	 * before the new sound starts.
	 */
	public static void elementBump()
	{
		Vars.Lives--																	;
		if (Vars.Lives <= 0)
		{
			stopAllSounds()																;
			bump.play(Vars.SoundType)													;
			showGameOver()																;
		}
		else
		{
			showOops()																	;
			stopAllSounds()																;
			oops.play(Vars.SoundType)													;
		}
	}

	/**
	 * Draws the corner buttons that match the current settings: help always, power only while the
	 * pack is not owned, and the sound and control toggles showing the current mode. The touch
	 * checks test exactly these buttons under the same conditions.
	 */
	public static void displayAllPearlButtons()
	{
		drawDisplay(btninstructions)													;
		if (Vars.PowerPack == 0)
		{
			drawDisplay(btnpower)														;
		}
		if (Vars.SoundType == 0)
		{
			drawDisplay(btnsoundoff)													;
		}
		else
		{
			drawDisplay(btnsoundon)														;
		}
		if (Vars.ControlType == 0)
		{
			drawDisplay(btntap)															;
		}
		else
		{
			drawDisplay(btnswipe)														;
		}
	}

	/**
	 * Draws every on-screen element whose type lives in one atlas. drawGame calls it once per
	 * atlas, so sprites sharing a texture are drawn back to back and SpriteBatch switches textures
	 * less often. Elements whose left edge is at or past basewidth are skipped. Within one atlas
	 * the order is middle, bottom, top, bonus, and that order decides which overlaps which.
	 */
	public static void drawByAtlas(String atlas)
	{
		int width;
		for(Element i : middleelements) 
		{
			if (i.x < Vars.basewidth)
			{
				if (elementlabel[i.type][1].equals(atlas))
				{
					elemframe																= Math.round(i.currentframe)	;
					elemtype																= i.type						;
					elementanimation[elemtype][elemframe].setRotation(i.rotation)						;
					elementanimation[elemtype][elemframe].setAlpha(i.alpha)							;
					elementanimation[elemtype][elemframe].setScale(i.scale)							;
					elementanimation[elemtype][elemframe].setSize(i.width, i.height)					; 
					elementanimation[elemtype][elemframe].setOrigin(i.width * elementorigin[elemtype][0], i.height * elementorigin[elemtype][1]); 
					elementanimation[elemtype][elemframe].setPosition(i.x, Vars.baseheight - i.height - i.y)	;
					elementanimation[elemtype][elemframe].draw(batch)									;
					// During the bubble boost, or while paused out of it, elements that have
					// reached the player's right edge plus 20 get the bubble sprite (type 17,
					// frame 0) drawn around them. It is a square of side max(width, height) + 20,
					// centred on the element: a 543 by 300 element gets a 563 square shifted 10
					// left and 131 up.
					if (Vars.animationState == 3 || lastanimation == 3)
					{
						if (i.x <= olly.x + olly.width + 20)
						{
							// bubble shield drawn around the element
							elemframe																= 0											;
							elemtype																= 17										;
							if (i.width > i.height)
							{
								width															= i.width					;
							}
							else
							{
								width															= i.height					;
							}
							elementanimation[elemtype][elemframe].setRotation(i.rotation - i.currentframe)	;
							elementanimation[elemtype][elemframe].setScale(i.scale)						;
							elementanimation[elemtype][elemframe].setSize(width + 20, width + 20)			;
							elementanimation[elemtype][elemframe].setOrigin((width + 20) / 2, (width + 20) / 2); 
							elementanimation[elemtype][elemframe].setPosition(i.x - ((width + 20) - i.width) / 2, Vars.baseheight - (width + 20) - (i.y - ((width + 20) - i.height) / 2)); 
							elementanimation[elemtype][elemframe].draw(batch)							;
						}
					}
				}
			}
		}
		// The same drawing and shield steps for the bottom lane.
		for(Element i : bottomelements) 
		{
			if (i.x < Vars.basewidth)
			{
				if (elementlabel[i.type][1].equals(atlas))
				{
					elemframe																= Math.round(i.currentframe)	;
					elemtype																= i.type						;
					elementanimation[elemtype][elemframe].setRotation(i.rotation)						;
					elementanimation[elemtype][elemframe].setAlpha(i.alpha)							;
					elementanimation[elemtype][elemframe].setScale(i.scale)							;
					elementanimation[elemtype][elemframe].setSize(i.width, i.height)					; 
					elementanimation[elemtype][elemframe].setOrigin(i.width * elementorigin[elemtype][0], i.height * elementorigin[elemtype][1]); 
					elementanimation[elemtype][elemframe].setPosition(i.x, Vars.baseheight - i.height - i.y)	;
					elementanimation[elemtype][elemframe].draw(batch)									;
					if (Vars.animationState == 3 || lastanimation == 3)
					{
						if (i.x <= olly.x + olly.width + 20)
						{
							elemframe																= 0											;
							elemtype																= 17										;
							if (i.width > i.height)
							{
								width															= i.width					;
							}
							else
							{
								width															= i.height					;
							}
							elementanimation[elemtype][elemframe].setRotation(i.rotation - i.currentframe)	;
							elementanimation[elemtype][elemframe].setScale(i.scale)						;
							elementanimation[elemtype][elemframe].setSize(width + 20, width + 20)			;
							elementanimation[elemtype][elemframe].setOrigin((width + 20) / 2, (width + 20) / 2); 
							elementanimation[elemtype][elemframe].setPosition(i.x - ((width + 20) - i.width) / 2, Vars.baseheight - (width + 20) - (i.y - ((width + 20) - i.height) / 2)); 
							elementanimation[elemtype][elemframe].draw(batch)							;
						}
					}
				}
			}
		}
		// The same drawing and shield steps for the top lane.
		for(Element i : topelements) 
		{
			if (i.x < Vars.basewidth)
			{
				if (elementlabel[i.type][1].equals(atlas))
				{
					elemframe																= Math.round(i.currentframe)	;
					elemtype																= i.type						;
					elementanimation[elemtype][elemframe].setRotation(i.rotation)						;
					elementanimation[elemtype][elemframe].setAlpha(i.alpha)							;
					elementanimation[elemtype][elemframe].setScale(i.scale)							;
					elementanimation[elemtype][elemframe].setSize(i.width, i.height)					; 
					elementanimation[elemtype][elemframe].setOrigin(i.width * elementorigin[elemtype][0], i.height * elementorigin[elemtype][1]); 
					elementanimation[elemtype][elemframe].setPosition(i.x, Vars.baseheight - i.height - i.y)	;
					elementanimation[elemtype][elemframe].draw(batch)									;
					if (Vars.animationState == 3 || lastanimation == 3)
					{
						if (i.x <= olly.x + olly.width + 20)
						{
							elemframe																= 0											;
							elemtype																= 17										;
							if (i.width > i.height)
							{
								width															= i.width					;
							}
							else
							{
								width															= i.height					;
							}
							elementanimation[elemtype][elemframe].setRotation(i.rotation - i.currentframe)	;
							elementanimation[elemtype][elemframe].setScale(i.scale)						;
							elementanimation[elemtype][elemframe].setSize(width + 20, width + 20)			;
							elementanimation[elemtype][elemframe].setOrigin((width + 20) / 2, (width + 20) / 2); 
							elementanimation[elemtype][elemframe].setPosition(i.x - ((width + 20) - i.width) / 2, Vars.baseheight - (width + 20) - (i.y - ((width + 20) - i.height) / 2)); 
							elementanimation[elemtype][elemframe].draw(batch)							;
						}
					}
				}
			}
		}
		// The same drawing and shield steps for pickups.
		for(Element i : bonuselements) 
		{
			if (i.x < Vars.basewidth)
			{
				if (elementlabel[i.type][1].equals(atlas))
				{
					elemframe																= Math.round(i.currentframe)	;
					elemtype																= i.type						;
					elementanimation[elemtype][elemframe].setRotation(i.rotation)						;
					elementanimation[elemtype][elemframe].setAlpha(i.alpha)							;
					elementanimation[elemtype][elemframe].setScale(i.scale)							;
					elementanimation[elemtype][elemframe].setSize(i.width, i.height)					; 
					elementanimation[elemtype][elemframe].setOrigin(i.width * elementorigin[elemtype][0], i.height * elementorigin[elemtype][1]); 
					elementanimation[elemtype][elemframe].setPosition(i.x, Vars.baseheight - i.height - i.y)	;
					elementanimation[elemtype][elemframe].draw(batch)									;
					if (Vars.animationState == 3 || lastanimation == 3)
					{
						if (i.x <= olly.x + olly.width + 20)
						{
							elemframe																= 0											;
							elemtype																= 17										;
							if (i.width > i.height)
							{
								width															= i.width					;
							}
							else
							{
								width															= i.height					;
							}
							elementanimation[elemtype][elemframe].setRotation(i.rotation - i.currentframe)	;
							elementanimation[elemtype][elemframe].setScale(i.scale)						;
							elementanimation[elemtype][elemframe].setSize(width + 20, width + 20)			;
							elementanimation[elemtype][elemframe].setOrigin((width + 20) / 2, (width + 20) / 2); 
							elementanimation[elemtype][elemframe].setPosition(i.x - ((width + 20) - i.width) / 2, Vars.baseheight - (width + 20) - (i.y - ((width + 20) - i.height) / 2)); 
							elementanimation[elemtype][elemframe].draw(batch)							;
						}
					}
				}
			}
		}
	}

	/**
	 * deltatime is the frame's delta but never less than basedeltatime, so short frames still move
	 * by the base step and long frames catch up.
	 */
	public static void getDelta()
	{
		if (Vars.basedeltatime < Gdx.graphics.getDeltaTime())
		{
			Vars.deltatime = Gdx.graphics.getDeltaTime()											;
		}
		else
		{
			Vars.deltatime = Vars.basedeltatime												;
		}
	}

	/**
	 * Draws one game frame in layers: background and sun rays, then every element atlas by atlas,
	 * then the algae-boost bubbles, the banners, the player and its shield, the HUD, and last the
	 * overlays for the current animationState. getDelta runs first, so this frame's deltatime is
	 * fixed before showGame moves anything.
	 */
	public static void drawGame()
	{
		// clear screen
		Gdx.gl.glClearColor( 0, 0, 0, 1 )	;
		Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );

		
		getDelta()																						;
		batch.begin()																					;
	    batch.disableBlending()																			;
		// On screens taller than the master art the background is stretched to baseheight.
		// Otherwise it is drawn masterheight tall from the bottom, and the part above the view is
		// cut off.
		if (Vars.baseheight > Vars.masterheight)
		{
			// flatbg is drawn two masterwidths wide from flatbgx, so the view stays covered while
			// flatbgx runs from 0 to -basewidth.
			batch.draw(flatbg, flatbgx, 0, Vars.masterwidth + Vars.masterwidth, Vars.baseheight)			;
			batch.enableBlending()																		;
			batch.draw(sunrays, 0, 0, Vars.masterwidth, Vars.baseheight)									;
		}
		else
		{
			batch.draw(flatbg, flatbgx, 0, Vars.masterwidth + Vars.masterwidth, Vars.masterheight)			;
			batch.enableBlending()																		;
			batch.draw(sunrays, 0, 0, Vars.masterwidth, Vars.masterheight)									;
		}
		batch.end()																						;
		
	
		batch.begin()																					;
		drawByAtlas("tilemap")																			;	
		drawByAtlas("tilemap1")																			;	
		drawByAtlas("tilemap2")																			;	
		drawByAtlas("tilemap3")																			;	
		drawByAtlas("tilemap4")																			;	
		drawByAtlas("tilemap5")																			;	
		drawByAtlas("tilemap6")																			;	

		// A bubble's scale grows with its distance left of a point 150 behind the player's centre.
		// With the player centred at x 284, a bubble at x 134 has scale 0 and one at x 84 has 50 /
		// 209, about 0.24. Bubbles move only while the boost runs (5), and any that leave the left
		// edge restart at that point with scale 0.
		if (Vars.animationState == 5 || lastanimation == 5)
		{
			for (int i = 0; i < bubbleelements.size(); i++)
			{
				float scale = ((olly.x + olly.width / 2) - 150 - bubbleelements.get(i).x) / ((olly.x + olly.width / 2) - 75)								;
				elemframe												= Math.round(bubbleelements.get(i).currentframe)	;
				elemtype												= bubbleelements.get(i).type						;
				elementanimation[elemtype][elemframe].setRotation(bubbleelements.get(i).rotation)				;
				elementanimation[elemtype][elemframe].setAlpha(bubbleelements.get(i).alpha)					;
				elementanimation[elemtype][elemframe].setScale(scale)											;
				elementanimation[elemtype][elemframe].setSize(bubbleelements.get(i).width, bubbleelements.get(i).height)					; 
				elementanimation[elemtype][elemframe].setOrigin(elementorigin[elemtype][0] * bubbleelements.get(i).width, bubbleelements.get(i).height					* elementorigin[elemtype][0]); 
				elementanimation[elemtype][elemframe].setPosition(bubbleelements.get(i).x, Vars.baseheight - bubbleelements.get(i).height - bubbleelements.get(i).y)	;
				elementanimation[elemtype][elemframe].draw(batch)																	;

				if (Vars.animationState == 5)
				{
					bubbleelements.get(i).animate()									;
					if (bubbleelements.get(i).x < 0 - bubbleelements.get(i).width)
					{
						bubbleelements.get(i).x = (olly.x + olly.width / 2) - 150	;
					}
				}
			}
		}
		if (Vars.ShowXtraPoints)
		{
			drawDisplay(xtrapoints)												;
			animateXtraPoints()														;
		}
		if (Vars.ShowXtraLife)
		{
			drawDisplay(xtralife)													;
			animateXtraLife()														;
		}
		if (Vars.ShowLevelUp)
		{
			drawDisplay(levelup)													;
			animateLevelUp()														;
		}

		elemframe													= Math.round(olly.currentframe);
		elemtype													= 0;
		// Subtracting currentframe adds a small extra tilt that follows the flap.
		elementanimation[elemtype][elemframe].setRotation(olly.rotation - olly.currentframe)					;
		elementanimation[elemtype][elemframe].setScale(olly.scale)												;
		elementanimation[elemtype][elemframe].setSize(olly.width, olly.height)									;
		elementanimation[elemtype][elemframe].setOrigin(olly.width * elementorigin[elemtype][0], olly.height * elementorigin[elemtype][1]) ;
		elementanimation[elemtype][elemframe].setPosition(olly.x, Vars.baseheight - olly.height - olly.y)		;
		elementanimation[elemtype][elemframe].draw(batch)														;
		// The player's shield is a square of side width + 20 starting at the player's x and
		// centred on it vertically.
		if (Vars.animationState == 3 || lastanimation == 3)
		{
			elemframe												= 0;
			elemtype												= 17;
			elementanimation[elemtype][elemframe].setRotation(olly.rotation - olly.currentframe)		;
			elementanimation[elemtype][elemframe].setScale(olly.scale)									;
			elementanimation[elemtype][elemframe].setSize(olly.width + 20, olly.width + 20)			;
			elementanimation[elemtype][elemframe].setOrigin((olly.width + 20) / 2, (olly.width + 20) / 2)	; 
			elementanimation[elemtype][elemframe].setPosition(olly.x, (Vars.baseheight - (olly.width + 20) - (olly.y - ((olly.width + 20 - olly.height) / 2))))	;
			elementanimation[elemtype][elemframe].draw(batch)											;
		}
		// The HUD shows unless the player has come to rest during game over, where the panel takes
		// over.
		if (Vars.animationState != 2 || olly.y < Vars.baseheight - (olly.height + 30))
		{
			if (Vars.PowerPack == 0)
			{
				font2.setScale(0.7f)                                                                                                                                                            	;
				// Each number is drawn 10 right of its icon. BitmapFont draws from the top of the
				// text, so y = baseheight - icon y lines it up with the icon's top edge.
				font2.draw(batch, Vars.Score + "", score.x + score.width + 10, Vars.baseheight - score.y)								;
				font2.setScale(0.7f)                                                                                                                                                            	;
				font2.draw(batch, Vars.Lives + "", lives.x + lives.width + 10, Vars.baseheight - lives.y)								;
				font2.setScale(0.7f)                                                                                                                                                            	;
				font2.draw(batch, Vars.GreenAlgae + " / 3", power.x + power.width + 10, Vars.baseheight - power.y)						;
				font2.setScale(0.7f)                                                                                                                                                            	;
				font2.draw(batch, Vars.Level + "", level.x + level.width + 10, Vars.baseheight - level.y)								;

				drawDisplay(score)																					;
				drawDisplay(level)																					;
				drawDisplay(lives)																					;
				drawDisplay(power)																					;
			}
			else
			{
				// With the pack, the power counter is hidden and the score icon moves into its
				// slot; score.x stays there from then on.
				score.x = power.x																					;
				font2.setScale(0.7f)                                                                                												;
				font2.draw(batch, Vars.Score + "", score.x + score.width + 10, Vars.baseheight - score.y)											;
				font2.setScale(0.7f)                                                                                												;
				font2.draw(batch, Vars.Lives + "", lives.x + lives.width + 10, Vars.baseheight - lives.y)											;
				font2.setScale(0.7f)                                                                                												;
				font2.draw(batch, Vars.Level + "", level.x + level.width + 10, Vars.baseheight - level.y)											;

				drawDisplay(score)																					;
				drawDisplay(level)																					;
				drawDisplay(lives)																					;
			}
		}
		
		// States: 0 waits for the first tap or swipe, 1 is play, 2 game over, 3 bubble boost, 4
		// oops, 5 algae boost, 6 the continue prompt after a pause, and 7 help.
		if (Vars.animationState == 0)
		{
			if (Vars.ControlType == 0)
			{
				drawDisplay(taptostart)			;
			}
			else
			{
				drawDisplay(swipetostart)			;
			}
			displayAllPearlButtons()																				;
		}
		else if (Vars.animationState == 1)
		{
			displayAllPearlButtons()																				;
		}
		else if (Vars.animationState == 2)
		{

			// The panel appears only once the player rests on the line that showGame also uses to
			// start animateGameOver.
			if (olly.y >= Vars.baseheight - (olly.height + 30))
			{
				drawDisplay(darkBG)																				;
				drawDisplay(btninstructions)																	;
				if (Vars.SoundType == 0)
				{
					drawDisplay(btnsoundoff)																	;
				}
				else
				{
					drawDisplay(btnsoundon)																		;
				}
				drawDisplay(plankover)																			;
				drawDisplay(overex)																				;
				drawDisplay(overs)																				;
				drawDisplay(overp)																				;
				drawDisplay(overo2)																				;
				drawDisplay(overo1)																				;
				drawDisplay(share)																				;
				drawDisplay(play)																				;
				drawDisplay(overscore)																			;
				drawDisplay(overhighscore)																		;
				// The text alpha follows its label, so the numbers fade in with the labels.
				font.setColor(1,1,1,overscore.alpha)             																;
				font.setScale(1.162f)                                                             												;
				font.draw(batch, Vars.Score + "", overscore.x + overscore.width - 10, Vars.baseheight - (overscore.y + 5))		 				;
				font.setColor(1,1,1,overhighscore.alpha)             															;
				font.setScale(1.162f)                                                            												;
				font.draw(batch, Vars.HighScore + "", overhighscore.x + overhighscore.width - 30, Vars.baseheight - (overhighscore.y + 5))		;
			}
			else
			{
				displayAllPearlButtons()																				;
			}
		}
		else if (Vars.animationState == 3)
		{
			displayAllPearlButtons()																				;
		}
		else if (Vars.animationState == 5)
		{
			displayAllPearlButtons()																				;
		}
		else if (Vars.animationState == 4)
		{
			displayAllPearlButtons()																				;
			drawDisplay(overex)																				;
			drawDisplay(overs)																				;
			drawDisplay(overp)																				;
			drawDisplay(overo2)																				;
			drawDisplay(overo1)																				;
		}
		else if (Vars.animationState == 6)
		{
			if (Vars.ControlType == 0)
			{
				drawDisplay(taptocontinue)		;
			}
			else
			{
				drawDisplay(swipetocontinue)		;
			}
			displayAllPearlButtons()																				;
		}
		else if (Vars.animationState == 7)
		{
			drawDisplay(darkBG)																				;
			drawDisplay(plankhelp)																			;
			drawDisplay(help)																				;
			
			drawDisplay(btnclose)																			;
		}
		batch.end()																						;
		// The stage has its own batch and viewport, so it draws after this batch ends, putting the
		// help pane on top.
		if (Vars.animationState == 7)
		{
	        stage.act(Vars.deltatime) ;
	        stage.draw();
		}
	}

	/**
	 * Ends the run if lives have already dropped to zero or below; checkHit calls this before
	 * testing anything.
	 */
	public static void checkLives()
	{
		if (Vars.Lives <= 0)
		{
			stopAllSounds()																				;
			bump.play(Vars.SoundType)																	;
			showGameOver()																				;
		}
	}
	
	/**
	 * Collision pass for state 1. Each element still marked withhit whose left edge is within 150
	 * of the player's right edge is tested. Every hit polygon of its current frame is scaled,
	 * rotated and placed over the drawn sprite, then tested against each of the player's hit
	 * polygons with overlapConvexPolygons, which expects convex shapes. One overlap ends that
	 * element's test, so each element triggers at most one effect per call.
	 */
	public static void checkHit()
	{
		checkLives();
		elemframe													= Math.round(olly.currentframe);
		elemtype													= 0;
		elementgon[elemtype][elemframe].setScale(olly.scale, olly.scale)													;
		elementgon[elemtype][elemframe].setRotation(olly.rotation - olly.currentframe)										;
		elementgon[elemtype][elemframe].setPosition(olly.x, Vars.baseheight - olly.height - olly.y)						;
		for(Element i : bottomelements) 
		{
			elemframe												= Math.round(i.currentframe);
			elemtype												= i.type;
			// The shared polygons are built at reference size, so they are scaled by drawn size
			// over reference size and shifted because their origin uses the reference size. A
			// Shark drawn 543 by 300 from 725 by 400 gets xscale 0.749, yscale 0.75, xoffset (543
			// - 725) * 0.5 = -91 and yoffset -50.
			float xscale = (float)i.width / elementsize[elemtype][0], yscale = (float)i.height / elementsize[elemtype][1];
			float xoffset = (i.width - elementsize[elemtype][0]) * elementorigin[elemtype][0], yoffset = (i.height - elementsize[elemtype][1]) * elementorigin[elemtype][1];
			elementgon[elemtype][elemframe].setScale(xscale, yscale)																	;
			elementgon[elemtype][elemframe].setRotation(i.rotation)																	;
			// The same top-down to bottom-up flip the sprite uses, with the origin shift applied
			// to y.
			elementgon[elemtype][elemframe].setPosition(i.x + xoffset, Vars.baseheight - i.height - (i.y - yoffset))			; 
			breakloop = false;
			if (i.withhit)
			{
				if (i.x < olly.x + olly.width + 150)
				{
					for (Polygon h: elementhit[elemtype][elemframe])
					{
						h.setScale(xscale, yscale)																				;
						h.setRotation(i.rotation)																				;
						h.setPosition(i.x + xoffset, Vars.baseheight - i.height - (i.y - yoffset));
						// The player's polygons are moved for every element polygon because other
						// elements of type 0 would share them. They follow the drawn player: same
						// scale, the same extra flap tilt, same position.
						for (Polygon k: elementhit[0][Math.round(olly.currentframe)])
						{
							k.setScale(olly.scale, olly.scale)																			;
							k.setRotation(olly.rotation - olly.currentframe)																;
							k.setPosition(olly.x, Vars.baseheight - olly.height - olly.y)							;
							if (Intersector.overlapConvexPolygons(h, k))
							{
								try
								{
									elementBump()																				;
									breakloop = true;
								}
								catch(Exception e)
								{
									e.printStackTrace();
									continue;
								}
								break;
							}
						}
						if (breakloop)
						{
							break;
						}
					}
				}
			}
		}
		// The same test for the middle lane.
		for(Element i : middleelements) 
		{
			elemframe												= Math.round(i.currentframe);
			elemtype												= i.type;
			float xscale = (float)i.width / elementsize[elemtype][0], yscale = (float)i.height / elementsize[elemtype][1];
			float xoffset = (i.width - elementsize[elemtype][0]) * elementorigin[elemtype][0], yoffset = (i.height - elementsize[elemtype][1]) * elementorigin[elemtype][1];
			elementgon[elemtype][elemframe].setScale(xscale, yscale)																	;
			elementgon[elemtype][elemframe].setRotation(i.rotation)																	;
			elementgon[elemtype][elemframe].setPosition(i.x + xoffset, Vars.baseheight - i.height - (i.y - yoffset))			; 
			breakloop = false;
			if (i.withhit)
			{
				if (i.x < olly.x + olly.width + 150)
				{
					for (Polygon h: elementhit[elemtype][elemframe])
					{
						h.setScale(xscale, yscale)																				;
						h.setRotation(i.rotation)																				;
						h.setPosition(i.x + xoffset, Vars.baseheight - i.height - (i.y - yoffset));
						for (Polygon k: elementhit[0][Math.round(olly.currentframe)])
						{
							k.setScale(olly.scale, olly.scale)																			;
							k.setRotation(olly.rotation - olly.currentframe)																;
							k.setPosition(olly.x, Vars.baseheight - olly.height - olly.y)							;
							if (Intersector.overlapConvexPolygons(h, k))
							{
								try
								{
									elementBump()																				;
									breakloop = true;
								}
								catch(Exception e)
								{
									e.printStackTrace();
									continue;
								}
								break;
							}
						}
						if (breakloop)
						{
							break;
						}
					}
				}
			}
		}
		// The same test for the top lane.
		for(Element i : topelements) 
		{
			elemframe												= Math.round(i.currentframe);
			elemtype												= i.type;
			float xscale = (float)i.width / elementsize[elemtype][0], yscale = (float)i.height / elementsize[elemtype][1];
			float xoffset = (i.width - elementsize[elemtype][0]) * elementorigin[elemtype][0], yoffset = (i.height - elementsize[elemtype][1]) * elementorigin[elemtype][1];
			elementgon[elemtype][elemframe].setScale(xscale, yscale)																	;
			elementgon[elemtype][elemframe].setRotation(i.rotation)																	;
			elementgon[elemtype][elemframe].setPosition(i.x + xoffset, Vars.baseheight - i.height - (i.y - yoffset))			; 
			breakloop = false;
			if (i.withhit)
			{
				if (i.x < olly.x + olly.width + 150)
				{
					for (Polygon h: elementhit[elemtype][elemframe])
					{
						h.setScale(xscale, yscale)																				;
						h.setRotation(i.rotation)																				;
						h.setPosition(i.x + xoffset, Vars.baseheight - i.height - (i.y - yoffset));
						for (Polygon k: elementhit[0][Math.round(olly.currentframe)])
						{
							k.setScale(olly.scale, olly.scale)																			;
							k.setRotation(olly.rotation - olly.currentframe)																;
							k.setPosition(olly.x, Vars.baseheight - olly.height - olly.y)							;
							if (Intersector.overlapConvexPolygons(h, k))
							{
								try
								{
									elementBump()																				;
									breakloop = true;
								}
								catch(Exception e)
								{
									e.printStackTrace();
									continue;
								}
								break;
							}
						}
						if (breakloop)
						{
							break;
						}
					}
				}
			}
		}
		// Pickups use the same test, but an overlap applies the pickup instead of costing a life.
		for(Element i : bonuselements) 
		{
			elemframe												= Math.round(i.currentframe);
			elemtype												= i.type;
			float xscale = (float)i.width / elementsize[elemtype][0], yscale = (float)i.height / elementsize[elemtype][1];
			float xoffset = (i.width - elementsize[elemtype][0]) * elementorigin[elemtype][0], yoffset = (i.height - elementsize[elemtype][1]) * elementorigin[elemtype][1];
			elementgon[elemtype][elemframe].setScale(xscale, yscale)																	;
			elementgon[elemtype][elemframe].setRotation(i.rotation)																	;
			elementgon[elemtype][elemframe].setPosition(i.x + xoffset, Vars.baseheight - i.height - (i.y - yoffset))			; 
			breakloop = false;
			if (i.withhit)
			{
				if (i.x < olly.x + olly.width + 150)
				{
					for (Polygon h: elementhit[elemtype][elemframe])
					{
						h.setScale(xscale, yscale)																				;
						h.setRotation(i.rotation)																				;
						h.setPosition(i.x + xoffset, Vars.baseheight - i.height - (i.y - yoffset));
						for (Polygon k: elementhit[0][Math.round(olly.currentframe)])
						{
							k.setScale(olly.scale, olly.scale)																			;
							k.setRotation(olly.rotation - olly.currentframe)																;
							k.setPosition(olly.x, Vars.baseheight - olly.height - olly.y)							;
							if (Intersector.overlapConvexPolygons(h, k))
							{
								try
								{
									// Treasure (5) gives an extra life. The player is placed with
									// its bottom edge 40 below the view, above the ground limit at
									// 80, and given the tap hop so it rises back into play.
									if (i.type == 5)
									{
										Vars.Lives++																								;
										i.remove = true																								;
										olly.y = Vars.baseheight - (olly.height - 40)																;
										olly.currentframe = 0																						;
										Vars.vy = Vars.power																						;
										Vars.vy -= Vars.gravity / 5																					;
										olly.y -= (Vars.vy / 10) * Vars.deltatime																	;
										olly.rotation = 10																							;
										showXtraLife()																								;
										stopAllSounds()																								;
										treasure.play(Vars.SoundType * 0.7f)																		;
									}
									else if (i.type == 6)
									{
										// Necklace (6) is worth 5 points and queues a high-score
										// save.
										Vars.Score += 5																							;
										uiCallback.sendEmptyMessage(0)																				;
										i.remove = true																								;
										showXtraPoints()																							;
										stopAllSounds()																								;
										necklace.play(Vars.SoundType)																				;
									}
									else if (i.type == 7)
									{
										// Red algae (7) starts the algae boost at once; AlgaeType
										// picks the bubble art in startSpeed.
										i.remove = true																								;
										Vars.AlgaeType = 7																							;
										stopAllSounds()																								;
										Vars.FastCtr = 0																							;
										startSpeed()																								;
										algaeloop.play(Vars.SoundType)																				;
									}
									else if (i.type == 8)
									{
										// Green algae (8) counts toward three. The third starts
										// the algae boost and resets the count; the others only
										// play the algae sound.
										Vars.GreenAlgae++																							;
										i.remove = true																								;
										stopAllSounds()																								;
										if (Vars.GreenAlgae >= 3)
										{
											Vars.AlgaeType = 8																						;
											Vars.GreenAlgae = 0																						;
											Vars.FastCtr = 0																						;
											startSpeed()																							;
											algaeloop.play(Vars.SoundType)																			;
										}
										else
										{
											algae.play(Vars.SoundType)																				;
										}
									}
									else if (i.type == 11)
									{
										// Bubble (11) starts the bubble boost, with its loop at
										// 0.4 volume.
										i.remove = true																								;
										stopAllSounds()																								;
										Vars.FastCtr = 0																							;
										startFast()																									;
										bubbleloop.play(Vars.SoundType * 0.4f)																		;
									}
									
									breakloop = true;
								}
								catch(Exception e)
								{
									e.printStackTrace();
									continue;
								}
								break;
							}
						}
						if (breakloop)
						{
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Runs after drawing each frame, and the state decides what moves. Only state 1 checks
	 * collisions, so the boosts (3 and 5) pass through obstacles, and it checks before moving so
	 * hits are judged on the positions just drawn. In 0 only the player flaps and the background
	 * scrolls; in 6 and 7 nothing moves.
	 */
	public static void showGame() 
	{
		drawGame()							;
		if (Vars.animationState == 6)	
		{
			animateContinue()				;
		}
		else if (Vars.animationState == 0)
		{
			animateOlly()					;
			moveBackground()				;
			animateControl()				;
		}
		else if (Vars.animationState == 1)
		{
			checkHit()						;
			moveElements()					;
			moveOlly()						;
			animateOlly()					;
			moveBackground()				;
		}
		else if (Vars.animationState == 3)
		{
			moveElements()					;
			animateOlly()					;
			moveOllyBubble()					;
			moveBackground()				;
		}
		else if (Vars.animationState == 5)
		{
			moveElements()					;
			animateOlly()					;
			moveBackground()				;
		}
		else if (Vars.animationState == 2)
		{
			moveOllyDown()					;
			if (olly.y >= Vars.baseheight - (olly.height + 30))
			{
				animateGameOver()			;
			}
		}
		else if (Vars.animationState == 4)
		{
			animateOops()					;
		}
	}
	
	/**
	 * Keeps the larger of HighScore and Score and passes it to the host every time, even when it
	 * is unchanged.
	 */
	public static void SaveHighScore()
	{
		Vars.HighScore = (Vars.HighScore < Vars.Score) ? Vars.Score : Vars.HighScore;
		gameEventListener.SetHighScore(Vars.HighScore)									;
	}

	/**
	 * Steps every element via animate, then scores, flags and prunes, then spawns. A top, middle
	 * or bottom obstacle scores one point, once, when its right edge has passed within 1 of the
	 * player's left edge (x + width <= olly.x + 1); pickups never score. Anything fully off the
	 * left edge is flagged, and every flagged entry, whether flagged here, by clearSpace or by a
	 * pickup, is removed back to front so the remaining indices stay valid.
	 */
	public static void moveElements()
	{
		for (int i = 0; i < bottomelements.size(); i++)
		{
			bottomelements.get(i).animate()	;
		}
		for (int i = 0; i < middleelements.size(); i++)
		{
			middleelements.get(i).animate()	;
		}
		for (int i = 0; i < topelements.size(); i++)
		{
			topelements.get(i).animate()	;
		}
		for (int i = 0; i < bonuselements.size(); i++)
		{
			bonuselements.get(i).animate()	;
		}
		for(Element el : topelements) 
		{
			try
			{
				if (el.willcount && !el.count && el.x <= olly.x - el.width + 1)
				{
					el.count = true											;
					Vars.Score++											;
					// Each point queues a high-score save through uiCallback.
					uiCallback.sendEmptyMessage(0)							;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace()											;
			}
		}
		for(Element el : bottomelements) 
		{
			try
			{
				if (el.willcount && !el.count && el.x <= olly.x - el.width + 1)
				{
					el.count = true											;
					Vars.Score++											;
					uiCallback.sendEmptyMessage(0)							;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace()											;
			}
		}
		for(Element el : middleelements) 
		{
			try
			{
				if (el.willcount && !el.count && el.x <= olly.x - el.width + 1)
				{
					el.count = true											;
					Vars.Score++											;
					uiCallback.sendEmptyMessage(0)							;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace()											;
			}
		}
		for(Element el : bottomelements) 
		{
			try
			{
				if (el.x <= 0 - el.width)
				{
					el.remove = true											;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace()											;
			}
		}
		for(Element el : middleelements) 
		{
			try
			{
				if (el.x <= 0 - el.width)
				{
					el.remove = true											;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace()											;
			}
		}
		for(Element el : topelements) 
		{
			try
			{
				if (el.x <= 0 - el.width)
				{
					el.remove = true											;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace()											;
			}
		}
		for(Element el : bonuselements) 
		{
			try
			{
				if (el.x <= 0 - el.width)
				{
					el.remove = true											;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace()											;
			}
		}
		// Walking backwards means a removal never shifts an entry that has not been checked yet.
		for (int i = bottomelements.size() - 1; i >= 0; i--)
		{
			try
			{
				if (bottomelements.get(i).remove)
				{
					bottomelements.remove(bottomelements.get(i));
				}
			}
			catch(Exception e)
			{
				e.printStackTrace()											;
			}
		}
		for (int i = middleelements.size() - 1; i >= 0; i--)
		{
			try
			{
				if (middleelements.get(i).remove)
				{
					middleelements.remove(middleelements.get(i));
				}
			}
			catch(Exception e)
			{
				e.printStackTrace()											;
			}
		}
		for (int i = topelements.size() - 1; i >= 0; i--)
		{
			try
			{
				if (topelements.get(i).remove)
				{
					topelements.remove(topelements.get(i));
				}
			}
			catch(Exception e)
			{
				e.printStackTrace()											;
			}
		}
		for (int i = bonuselements.size() - 1; i >= 0; i--)
		{
			try
			{
				if (bonuselements.get(i).remove)
				{
					bonuselements.remove(bonuselements.get(i));
				}
			}
			catch(Exception e)
			{
				e.printStackTrace()											;
			}
		}
		// A new wave is added when countElements allows it.
		if (countElements())
		{
			addElementsPos()											;
		}
	}
	
	/**
	 * A new wave is spawned only when each of the three lists is empty or its last element has
	 * fully entered the screen (right edge at or left of basewidth). This assumes the last entry
	 * is the rightmost one, which the fissure-bubble form of addBottom preserves.
	 */
	public static boolean countElements() 
	{
		int ctr = 0														;
		if (topelements.size() == 0)
		{
			ctr++														;
		}
		else
		{
			if (topelements.get(topelements.size() - 1).x <= Vars.basewidth - topelements.get(topelements.size() - 1).width)
			{
				ctr++													;
			}
		}
		if (middleelements.size() == 0)
		{
			ctr++														;
		}
		else
		{
			if (middleelements.get(middleelements.size() - 1).x <= Vars.basewidth - middleelements.get(middleelements.size() - 1).width)
			{
				ctr++													;
			}
		}
		if (bottomelements.size() == 0)
		{
			ctr++														;
		}
		else
		{
			if (bottomelements.get(bottomelements.size() - 1).x <= Vars.basewidth - bottomelements.get(bottomelements.size() - 1).width)
			{
				ctr++													;
			}
		}
		return ctr >= 3													;
	}

	/**
	 * Spawns one wave: two obstacles in two different lanes, picked at random from top (0), middle
	 * (1) and bottom (2), starting elementspace past the right edge. Each type comes from its
	 * lane's pool minus any type that is the last type of some lane, at a random listed height,
	 * with width scaled to keep proportions. bonusx tracks the farthest right edge, and a pending
	 * pickup is placed after it.
	 */
	public static void addElementsPos()
	{
		int randtype			, width = 0	, height, curPosition = 0	,
				widthbase		, size																;
		float starty, startx 		, scale								, bonusx = 0				;
		startx 													= Vars.basewidth + Vars.elementspace						;

		int elementctr = 2;
		Vars.LastCtr = elementctr;
		sectionPosition.clear()																										;
		// A fresh list of lanes [0, 1, 2]. A random index is taken and removed on each pass, so
		// the two obstacles never share a lane.
		for (int i = 0; i < 3; i++)
		{
			sectionPosition.add(i)																									;
		}
		for (int i = 0; i < elementctr; i++)
		{
			randtype											= randRange(0, sectionPosition.size() - 1)							;
			curPosition											= sectionPosition.get(randtype)										;
			// The lane's top edge in base units: with sectionHeight 400, lane 2 starts at 800.
			starty 												= Vars.sectionHeight * curPosition									;
			sectionPosition.remove(randtype)																						;
			elementsLeft.clear()																									;
			if (curPosition == 0)
			{
				for (int j: toptypes)
				{
					if (!elementexists(j))
					{
						elementsLeft.add(j)																							;
					}
				}
				randtype										= elementsLeft.get(randRange(0, elementsLeft.size() - 1))				;
				size											= randRange(0, elementheight[randtype].length - 1)						;
				height											= elementheight[randtype][size]											;
				scale											= (float)height / elementsize[randtype][1]						;
				width											= (int)(elementsize[randtype][0] * scale)						;
				addTop(randtype, width, height, startx, starty)																				;
				// Keeps bonusx at the largest right edge so far, startx + width.
				if (!(bonusx > width + startx))
				{
					bonusx = startx + width																								;
				}
				Vars.elementLast[curPosition] = randtype																							;
			}
			else if (curPosition == 1)
			{
				for (int j: middletypes)
				{
					if (!elementexists(j))
					{
						elementsLeft.add(j)																							;
					}
				}
				randtype										= elementsLeft.get(randRange(0, elementsLeft.size() - 1))				;
				size											= randRange(0, elementheight[randtype].length - 1)						;
				height											= elementheight[randtype][size]											;
				scale											= (float)height / elementsize[randtype][1]						;
				width											= (int)(elementsize[randtype][0] * scale)						;
				// Crab (12) in the middle lane is moved to sit on the lane's bottom, 10 lower.
				// With sectionHeight 400 and height 330 that adds 80.
				if (randtype == 12)
				{
					starty = starty + Vars.sectionHeight - height + 10																	;
				}
				addMiddle(randtype, width, height, startx, starty)																			;
				if (!(bonusx > width + startx))
				{
					bonusx = startx + width																								;
				}
				Vars.elementLast[curPosition] = randtype																							;
			}
			else if (curPosition == 2)
			{
				// Bottom-lane obstacles sit 20 lower than the lane's top edge.
				starty 											= starty + 20																				;
				for (int j: bottomtypes)
				{
					if (!elementexists(j))
					{
						elementsLeft.add(j)																							;
					}
				}
				randtype										= elementsLeft.get(randRange(0, elementsLeft.size() - 1))				;
				size											= randRange(0, elementheight[randtype].length - 1)						;
				height											= elementheight[randtype][size]											;
				scale											= (float)height / elementsize[randtype][1]						;
				width											= (int)(elementsize[randtype][0] * scale)						;
				widthbase										= width				;
				addBottom(randtype, width, height, startx, starty)																			;
				if (!(bonusx > width + startx))
				{
					bonusx = startx + width																								;
				}
				Vars.elementLast[curPosition] = randtype																							;
				if (randtype == 16)
				{
					// fissure: add rising bubbles above it
					for (int j = 0; j < 4; j++)
					{
							randtype 									= 17				;
							size										= randRange(0, elementheight[randtype].length - 1)						;
							height										= elementheight[randtype][size]											;
							scale										= (float)height / elementsize[randtype][1]	;
							width										= (int)(elementsize[randtype][0] * scale)						;
							starty 										= Vars.baseheight + height * j															;
							// Each bubble is 150 by 150. It starts below the view at baseheight +
							// 150 * j, centred on the fissure within ±50, with rise 80, 160 or
							// 240. The insert-before-last form of addBottom keeps the fissure as
							// the list's last entry.
							addBottom(randtype, width, height, startx + randRange(-50, 50) + (widthbase / 2 - width / 2), starty, randRange(1, 3) * 80f);
					}
					// Restores the fissure's width so the next obstacle is staggered from the
					// fissure and not from a bubble.
					width										= widthbase			;
				}
			}
			// The next lane's obstacle starts half this one's width further right; a 543-wide
			// Shark moves it 271 on.
			startx											+= width / 2																				;
		}
		// Pickups are added only at normal speed. If both kinds are pending, the level pickup goes
		// first and the pack pickup waits for a later wave.
		if (Vars.BonusAdd && Vars.speed == Vars.basespeed)
		{
			addBonusPos(bonusx, curPosition)																													;
			Vars.BonusAdd = false																																;
		}
		else if (Vars.PackAdd && Vars.speed == Vars.basespeed)
		{
			addBonusPos(bonusx, curPosition)																													;
			Vars.PackAdd = false																																;
		}
	}
	
	/**
	 * Picks and places one pickup after startx. The pool skips LastBonus and weights some types by
	 * adding them twice; the chosen type becomes the new LastBonus, so the same pickup never comes
	 * twice in a row.
	 */
	public static void addBonusPos(float startx, int curPosition)
	{
		int height, randtype, size, width											;
		float starty																;
		bonusleft.clear()															;
		if (Vars.PowerPack == 0)
		{
			for (int j: bonustypes)
			{
				if (Vars.LastBonus != j)
				{
					// With fewer than 5 lives, treasure is added twice for double weight. At 5 or
					// more, it is replaced by two necklaces.
					if (j == 5 && Vars.Lives < 5)
					{
						bonusleft.add(j)											;
						bonusleft.add(j)											;
					}
					else if (j == 5 && Vars.Lives >= 5)
					{
						bonusleft.add(6)											;
						bonusleft.add(6)											;
					}
					else
					{
						bonusleft.add(j)											;
					}
				}
				// Once more than eight level gaps have been used, a necklace (6) joins the pool
				// unless it was the last pickup or is already there. For example, LastBonus -1,
				// Lives 1 and BonusIndex 3 give [5, 5, 8], so treasure comes two times in three.
				if (Vars.BonusIndex > 8 && Vars.LastBonus != 6 && bonusleft.indexOf(6) <= -1)
				{
					bonusleft.add(6)											;
				}
			}
			randtype								= bonusleft.get(randRange(0, bonusleft.size() - 1))	;
		}
		else
		{
			// With the pack on there is no doubling; each allowed type appears once.
			for (int j: packtypes)
			{
				if (Vars.LastBonus != j)
				{
					if (j == 5 && Vars.Lives < 5)
					{
						bonusleft.add(j)											;
					}
					else if (j == 5 && Vars.Lives >= 5)
					{
						bonusleft.add(6)											;
					}
					else
					{
						bonusleft.add(j)											;
					}
				}
			}
			randtype								= bonusleft.get(randRange(0, bonusleft.size() - 1))	;
		}
		Vars.LastBonus = randtype																	;
		starty = Vars.sectionHeight * curPosition													;
		size									= randRange(0, elementheight[randtype].length - 1)	;
		height									= elementheight[randtype][size]						;
		// Treasure is placed at the view's bottom. Without the pack it is 150 tall; otherwise its
		// height comes from elementheight[5].
		if (randtype == 5)
		{
			if (Vars.PowerPack == 0)
			{
				height								= 150												;
			}
			starty = Vars.baseheight - height															;
		}
		
		float scale								= (float)height / elementsize[randtype][1]	;
		width									= (int)(elementsize[randtype][0] * scale)	;
		// The x position is random inside the gap kept ahead. A 150-tall treasure is 148 wide (247
		// * 0.6), so with elementspace 420 it lands 40 to 232 past startx.
		addBonus(randtype, width, height, startx + randRange(40, (int)(Vars.elementspace - width) - 40), starty)					;
	}
	
	/**
	 * True when the type is the recorded last type of any lane, which leaves it out of the next
	 * pool for every lane.
	 */
	public static boolean elementexists(int elementtype)
	{
		boolean found = false									;
		for (int i: Vars.elementLast)
		{
			if (i == elementtype)
			{
				found = true										;
				break;
			}
		}
		return found								;
	}
	
	/**
	 * Inserts the new element just before the current last entry, so the last entry, the fissure
	 * added first, stays last for countElements. The list must already hold at least one element.
	 * The new element is then at index size - 2, and rise is passed on to initElement.
	 */
	public static void addBottom(int randtype, int width, int height, float startx, float starty, float rise)
	{
		bottomelements.add(bottomelements.size() - 1, new Element(width, height, 0, randtype)					)	;
		Element element = bottomelements.get(bottomelements.size() - 2)							;
		element.initElement(startx, starty, Vars.sectionHeight - height, (int)rise)			;
	}

	/**
	 * Appends the element, then passes its position and the lane height minus its own height to
	 * initElement.
	 */
	public static void addBottom(int randtype, int width, int height, float startx, float starty)
	{
		bottomelements.add(new Element(width, height, 0, randtype))									;
		Element element = bottomelements.get(bottomelements.size() - 1)							;
		element.initElement(startx, starty, Vars.sectionHeight - height)							;
	}

	/**
	 * Top-lane form of the append-and-initialise pattern.
	 */
	public static void addTop(int randtype, int width, int height, float startx, float starty)
	{
		topelements.add(new Element(width, height, 0, randtype))										;
		Element element = topelements.get(topelements.size() - 1)								;
		element.initElement(startx, starty, Vars.sectionHeight - height)							;
	}

	/**
	 * Middle-lane form of the append-and-initialise pattern.
	 */
	public static void addMiddle(int randtype, int width, int height, float startx, float starty)
	{
		middleelements.add(new Element(width, height, 0, randtype))									;
		Element element = middleelements.get(middleelements.size() - 1)							;
		element.initElement(startx, starty, Vars.sectionHeight - height)							;
	}
	
	/**
	 * Pickup form of the append-and-initialise pattern.
	 */
	public static void addBonus(int randtype, int width, int height, float startx, float starty)
	{
		bonuselements.add(new Element(width, height, 0, randtype))									;
		Element element = bonuselements.get(bonuselements.size() - 1)							;
		element.initElement(startx, starty, Vars.sectionHeight - height)							;
	}
	
	/**
	 * The bubble starts 40 higher than starty and moves at speeddive 100, whatever rise is given.
	 */
	public static void addBubbles(int randtype, int width, int height, float startx, float starty, float rise)
	{
		bubbleelements.add(new Element(width, height, 0, randtype))									;
		Element element = bubbleelements.get(bubbleelements.size() - 1)							;
		element.initElement(startx, starty - 40, 40)												;
		element.speeddive = 100f																	;
	}
	
	/**
	 * Flaps the player's frame back and forth between 0 and 7; the sign of framespeed tells which
	 * way it is going. The rate is scaled by speed over basespeed: at base speed the frame moves 7
	 * per second, so 0 to 7 and back takes about 2 s, and at 3600 with a basespeed of 600 it is
	 * six times faster.
	 */
	public static void animateOlly()
	{
		olly.currentframe									+= olly.framespeed * (Vars.speed / Vars.basespeed) * Vars.deltatime							;
		if (olly.framespeed == 7)
		{
			if (Math.round(olly.currentframe) >= 7)
			{
				olly.currentframe								= 7								;
				olly.framespeed									= -7							;
			}
		}
		else
		{
			if (Math.round(olly.currentframe) <= 0)
			{
				olly.currentframe								= 0								;
				olly.framespeed									= 7								;
			}
		}
	}

	/**
	 * Applies one frame of flight. The nose turns down at rotationspeed to a floor of -15. Gravity
	 * is taken from vy once per call rather than per second: a third of gravity every frame plus
	 * an extra fifth while falling. y then moves by vy / 10 times deltatime, and positive vy moves
	 * the player up.
	 */
	public static void moveOlly()
	{
		olly.rotation										-= olly.rotationspeed * Vars.deltatime;
		if (Vars.vy < 0)
		{
			olly.rotation									= -15							;
			Vars.vy -= Vars.gravity / 5														;
			olly.y -= (Vars.vy / 10) * Vars.deltatime										;
		}
		Vars.vy -= Vars.gravity / 3															;
		olly.y -= (Vars.vy / 10) * Vars.deltatime											;
		
		
		if (olly.rotation <= -15)
		{
			olly.rotation										= -15							;
		}
		// The top of the view stops the climb: the player is held at y 0 with vy cleared.
		if (olly.y <= 0)
		{
			olly.y												= 0								;
			Vars.vy												= 0								;
			getDelta()																			;
		}
		// The ground limit is the bottom edge at baseheight + 80, below the view. Reaching it
		// costs a life through showGameOver or showOops. The state test prevents a second loss
		// once game over has started, and ground tells moveOllyDown to keep the player on the
		// floor.
		if (olly.y >= Vars.baseheight - (olly.height - 80))
		{
			olly.y												= Vars.baseheight - (olly.height - 80)						;
			Vars.vy												= 0								;
			if (Vars.animationState != 2)
			{
				olly.ground = true																	;
				Vars.Lives--																	;
				if (Vars.Lives <= 0)
				{
					showGameOver()																;
					stopAllSounds()																;
					ground.play(Vars.SoundType)													;
					oops.play(Vars.SoundType)													;
				}
				else
				{
					showOops()																	;
					stopAllSounds()																;
					oops.play(Vars.SoundType)													;
				}
			}
		}
	}

	/**
	 * During the bubble boost the player bounces between the top (y 0) and a bottom limit 40 below
	 * the view at ollydive units per second. The tilt follows direction: -15 going down and 10
	 * going up.
	 */
	public static void moveOllyBubble()
	{
		olly.y -= ollydive * Vars.deltatime								;
		if (ollydive < 0)
		{
			olly.rotation = -15											;
		}
		else
		{
			olly.rotation = 10											;
		}
		if (olly.y <= 0)
		{
			olly.y = 0													;
			ollydive *= -1												;
		}
		if (olly.y >= Vars.baseheight - (olly.height - 40))
		{
			olly.y = Vars.baseheight - (olly.height - 40)				;
			ollydive *= -1												;
		}
	}
	
	/**
	 * Moves the player during game over. If the run ended on the ground it is held at the ground
	 * limit. Otherwise it is shown tilted with frame 7 and, while olly.move is set, falls with
	 * full gravity per frame until its bottom is 30 above the view's bottom, where it turns to -90
	 * and the oops sound plays once.
	 */
	public static void moveOllyDown()
	{
		if (olly.ground)
		{
			Vars.vy = 0													;
			olly.y = Vars.baseheight - (olly.height - 80)				;
			if (olly.move)
			{
				olly.rotation = olly.rotation - olly.rotationspeed * Vars.deltatime;
				if (Vars.vy < 0)
				{
					olly.rotation = -15												;
					Vars.vy -= Vars.gravity / 5										;
					olly.y -= (Vars.vy / 10) * Vars.deltatime						;
				}
				Vars.vy -= Vars.gravity / 3										;
				olly.y -= (Vars.vy / 10) * Vars.deltatime						;
			}
			if (olly.rotation <= -15)
			{
				olly.rotation = -15												;
			}
			if (olly.y >= Vars.baseheight - (olly.height - 80))
			{
				olly.y = Vars.baseheight - (olly.height - 80)					;
				Vars.vy = 0														;
				olly.rotation = -15												;
				olly.currentframe = 0											;
			}
		}
		else
		{
			olly.rotation = 45		;
			olly.currentframe = 7	;
			if (olly.move)
			{
				olly.rotation = olly.rotation - olly.rotationspeed * Vars.deltatime;
				if (Vars.vy < 0 && olly.rotation != -90)
				{
					olly.rotation = -90															;
					olly.currentframe = 0														;
					Vars.vy -= Vars.gravity														;
					olly.y -= (Vars.vy / 10) * Vars.deltatime									;
				}
				Vars.vy -= Vars.gravity														;
				olly.y -= (Vars.vy / 10) * Vars.deltatime									;
			}
			if (olly.y >= Vars.baseheight - (olly.height + 30))
			{
				olly.y = Vars.baseheight - (olly.height + 30)								;
				if (!oopsplay)
				{
					stopAllSounds()															;
					oops.play(Vars.SoundType)												;
					oopsplay = true															;
				}
				Vars.vy = 0																	;
				olly.rotation = -90															;
				olly.currentframe = 0														;
			}
		}
	}

	/**
	 * Scrolls by speed times basedeltatime every frame, a fixed step per frame rather than per
	 * elapsed time. It wraps to 0 once a full basewidth has passed, which the double-width draw
	 * hides.
	 */
	public static void moveBackground()
	{
		flatbgx -= Vars.speed * Vars.basedeltatime	;
		if (flatbgx <= (0 - Vars.basewidth))
		{
			flatbgx = 0								;
		}
	}
	
	/**
	 * Uniform integer from Min to Max inclusive: randRange(1, 3) gives 1, 2 or 3. With Max = Min -
	 * 1, as for an empty list, it returns Min.
	 */
	public static int randRange(int Min, int Max) 
	{
		return (int)(Math.random() * ((Max - Min) + 1)) + Min	;
	}

	@Override
	public boolean keyDown(int keycode) 
	{
		return false;
	}

	@Override
	public boolean keyUp(int keycode) 
	{
		return false;
	}

	@Override
	public boolean keyTyped(char character) 
	{
		return false;
	}

	/**
	 * Returns false when the visible control toggle was touched, after switching ControlType, so
	 * the touch does nothing else; true means the touch was not handled here.
	 */
	public static boolean tapcheck(int screenX, int screenY)
	{
		if (Vars.ControlType == 0)
		{
			if (hitTest(screenX, screenY, (int)btntap.x, (int)btntap.y, btntap.width, btntap.height))
			{
				Vars.ControlType = 1									;
				return false;
			}
		}
		else if (Vars.ControlType == 1)
		{
			if (hitTest(screenX, screenY, (int)btnswipe.x, (int)btnswipe.y, btnswipe.width, btnswipe.height))
			{
				Vars.ControlType = 0									;
				return false;
			}
		}
		return true;
	}

	/**
	 * Toggles SoundType between 0 and 1. Every volume is multiplied by SoundType, so 0 mutes
	 * effects and music, and turning sound off also stops the effects playing now. The new setting
	 * is sent to the host.
	 */
	public static boolean soundcheck(int screenX, int screenY)
	{
		if (Vars.SoundType == 0)
		{
			if (hitTest(screenX, screenY, (int)btnsoundoff.x, (int)btnsoundoff.y, btnsoundoff.width, btnsoundoff.height))
			{
				Vars.SoundType = 1									;
				bgloop.setVolume(Vars.SoundType * 0.75f)			;
				gameEventListener.SetSound(Vars.SoundType)			;
				return false										;
			}
		}
		else if (Vars.SoundType == 1)
		{
			if (hitTest(screenX, screenY, (int)btnsoundon.x, (int)btnsoundon.y, btnsoundon.width, btnsoundon.height))
			{
				Vars.SoundType = 0									;
				stopAllSounds()										;
				bgloop.setVolume(Vars.SoundType * 0.75f)			;
				gameEventListener.SetSound(Vars.SoundType)			;
				return false										;
			}
		}
		return true;
	}

	/**
	 * During play (1, 3 or 5), pauses into the continue prompt exactly as pause() does. In every
	 * case it then asks the host to check the power pack, and it returns false to mark the touch
	 * as used.
	 */
	public static boolean packcheck(int screenX, int screenY)
	{
		if (Vars.PowerPack == 0)
		{
			if (hitTest(screenX, screenY, (int)btnpower.x, (int)btnpower.y, btnpower.width, btnpower.height))
			{
				if (Vars.screenState == 2)
				{
					if (Vars.animationState == 1 || Vars.animationState == 3 || Vars.animationState == 5)
					{
						gameEventListener.PauseGame();
						lastanimation			= Vars.animationState					;
						stopAllSounds()													;
						stopFast()														;
						stopBonus()														;
						stopSpeed()														;
						Vars.animationState		= 6										;
					}
				}
				gameEventListener.CheckPowerPack();
				return false											;
			}
		}
		return true;
	}

	/**
	 * Records the state to return to before switching to help (7), and scrolls the help text back
	 * to the top. At the continue prompt (6) the state it is waiting to resume is already recorded.
	 */
	public static boolean helpcheck(int screenX, int screenY)
	{
		if (hitTest(screenX, screenY, (int)btninstructions.x, (int)btninstructions.y, btninstructions.width, btninstructions.height))
		{
			if (Vars.animationState != 6)
			{
				lastanimation			= Vars.animationState					;
			}
			// In play states the game is stopped as in pause(). The 6 written here is replaced by
			// 7 right after, but lastanimation already holds the play state, so closing help leads
			// back to the continue prompt.
			if (Vars.screenState == 2)
			{
				if (Vars.animationState == 1 || Vars.animationState == 3 || Vars.animationState == 5)
				{
					stopAllSounds()													;
					stopFast()														;
					stopBonus()														;
					stopSpeed()														;
					Vars.animationState		= 6										;
				}
			}
			if (scroll != null)
			{
				scroll.setScrollY(0);
			}
			gameEventListener.GameOver();
			Vars.animationState		= 7											;
			return false											;
		}
		return true;
	}

	/**
	 * Leaves help. If help was opened from play (1, 3 or 5), the game returns to the continue
	 * prompt rather than straight into play. Otherwise it returns to the saved state, telling the
	 * host game over for 2 and pause for 0.
	 */
	public static boolean closecheck(int screenX, int screenY)
	{
		if (hitTest(screenX, screenY, (int)btnclose.x, (int)btnclose.y, btnclose.width, btnclose.height))
		{
			if (Vars.screenState == 2 && (lastanimation == 1 || lastanimation == 3 || lastanimation == 5))
			{
				Vars.animationState		= 6										;
				gameEventListener.PauseGame();
			}
			else
			{
				if (lastanimation == 2)
				{
					gameEventListener.GameOver();
				}
				else if (lastanimation == 0)
				{
					gameEventListener.PauseGame();
				}
				Vars.animationState		= lastanimation ;
			}
			return false											;
		}
		return true;
	}

	/**
	 * Tries the help, power, sound and control buttons in that order and returns false as soon as
	 * one handles the touch. True means none did, and the caller then treats the touch as gameplay
	 * input.
	 */
	public static boolean checkAllPearlButtons(int screenX, int screenY)
	{
		if (!helpcheck(screenX, screenY))
		{
			return false											;
		}
		if (!packcheck(screenX, screenY))
		{
			return false											;
		}
		if (!soundcheck(screenX, screenY))
		{
			return false											;
		}
		if (!tapcheck(screenX, screenY))
		{
			return false											;
		}
		return true;
	}
	
	/**
	 * Handles the first finger only; other pointers return true, which stops the multiplexer
	 * there. Screen pixels are scaled into base units, which share the top-down y of the game
	 * objects, so hitTest compares them directly. In tap mode a touch in state 0 or 1 flaps at
	 * once; in swipe mode it only records the start point for touchUp.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer,	int button) 
	{
		if (pointer > 0)
		{
			return true;
		}
		screenXOrig = -1								;
		screenYOrig = -1								;
		// With scalex 2, a touch at pixel 300 becomes base x 600.
		final int touchX = (int)(screenX * Vars.scalex)	, 
			touchY = (int)(screenY * Vars.scaley)		;
		if (Vars.screenState == 2)
		{
			if (Vars.animationState == 0 || Vars.animationState == 1)
			{
				if (!checkAllPearlButtons(touchX, touchY))
				{
					return false;
				}
				if (Vars.ControlType == 0)
				{
					// From state 0 this starts play and the level clock. In state 1 startBonus is
					// already running and does nothing.
					gameEventListener.StartAgain();
					getDelta()																			;
					rise.play(Vars.SoundType * 0.1f)													;
					Vars.animationState		= 1															;
					startBonus()																		;
					olly.currentframe = 0;
					Vars.vy = Vars.power																;
					Vars.vy -= Vars.gravity / 5 														;
					olly.y -= (Vars.vy / 10) * Vars.deltatime 											;
					olly.rotation = 10																	;
				}
				else
				{
					screenXOrig = touchX																;
					screenYOrig = touchY																;
				}
			}
			else if (Vars.animationState == 2)
			{
				if (!helpcheck(touchX, touchY))
				{
					return false;
				}
				if (!soundcheck(touchX, touchY))
				{
					return false;
				}
				// Share and play respond only once they have fully faded in. The share call is
				// posted to the render thread and runs after this event.
				if (share.alpha >= 1)
				{
					if(hitTest(touchX, touchY, (int)share.x, (int)share.y, share.width, share.height))
					{
						Gdx.app.postRunnable(new Runnable() 
						{				
							@Override
							public void run() 
							{
								gameEventListener.ShareScore(Vars.Score);
							}
						});
					}
				}
				if (play.alpha >= 1)
				{
					// Play again: resets the player, the counters, the level and pack timing and
					// the lanes, then returns to the start prompt (0).
					if(hitTest(touchX, touchY, (int)play.x, (int)play.y, play.width, play.height))
					{
						gameEventListener.PauseGame();
						stopAllSounds()											;
						lastanimation = 0										;
						olly.x 										= 150			;
						olly.y 										= Vars.baseheight / 2 - olly.height / 2;
						olly.framespeed 							= 7	;
						olly.rotationspeed 							= 10;
						olly.rotation 								= 0;
						olly.currentframe = 0	;
						olly.scale 									= 1;
						olly.ground									= false;
						
						Vars.screenState = 2									;
						Vars.BonusInterval = 0									;
						Vars.BonusDuration = 0									;
						Vars.BonusIndex = 0										;
						Vars.BonusAdd = false									;
						Vars.PackDuration = 0									;
						Vars.PackInterval = 0									;
						Vars.PackAdd = false									;
						Vars.FastCtr = 0										;
						Vars.basespeed = Vars.startspeed						;
						Vars.speed = Vars.basespeed								;
						Vars.LastBonus = -1										;
						// Re-primes the first 15-second level and pack gaps after the counters are
						// zeroed.
						initBonus()												;
						initPack()												;
						Vars.animationState = 0									;
						Vars.Score = 0											;
						Vars.Lives = 1											;
						Vars.Level = 1											;
						Vars.GreenAlgae = 0										;
						topelements.clear()										;
						bottomelements.clear()									;
						middleelements.clear()									;
						bonuselements.clear()									;
					}
				}
			}
			else if (Vars.animationState == 3)
			{
				if (!checkAllPearlButtons(touchX, touchY))
				{
					return false;
				}
			}
			else if (Vars.animationState == 5)
			{
				if (!checkAllPearlButtons(touchX, touchY))
				{
					return false;
				}
			}
			else if (Vars.animationState == 4)
			{
				if (!checkAllPearlButtons(touchX, touchY))
				{
					return false;
				}
			}
			else if (Vars.animationState == 6)
			{
				if (!checkAllPearlButtons(touchX, touchY))
				{
					return false;
				}
				// Tap mode resumes the saved state. A boost restarts with its own timer and sound,
				// FastCtr keeps the boost time already used, and the level clock restarts. Swipe
				// mode waits for touchUp instead and zeroes vy, so the player does not keep its
				// old velocity.
				if (Vars.ControlType == 0)
				{
					Vars.animationState = lastanimation;
					if (Vars.animationState == 3)
					{
						startFast()						;
						bubbleloop.play(Vars.SoundType * 0.4f)							;
					}
					else if (Vars.animationState == 5)
					{
						startSpeed()						;
						algaeloop.play(Vars.SoundType)						;
					}
					startBonus()						;
					lastanimation = 0					;
				}
				else
				{
					Vars.vy = 0															;
					screenXOrig = touchX												;
					screenYOrig = touchY												;
				}
			}
			else if (Vars.animationState == 7)
			{
				if (!closecheck(touchX, touchY))
				{
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Point-in-rectangle test in base units. The left edge is inclusive and the right edge
	 * exclusive; the top and bottom edges are both inclusive. A 146-wide button at x 40 accepts x
	 * 40 to 185.
	 */
	public static boolean hitTest(int hitx, int hity, int x, int y, int width, int height)
	{
		if( x + width  			> hitx	&& 
		    x 					<= hitx	&&
		    y + height 			>= hity &&
			y					<= hity	)
		{
			return true;
		}
		return false;
	}

	/**
	 * Completes a swipe. screenXOrig and screenYOrig stay -1 unless the last touchDown recorded
	 * them, so a release without a recorded start does nothing.
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) 
	{
		if (pointer > 0)
		{
			return true;
		}
		final int touchX = (int)(screenX * Vars.scalex)	, 
			touchY = (int)(screenY * Vars.scaley)		;
		if (Vars.screenState == 2)
		{
			if (Vars.animationState == 0 || Vars.animationState == 1)
			{
				if (Vars.ControlType == 1)
				{
					if (screenXOrig > -1 && screenYOrig > -1)
					{
						gameEventListener.StartAgain();
						getDelta()																											;
						rise.play(Vars.SoundType * 0.12f)													;
						// pX and pY point from the release back to the press, and amountPower is
						// the swipe length.
						pX = screenXOrig - touchX															;
						pY = screenYOrig - touchY															;
						amountPower = (float)Math.sqrt(pX * pX + pY * pY)							;
	
						// swipe strength scales the jump
						if (screenYOrig < touchY)
						{
							// A downward swipe (release below the press) dives, with a negative vy
							// in proportion to the length. Otherwise the jump is power plus the
							// same proportion of power. With AmountLimit 600, a 300-long upward
							// swipe gives 1.5 * power before a fifth of gravity is taken off.
							Vars.vy = -(Vars.power * (amountPower / Vars.AmountLimit))					;
							olly.currentframe = 7															;
							olly.y += (Vars.vy / 10) * Vars.deltatime									;
							olly.rotation = -15															;
						}
						else
						{
							Vars.vy = Vars.power + (Vars.power * (amountPower / Vars.AmountLimit))		;
							olly.currentframe = 0;
							Vars.vy -= Vars.gravity / 5 												;
							olly.y -= (Vars.vy / 10) * Vars.deltatime 									;
							olly.rotation = 10															;
						}
						Vars.animationState		= 1													;
						startBonus()																	;
					}
				}
			}
			else if (Vars.animationState == 6)
			{
				// Swipe mode resumes here, with the same restarts as the tap path in touchDown.
				if (Vars.ControlType == 1)
				{
					if (screenXOrig > -1 && screenYOrig > -1)
					{
						Vars.animationState = lastanimation;
						if (Vars.animationState == 3)
						{
							startFast()						;
							bubbleloop.play(Vars.SoundType * 0.4f)							;
						}
						else if (Vars.animationState == 5)
						{
							startSpeed()						;
							algaeloop.play(Vars.SoundType)						;
						}
						startBonus()						;
						lastanimation = 0					;
					}
				}
			}
		}
		return false;
	}	

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) 
	{
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) 
	{
		return false;
	}

	@Override
	public boolean scrolled(int amount) 
	{
		return false;
	}
	
	/**
	 * Only the stage viewport follows the new size. The base coordinates and the scalex and scaley
	 * factors stay as computed in create, so touch mapping keeps the start-up size.
	 */
	@Override
	public void resize(int width, int height) 
	{
		stage.getViewport().update(width, height, false);
	}

	/**
	 * When the app is paused during play (1, 3 or 5), saves the state, stops sounds and every
	 * timer, and shows the continue prompt. Other states need nothing.
	 */
	@Override
	public void pause() 
	{
		if (Vars.screenState == 2)
		{
			if (Vars.animationState == 1 || Vars.animationState == 3 || Vars.animationState == 5)
			{
				gameEventListener.PauseGame();
				lastanimation			= Vars.animationState					;
				stopAllSounds()													;
				stopFast()														;
				stopBonus()														;
				stopSpeed()														;
				Vars.animationState		= 6										;
			}
		}
	}

	/**
	 * Nothing to restore here: a pause during play has already left the game at the continue
	 * prompt, which waits for a touch.
	 */
	@Override
	public void resume() 
	{
	}
	
	/**
	 * Turns the pack on and changes any green algae (8) already spawned into red (7), which is in
	 * the pack's pickup pool. Only the type changes, so the elements keep their place and size.
	 */
	public void TurnPowerPackOn()
	{
		Vars.PowerPack = 1;
		for (int i = bonuselements.size() - 1; i >= 0; i--)
		{
			try
			{
				if (bonuselements.get(i).type == 8)
				{
					bonuselements.get(i).type = 7;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace()											;
			}
		}
	}

	public static void SetHighScore(int HighScore)
	{
		Vars.HighScore = HighScore;
	}

	/**
	 * Only the flag changes here; the music's volume is set from it in loadAssets and soundcheck.
	 */
	public static void SetSound(int SoundType)
	{
		Vars.SoundType = SoundType;
	}

	/**
	 * Sets the pack state and rebuilds the help pane with a fresh image. The table exists only
	 * after loadAssets, hence the null check.
	 */
	public static void SetPowerPack(int PowerPack)
	{
		Vars.PowerPack = PowerPack;
		if (table != null)
		{
			table.clearChildren();
			image = new Image(help2texture)																			;
			table.add(image).size(Vars.helpwidth * Vars.scalerevx, Vars.helpheight * Vars.scalerevx)				;
		}
	}
	
	
}
