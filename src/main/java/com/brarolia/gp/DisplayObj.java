package com.brarolia.gp;

/**
 * A HUD piece, button or banner; type is its index in BaseGame.displayanimation.
 */
public class DisplayObj
{
	public int type, width, height																;
	public float x, y, endx, endy, rotation, currentframe, scale = 1, alpha = 1					;
	public float scalespeed = 2, alphaspeed = 2, xspeed = 1200, yspeed = 1200, rotationspeed = 2	;

	public DisplayObj(int type, int width, int height, int frame)
	{
		this.type = type																		;
		this.width = width																		;
		this.height = height																	;
		this.currentframe = frame																;
	}
}
