package com.brarolia.gp;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Reads hit.json: for each sprite name a list of polygons, each a flat x0, y0, x1, y1 ... array in
 * fractions of the type's base width, origin bottom-left, y up.
 */
public class HitAreaLoader
{
	private JsonValue areas																		;

	public HitAreaLoader(FileHandle file)
	{
		areas = new JsonReader().parse(file)													;
	}

	/**
	 * Fresh polygons each call, since BaseGame scales their vertices in place; none for an unknown name.
	 */
	public HitList getHitArea(String name)
	{
		HitList list = new HitList()															;
		JsonValue polygons = areas.get(name)													;
		if (polygons != null)
		{
			for (JsonValue polygon = polygons.child; polygon != null; polygon = polygon.next)
			{
				list.add(new Polygon(polygon.asFloatArray()))									;
			}
		}
		return list																				;
	}
}
