/*
 * Shows a scrollable list of check boxes over the given DeviceItem list. Each toggle is written
 * straight back to that item's selected flag. OK rescans the same list and passes the items still
 * marked selected to the listener set through setImportListener. Because the items change in
 * place, the caller's list keeps the toggles even after Cancel.
 */
package com.zennenor.android.rasmobile.activity.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.data.DeviceItem;

import java.util.ArrayList;

/**
 * Lists the devices found in an import, one check box each (all unchecked). OK hands the checked
 * devices to the import listener; Cancel imports nothing.
 */
public class SiteImportDialog extends AlertDialog {
	/**
	 * The caller's list itself; the check boxes change its items.
	 */
	private final ArrayList<DeviceItem> devices;
	/**
	 * Read only when OK is pressed, so it can be set at any time before then. If it is still null,
	 * OK just closes the dialog.
	 */
	private SiteImportListener importListener = null;

	public SiteImportDialog(Context context, ArrayList<DeviceItem> devices) {
		super(context);
		this.devices = devices;

		setTitle(context.getString(R.string.RS_ADD));
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		for (final DeviceItem item : devices) {
			CheckBox check = new CheckBox(context);
			check.setText(item.getLabel());
			// Starts from the item's current flag, so items already marked show as checked.
			check.setChecked(item.getSelected());
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					item.setSelected(isChecked);
				}
			});
			list.addView(check);
		}
		ScrollView scroll = new ScrollView(context);
		scroll.addView(list);
		setView(scroll);

		setButton(BUTTON_POSITIVE, context.getString(R.string.RS_OK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Keeps the list's order. An OK with nothing checked passes an empty list, not
				// null.
				ArrayList<DeviceItem> selected = new ArrayList<DeviceItem>();
				for (DeviceItem item : SiteImportDialog.this.devices) {
					if (item.getSelected()) {
						selected.add(item);
					}
				}
				if (importListener != null) {
					importListener.onImport(selected);
				}
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(R.string.RS_CANCEL), (DialogInterface.OnClickListener) null);
	}

	public void setImportListener(SiteImportListener listener) {
		importListener = listener;
	}

	public interface SiteImportListener {
		public void onImport(ArrayList<DeviceItem> devices);
	}
}
