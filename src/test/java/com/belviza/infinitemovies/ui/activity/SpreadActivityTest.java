/*
 * Builds the intent that a type 4 push message opens, the last of the pending intent's saved
 * intents, and checks that the spread screen titles the page with the message title; a start with
 * no page finishes at once.
 */
package com.belviza.infinitemovies.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.widget.TextView;

import com.belnodex.video.R;
import com.belviza.infinitemovies.model.PushMessage;
import com.belviza.infinitemovies.push.PushIntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpreadActivityTest {

    @Test
    public void anActivityPushOpensThePageUnderItsTitleAndNoPageCloses() {
        PushMessage message = new PushMessage();
        // Type 4 selects the page-opening push, with resid holding the page address.
        message.setType("4");
        message.setResid("http://127.0.0.1/draw.html");
        message.setTitle("Summer draw");
        PendingIntent open = PushIntentFactory.createPendingIntent(RuntimeEnvironment.getApplication(), message);
        // The pending intent holds a stack of intents; the last one is the screen shown on top, so
        // it is the one built below.
        Intent[] stack = shadowOf(open).getSavedIntents();
        SpreadActivity spread = Robolectric.buildActivity(SpreadActivity.class, stack[stack.length - 1]).setup().get();
        assertEquals("Summer draw", ((TextView) spread.findViewById(R.id.action_title_text)).getText().toString());

        Intent empty = new Intent(RuntimeEnvironment.getApplication(), SpreadActivity.class);
        // An intent without the message extras carries no page, and the screen finishes during
        // setup.
        assertTrue(Robolectric.buildActivity(SpreadActivity.class, empty).setup().get().isFinishing());
    }
}
