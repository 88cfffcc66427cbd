/*
 * Checks that a CheckBoxView flips its state and tells its listener only when it is clicked, while
 * setChecked changes the state without a callback.
 */
package com.zennenor.android.rasmobile.activity.widget.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckBoxViewTest {
    @Test
    public void tapFlipsAndNotifiesButSetCheckedDoesNot() {
        final List<Boolean> heard = new ArrayList<Boolean>();
        // The box starts checked, because the constructor is passed true.
        CheckBoxView box = new CheckBoxView(RuntimeEnvironment.getApplication(), true, new CheckBoxView.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean checked) {
                heard.add(checked);
            }
        });

        box.performClick();
        assertFalse(box.getChecked());
        box.setChecked(true);
        assertTrue(box.getChecked());
        box.performClick();

        // Trace: the first click turns true into false and the listener hears false.
        // setChecked(true) is not heard. The second click turns true into false again, giving
        // [false, false].
        assertEquals(List.of(false, false), heard);
    }
}
