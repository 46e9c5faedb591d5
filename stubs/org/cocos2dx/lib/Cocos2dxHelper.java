package org.cocos2dx.lib;

/**
 * Stand-in for the Cocos2d-x engine's helper, which is not rebuilt here. There is no GL thread, so
 * the task runs at once on the calling thread.
 */
public class Cocos2dxHelper {
    public static void runOnGLThread(Runnable runnable) {
        // Cocos2d-x instead queues the task onto its GL thread.
        runnable.run();
    }
}
