package app.eventbus;

import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.android.AndroidComponentsImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidComponentsHolderTest {

    @Test
    public void holdsEventBusAndroidComponentsWhenTheSdkIsThere() {
        assertTrue(AndroidComponentsHolder.androidComponents instanceof AndroidComponentsImpl);
        assertTrue(AndroidComponentsHolder.androidComponents.defaultMainThreadSupport.isMainThread());
    }
}
