/*
 * Immutable record of a named location with a group flag and an integer x/y position. It is
 * compared field by field, and equal instances yield equal hashes.
 */
package app.poi;

import kotlin.jvm.internal.Intrinsics;

public final class MainPoi
{
	public final String name;
	public final boolean isGroup;
	public final int x;
	public final int y;
	
	@Override
	public final String toString()
	{
		return "MainPOI(name=" + name + ", isGroup=" + isGroup + ", x=" + x + ", y=" + y + ')';
	}
	
	public MainPoi(String name, boolean isGroup, int x, int y)
	{
		super();
		this.name = name;
		this.isGroup = isGroup;
		this.x = x;
		this.y = y;
	}
	
	@Override
	public final boolean equals(Object other)
	{
		if (this == other)
		{
			return true;
		}
		if (!(other instanceof MainPoi))
		{
			return false;
		}
		MainPoi this2 = (MainPoi)other;
		if (!Intrinsics.areEqual(this.name, this2.name))
		{
			return false;
		}
		if (isGroup != this2.isGroup)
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
		return true;
	}
	
	@Override
	public final int hashCode()
	{
		// isGroup enters the hash as 1 or 0; e.g. name hash h, group true, x 4 and y 7 give
		// ((h*31+1)*31+4)*31+7.
		return ((((name.hashCode() * 31) + (isGroup ? 1 : 0)) * 31 + x) * 31 + y);
	}
}
