/*
 * Immutable event wrapping one location record. Equality and hashing delegate entirely to that
 * record, so two events are equal whenever their wrapped records are.
 */
package app.poi;

import kotlin.jvm.internal.Intrinsics;

public final class MainPoiEvent
{
	public final MainPoi poi;
	
	@Override
	public final String toString()
	{
		return "MainPOIEvent(poi=" + poi + ')';
	}
	
	public MainPoiEvent(MainPoi poi)
	{
		// A null record is refused here because hashCode calls poi.hashCode() directly.
		Intrinsics.checkNotNull(poi, "poi");
		this.poi = poi;
	}
	
	@Override
	public final boolean equals(Object other)
	{
		if (this == other)
		{
			return true;
		}
		if (!(other instanceof MainPoiEvent))
		{
			return false;
		}
		MainPoiEvent this2 = (MainPoiEvent)other;
		if (!Intrinsics.areEqual(poi, this2.poi))
		{
			return false;
		}
		return true;
	}
	
	@Override
	public final int hashCode()
	{
		return poi.hashCode();
	}
}
