/*
 * Immutable text label placed at integer x/y coordinates with a bold flag, compared and hashed on
 * all four fields.
 */
package app.poi;

import kotlin.jvm.internal.Intrinsics;

public final class FanPoiItem
{
	public final String text;
	public final int x;
	public final int y;
	public final boolean bold;
	
	@Override
	public final String toString()
	{
		return "PZFanPOIItem(text=" + text + ", x=" + x + ", y=" + y + ", isBold=" + bold + ')';
	}
	
	public FanPoiItem(String text, int x, int y, boolean bold)
	{
		// A null text is refused up front so that hashCode can call text.hashCode() without a
		// guard.
		Intrinsics.checkNotNull(text, "text");
		this.text = text;
		this.x = x;
		this.y = y;
		this.bold = bold;
	}
	
	@Override
	public final boolean equals(Object other)
	{
		if (this == other)
		{
			return true;
		}
		if (!(other instanceof FanPoiItem))
		{
			return false;
		}
		FanPoiItem this2 = (FanPoiItem)other;
		if (!Intrinsics.areEqual(text, this2.text))
		{
			return false;
		}
		if (x != this2.x)
		{
			return false;
		}
		if (y != this2.y)
		{
			return false;
		}
		if (bold != this2.bold)
		{
			return false;
		}
		return true;
	}
	
	@Override
	public final int hashCode()
	{
		// Bold counts as 1 and regular as 0 in the hash; e.g. text hash h, x 2, y 3 and bold give
		// ((h*31+2)*31+3)*31+1.
		return ((((text.hashCode() * 31) + x) * 31 + y) * 31 + (bold ? 1 : 0));
	}
}
