/*
 * Mutable row holding a map id, a title, a description, a coordinate text, and int image and color
 * codes. equals compares those six values, and hashCode combines them in the same order.
 */
package app.poi;

import kotlin.jvm.internal.Intrinsics;

public final class MapPoiTableModel
{
	/**
	 * These fields are public and non-final yet feed equals and hashCode, so changing one while
	 * the row sits in a hash-based set or map strands it under its old hash.
	 */
	public int mapId;
	public String title;
	public String description;
	public String coordinate;
	public int image;
	public int color;
	public Integer cachedMapId;
	
	@Override
	public final String toString()
	{
		return "MapPOITableModel(MapId=" + mapId + ", Title=" + title + ", Description=" + description + ", Coordinate=" + coordinate +
			", Image=" + image + ", Color=" + color + ')';
	}
	
	public MapPoiTableModel(int MapId, String Title, String Description, String Coordinate, int Image, int Color)
	{
		// All three strings must be non-null at construction, since hashCode dereferences each of
		// them.
		Intrinsics.checkNotNull(Title, "Title");
		Intrinsics.checkNotNull(Description, "Description");
		Intrinsics.checkNotNull(Coordinate, "Coordinate");
		this.mapId = MapId;
		this.title = Title;
		this.description = Description;
		this.coordinate = Coordinate;
		this.image = Image;
		this.color = Color;
	}
	
	@Override
	public final boolean equals(Object other)
	{
		if (this == other)
		{
			return true;
		}
		if (!(other instanceof MapPoiTableModel))
		{
			return false;
		}
		MapPoiTableModel this2 = (MapPoiTableModel)other;
		if (mapId != this2.mapId)
		{
			return false;
		}
		if (!Intrinsics.areEqual(this.title, this2.title))
		{
			return false;
		}
		if (!Intrinsics.areEqual(this.description, this2.description))
		{
			return false;
		}
		if (!Intrinsics.areEqual(this.coordinate, this2.coordinate))
		{
			return false;
		}
		if (image != this2.image)
		{
			return false;
		}
		if (color != this2.color)
		{
			return false;
		}
		return true;
	}
	
	@Override
	public final int hashCode()
	{
		return (((((((((mapId) * 31) + title.hashCode()) * 31) + description.hashCode()) * 31) + coordinate.hashCode()) * 31 + image) * 31 + color);
	}
}
