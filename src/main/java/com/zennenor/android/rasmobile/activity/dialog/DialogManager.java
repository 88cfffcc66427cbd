/*
 * Holds one current dialog and a first-in, first-out queue of factories. Neither is locked, and
 * every deferred step is posted to a Handler on the main looper. A dialog counts as gone when its
 * window's decor view detaches. That detach then posts showPending, so the next factory is built
 * only after the old window has left the screen.
 */
package com.zennenor.android.rasmobile.activity.dialog;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.LinkedList;

/**
 * Shows the app's dialogs one at a time. show puts a dialog up at once; request queues one, and
 * the queue's head is shown whenever no dialog of the manager is showing: at once, on showPending,
 * or when the current dialog goes away. dismissCurrent closes the current dialog.
 */
public class DialogManager {
	/**
	 * Builds the dialog when its turn comes.
	 */
	public interface DialogFactory {
		/**
		 * Called only when the dialog's turn comes, so it builds from the state at that moment.
		 */
		Dialog create();
	}

	private static DialogManager instance = null;

	private final LinkedList<DialogFactory> pending = new LinkedList<DialogFactory>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Dialog current = null;

	public static synchronized DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	/**
	 * Creates and shows the dialog now.
	 */
	public void show(DialogFactory factory) {
		showNow(factory.create());
	}

	/**
	 * Queues the dialog; it shows as soon as no other dialog of the manager is showing.
	 */
	public void request(DialogFactory factory) {
		pending.add(factory);
		showPending();
	}

	/**
	 * Shows the next queued dialog unless one is showing.
	 */
	public void showPending() {
		// A current dialog that is no longer showing, for example one dismissed whose detach
		// callback has not run yet, is treated as gone and cleared below.
		if (current != null && current.isShowing()) {
			return;
		}
		current = null;
		// poll returns null on an empty queue, and then nothing is shown.
		DialogFactory next = pending.poll();
		if (next != null) {
			showNow(next.create());
		}
	}

	public void dismissCurrent() {
		// current is cleared before dismiss, so the detach callback's identity check leaves
		// current alone. showPending is posted rather than called, so it runs after the dismissal
		// has been handled.
		Dialog dialog = current;
		current = null;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				showPending();
			}
		});
	}

	private void showNow(final Dialog dialog) {
		// Here current is replaced even when another dialog is up, and that earlier dialog is not
		// dismissed.
		current = dialog;
		dialog.show();
		// The dialog's own dismiss listener stays the caller's; the window going away is what
		// lets the next queued dialog show.
		dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Removes itself, so one dialog's window causes at most one advance of the queue.
				v.removeOnAttachStateChangeListener(this);
				// Clears current only if it is still this dialog, so a newer dialog shown in the
				// meantime stays current.
				if (current == dialog) {
					current = null;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						showPending();
					}
				});
			}
		});
	}
}
