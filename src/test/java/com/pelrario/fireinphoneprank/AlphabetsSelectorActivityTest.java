/*
 * Checks the letter keyboard screen. Each key press appends one image to a strip and hides the
 * info card, and erase removes the last image. Done starts the fire-text editor with the spelled
 * text; with nothing typed it shows a toast and starts nothing.
 */
package com.pelrario.fireinphoneprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlphabetsSelectorActivityTest {

    @Test
    public void keysSpellTheTextThatDoneHandsOn() {
        AlphabetsSelectorActivity activity = Robolectric.setupActivity(AlphabetsSelectorActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.custom_info_card).getVisibility());
        // The keys F, I, space, ! and R yield five strip children; the fourth, from the ! key,
        // uses R.drawable.ec as its view id.
        for (int key : new int[]{R.id.text_f, R.id.text_i, R.id.button_space, R.id.text_ex, R.id.text_r}) {
            activity.findViewById(key).performClick();
        }
        LinearLayout strip = activity.findViewById(R.id.containerAlphabets);
        assertEquals(5, strip.getChildCount());
        assertEquals(R.drawable.ec, strip.getChildAt(3).getId());
        assertEquals(View.GONE, activity.findViewById(R.id.custom_info_card).getVisibility());

        // Erasing drops the trailing R, so done passes "FI !" under the name extra.
        activity.findViewById(R.id.text_erase).performClick();
        assertEquals(4, strip.getChildCount());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PeopleTextScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("FI !", next.getStringExtra("name"));
    }

    @Test
    public void doneWithNothingTypedAsksForText() {
        AlphabetsSelectorActivity activity = Robolectric.setupActivity(AlphabetsSelectorActivity.class);
        // Erase on a strip with nothing typed, followed by done, is expected to start nothing and
        // show the enter_some_text toast.
        activity.findViewById(R.id.text_erase).performClick();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.enter_some_text), ShadowToast.getTextOfLatestToast());
    }
}
