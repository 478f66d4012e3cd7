/*
 * A red clickable span that switches a TextView between its full text and a truncated view. On
 * each click it restores the full text from the view's tag. It then hands itself back to
 * ExpandTextViewHelper.makeTextViewResizable: with -1 lines and the "less" label to expand, or
 * with MAX_LINE_NUM lines and the "more" label to collapse. The view's tag must hold the full
 * text, or toString() on a null tag throws.
 */
package com.lannero.player.helper;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.lannero.player.R;

public class MySpannable extends ClickableSpan {

    private boolean isUnderline = false;
    private static final int MAX_LINE_NUM = 4;
    private boolean toggleClickFlage = true;
    private TextView tv;
    private boolean isViewMore = false;

    public MySpannable(TextView tv, boolean isViewMore) {
        this.tv = tv;
        this.isViewMore = isViewMore;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(isUnderline);
        // Fixed opaque red in ARGB, regardless of the TextView's own text color.
        ds.setColor(0xFFFF0000);
    }

    @Override
    public void onClick(View widget) {

        // Starts true, so the first click expands.
        if (toggleClickFlage) {
            tv.setLayoutParams(tv.getLayoutParams());
            // Resets to the full text first, so the helper always measures and truncates the
            // untouched content.
            tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
            tv.invalidate();

            ExpandTextViewHelper.makeTextViewResizable(this, -1, widget.getResources().getString(R.string.text_view_less), false);
        } else {
            tv.setLayoutParams(tv.getLayoutParams());
            tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
            tv.invalidate();

            ExpandTextViewHelper.makeTextViewResizable(this, MAX_LINE_NUM, widget.getResources().getString(R.string.text_view_more), true);

        }
        // Flipped only after the helper call, so getToggleFlage reports the pre-click state while
        // the helper runs.
        toggleClickFlage = !toggleClickFlage;
    }

    public boolean getToggleFlage() {
        return toggleClickFlage;
    }

    public TextView getTextView() {
        return tv;
    }
}
