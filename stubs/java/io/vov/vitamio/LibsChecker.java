/*
 * Stand-in for Vitamio's LibsChecker (Vitamio is not served by a package registry). The real
 * library makes sure its native player libraries are installed before a player starts; this
 * stand-in has no native libraries, so there is nothing to install and the check passes.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
    public static boolean checkVitamioLibs(Activity context) {
        return true;
    }
}
