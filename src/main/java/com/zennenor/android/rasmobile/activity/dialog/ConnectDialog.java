/*
 * Shows a connection form for address, port, the DVRNS and unity-port flags, and account
 * credentials, and passes the entered values to a ConnectListener when the positive button is
 * pressed. The formTypes value decides which sections of ConnectFormView are visible. The fields
 * are prefilled from the show arguments and read back only at click time. Unlike the other dialogs
 * here, it is built and shown directly with AlertDialog.Builder rather than through DialogManager.
 */
package com.zennenor.android.rasmobile.activity.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class ConnectDialog {

	/**
	 * title serves as both the dialog title and the positive button label; port is written into
	 * the port field as text, replacing the 8016 the form starts with.
	 */
	public static void show(Context context, int formTypes,
			String title, String address, int port, String id, String password,
			final ConnectListener listener) {
		final ConnectFormView form = new ConnectFormView(context,formTypes);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		form.setAddress(address);
		form.setPort(port);
		form.setId(id);
		form.setPassword(password);
		
		builder.setTitle(title);
		builder.setView(form);
	
		// Values are read when the button is pressed, so the listener gets what the user edited.
		// Hidden fields are still read: with formTypes 2 the address and port given to show come
		// back as they were.
		builder.setPositiveButton(title,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	String address = form.getAddress();
                	// getPort parses the port field. An empty or non-numeric entry throws
                	// NumberFormatException, and the dialog then closes without reaching the
                	// listener.
                	int port;
                	try {
                		port = form.getPort();
                	} catch (NumberFormatException e) {
                		return;
                	}
                	// Both boxes start unchecked and no setter checks them, so a box hidden by
                	// formTypes reports false.
                	boolean useUnityPort = form.isUseUnityPort();
                	boolean useDvrns = form.isUseDvrns();
                	String userId = form.getUserId();
                	String password = form.getPassword();
	                // With a null listener the button only closes the dialog.
	                if( listener != null ) {
	                	listener.onConnect(address, port, useUnityPort, useDvrns, userId, password);
	                }
                }
            }
        );
		
		// The cancel button only closes the dialog; ConnectListener has no cancel callback.
		builder.setNegativeButton("CANCEL",
           new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int whichButton) {
               	dialog.dismiss();
               }
        }
         
       );
		
		builder.show();
	}
	
	/**
	 * Builds both sections hidden, then makes them visible according to formTypes. Its getters and
	 * setters read and write the text fields and checkboxes directly.
	 */
	private static class ConnectFormView extends ScrollView {
		private EditText addressEdit = null;
		private EditText portEdit = null;
		private CheckBox dvrnsCheck = null;
		private CheckBox unityPortCheck = null;
		private EditText idEdit = null;
		private EditText passwordEdit = null;
		private LinearLayout addressLayout = null;
		private LinearLayout credentialsLayout = null;
		
		public ConnectFormView(Context context, int formTypes) {
			super(context);
			setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			LinearLayout formsLayout = new LinearLayout(context);
			formsLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			formsLayout.setOrientation(LinearLayout.VERTICAL);
			
			// A ScrollView accepts one direct child, so every section goes inside formsLayout and
			// the whole form scrolls when it is taller than the dialog.
			addView(formsLayout);
			
			addressLayout = new LinearLayout(context);
			addressLayout.setOrientation(LinearLayout.VERTICAL);
			addressLayout.setVisibility(View.GONE);
			formsLayout.addView(addressLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			credentialsLayout = new LinearLayout(context);
			credentialsLayout.setOrientation(LinearLayout.VERTICAL);
			credentialsLayout.setVisibility(View.GONE);
			formsLayout.addView(credentialsLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			TextView addressText = new TextView(context);
			addressText.setText("Address");
			addressLayout.addView(addressText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			addressEdit = new EditText(context);
			addressEdit.setText("");
			addressEdit.setSingleLine();
			addressLayout.addView(addressEdit, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			TextView portText = new TextView(context);
			portText.setText("Port");
			addressLayout.addView(portText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			portEdit = new EditText(context);
			portEdit.setSingleLine();
			// Default port shown until setPort replaces it; show always calls setPort.
			portEdit.setText(String.valueOf(8016));
			addressLayout.addView(portEdit, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			unityPortCheck = new CheckBox(context);
			unityPortCheck.setChecked(false);
			unityPortCheck.setText("Use unity port");
			// Hidden here; only formTypes 3 shows it below.
			unityPortCheck.setVisibility(View.GONE);
			addressLayout.addView(unityPortCheck);
			dvrnsCheck = new CheckBox(context);
			dvrnsCheck.setChecked(false);
			dvrnsCheck.setText("Use DVRNS");
			// Hidden here; formTypes 1 or 3 shows it below.
			dvrnsCheck.setVisibility(View.GONE);
			addressLayout.addView(dvrnsCheck);
			TextView idText = new TextView(context);
			idText.setText("Id");
			credentialsLayout.addView(idText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			idEdit = new EditText(context);
			idEdit.setSingleLine();
			idEdit.setText("");
			credentialsLayout.addView(idEdit, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			TextView passwordText = new TextView(context);
			passwordText.setText("Password");
			credentialsLayout.addView(passwordText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			passwordEdit = new EditText(context);
			passwordEdit.setSingleLine();
			passwordEdit.setText("");
			
			credentialsLayout.addView(passwordEdit, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			// form types: 1 = address, 2 = account, 3 = address and account
			if( formTypes == 1 || formTypes == 3) {
				addressLayout.setVisibility(View.VISIBLE);
				dvrnsCheck.setVisibility(View.VISIBLE);
			}
			
			if( formTypes == 2 || formTypes == 3) {
				credentialsLayout.setVisibility(View.VISIBLE);
			}
			
			// The unity-port box appears only when both sections are visible.
			if( formTypes == 3 ) {
				unityPortCheck.setVisibility(View.VISIBLE);
			}
		}
		
		public String getAddress() {
			return addressEdit.getText().toString();
		}
		public String getPassword() {
			return passwordEdit.getText().toString();
		}
		/**
		 * Integer.parseInt throws NumberFormatException on empty, non-numeric or space-padded
		 * text; the positive button handler catches it.
		 */
		public int getPort() {
			return Integer.parseInt(portEdit.getText().toString());
		}
		public boolean isUseDvrns() {
			return dvrnsCheck.isChecked();
		}
		public String getUserId() {
			return idEdit.getText().toString();
		}
		public boolean isUseUnityPort() {
			return unityPortCheck.isChecked();
		}
		public void setAddress(String address) {
			addressEdit.setText(address);
		}
		public void setPassword(String pass) {
			passwordEdit.setText(pass);
		}
		public void setPort(int port) {
			portEdit.setText(String.valueOf(port));
		}
		public void setId(String id) {
			idEdit.setText(id);
		}
	};
	
	public interface ConnectListener {
		public void onConnect(String address, int port, boolean useUnityPort, boolean useDvrns, String id, String password);
	}
}
