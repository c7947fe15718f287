/*
 * Serializable enumeration of separator kinds: none, a thick border or a hyphen.
 */
package com.caltavex.android.puzzleplayer.model;

import java.io.Serializable;

@SuppressWarnings("SpellCheckingInspection")
public enum Separator implements Serializable {
    None,
    ThickBorder,
    Hyphen
}
