package com.brarolia.gp;

/**
 * An obstacle, bonus or bubble; type indexes BaseGame's element tables. y grows downward.
 */
public class Element
{
	public int width, height, type																;
	public float x, y, rotation, currentframe, scale = 1, alpha = 1, speeddive					;
	public boolean withhit = true, remove, willcount, count										;

	public Element(int width, int height, int frame, int type)
	{
		this.width = width																		;
		this.height = height																	;
		this.currentframe = frame																;
		this.type = type																		;
	}

	/**
	 * Places the element at x, y; room is the height left free in its lane. It scores once passed.
	 */
	public void initElement(float x, float y, int room)
	{
		this.x = x																				;
		this.y = y																				;
		willcount = true																		;
		count = false																			;
	}

	/**
	 * A fissure bubble: rises at rise units a second and never scores.
	 */
	public void initElement(float x, float y, int room, int rise)
	{
		initElement(x, y, room)																	;
		speeddive = rise																		;
		willcount = false																		;
	}

	/**
	 * Moves left at the game's speed, rises at speeddive and steps through the type's frames, 10 a
	 * second, wrapping before round(currentframe) would pass the last frame.
	 */
	public void animate()
	{
		x -= Vars.speed * Vars.deltatime														;
		y -= speeddive * Vars.deltatime															;
		currentframe += 10 * Vars.deltatime														;
		if (Math.round(currentframe) >= BaseGame.elementanimation[type].length)
		{
			currentframe = 0																	;
		}
	}
}
