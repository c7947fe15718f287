/*
 * A shop header row that reuses the segment issues layout, gives it a title and a header color,
 * and appends one blank tile per call to AddSubscription. The caller gets back each tile's image
 * view and fills it in.
 */
package com.caltavex.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.model.Subscription;
import com.caltavex.android.puzzleplayer.app.R;

public class ShopSegmentView extends LinearLayout {

    private TextView textView;

    public ShopSegmentView(Context context) {
        this(context, "", "#000000");
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public ShopSegmentView(Context context, String text, String color) {
        super(context);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Same layout as the segment issues row: the header LinearLayout is the root's first
        // child, and its first child is the title; color must parse with Color.parseColor or it
        // throws.
        mInflater.inflate(R.layout.segment_issues_view, this, true);
        RelativeLayout relativeLayout = (RelativeLayout) getChildAt(0);
        LinearLayout linearLayout = (LinearLayout) relativeLayout.getChildAt(0);
        textView = (TextView) linearLayout.getChildAt(0);
        textView.setText(text);
        linearLayout.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Each call appends a new tile at the end of the image container, clears its header text and
     * returns its issueImage view for the caller to fill.
     */
    public ImageView AddSubscription(Subscription subscription)
    {
            // Inflated without a parent, so addView below supplies the container's default layout
            // params.
            RelativeLayout imageLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate( R.layout.issue, null);
            TextView textView = (TextView) imageLayout.findViewById(R.id.header);
            textView.setText("");

            LinearLayout llImages = (LinearLayout) findViewById(R.id.imageContainer);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.issueImage);

            llImages.addView(imageLayout);

            return imageView;
    }
}
