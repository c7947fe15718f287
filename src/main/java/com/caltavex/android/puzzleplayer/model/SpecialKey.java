/*
 * Serializable enumeration of special keys: tab, settings, backspace, previous and next, hint,
 * border selection and four border sides, and color mode.
 */
package com.caltavex.android.puzzleplayer.model;

import java.io.Serializable;

public enum SpecialKey implements Serializable {
    Tab,
    Setting,
    Backspace,
    Previous,
    Hint,
    Next,
    SelectBorder,
    LeftBorder,
    RightBorder,
    TopBorder,
    BottomBorder,
    ColorMode
}
