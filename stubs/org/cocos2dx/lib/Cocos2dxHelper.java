package org.cocos2dx.lib;

/**
 * Stand-in for the cocos2d-x engine's helper, which is not here. There is no GL thread without the
 * engine, so a task runs in place, on the caller's thread.
 */
public class Cocos2dxHelper {

    public static void runOnGLThread(final Runnable runnable) {
        runnable.run();
    }
}
