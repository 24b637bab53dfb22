/*
 * Tests the launcher's two paths: a user who is not signed in sees the sign-in and register
 * buttons after two seconds, and a signed-in user is sent to the booking screen after one second.
 * The looper's clock is advanced by hand, so nothing waits in real time.
 */
package com.garvalia;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garvalia.Activity.BookAppointment;
import com.garvalia.Activity.MainActivity;
import com.garvalia.Activity.SignIn;
import com.garvalia.Activity.SignUp;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The launcher activity. Running this test is how the app starts here. */
public class LandingTest extends AppTestBase {

    @Test
    public void newUserSeesSignInAndRegisterAfterTwoSeconds() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View buttons = activity.findViewById(R.id.layout_btns);
        // The buttons start hidden and appear only once the delay has run.
        assertEquals(View.GONE, buttons.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_progressBar).getVisibility());

        // The register button starts the sign-up screen.
        activity.findViewById(R.id.btn_register).performClick();
        assertEquals(SignUp.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInUserGoesHomeAfterOneSecond() {
        signInSeededPatient();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Nothing starts before the one-second delay; the idle below advances the clock just
        // enough for the hand-off.
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookAppointment.class.getName(), next.getComponent().getClassName());
    }
}
