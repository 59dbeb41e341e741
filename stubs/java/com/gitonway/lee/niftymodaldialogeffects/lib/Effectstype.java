package com.gitonway.lee.niftymodaldialogeffects.lib;

/**
 * Stand-in for niftymodaldialogeffects (not served): the opening effects of a dialog.
 */
public enum Effectstype {
    Shake, Slidetop
}
