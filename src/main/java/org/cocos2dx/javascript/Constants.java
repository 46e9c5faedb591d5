/*
 * Gathers the app's ad ids as compile-time constants in one place; AppActivity passes NATIVE_ID to
 * its native slot, and the test with an empty id shows such a load failing.
 */
package org.cocos2dx.javascript;

/**
 * The ids that the vivo ad platform assigns to this app and its ad slots. These are placeholders:
 * put the real ids from the platform here before a release.
 */
public class Constants {
    public static final String APP_MEDIAID = "placeholder-media-id";
    public static final String VIDEO_ID = "placeholder-reward-video-id";
    public static final String INSERT_ID = "placeholder-image-interstitial-id";
    public static final String INSERT_VIDEO_ID = "placeholder-video-interstitial-id";
    public static final String NATIVE_ID = "placeholder-native-express-id";
}
