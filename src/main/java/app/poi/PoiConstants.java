/*
 * Static lookup tables and two helpers for a fixed list of sixteen maps. mapUrls and mapNames line
 * up by position, as their matching names show, and the other sixteen-entry arrays share that
 * length. tileRange indexes tileBases by map index. colorPrefix combines iconEntries with
 * colorNames to build an icon's color folder and is reached through instance.
 */
package app.poi;

import kotlin.ranges.IntRange;
import kotlin.Pair;

public final class PoiConstants
{
	/**
	 * Shared instance for calling colorPrefix; the class keeps no per-instance state.
	 */
	public static final PoiConstants instance = new PoiConstants();
	
	public static final String[] mapUrls =
		new String[]{
			"project-zomboid-raven-creek-online-map/", "project-zomboid-maps/?map_name=Cherbourg", "project-zomboid-maps/?map_name=Chinatown",
			"project-zomboid-maps/?map_name=Ekron", "project-zomboid-maps/?map_name=West_Point_Expansion", "project-zomboid-maps/?map_name=Fort_Rock_Ridge",
			"project-zomboid-maps/?map_name=Over_the_River", "project-zomboid-maps/?map_name=Little_Township", "project-zomboid-maps/?map_name=Grapeseed",
			"project-zomboid-maps/?map_name=Eerie_Country", "project-zomboid-maps/?map_name=Slocan_Lake_BC", "project-zomboid-maps/?map_name=Blueberry",
			"project-zomboid-maps/?map_name=Blackwood", "project-zomboid-maps/?map_name=Chestown", "project-zomboid-maps/?map_name=Lake_Ivy_Township",
			"project-zomboid-maps/?map_name=Pitstop"
		};
	
	public static final String[] mapNames =
		new String[]{
			"Raven Creek", "Cherbourg", "Chinatown, KY 2.0", "Ekron", "West Point Expansion", "Fort Rock Ridge", "Over the River", "Little Township",
			"Grapeseed", "Eerie Country", "Slocan Lake BC", "Blueberry", "Blackwood", "Chestown", "Lake Ivy Township", "Pitstop"
		};
	
	public static final Integer[] tileBases =
		new Integer[]{19, 21, 16, 17, 18, 17, 19, 16, 16, 20, 20, 16, 16, 16, 17, 18};
	
	public static final String[] mapKeys =
		new String[]{
			"raven_creek", "empty", "empty", "empty", "empty", "empty", "empty", "empty", "empty", "empty", "empty", "empty", "empty", "empty", "empty", "empty"
		};
	
	public static final String[][] extraNames =
		new String[][]{
			new String[0], new String[0], new String[0], new String[0], new String[0], new String[0], new String[0], new String[0], new String[0], new String[0],
			new String[0], new String[0], new String[0], new String[0], new String[0], new String[0]
		};
	
	/**
	 * The first sixteen entries carry flag 1 and the last seven carry flag 0; colorPrefix reads
	 * only that flag.
	 */
	public static final Pair<String, Integer>[] iconEntries =
		new Pair[]{
			new Pair("map_apple", 1), new Pair("map_arroweast", 1), new Pair("map_arrownorth", 1), new Pair("map_arrowsouth", 1),
			new Pair("map_arrowwest", 1), new Pair("map_exclamation", 1), new Pair("map_garbage", 1), new Pair("map_house", 1),
			new Pair("map_lightning", 1), new Pair("map_lock", 1), new Pair("map_o", 1), new Pair("map_question", 1),
			new Pair("map_skull", 1), new Pair("map_target", 1), new Pair("map_trap", 1), new Pair("map_x", 1),
			new Pair("map_zombie", 0), new Pair("map_fence", 0), new Pair("map_sedan", 0), new Pair("map_tower", 0),
			new Pair("map_trap_color", 0), new Pair("map_treasure", 0), new Pair("map_time", 0)
		};
	
	/**
	 * colorIndex must be 0 to 3, but only when the chosen icon's flag is 1.
	 */
	public static final String[] colorNames = new String[]{"black", "red", "green", "blue"};
	
	public static final Integer[] levelIndices =
		new Integer[]{
			0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15
		};
	
	/**
	 * A single row of five labels, not one row per map.
	 */
	public static final String[][] labelNames =
		new String[][]{
			new String[]{"New Denver", "Bedford", "Otr", "Grid", "Room"},
		};
	
	public static final Integer[] defaultValues =
		new Integer[]{8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
	
	public static final Boolean[] visibility =
		new Boolean[]{
			true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true
		};
	
	public final String colorPrefix(int colorIndex, int imageIndex)
	{
		String string = "";
		// colorPrefix(1, 0) finds map_apple with flag 1 and returns "red/". colorPrefix(1, 16)
		// finds map_zombie with flag 0 and returns the empty string without reading colorNames.
		if (((Number)iconEntries[imageIndex].getSecond()).intValue() == 1)
		{
			final StringBuilder sb = new StringBuilder();
			sb.append(colorNames[colorIndex]);
			sb.append('/');
			return sb.toString();
		}
		return string;
	}
	
	public static IntRange tileRange(int resId, int direction)
	{
		final int n = tileBases[resId];
		// Each direction from 0 to 4 lowers the inclusive end of a range that starts at 0. E.g.
		// resId 0 (base 19) with direction 2 gives 0..16, direction 4 gives 0..18, and any other
		// direction, such as 7, gives 0..19.
		switch (direction)
		{
		default:
			return new IntRange(0, n);
		case 0:
			return new IntRange(0, n - 5);
		case 1:
			return new IntRange(0, n - 4);
		case 2:
			return new IntRange(0, n - 3);
		case 3:
			return new IntRange(0, n - 2);
		case 4:
			return new IntRange(0, n - 1);
		}
	}
}
