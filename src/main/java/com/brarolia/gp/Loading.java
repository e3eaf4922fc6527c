/*
 * Holds a loading indicator's size, position, scale, rotation and fade, with loading starting
 * true.
 */
package com.brarolia.gp;

public class Loading
{
	public float x, y, scale, scalespeed, rotation, alpha										;
	public int width, height																	;
	public boolean loading = true																;

	public Loading(int width, int height, int frame)
	{
		this.width = width																		;
		this.height = height																	;
	}
}
