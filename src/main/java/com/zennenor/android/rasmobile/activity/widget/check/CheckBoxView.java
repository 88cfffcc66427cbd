/*
 * Lays out a text and a check-mark image side by side in a horizontal row, and keeps a checked
 * flag that picks the image. The flag comes from the constructor, from setChecked, or from a tap
 * on the row. Every change goes through updateCheck, so the image always matches the flag. Only a
 * tap notifies the listener. The listener is fixed at construction and may be null.
 */
package com.zennenor.android.rasmobile.activity.widget.check;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.costar.android.starnet.R;

/**
 * A text with a check mark on its right. A tap flips the check and tells the listener;
 * setChecked only changes what is shown.
 */
public class CheckBoxView extends LinearLayout {

	public interface OnCheckChangeListener {
		void onCheckChanged(boolean checked);
	}

	private final TextView textView;
	private final ImageView checkView;
	/**
	 * Fixed for the life of the view. When it is null, taps still flip the check but no one is
	 * told.
	 */
	private final OnCheckChangeListener listener;
	private boolean checked;

	public CheckBoxView(Context context, boolean checked, OnCheckChangeListener listener) {
		this(context, checked, listener, 0);
	}

	/**
	 * @param textAppearanceAttr a theme attribute such as android.R.attr.textAppearanceLarge for
	 *                           the text, or 0 for the default
	 */
	public CheckBoxView(Context context, boolean checked, OnCheckChangeListener listener, int textAppearanceAttr) {
		super(context);
		this.checked = checked;
		this.listener = listener;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		textView = new TextView(context);
		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// Resolves the theme attribute to a style resource. getResourceId yields 0 when the
		// current theme does not define the attribute, and in that case the text keeps its default
		// look.
		if (textAppearanceAttr != 0) {
			TypedArray a = context.obtainStyledAttributes(new int[] { textAppearanceAttr });
			int style = a.getResourceId(0, 0);
			// The TypedArray is recycled as soon as its one value has been read, before the style
			// is applied.
			a.recycle();
			if (style != 0) {
				textView.setTextAppearance(context, style);
			}
		}
		// The text takes the room the check mark leaves, so in a wide row the mark sits at the
		// right end.
		addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));

		checkView = new ImageView(context);
		addView(checkView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Shows the initial state; without this call the image would stay empty until the first
		// setChecked.
		updateCheck();

		setClickable(true);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is flipped before the listener runs, so the listener gets the new
				// state. For example, a box shown unchecked reports true.
				setChecked(!getChecked());
				if (getOnCheckListener() != null) {
					getOnCheckListener().onCheckChanged(getChecked());
				}
			}
		});
	}

	/**
	 * The image for the check mark in the given state.
	 */
	protected int getCheckDrawable(boolean checked) {
		// Overridable: updateCheck asks for the image on every state change, so a subclass that
		// returns other images changes every check mark shown.
		return checked ? R.drawable.common_checkmark : R.drawable.blanked_check_off;
	}

	private void updateCheck() {
		checkView.setImageResource(getCheckDrawable(checked));
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		updateCheck();
	}

	public boolean getChecked() {
		return checked;
	}

	public OnCheckChangeListener getOnCheckListener() {
		return listener;
	}

	public void setText(CharSequence text) {
		textView.setText(text);
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	public void setTextGravity(int gravity) {
		textView.setGravity(gravity);
	}

	/** Space in pixels on both sides of the check mark. */
	public void setCheckMargin(int margin) {
		// The cast holds because the check view was added with LinearLayout params. Setting the
		// params again makes the changed margins count in the next layout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) checkView.getLayoutParams();
		lp.setMargins(margin, 0, margin, 0);
		checkView.setLayoutParams(lp);
	}

	/** Space in pixels on both sides of the text. */
	public void setTextMargin(int margin) {
		// Because the text has weight 1, wider margins here shrink the text's share of the row,
		// not the check mark's.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
		lp.setMargins(margin, 0, margin, 0);
		textView.setLayoutParams(lp);
	}
}
