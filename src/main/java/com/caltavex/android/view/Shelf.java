/*
 * Builds, in a private method, a set of two 300 ms horizontal scales pivoting at x 120 px: the
 * first shrinks the width to 5%, and the second starts at 280 ms and widens it 20 times.
 */
package com.caltavex.android.view;

import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class Shelf
{
	
	private void AnimationCode()
	{
		AnimationSet animationSet = new AnimationSet(false);
		ScaleAnimation expandSideWays = new ScaleAnimation(1f,0.05f,1f,1.0f,120f, 0f);
		expandSideWays.setDuration(300);
		expandSideWays.setStartOffset(0);
		animationSet.addAnimation(expandSideWays);

		ScaleAnimation collapseDown = new ScaleAnimation(1f,20f,1f,1.0f,120f, 0f);
		collapseDown.setDuration(300);
		collapseDown.setStartOffset(280);
		animationSet.addAnimation(collapseDown);

		animationSet.setRepeatCount(1);

	}
}
