/*
 * Decides once, when the class loads, whether the Android-specific event bus components are
 * available, and shares them through one static field. Each subclass instance carries its own
 * logger and default main-thread support.
 */
package app.eventbus;

import org.greenrobot.eventbus.android.AndroidDependenciesDetector;

import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.MainThreadSupport;
import org.greenrobot.eventbus.android.AndroidComponents;

import org.greenrobot.eventbus.android.AndroidComponentsImpl;


public abstract class AndroidComponentsHolder {
    public final Logger logger;
    public final MainThreadSupport defaultMainThreadSupport;

    public AndroidComponentsHolder(Logger logger, MainThreadSupport defaultMainThreadSupport) {
        this.logger = logger;
        this.defaultMainThreadSupport = defaultMainThreadSupport;
    }

    /**
     * Null when the Android SDK is not detected or when the implementation cannot be built through
     * its public no-argument constructor, so readers must check for null before use.
     */
    public static final AndroidComponents androidComponents;

    static {
        AndroidComponents componentsHolder = null;
        if (AndroidDependenciesDetector.isAndroidSDKAvailable()) {
            try {
                componentsHolder = AndroidComponentsImpl.class.getConstructor().newInstance();
            } catch (Throwable unused) {
                // Without the Android implementation the holder stays null
            }
        }
        androidComponents = componentsHolder;
    }
}
