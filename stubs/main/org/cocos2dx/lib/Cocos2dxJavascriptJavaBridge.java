/*
 * Stand-in for the Cocos2d-x JS engine's bridge, which is not rebuilt here: it prints each script
 * it is given instead of evaluating it.
 */
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {
    /**
     * The engine's evalString is native and returns an int; this one prints and returns nothing.
     */
    public static void evalString(String script) {
        System.out.println("evalString: " + script);
    }
}
