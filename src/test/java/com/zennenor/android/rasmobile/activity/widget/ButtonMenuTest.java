/*
 * Checks how ButtonMenu reports selection to its ToolbarListener: selecting the same button twice
 * from code gives a single event, and collapsing the menu clears the selection without a
 * deselected event. createMenu builds a menu with text button 1 and icon button 2 and logs every
 * listener call in events.
 */
package com.zennenor.android.rasmobile.activity.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.costar.android.starnet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ButtonMenuTest {
    private final List<String> events = new ArrayList<String>();

    private ButtonMenu createMenu() {
        ButtonMenu menu = new ButtonMenu(RuntimeEnvironment.getApplication());
        menu.addTextButton(1, R.drawable.mint_p_menu_layout, true, "Layout", R.color.mint_toolbar_btn_text_selectable);
        menu.addIconButton(2, R.drawable.mint_p_layout_1x1, false);
        menu.setOnToolbarSelectedListener(new ButtonMenu.ToolbarListener() {
            @Override
            public void onToolbarSelected(int buttonId) {
                events.add("selected " + buttonId);
            }

            @Override
            public void onToolbarDeselected(int buttonId) {
                events.add("deselected " + buttonId);
            }
        });
        return menu;
    }

    @Test
    public void selectingProgrammaticallyActsOnceAndCollapsingIsSilent() {
        ButtonMenu menu = createMenu();

        menu.setSelectedButton(1);
        // Selecting a button that is already selected adds no second event.
        menu.setSelectedButton(1);
        // Collapsing unselects button 1 but reports nothing, so events keeps only the first
        // selection.
        menu.setExpanded(false);

        assertFalse(menu.getButton(1).isSelected());
        assertEquals(List.of("selected 1"), events);
    }
}
