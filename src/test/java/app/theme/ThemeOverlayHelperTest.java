package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.quavevex.zomboidmaps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeOverlayHelperTest {

    @Test
    public void wrapsTheContextOnlyWhenTheAttributesNameANewOverlay() {
        Context context = RuntimeEnvironment.getApplication();
        assertSame(context, ThemeOverlayHelper.createOverlayContext(context, null, 0, 0));

        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark").build();
        ContextThemeWrapper wrapped = (ContextThemeWrapper) ThemeOverlayHelper.createOverlayContext(context, attrs, 0, 0);
        assertEquals(R.style.ThemeOverlay_MaterialComponents_Dark, wrapped.getThemeResId());
        assertSame(context, wrapped.getBaseContext());
        assertSame(wrapped, ThemeOverlayHelper.createOverlayContext(wrapped, attrs, 0, 0));
    }
}
