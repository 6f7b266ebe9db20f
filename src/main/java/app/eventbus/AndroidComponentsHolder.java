package app.eventbus;

import io.CoroutineUtils;

import logging.Logger;

import org.greenrobot.eventbus.android.AndroidComponentsImpl;

import subscribers.SubscriberIndex;

/**
 * `androidComponents` is null when the Android SDK is unavailable or the implementation cannot be
 * constructed, so callers must handle null.
 */
public abstract class AndroidComponentsHolder {
    public final Logger logger;
    public final SubscriberIndex subscriberIndex;

    public AndroidComponentsHolder(Logger logger, SubscriberIndex subscriberIndex) {
        this.logger = logger;
        this.subscriberIndex = subscriberIndex;
    }

    public static final AndroidComponentsHolder androidComponents;

    static {
        AndroidComponentsHolder componentsHolder = null;
        if (CoroutineUtils.isAndroidSdkAvailable()) {
            try {
                // Any failure here, such as a missing class or constructor, is caught and leaves
                // the holder null.
                componentsHolder = (AndroidComponentsHolder) AndroidComponentsImpl.class.getConstructor().newInstance();
            } catch (Throwable unused) {
                // Without the Android implementation the holder stays null
            }
        }
        androidComponents = componentsHolder;
    }
}
