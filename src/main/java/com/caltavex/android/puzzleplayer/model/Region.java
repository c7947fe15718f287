/*
 * Serializable enumeration of nine two-letter region codes.
 */
package com.caltavex.android.puzzleplayer.model;

import java.io.Serializable;

public enum Region implements Serializable {
    NL,
    BE,
    DE,
    FR,
    DK,
    SE,
    US,
    UK,
    ES
}
