/*
 * Checks the first start through PrivacyPolicyActivity: its text must carry the policy and terms
 * links, and accepting must store a flag and finish the activity. A second instance, built after
 * the flag is stored, must finish at once and start MainActivity, which is how later starts skip
 * the policy screen.
 */
package com.garmerex.maze;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.garmerex.maze.ui.main.MainActivity;
import com.garmerex.maze.ui.privacy.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.garmerex.maze.Driver.click;
import static com.garmerex.maze.Driver.context;
import static com.garmerex.maze.Driver.follow;
import static com.garmerex.maze.Driver.host;
import static com.garmerex.maze.Driver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void policyOnFirstStartThenStraightToTheMenu() {
        host();
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        idle();
        Spanned text = (Spanned) ((TextView) policy.findViewById(R.id.centerText)).getText();
        // The links are read as URLSpans from the text itself, so centerText must hold a Spanned;
        // the first must point to the policy and the second to the terms.
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(2, links.length);
        assertEquals(Config.PRIVACY_POLICY_URL, links[0].getURL());
        assertEquals(Config.TERMS_OF_SERVICE_URL, links[1].getURL());
        assertFalse(policy.isFinishing());

        click(policy, R.id.buttonAccept);
        assertTrue(policy.isFinishing());
        // The flag sits in a preferences file and under a key that are both named isPolicyAdopted;
        // mode 0 is MODE_PRIVATE.
        assertTrue(context().getSharedPreferences("isPolicyAdopted", 0).getBoolean("isPolicyAdopted", false));
        follow(policy, MainActivity.class);

        // Built after the flag is stored, this instance finishes during setup and starts
        // MainActivity instead of showing the policy.
        PrivacyPolicyActivity later = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertTrue(later.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }
}
