package com.github.czy1121.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for CornerLabelView (library not served here): a small label showing its first line of
 * text on a fill colour, as a plain TextView instead of a drawn corner ribbon.
 */
public class CornerLabelView extends TextView {

    public CornerLabelView(Context context) {
        this(context, null);
    }

    public CornerLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setText1(String text) {
        setText(text);
    }

    public void setFillColorResource(int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
