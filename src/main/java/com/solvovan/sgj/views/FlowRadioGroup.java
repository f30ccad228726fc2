/*
 * onMeasure and onLayout walk the children in the same order, skip GONE children and wrap by the
 * same rule, so the places given in layout match the size measured. A child's width and height
 * here include its margins. The first child on a line always stays there, even when it is wider
 * than the space. getCheckedRadioButtonIndex counts only RadioButton children, so other views
 * placed between them do not shift the index.
 */
package com.solvovan.sgj.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * RadioGroup that places its children left to right and wraps onto a new line when the next one
 * does not fit. Children stay direct children, so checking works as in RadioGroup.
 */
public class FlowRadioGroup extends RadioGroup {

    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width gives no limit, so every child goes on one line.
        int avail = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int widest = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the group's full width spec, without subtracting the
            // width already used on the current line.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Wraps only when the line already holds a child, so an oversized child gets its own
            // line and no empty line comes before it. Example: 300 px of space and children 120 px
            // wide each: the first two fit (240), the third would make 360, so it starts line two;
            // widest ends at 240 and height is the sum of the two line heights.
            if (lineWidth > 0 && lineWidth + w > avail) {
                widest = Math.max(widest, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // Closes the last line, which the loop never wraps on its own.
        widest = Math.max(widest, lineWidth);
        height += lineHeight;
        // resolveSize uses the spec's size for EXACTLY, caps the content size for AT_MOST, and
        // keeps the content size otherwise.
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge in the group's own coordinates, inside the padding.
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Mirrors the onMeasure rule: x above the left padding means the line already holds a
            // child, just as lineWidth > 0 does there.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // The child's box starts after its left and top margins; x then moves past its full
            // width, margins included.
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /** Position of the checked button among the RadioButton children, or -1 when none is checked. */
    public int getCheckedRadioButtonIndex() {
        int checked = getCheckedRadioButtonId();
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioButton) {
                // The NO_ID test stops a child without an id from matching when nothing is
                // checked. Example: RadioButton, TextView, checked RadioButton gives 1.
                if (checked != NO_ID && child.getId() == checked) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }
}
