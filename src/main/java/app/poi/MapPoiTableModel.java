package app.poi;

import shape.Checks;

public final class MapPoiTableModel
{
	public int MapId;
	public String Title;
	public String Description;
	public String Coordinate;
	public int Image;
	public int Color;
	/**
	 * cachedMapId takes no part in equals, hashCode or toString.
	 */
	public Integer cachedMapId;
	
	@Override
	public final String toString()
	{
		return "MapPOITableModel(MapId=" + MapId + ", Title=" + Title + ", Description=" + Description + ", Coordinate=" + Coordinate +
			", Image=" + Image + ", Color=" + Color + ')';
	}
	
	public MapPoiTableModel(int MapId, String Title, String Description, String Coordinate, int Image, int Color)
	{
		Checks.checkNotNull(Title, "Title");
		Checks.checkNotNull(Description, "Description");
		Checks.checkNotNull(Coordinate, "Coordinate");
		this.MapId = MapId;
		this.Title = Title;
		this.Description = Description;
		this.Coordinate = Coordinate;
		this.Image = Image;
		this.Color = Color;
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
		if (MapId != this2.MapId)
		{
			return false;
		}
		if (!Checks.areEqual(this.Title, this2.Title))
		{
			return false;
		}
		if (!Checks.areEqual(this.Description, this2.Description))
		{
			return false;
		}
		if (!Checks.areEqual(this.Coordinate, this2.Coordinate))
		{
			return false;
		}
		if (Image != this2.Image)
		{
			return false;
		}
		if (Color != this2.Color)
		{
			return false;
		}
		return true;
	}
	
	@Override
	public final int hashCode()
	{
		// The hash covers every field but cachedMapId. These fields are public and mutable, so
		// changing one while the object sits in a hashed collection strands it.
		return (((((((((MapId) * 31) + Title.hashCode()) * 31) + Description.hashCode()) * 31) + Coordinate.hashCode()) * 31 + Image) * 31 + Color);
	}
}
