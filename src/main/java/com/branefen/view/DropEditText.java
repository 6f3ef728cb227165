/*
 * An EditText that shows a ListView in a PopupWindow directly below itself. The list and the popup
 * are built on the first onLayout and sized to the field's measured width. Because of that,
 * setAdapter, setBackground, setDivider and setOnItemClickListener need the view to have been laid
 * out first. drop and close show and hide the popup, and mShowing records that state; the dismiss
 * listener also clears it. mInit is only stored and returned for callers.
 */
package com.branefen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.branefen.utils.DensityUtils;

public class DropEditText extends EditText {

    public DropEditText(Context context) {
        super(context);
    }

    public DropEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private PopupWindow mPopup;
    private ListView mPopView;
    private boolean mShowing;
    private boolean mInit;

    public boolean isShowing() {
        return mShowing;
    }

    public boolean isInit() {
        return mInit;
    }

    public void close() {
        // The popup is dismissed only when the flag says it is showing, but the flag is cleared
        // either way.
        if (mShowing)
            mPopup.dismiss();
        mShowing = false;
    }

    public void drop() {
        // Anchored at the field's bottom-left corner with no offset.
        mPopup.showAsDropDown(this, 0, 0);
        mShowing = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Built only once, so later layouts keep the first measured width even if the field is
        // resized.
        if (mPopView == null) {
            mPopView = new DropListView(getContext(), getMeasuredWidth());
            mPopup = new PopupWindow(mPopView, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Outside touches dismiss the popup; the listener clears mShowing then too.
            mPopup.setOutsideTouchable(true);
            mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mShowing = false;
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAdapter(BaseAdapter adapter) {
        mPopView.setAdapter(adapter);
    }

    public void setBackground(int resId) {
        mPopView.setBackgroundResource(resId);
    }

    public void setDivider(Drawable divider) {
        mPopView.setDivider(divider);
        // The divider height is fixed at 1 dp, converted to pixels through DensityUtils.
        mPopView.setDividerHeight(DensityUtils.dp2px(getContext(), 1));
    }

    public void setInit(boolean init) {
        mInit = init;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mPopView.setOnItemClickListener(listener);
    }

}
