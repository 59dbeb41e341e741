/*
 * Keeps one lazily created ScreenUtils, made under the class lock, and reads the screen width in
 * pixels from the display metrics of the context Contextor holds, each time it is asked.
 */
package dev.torleno.util;

import dev.torleno.model.Contextor;

/**
 * The device's screen size.
 */
public class ScreenUtils {

    private static ScreenUtils instantce;

    public static synchronized ScreenUtils getInstantce() {
        if (instantce == null) {
            instantce = new ScreenUtils();
        }
        return instantce;
    }

    public int getScreenWidth() {
        return Contextor.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
