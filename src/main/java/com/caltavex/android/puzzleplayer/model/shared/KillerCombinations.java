/*
 * Holds ten slots of SparseArray<String[]> indexed by integer; get casts back and returns null for
 * unset slots.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.util.SparseArray;

public class KillerCombinations 
{
	Object[] sparseArrays = new Object[10];
	
	public SparseArray<String[]> get(int n){
		return (SparseArray<String[]>) sparseArrays[n];
	}
	
	public void set(int idx, SparseArray<String[]> arr){
		sparseArrays[idx] = arr;
	}
}
