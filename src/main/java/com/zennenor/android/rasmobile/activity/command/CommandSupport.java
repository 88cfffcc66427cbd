/*
 * Keeps one process-wide table of hidden commands keyed by tag, and each command fires at most
 * once until it is reset. trigger counts taps and submit matches typed text. Both decide under the
 * instance lock and set enabled there, then run the command's Runnable and CommandAction after
 * leaving the lock, so a command's own code never runs while holding the table. register carries a
 * replaced command's fired state and tap count over to its replacement.
 */
package com.zennenor.android.rasmobile.activity.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Hidden commands, kept by tag for the whole process.
 * A command with text fires when that text is submitted; one without text fires after
 * {@link #TAP_COUNT} triggers (taps). A fired command stays fired, also when it is registered
 * again, until it is reset.
 */
public class CommandSupport {

	/**
	 * Triggers a command without text needs before it fires.
	 */
	public static final int TAP_COUNT = 7;

	/**
	 * Created eagerly, so the map inside lives as long as the process.
	 */
	private static final CommandSupport instance = new CommandSupport();

	/**
	 * Guarded by this; there is one command per tag, and a later register replaces the earlier
	 * entry.
	 */
	private final Map<String, UiCommand> commands = new HashMap<String, UiCommand>();

	public static CommandSupport getInstance() {
		return instance;
	}

	/**
	 * Registers the command under the tag. A command already fired under the tag stays fired.
	 */
	public synchronized void register(String tag, UiCommand command) {
		// Copying enabled and taps keeps progress: after 3 taps, a new command under the same tag
		// needs only 4 more.
		UiCommand old = commands.get(tag);
		if (old != null) {
			command.enabled = old.enabled;
			command.taps = old.taps;
		}
		commands.put(tag, command);
	}

	/**
	 * True once the command under the tag has fired.
	 */
	public synchronized boolean isEnabled(String tag) {
		UiCommand command = commands.get(tag);
		return command != null && command.enabled;
	}

	/**
	 * Counts one tap; the command fires when the tap count is reached.
	 */
	public void trigger(String tag) {
		UiCommand command;
		synchronized (this) {
			command = commands.get(tag);
			// The short-circuit order means taps grows only for a registered, unfired command.
			// Taps 1 to 6 return here; on the seventh call ++taps reaches 7 and the command fires.
			// text is not checked, so a command with a phrase can also be fired by taps.
			if (command == null || command.enabled || ++command.taps < TAP_COUNT) {
				return;
			}
			command.enabled = true;
		}
		// Runs outside the lock; a tap-fired command always gets an empty option list.
		command.fire(new ArrayList<String>());
	}

	/**
	 * Fires the command when the text is its phrase, alone or followed by option words,
	 * compared without regard to case. The option words go to a CommandAction.
	 */
	public void submit(String tag, String text) {
		UiCommand command;
		List<String> option;
		synchronized (this) {
			command = commands.get(tag);
			if (command == null || command.enabled || command.text == null || text == null) {
				return;
			}
			// Example: phrase "debug" and text "  DEBUG log 2 " trims to "DEBUG log 2" and passes
			// the case-insensitive prefix test. That leaves rest " log 2", which gives the options
			// [log, 2].
			String typed = text.trim();
			String phrase = command.text;
			if (!typed.toLowerCase(Locale.US).startsWith(phrase.toLowerCase(Locale.US))) {
				return;
			}
			String rest = typed.substring(phrase.length());
			// Requires whitespace right after the phrase, so "debugger" does not fire "debug",
			// while exactly "debug" does.
			if (!rest.isEmpty() && !Character.isWhitespace(rest.charAt(0))) {
				return;
			}
			rest = rest.trim();
			// Arrays.asList returns a fixed-size list, so a CommandAction cannot add options to it
			// or remove them.
			option = rest.isEmpty() ? new ArrayList<String>() : Arrays.asList(rest.split("\\s+"));
			// Set under the lock before firing, so a second submit or trigger racing this one
			// returns early instead of firing the command twice.
			command.enabled = true;
		}
		command.fire(option);
	}

	/**
	 * Puts the command back in its unfired state, so it can fire again.
	 */
	public synchronized void reset(String tag) {
		UiCommand command = commands.get(tag);
		if (command != null) {
			// Clearing taps too means a tap command needs a full TAP_COUNT taps again.
			command.enabled = false;
			command.taps = 0;
		}
	}

	/**
	 * Receives the words typed after a command's phrase.
	 */
	public interface CommandAction {
		void execute(List<String> option);
	}

	/**
	 * A command: its phrase (none for a tap command) and what it runs.
	 */
	public static class UiCommand {

		/**
		 * Null for tap commands; submit then always returns without firing.
		 */
		private final String text;
		private final Runnable runnable;
		private final CommandAction action;
		private boolean enabled = false;
		private int taps = 0;

		public UiCommand(Runnable runnable) {
			this(null, runnable, null);
		}

		public UiCommand(String text, Runnable runnable) {
			this(text, runnable, null);
		}

		public UiCommand(String text, CommandAction action) {
			this(text, null, action);
		}

		private UiCommand(String text, Runnable runnable, CommandAction action) {
			this.text = text;
			this.runnable = runnable;
			this.action = action;
		}

		/**
		 * Runs the Runnable first, then the action. Either may be null, and a command built with
		 * only a Runnable ignores the options.
		 */
		private void fire(List<String> option) {
			if (runnable != null) {
				runnable.run();
			}
			if (action != null) {
				action.execute(option);
			}
		}
	}
}
