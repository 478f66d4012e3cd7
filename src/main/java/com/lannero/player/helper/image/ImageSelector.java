/*
 * Builds a StateListDrawable whose pressed and default states both draw the given drawable with a
 * color layer on top, each state using its own color.
 */
package com.lannero.player.helper.image;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 生成按下/普通两种状态的背景：原图上叠加一层颜色（按下时 pressedColor，其余 normalColor）
 */
public class ImageSelector {

	public static Drawable drawSelector(Context context, int drawableId, int normalColor, int pressedColor) {
		return drawSelector(context, context.getResources().getDrawable(drawableId), normalColor, pressedColor);
	}

	public static Drawable drawSelector(Context context, Drawable drawable, int normalColor, int pressedColor) {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed }, overlay(drawable, pressedColor));
		// The empty state set matches every state, so it must come after the pressed entry,
		// because StateListDrawable uses the first match.
		selector.addState(new int[] {}, overlay(drawable, normalColor));
		return selector;
	}

	private static Drawable overlay(Drawable drawable, int color) {
		return new LayerDrawable(new Drawable[] { drawable, new ColorDrawable(color) });
	}
}
