package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.quavevex.zomboidmaps.R;

/**
 * Helper for wrapping a context with a {@link ContextThemeWrapper} containing the theme overlay.
 */
public final class ThemeOverlayHelper {

  /**
   * Order matters: index 0 is android:theme and index 1 is app:theme. Below, index 0 is read
   * first, so the platform attribute wins when both are set.
   */
  public static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
  public static final int[] overlayAttrs = {R.attr.materialThemeOverlay};

  public static Context createOverlayContext(
      Context context,
      AttributeSet attrs,
      int defStyleAttr,
      int defStyleRes) {
    // The overlay comes from the view's attributes or its default style. A value of 0 means there
    // is none, and the original context is returned.
    TypedArray a = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
    int themeOverlayId = a.getResourceId(0, 0);
    a.recycle();

    boolean shouldWrap = themeOverlayId != 0;
    if (shouldWrap && context instanceof ContextThemeWrapper) {
      ContextThemeWrapper c = (ContextThemeWrapper) context;
      // Skips wrapping when this exact overlay is already the outer theme, so nesting does not
      // stack it twice.
      if (c.getThemeResId() == themeOverlayId) {
        // Already themed!
        shouldWrap = false;
      }
    }

    // If there is a theme overlay, wrap the context.
    if (shouldWrap) {
      Context wrappedContext = new ContextThemeWrapper(context, themeOverlayId);
      TypedArray ta = context.obtainStyledAttributes(attrs, themeAttrs);
      int localThemeId = ta.getResourceId(0, 0);
      if (localThemeId == 0) {
        // Try for app:theme
        localThemeId = ta.getResourceId(1, 0);
      }

      ta.recycle();

      // If the View has a local theme attribute, we need to apply that over the themeOverlay
      // to keep any local attribute precedence.
      if (localThemeId != 0) {
        // Applied after the overlay with force set, so local theme values override overlay values.
        wrappedContext.getTheme().applyStyle(localThemeId, true);
      }

      return wrappedContext;
    } else {
      return context;
    }
  }
}
