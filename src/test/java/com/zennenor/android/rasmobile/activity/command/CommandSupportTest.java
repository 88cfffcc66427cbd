/*
 * Checks the phrase rules of the shared CommandSupport instance: a submitted phrase runs its
 * action only on a full, case-insensitive match, and the command then stays enabled, even when
 * registered again, until reset.
 */
package com.zennenor.android.rasmobile.activity.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the hidden commands of Settings, Watch and Search rest on.
 */
public class CommandSupportTest {

    @Test
    public void phraseFiresOnceStaysFiredWhenRegisteredAgainAndCanBeReset() {
        // SettingsActivityTest types a phrase with its words through the screen; these are the rules.
        CommandSupport support = CommandSupport.getInstance();
        final List<List<String>> options = new ArrayList<>();
        CommandSupport.CommandAction action = new CommandSupport.CommandAction() {
            @Override
            public void execute(List<String> option) {
                options.add(option);
            }
        };
        support.register("test.phrase", new CommandSupport.UiCommand("pimp my red", action));

        // A longer phrase does not count, so a prefix match is not enough.
        support.submit("test.phrase", "pimp my reddish");
        assertFalse(support.isEnabled("test.phrase"));
        support.submit("test.phrase", "Pimp my red");
        assertTrue(support.isEnabled("test.phrase"));

        // Registering the same key again keeps the enabled state, so the next matching phrase does
        // not run the action a second time.
        support.register("test.phrase", new CommandSupport.UiCommand("pimp my red", action));
        assertTrue(support.isEnabled("test.phrase"));
        support.submit("test.phrase", "pimp my red");
        assertEquals(1, options.size());

        // reset clears the enabled state, so the next match runs the action again, for two runs in
        // all.
        support.reset("test.phrase");
        assertFalse(support.isEnabled("test.phrase"));
        support.submit("test.phrase", "pimp my red");
        assertEquals(2, options.size());
    }
}
