/*
 * Immutable wrapper around a single int color code. Two events are equal exactly when their codes
 * match, and the code itself serves as the hash.
 */
package app.poi;

public final class ColorEvent
{
	public final int color;
	
	@Override
	public final String toString()
	{
		return "ColorEvent(color=" + color + ')';
	}
	
	public ColorEvent(int color)
	{
		this.color = color;
	}
	
	@Override
	public final boolean equals(Object other)
	{
		if (this == other)
		{
			return true;
		}
		if (!(other instanceof ColorEvent))
		{
			return false;
		}
		ColorEvent this2 = (ColorEvent)other;
		if (color != this2.color)
		{
			return false;
		}
		return true;
	}
	
	@Override
	public final int hashCode()
	{
		return color;
	}
}
