/*
 * A ScrollView with a capped height: the limit comes from the first attribute of the
 * MaxHeightScrollView styleable or from setmaxHeight, and onMeasure passes it down as an upper
 * bound.
 */
package de.calbefen.ptwbma;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {

    /**
     * Stays 0 when the one-argument constructor is used until setmaxHeight is called, so measuring
     * caps the height at 0.
     */
    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);

            // Reads index 0 of the styleable in pixels, 200 px when the attribute is absent;
            // recycle hands the array back after the single read.
            maxHeight = a.getDimensionPixelSize(0, 200);
            a.recycle();
        }
    }

    /**
     * Takes effect on the next measure pass; it does not request a layout itself.
     */
    public void setmaxHeight(int value){
        maxHeight = value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Important: use MeasureSpec.AT_MOST (the ScrollView will still be scrollable),
        // not MeasureSpec.EXACTLY
        int hSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, hSpec);
    }
}
