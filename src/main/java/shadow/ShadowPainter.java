/*
 * Holds reusable Paint objects and colour variants for drawing a shadow along a shared Path.
 * applyColor derives three colours from one base colour that differ only in alpha, and it pushes
 * the first of them into ambientPaint. The constructor applies opaque black. The static stop and
 * colour arrays are shared by every instance.
 */
package shadow;

import android.graphics.Paint;
import androidx.core.graphics.ColorUtils;
import android.graphics.Path;

public final class ShadowPainter {
  public final Path path = new Path();

  public int alpha;
  public int red;
  public int blue;
  public Paint clearPaint = new Paint();
  public final Paint ambientPaint = new Paint();
  public final Paint fillPaint;
  public final Paint strokePaint;

  /**
   * colors3 and colors4 start zero-filled and are static, so a write made through one instance is
   * seen by all instances.
   */
  public static final float[] stops3 = new float[] { 0.0f, 0.5f, 1.0f };
  public static final int[] colors3 = new int[3];

  public static final float[] stops4 = new float[] { 0.0f, 0.0f, 0.5f, 1.0f };
  public static final int[] colors4 = new int[4];

  public ShadowPainter() {
    // This runs before fillPaint exists, which works because applyColor touches only ambientPaint
    // and the three int fields.
    applyColor(0xFF000000);
    clearPaint.setColor(0);

    fillPaint = new Paint(Paint.DITHER_FLAG);
    fillPaint.setStyle(Paint.Style.FILL);
    // The copy takes fillPaint's flag and FILL style as they are now; later changes to either
    // Paint do not carry over to the other.
    strokePaint = new Paint(fillPaint);
  }

  public final void applyColor(final int color) {
    // Each call keeps the colour's RGB and replaces its alpha with 0x44 for alpha, 0x14 for red
    // and 0x00 for blue; 0xFF000000 gives 0x44000000, 0x14000000 and 0x00000000.
    alpha    = ColorUtils.setAlphaComponent(color, 0x44);
    red      = ColorUtils.setAlphaComponent(color, 0x14);
    blue     = ColorUtils.setAlphaComponent(color, 0x00);
    ambientPaint.setColor(alpha);
  }
}
