/*
 * Horizontal scroller that detects when scrolling has stopped by polling its scroll offset.
 * startScrollerTask records the offset and schedules a check; each check either notifies the
 * OnScrollStoppedListener or records the new offset and schedules itself again.
 */
package com.caltavex.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ItemScrollView extends HorizontalScrollView
{
    /**
     * Delay in milliseconds between two offset checks.
     */
    private int newCheck = 100;
    private int minScrollDistance = 1;

    private OnScrollStoppedListener onScrollStoppedListener;

    @Override
    public int getSolidColor() {
        return Color.rgb(100, 100, 100);
    }

    public interface OnScrollStoppedListener
    {
        void onScrollStopped();
    }

    private Runnable scrollerTask;
    private int initialPosition;

    public ItemScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);

        scrollerTask = new Runnable() {

            public void run() {

                int newPosition = getScrollX();
                // Stopped means it moved less than minScrollDistance pixels since the last check.
                // With the default of 1, offsets 240 then 240 differ by 0 and report a stop, while
                // 240 then 241 poll again.
                if(Math.abs(initialPosition - newPosition) < minScrollDistance){//has stopped

                    if(onScrollStoppedListener!=null){

                        onScrollStoppedListener.onScrollStopped();
                    }
                }else{
                    initialPosition = getScrollX();
                    ItemScrollView.this.postDelayed(scrollerTask, newCheck);
                }
            }
        };
    }

    public void startScrollerTask(int minScrollDistance){
        this.minScrollDistance = minScrollDistance;
        initialPosition = getScrollX();
        this.postDelayed(scrollerTask, newCheck);
    }

    public void setOnScrollStoppedListener(ItemScrollView.OnScrollStoppedListener listener){
        onScrollStoppedListener = listener;
    }
}
