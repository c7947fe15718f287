/*
 * Holds one numpad key's value and its disabled and selected flags.
 */
package com.caltavex.android.puzzleplayer.model.tectonic;

public class NumpadKey {
    public boolean isDisabled;
    public String value;
    public boolean isSelected;
}
