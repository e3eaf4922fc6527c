package com.brarolia.gp;

import com.badlogic.gdx.math.Polygon;

import java.util.ArrayList;

/**
 * The convex polygons that make up one frame's hit area.
 */
public class HitList extends ArrayList<Polygon>
{
}
