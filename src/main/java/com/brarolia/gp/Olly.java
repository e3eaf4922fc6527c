/*
 * Holds Olly's size, position, rotation, frame and scale, plus ground and move flags that start
 * false and true.
 */
package com.brarolia.gp;

public class Olly
{
	public float x, y, rotation, rotationspeed, framespeed, currentframe, scale = 1				;
	public int width, height																	;
	public boolean ground = false, move = true													;

	public Olly(int width, int height, int frame)
	{
		this.width = width																		;
		this.height = height																	;
		this.currentframe = frame																;
	}
}
