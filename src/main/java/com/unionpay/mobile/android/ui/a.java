/*
 * Builds and controls a dismissible tip popup. The constructor measures the tip text's height,
 * sizes the close icon from it, and hands that height plus a b callback to a d instance. The
 * content builder places the text in a ScrollView left of the close icon and keeps that TextView
 * in c_2. a(View, String) fills c_2 and passes the view to b.a; a() and b() dismiss or query
 * b.a().
 */
package com.unionpay.mobile.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class a {

	Context a_3 = null;

	d b = null;

	TextView c_2 = null;

	int d;

	public a(Context context, String tip) {
		this.a_3 = context;
		// Example: text bounds 18 px tall give d = 36, so the close icon is 36 by 36.
		d = a(tip) * 2;
		b callback = new b(this);
		int height = a(tip);
		b = new d(height, callback);
	}

	private int a(String tip) {
		int height = 0;
		// Measures with the paint of a new 14-size TextView so the height matches the shown text;
		// a null tip yields 0.
		TextPaint paint = c().getPaint();
		if (paint != null && tip != null) {
			Rect rect = new Rect();
			paint.getTextBounds(tip, 0, tip.length(), rect);
			height = rect.height();
		}
		return height;
	}

	// Builds the tip content: scrollable text on the left, a close icon on the right.
	static View access$800(a popup, int iconId) {
		RelativeLayout layout = new RelativeLayout(popup.a_3);
		layout.setBackgroundColor(-503584328);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Drawable icon = com.unionpay.mobile.android.resource.c.a(popup.a_3).a(iconId);
		ImageView closeView = new ImageView(popup.a_3);
		// The id lets the text's LEFT_OF rule refer to this icon.
		closeView.setId(closeView.hashCode());
		if (icon != null) {
			closeView.setBackgroundDrawable(icon);
		} else {
			closeView.setBackgroundResource(android.R.drawable.ic_delete);
		}
		closeView.setOnClickListener(new c(popup));
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(popup.d, popup.d);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layout.addView(closeView, closeParams);
		// c_2 is set only here, so until the content is built a(View, String) ignores the tip
		// text.
		popup.c_2 = popup.c();
		ScrollView scrollView = new ScrollView(popup.a_3);
		scrollView.addView(popup.c_2);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		textParams.addRule(RelativeLayout.LEFT_OF, closeView.getId());
		textParams.leftMargin = com.unionpay.mobile.android.global.a.c_2;
		layout.addView(scrollView, textParams);
		return layout;
	}

	final TextView c() {
		TextView textView = new TextView(a_3);
		textView.setTextColor(0xff604a0f);
		textView.setTextSize(14);
		return textView;
	}

	public final void a() {
		// Dismisses only when b, its a() result and a showing state are all present.
		if (b != null && b.a() != null
				&& b.a().isShowing()) {
			b.a().dismiss();
		}
	}

	public final void a(View v, String tip) {
		if (tip != null && c_2 != null) {
			c_2.setText(tip);
		}
		b.a(v);
	}

	public final boolean b() {
		if (b != null && b.a() != null) {
			return b.a().isShowing();
		} else {
			return false;
		}
	}
}
