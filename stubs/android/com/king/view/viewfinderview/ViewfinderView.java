package com.king.view.viewfinderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for com.github.jenly1314:viewfinderview (not served): zxing-lite only casts to it. */
public class ViewfinderView extends View {
    public ViewfinderView(Context context) { super(context); }
    public ViewfinderView(Context context, AttributeSet attrs) { super(context, attrs); }
}
