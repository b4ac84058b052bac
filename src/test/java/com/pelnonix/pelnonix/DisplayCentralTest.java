/*
 * Drives the navigation of DisplayCentralActivity under Robolectric without a server. Clicking
 * button_first must move the NavController from First4Fragment to Second4Fragment, and clicking
 * button_second must move it back. The test checks both the destination id and the type of the
 * fragment that is shown.
 */
package com.pelnonix.pelnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisplayCentralTest {

    // The first fragment's button shows the second, the second's brings back the first
    @Test
    public void fragmentsMoveToEachOther() {
        DisplayCentralActivity a = Robolectric.buildActivity(DisplayCentralActivity.class).setup().get();
        // The NavController is taken from the NavHostFragment in the content container, not from
        // the activity.
        NavHostFragment host = (NavHostFragment) a.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_content_display_central);
        NavController nav = host.getNavController();
        // The graph must open on First4Fragment, or the click below finds another screen.
        assertEquals(R.id.First4Fragment, nav.getCurrentDestination().getId());
        a.findViewById(R.id.button_first).performClick();
        // Idles the main looper so the navigation has finished before the destination is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The primary navigation fragment is the one the host is showing now.
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertEquals(R.id.Second4Fragment, nav.getCurrentDestination().getId());
        assertTrue(shown instanceof Second4Fragment);
        a.findViewById(R.id.button_second).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.First4Fragment, nav.getCurrentDestination().getId());
        assertTrue(host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof First4Fragment);
    }
}
