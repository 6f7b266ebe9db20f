/*
 * Immutable wrapper around one int image code. Equality compares only that code, and the hash is
 * the code itself, so an event for image 5 hashes to 5.
 */
package app.poi;

public final class ImageEvent
{
	public final int image;
	
	@Override
	public final String toString()
	{
		return "ImageEvent(image=" + image + ')';
	}
	
	public ImageEvent(int image)
	{
		this.image = image;
	}
	
	@Override
	public final boolean equals(Object other)
	{
		if (this == other)
		{
			return true;
		}
		if (!(other instanceof ImageEvent))
		{
			return false;
		}
		ImageEvent this2 = (ImageEvent)other;
		if (image != this2.image)
		{
			return false;
		}
		return true;
	}
	
	@Override
	public final int hashCode()
	{
		return image;
	}
}
