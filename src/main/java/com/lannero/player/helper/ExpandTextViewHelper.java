/*
 * Rewrites a TextView's text into a collapsed or expanded form with a clickable tail. The full
 * text comes from the view's tag, which must be set before calling. The MySpannable span is
 * attached to the expandText suffix, so the span decides what a click does.
 */
package com.lannero.player.helper;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * 可展开文本：折叠时只显示 maxLine 行并在末尾加 "..." 和可点击的 expandText，
 * 展开时显示全文加 expandText。全文取自 TextView 的 tag。
 */
public class ExpandTextViewHelper {

	public static void makeTextViewResizable(final MySpannable span, final int maxLine,
			final String expandText, final boolean viewMore) {
		final TextView tv = span.getTextView();
		// 等待布局完成后才能取得行数
		tv.post(new Runnable() {
			@Override
			public void run() {
				Layout layout = tv.getLayout();
				if (layout == null)
					return;
				String text = tv.getTag().toString();
				if (viewMore) {
					if (layout.getLineCount() <= maxLine)
						return;
					// Keeps the characters up to the end of line maxLine, minus room for "..." and
					// the expand text. For example, line end 120 with a 5-character expandText
					// cuts at 112; the result is clamped to 0 for short lines.
					int end = layout.getLineEnd(maxLine - 1) - expandText.length() - 3;
					text = text.substring(0, Math.max(end, 0)) + "...";
				}
				SpannableStringBuilder builder = new SpannableStringBuilder(text + " " + expandText);
				builder.setSpan(span, builder.length() - expandText.length(), builder.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.setText(builder, TextView.BufferType.SPANNABLE);
				tv.setMovementMethod(LinkMovementMethod.getInstance());
			}
		});
	}
}
