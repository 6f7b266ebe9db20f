/*
 * Immutable value holding a name, a description and two int codes for color and image. equals
 * compares all four fields, and hashCode folds them in with the usual 31 multiplier, so equal
 * events always hash alike.
 */
package app.poi;

import kotlin.jvm.internal.Intrinsics;

public final class AddPoiEvent
{
	public final String name;
	public final String description;
	public final int color;
	public final int image;
	
	@Override
	public final String toString()
	{
		return "AddPOIEvent(name=" + name + ", description=" + description + ", color=" + color + ", image=" + image + ')';
	}
	
	public AddPoiEvent(String name, String description, int color, int image)
	{
		// Null strings fail here at construction, which lets hashCode call methods on both string
		// fields without null checks.
		Intrinsics.checkNotNull(name, "name");
		Intrinsics.checkNotNull(description, "description");
		this.name = name;
		this.description = description;
		this.color = color;
		this.image = image;
	}
	
	@Override
	public final boolean equals(Object other)
	{
		if (this == other)
		{
			return true;
		}
		if (!(other instanceof AddPoiEvent))
		{
			return false;
		}
		AddPoiEvent this2 = (AddPoiEvent)other;
		if (!Intrinsics.areEqual(this.name, this2.name))
		{
			return false;
		}
		if (!Intrinsics.areEqual(this.description, this2.description))
		{
			return false;
		}
		if (color != this2.color)
		{
			return false;
		}
		if (image != this2.image)
		{
			return false;
		}
		return true;
	}
	
	@Override
	public final int hashCode()
	{
		return ((((name.hashCode() * 31) + description.hashCode()) * 31 + color) * 31 + image);
	}
}
