/*
 * Mutable snapshot of viewport and image state: zoom, rotation, viewport origin and size as Float
 * pairs, plus image width, height and aspect ratio. The constructor sets only origin and size.
 * Zoom, rotation and all image fields start at 0 until assigned from outside, and nothing here
 * derives imgAspectRatio from width and height. toString, hashCode and equals cover all seven
 * fields.
 */
package app.render;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

public final class OpenSdData {
  
  public float viewportZoom = 0.0F;
  
  public float rotation = 0.0F;
  
  public Pair<Float, Float> viewportOrigin;
  
  public Pair<Float, Float> viewportSize;
  
  public float imgWidth;
  
  public float imgHeight;
  
  public float imgAspectRatio;
  
  public OpenSdData(Pair<Float, Float> viewportOrigin, Pair<Float, Float> viewportSize) {
    this.viewportOrigin = viewportOrigin;
    this.viewportSize = viewportSize;
    imgWidth = 0.0F;
    imgHeight = 0.0F;
    imgAspectRatio = 0.0F;
  }
  
  @Override()
  public final String toString() {
    // The printed label is OpenSDData, spelled differently from the class name, so log searches
    // must use that form.
    return new StringBuilder("OpenSDData(viewportZoom=").append(viewportZoom).append(", rotation=").append(rotation)
        .append(", viewportOrigin=").append(viewportOrigin).append(", viewportSize=").append(viewportSize)
        .append(", imgWidth=").append(imgWidth).append(", imgHeight=").append(imgHeight)
        .append(", imgAspectRatio=").append(imgAspectRatio).append(')').toString();
  }
  
  @Override()
  public final int hashCode() {
    // Float fields hash through floatToIntBits and compare with Float.compare, and the two agree:
    // NaN equals NaN and 0.0 differs from -0.0. Fields fold in declaration order, ending in +
    // imgAspectRatio, and viewportOrigin and viewportSize must be non-null here.
    int result = Float.floatToIntBits(viewportZoom) * 31;
    result = (Float.floatToIntBits(rotation) + result) * 31;
    result = (viewportOrigin.hashCode() + result) * 31;
    result = (viewportSize.hashCode() + result) * 31;
    result = (Float.floatToIntBits(imgWidth) + result) * 31;
    result = (Float.floatToIntBits(imgHeight) + result) * 31;
    return Float.floatToIntBits(imgAspectRatio) + result;
  }
  
  @Override()
  public final boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof OpenSdData)) {
      return false;
    }
    OpenSdData other = (OpenSdData) o;
    if (Float.compare(viewportZoom, other.viewportZoom) != 0) {
      return false;
    }
    if (Float.compare(rotation, other.rotation) != 0) {
      return false;
    }
    // Intrinsics.areEqual is a null-safe equals, so the Pair fields compare by their Float
    // contents.
    if (!Intrinsics.areEqual(viewportOrigin, other.viewportOrigin)) {
      return false;
    }
    if (!Intrinsics.areEqual(viewportSize, other.viewportSize)) {
      return false;
    }
    if (Float.compare(imgWidth, other.imgWidth) != 0) {
      return false;
    }
    if (Float.compare(imgHeight, other.imgHeight) != 0) {
      return false;
    }
    if (Float.compare(imgAspectRatio, other.imgAspectRatio) != 0) {
      return false;
    }
    return true;
  }
}
