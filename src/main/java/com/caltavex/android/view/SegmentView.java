/*
 * A tile that pairs an image with a label, inflated from a layout whose root holds the image as
 * child 0 and the label as child 1. Callers set the picture, the text and its size, and a segment
 * type string that this class only stores and returns.
 */
package com.caltavex.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.app.R;

public class SegmentView extends LinearLayout
{
	private TextView textView;
	private ImageView imageView;
	private String segmentType;

    private static Typeface font;

	public SegmentView(Context context)
	{
		this(context, null);
	}
	
	public SegmentView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

        // Shared by all instances and loaded only once, by the first constructor call.
        if (font == null)
            font = Typeface.createFromAsset(context.getAssets(), "Roboto-BoldItalic.ttf");
		
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.text_image, this, true);
		RelativeLayout rl = (RelativeLayout) getChildAt(0);
		textView = (TextView) rl.getChildAt(1);
		textView.setTypeface(font);
		imageView = (ImageView) rl.getChildAt(0);
	}
	
	public void setImage(int image)
	{
		imageView.setImageResource(image);
	}

    public void setImageBitmap(Bitmap bm)
    {
        imageView.setImageBitmap(bm);
    }
	
	public void setText(int text, float size)
	{
		// Text is 7.8% of size and sits under 18% top padding: with size 200 that is 15.6 px text
		// under 36 px.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,0.078f*size);
		textView.setPadding(0, (int) (0.18f*size), 0, 0);
		textView.setText(text);
	}

    /**
     * Sizes the label the same way as the resource-id overload.
     */
    public void setText(String text, float size)
    {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,0.078f*size);
        textView.setPadding(0, (int) (0.18f*size), 0, 0);
        textView.setText(text);
    }
	
	public String getSegmentType()
	{
		return segmentType;
	}
	public void setSegmentType(String segmentType)
	{
		this.segmentType = segmentType;
	}
}
