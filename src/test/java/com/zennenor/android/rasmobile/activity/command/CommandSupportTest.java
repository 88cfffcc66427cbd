package com.zennenor.android.rasmobile.activity.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the hidden commands of Settings, Watch and Search rest on.
 */
public class CommandSupportTest {

    @Test
    public void phraseCommandGetsTheWordsAfterItStaysFiredWhenRegisteredAgainAndCanBeReset() {
        CommandSupport support = CommandSupport.getInstance();
        final List<List<String>> options = new ArrayList<>();
        CommandSupport.CommandAction action = new CommandSupport.CommandAction() {
            @Override
            public void execute(List<String> option) {
                options.add(option);
            }
        };
        support.register("test.phrase", new CommandSupport.UiCommand("pimp my red", action));

        support.submit("test.phrase", "pimp my reddish");
        support.submit("test.phrase", "nvr.example.test");
        assertFalse(support.isEnabled("test.phrase"));

        support.submit("test.phrase", "Pimp my red  KT now");
        assertTrue(support.isEnabled("test.phrase"));
        assertEquals(Arrays.asList(Arrays.asList("KT", "now")), options);

        support.register("test.phrase", new CommandSupport.UiCommand("pimp my red", action));
        assertTrue(support.isEnabled("test.phrase"));
        support.submit("test.phrase", "pimp my red");
        assertEquals(1, options.size());

        support.reset("test.phrase");
        assertFalse(support.isEnabled("test.phrase"));
        support.submit("test.phrase", "pimp my red");
        assertEquals(Arrays.asList(Arrays.asList("KT", "now"), new ArrayList<String>()), options);
    }
}
