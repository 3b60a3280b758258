/*
 * Checks the Splash screen both ways: with a network it starts Home only after a wait and finishes
 * itself; with no active network it shows the no-connection text and starts nothing, even after
 * the same wait. Both tests sleep in real time before checking.
 */
package vn.telvavex.ontivi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.telvavex.ontivi.R;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void opensHomeAfterItsWaitAndFinishes() throws Exception {
        Splash splash = Robolectric.setupActivity(Splash.class);
        // Nothing is started right away; Home is expected within the 3.5 s the test sleeps.
        assertNull(shadowOf(splash).getNextStartedActivity());
        Thread.sleep(3500);
        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutNetworkShowsNoConnectionAndOpensNothing() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the test makes Splash see the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        Splash splash = Robolectric.setupActivity(Splash.class);
        ViewGroup content = (ViewGroup) splash.findViewById(android.R.id.content);
        // The no-connection text is read from the content view's first child.
        assertEquals(splash.getString(R.string.splash_nowifi), ((TextView) content.getChildAt(0)).getText().toString());
        Thread.sleep(3500);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
