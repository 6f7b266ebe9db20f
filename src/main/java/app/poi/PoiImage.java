package app.poi;

import kotlin.jvm.internal.Intrinsics;

public final class PoiImage
{
	public final int image;
	public final String name;
	
	@Override
	public final String toString()
	{
		return new StringBuilder("POIImage(image=").append(image).append(", name=").append(name).append(')').toString();
	}
	
	public PoiImage(int image, String name)
	{
		super();
		this.image = image;
		this.name = name;
	}
	
	@Override
	public final boolean equals(Object other)
	{
		if (this == other)
		{
			return true;
		}
		if (!(other instanceof PoiImage))
		{
			return false;
		}
		PoiImage this2 = (PoiImage)other;
		if (image != this2.image)
		{
			return false;
		}
		if (!Intrinsics.areEqual(name, this2.name))
		{
			return false;
		}
		return true;
	}
	
	@Override
	public final int hashCode()
	{
		// Combines the same two fields as equals, with image weighted by 31.
		return image * 31 + name.hashCode();
	}
}
