package com.brarolia.gp;

/**
 * The game's shared state and settings. Sizes and speeds are in base units, masterwidth wide.
 */
public class Vars
{
	public static int gameState, screenState, animationState, width, height						;
	public static int masterwidth = 1920, masterheight = 1080										;
	public static int basewidth, baseheight, sectionHeight											;
	public static int Score, HighScore, Lives, Level, GreenAlgae, ControlType, SoundType, PowerPack	;
	public static int BonusInterval, BonusDuration, BonusIndex, PackDuration, PackInterval		;
	public static int LastBonus, AlgaeType, LastCtr												;
	// The type last placed in each lane: top, middle, bottom.
	public static int[] elementLast = new int[3]													;
	public static float scalebase, scalex, scaley, scalerevx, scalerevy							;
	public static float elementspace, limitTop, limitBottom, FastCtr								;
	public static float basespeed, speed, startspeed = 600, limitspeed = 800						;
	// A tap lifts Olly about 200 units in 0.3 s before gravity takes him down again.
	public static float vy, power = 12000, gravity = 1800										;
	// deltatime starts at one base step: the loading screen animates before getDelta first runs.
	public static float basedeltatime = 1 / 60f, deltatime = basedeltatime						;
	// Swipe length in base units that doubles the kick.
	public static float AmountLimit = 600														;
	// Help picture size in 2560-wide units; it scrolls in a 530-high pane.
	public static float helpwidth = 2102, helpheight = 1500										;
	public static boolean BonusAdd, PackAdd, DontDraw, topGen, bottomGen						;
	public static boolean ShowXtraLife, ShowXtraPoints, ShowLevelUp								;
}
