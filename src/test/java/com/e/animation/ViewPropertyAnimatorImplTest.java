/*
 * Checks that AnimatorBase.animate applies an absolute target (alpha) and a relative offset
 * (translationXBy) to a plain view hosted in an activity. The end values are read back through
 * AnimatorProxy once the animation has had time to finish.
 */
package com.e.animation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.nineoldandroids.view.animation.AnimatorProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewPropertyAnimatorImplTest {

    @Test
    public void animatesToValuesAndByAmounts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        // The proxy reads and writes the same animated properties, and it sets the starting
        // translationX to 10.
        AnimatorProxy proxy = AnimatorProxy.wrap(view);
        proxy.setTranslationX(10f);

        // Alpha goes to 0.5, while translationX moves by 30 from its start of 10, so it must end
        // at 40. The duration is 100 ms.
        AnimatorBase.animate(view).setDuration(100).alpha(0.5f).translationXBy(30f);
        // One second of looper time is far past the 100 ms duration, so the animation has ended.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(0.5f, proxy.getAlpha(), 0.001f);
        assertEquals(40f, proxy.getTranslationX(), 0.001f);
    }
}
