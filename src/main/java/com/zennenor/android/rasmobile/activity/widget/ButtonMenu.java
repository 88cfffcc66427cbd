/*
 * Builds a horizontal toolbar of ButtonViews and routes their taps to one ToolbarListener. Every
 * button shares one click listener that calls onButtonClicked, which flips toggle buttons and
 * reports the result; toggleButton and setSelectedButton reach the same path from code. Sizes live
 * in buttonWidth and buttonHeight, which createButtonParams reads whenever a button is added or
 * the layout is reapplied. A later setMenuLayout or setButtonSize therefore resizes the existing
 * buttons too.
 */
package com.zennenor.android.rasmobile.activity.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of ButtonViews addressed by id. A tap on a toggle button flips its selected state and
 * reports onToolbarSelected or onToolbarDeselected; a tap on any other button reports
 * onToolbarSelected.
 */
public class ButtonMenu extends LinearLayout {

	public interface ToolbarListener {
		void onToolbarSelected(int buttonId);

		void onToolbarDeselected(int buttonId);
	}

	/**
	 * Kept in the order of adding; getButton searches it front to back.
	 */
	private final List<ButtonView> buttons = new ArrayList<ButtonView>();
	private ToolbarListener toolbarListener = null;
	/**
	 * 0 means no fixed width, so the buttons share the row by weight.
	 */
	private int buttonWidth = 0;
	private int buttonHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

	/**
	 * One instance serves all buttons; it casts the view, so it only suits ButtonViews.
	 */
	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onButtonClicked((ButtonView) v);
		}
	};

	public ButtonMenu(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public void addIconButton(int id, int imageRes, boolean toggle) {
		addButtonView(id, imageRes, toggle, null, 0);
	}

	public void addTextButton(int id, int imageRes, boolean toggle, String text, int textColorRes) {
		addButtonView(id, imageRes, toggle, text, textColorRes);
	}

	/**
	 * A text button that starts enabled or disabled. The group number only tells related buttons
	 * apart for the caller.
	 */
	public void addStatefulTextButton(int id, int imageRes, boolean toggle, String text, int textColorRes, boolean enabled, int group) {
		addButtonView(id, imageRes, toggle, text, textColorRes).setEnabled(enabled);
	}

	/**
	 * An image button. The group number (zoom in and out share one, for instance) only tells
	 * related buttons apart for the caller.
	 */
	public void addButton(int id, int imageRes, boolean toggle, int group) {
		addButtonView(id, imageRes, toggle, null, 0);
	}

	private ButtonView addButtonView(int id, int imageRes, boolean toggle, String text, int textColorRes) {
		ButtonView button = new ButtonView(getContext());
		button.setId(id);
		button.toggle = toggle;
		button.setButtonImageResource(imageRes);
		if (text != null) {
			button.setButtonText(text);
			// When text is given, textColorRes must name a colour state list resource; icon
			// buttons never read it.
			button.setTextColor(getResources().getColorStateList(textColorRes));
		}
		button.setOnClickListener(clickListener);
		buttons.add(button);
		// Params come from the current layout fields; buttons added before a layout call are
		// refreshed later by applyButtonParams.
		addView(button, createButtonParams());
		return button;
	}

	private LinearLayout.LayoutParams createButtonParams() {
		if (buttonWidth > 0) {
			return new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		}
		// Without a fixed width the buttons share the row equally.
		return new LinearLayout.LayoutParams(0, buttonHeight, 1.0f);
	}

	private void applyButtonParams(int margin) {
		// The margin becomes the menu's left and right padding, and the top and bottom padding
		// stay as they were.
		setPadding(margin, getPaddingTop(), margin, getPaddingBottom());
		for (ButtonView button : buttons) {
			button.setLayoutParams(createButtonParams());
		}
	}

	/**
	 * The buttons share the row equally.
	 *
	 * @param width  width of the menu (a size or MATCH_PARENT / WRAP_CONTENT)
	 * @param height height of each button in pixels
	 * @param margin space in pixels at both ends of the row
	 */
	public void setMenuLayout(int width, int height, int margin) {
		// Clearing the fixed width switches every button to equal weights.
		buttonWidth = 0;
		buttonHeight = height;
		ViewGroup.LayoutParams params = getLayoutParams();
		// A menu without layout params gets WRAP_CONTENT height; otherwise only the width is
		// replaced.
		if (params == null) {
			setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			params.width = width;
			setLayoutParams(params);
		}
		applyButtonParams(margin);
	}

	/**
	 * Every button gets the same fixed size.
	 *
	 * @param margin space in pixels at both ends of the row
	 */
	public void setButtonSize(int width, int height, int margin) {
		buttonWidth = width;
		buttonHeight = height;
		applyButtonParams(margin);
	}

	/**
	 * The width of one of count buttons sharing width, less margin at both ends.
	 */
	protected int calcButtonWidth(int width, int count, int margin) {
		// E.g. width 1000, 4 buttons, margin 20: (1000 - 40) / 4 = 240, with integer division
		// dropping any remainder.
		return (width - 2 * margin) / count;
	}

	public List<ButtonView> getBtnList() {
		// This is the live list, not a copy: changing it alters what getButton finds but not the
		// views in the row.
		return buttons;
	}

	/** Returns null when no button has this id. */
	public ButtonView getButton(int id) {
		for (ButtonView button : buttons) {
			// With duplicate ids, the first button added wins.
			if (button.getId() == id) {
				return button;
			}
		}
		return null;
	}

	public void setButtonEnabled(int id, boolean enabled) {
		ButtonView button = getButton(id);
		if (button != null) {
			button.setEnabled(enabled);
		}
	}

	public void setButtonVisibility(int id, int visibility) {
		ButtonView button = getButton(id);
		if (button != null) {
			button.setVisibility(visibility);
		}
	}

	public void setButtonsEnabled(boolean enabled) {
		for (ButtonView button : buttons) {
			button.setEnabled(enabled);
		}
	}

	public boolean isToolbarEnabled() {
		// This is the menu's own enabled state; setButtonsEnabled changes only the buttons and
		// leaves it as it is.
		return isEnabled();
	}

	/**
	 * Acts as a tap on the button: a toggle button flips and reports the change.
	 */
	public void toggleButton(int id) {
		ButtonView button = getButton(id);
		if (button != null) {
			onButtonClicked(button);
		}
	}

	/**
	 * Acts as a tap that selects the button. A toggle button that is already selected is left as
	 * it is.
	 */
	public void setSelectedButton(int id) {
		ButtonView button = getButton(id);
		// A non-toggle button always goes through and is reported as selected again.
		if (button == null || (button.toggle && button.isSelected())) {
			return;
		}
		onButtonClicked(button);
	}

	/**
	 * Collapsing clears the selection of every toggle button without reporting it; expanding
	 * keeps the buttons as they are.
	 */
	public void setExpanded(boolean expanded) {
		if (expanded) {
			return;
		}
		for (ButtonView button : buttons) {
			if (button.toggle) {
				// setSelected is called directly rather than through onButtonClicked, which is why
				// the listener hears nothing.
				button.setSelected(false);
			}
		}
	}

	public void setOnToolbarSelectedListener(ToolbarListener listener) {
		this.toolbarListener = listener;
	}

	public ToolbarListener getOnToolbarSelectedListener() {
		return toolbarListener;
	}

	/** The click listener every button of this menu uses. */
	public View.OnClickListener getOnClickListener() {
		return clickListener;
	}

	private void onButtonClicked(ButtonView button) {
		final boolean selected;
		if (button.toggle) {
			selected = !button.isSelected();
			// The state flips before the listener check, so it changes even when no listener is
			// set.
			button.setSelected(selected);
		} else {
			selected = true;
		}

		if (toolbarListener == null) {
			return;
		}
		if (selected) {
			toolbarListener.onToolbarSelected(button.getId());
		} else {
			toolbarListener.onToolbarDeselected(button.getId());
		}
	}
}
