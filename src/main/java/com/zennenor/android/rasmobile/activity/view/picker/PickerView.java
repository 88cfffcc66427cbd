/*
 * Builds a row of counters, each a vertical box of "+" and "-" buttons backed by a Column record
 * of count and position. Taps go through movePosition, which wraps, and then setPosition, which
 * stores the value and notifies the subclass hook before the listener. setCount lets a subclass
 * resize a column and pulls its position back inside the new range. A column's index is its list
 * position and never changes once added.
 */
package com.zennenor.android.rasmobile.activity.view.picker;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Side-by-side columns, each choosing a position 0..count-1 with a "+" and a "-" button that wrap
 * around at the ends. The listener hears the column index and its new position.
 */
public class PickerView extends LinearLayout {

	public interface OnPositionChangedListener {
		void onPositionChanged(int index, int pos);
	}

	/**
	 * Holds one column's state; the buttons are kept so that setEnabled can reach them.
	 */
	private static class Column {
		int count;
		int position;
		Button up;
		Button down;
	}

	private final List<Column> columns = new ArrayList<Column>();
	private OnPositionChangedListener listener = null;

	public PickerView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * Adds a column of count positions, at position 0, and returns its index.
	 */
	protected int addColumn(int count) {
		final int index = columns.size();
		final Column column = new Column();
		column.count = count;

		LinearLayout box = new LinearLayout(getContext());
		box.setOrientation(LinearLayout.VERTICAL);
		column.up = new Button(getContext());
		column.up.setText("+");
		column.up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click handlers capture index, which stays valid because columns are only
				// ever appended.
				movePosition(index, 1);
			}
		});
		box.addView(column.up, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		column.down = new Button(getContext());
		column.down.setText("-");
		column.down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				movePosition(index, -1);
			}
		});
		box.addView(column.down, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// 80dp per column, matching the value boxes a dialog shows above the picker.
		final int width = (int) (80 * getResources().getDisplayMetrics().density);
		// One pixel of margin on each side is taken out of the width, keeping each column at 80dp
		// overall.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width - 2, LayoutParams.WRAP_CONTENT);
		lp.setMargins(1, 0, 1, 0);
		addView(box, lp);

		columns.add(column);
		return index;
	}

	private void movePosition(int index, int step) {
		final Column column = columns.get(index);
		// Adding count before the modulo keeps a step back from 0 non-negative: with 12 positions,
		// 0 - 1 + 12 = 11, and 11 + 1 + 12 = 24 wraps to 0.
		setPosition(index, (column.position + step + column.count) % column.count);
	}

	protected int getPosition(int index) {
		return columns.get(index).position;
	}

	/**
	 * Moves a column and tells the listener when its position changed.
	 */
	protected void setPosition(int index, int pos) {
		final Column column = columns.get(index);
		// An unchanged position returns before anything is notified, so repeated sets fire neither
		// the hook nor the listener.
		if (column.position == pos) {
			return;
		}
		column.position = pos;
		onPositionChanged(index, pos);
		if (listener != null) {
			listener.onPositionChanged(index, pos);
		}
	}

	/**
	 * Hook for subclasses, called before the listener.
	 */
	protected void onPositionChanged(int index, int pos) {
	}

	/**
	 * Changes the number of positions of a column; a position past the end moves to the last one.
	 */
	protected void setCount(int index, int count) {
		columns.get(index).count = count;
		// Shrinking below the position notifies through setPosition; growing never moves the
		// position.
		if (getPosition(index) >= count) {
			setPosition(index, count - 1);
		}
	}

	public void setOnPositionChangedListener(OnPositionChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Only the buttons are switched; positions can still change through setPosition.
		for (Column column : columns) {
			column.up.setEnabled(enabled);
			column.down.setEnabled(enabled);
		}
	}
}
