/*
 * A ListView whose measured width is fixed to the value passed at construction, while its height
 * comes from ListView's own measuring; DropEditText passes its own width.
 */
package com.branefen.view;

import android.content.Context;
import android.widget.ListView;

public class DropListView extends ListView {
    public DropListView(Context context, int width) {
        super(context);
        this.width = width;
    }

    int width = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int tempHeight = getMeasuredHeight();
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, tempHeight);
    }
}
