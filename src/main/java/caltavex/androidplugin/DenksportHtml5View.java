/*
 * A RelativeLayout that hosts the HTML5 puzzle web view inside two nested LinearLayouts and shifts
 * itself between a corner position and a centred one. AddHtml5Player must run before getScale,
 * because html5Player is created only there. Each move uses a zero-length TranslateAnimation whose
 * end listener clears the animation and applies the offset to the view's real X and Y.
 */
package caltavex.androidplugin;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caltavex.android.control.Controller;
import com.caltavex.android.model.Issue;

public class DenksportHtml5View extends RelativeLayout{
	public DenksportPlayerWebView html5Player;

	public DenksportHtml5View(Context context) {
		super(context);
	}

	public DenksportHtml5View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void MoveRightOrBottom(){
		MovePlayerRightOrBottom(getWidth(), getHeight());
	}

	public void MoveCenter(){
		MovePlayerCenter(this.getWidth(), this.getHeight());
	}

	/**
	 * Landscape (wider than tall) changes only X: the player is treated as 1024 units wide at a
	 * height of PLAYER_LANDSCAPE_HEIGHT and centred horizontally. If width is 2000 and height
	 * equals that constant, dx is (2000-1024)/2 = 488. Portrait changes only Y, to 0.1164 of the
	 * height, so height 1000 gives about 116.4.
	 */
	private void MovePlayerRightOrBottom(int width, int height){
		float dx =  getX();
		float dy =  getY();

		if(getWidth() > getHeight()){
			dx = (width-((float)height/BaseDenksportView.PLAYER_LANDSCAPE_HEIGHT)*1024)/2;
		}
		else{
			dy = height * 0.11640431f;
		}

		
		// The targets are absolute positions; subtracting the current position turns them into the
		// relative offsets MovePlayer expects.
		dx = dx - getX();
		dy = dy - getY();	
		MovePlayer(dx, dy);
	}

	
	public float getScale(){
		return html5Player.getScaleX();
	}
	
		
	public void MovePlayerCenter(int width, int height){		
		// Negating the current position brings the view back to 0,0 in its parent.
		MovePlayer( 0-getX(), 0-getY());
	}	


	private void MovePlayer(final float dx, final float dy){
		TranslateAnimation moveend = new TranslateAnimation( TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, dx, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, dy);
		moveend.setRepeatMode(0);
		moveend.setDuration(0);
		// Fill-after keeps the shifted image until the listener runs. Clearing the animation and
		// then moving X and Y makes the shift permanent without applying it twice.
		moveend.setFillAfter(true);
		moveend.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationEnd(Animation animation) {
				clearAnimation();
				setX(getX()+dx);
				setY(getY()+dy);
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) { }		
		});
		startAnimation(moveend);
	}	
		
	
	public void AddHtml5Player(Context context){		
		html5Player = new DenksportPlayerWebView(context);		
		// No download listener is passed. With transparent false, ExecPuzzle leaves the background
		// as it is.
		html5Player.Init(null);		
		html5Player.transparent = false;
		LinearLayout ls = new LinearLayout(context);

		ViewGroup whiteBorder = new LinearLayout(context);
		whiteBorder.addView(html5Player);
		
		LinearLayout.LayoutParams playerBorderLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ls.addView(whiteBorder, playerBorderLayoutParams);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ls.setLayoutParams(layoutParams);
    
		// Lets the nested player draw beyond this layout's bounds.
		this.setClipChildren(false); 
		SetUseCssSheetScaling(context);
    
    addView(ls);
	}
	
	private void SetUseCssSheetScaling(Context context) {
		Issue issue = Controller.current().getSelectedIssue();
    
		html5Player.useCssSheetScaling = false;
    
		// CSS sheet scaling is enabled only for wordsearch issues on devices where IsHd returns 1.
		// This requires Controller to have a selected issue.
		if(issue.getFamily().equals("wordsearch") && BaseJSPlugin.IsHd(context) ==1){
      html5Player.useCssSheetScaling = true;
    }
    
		Log.e("useCssSheetScaling", ""+ html5Player.useCssSheetScaling);
	}


}
