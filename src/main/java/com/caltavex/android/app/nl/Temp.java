/*
 * Declares an empty public class with no fields or methods.
 */
package com.caltavex.android.app.nl;

public class Temp
{
}
