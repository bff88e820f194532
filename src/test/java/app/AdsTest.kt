/*
 * Checks the ad setup of the installed-apps screen through the recording ad classes, which keep
 * what they are handed. Each test starts MainActivity with Screen.start, then reads back the
 * banner's size, unit id and request, or the interstitial's unit id, request and listener.
 */
package app

import android.widget.LinearLayout
import app.apps.InstalledAppsFragment
import app.utils.ads.InterstitialListener
import com.honetlabs.appsend.R
import d.b.b.a.a.e_2
import d.b.b.a.a.g
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @Test
    fun installedAppsScreenCarriesALoadedBanner() {
        val activity = Screen.start()
        val container = Screen.fragment(activity, R.id.installed_apps).requireView()
            .findViewById<LinearLayout>(R.id.banner_container)
        // The banner must be the container's first child; the cast fails the test if another view
        // is there.
        val banner = container.getChildAt(0) as g
        assertSame(e_2.l, banner.size)
        // Unit ids are compared with the string resources, so they are never written out in the
        // test.
        assertEquals(activity.getString(R.string.banner), banner.unitId)
        assertNotNull(banner.request)
    }

    @Test
    fun installedAppsScreenKeepsALoadedInterstitialAndItsListener() {
        val activity = Screen.start()
        // Read through the class, not a fragment instance, so it is the one the fragment stored at
        // start.
        val interstitial = InstalledAppsFragment.interstitialAd
        assertEquals(activity.getString(R.string.interstitial), interstitial.unitId)
        assertNotNull(interstitial.request)
        assertTrue(interstitial.listener is InterstitialListener)
    }

    @Test
    fun closingTheInterstitialLoadsItAgainWithANewRequest() {
        Screen.start()
        val interstitial = InstalledAppsFragment.interstitialAd
        val first = interstitial.request
        // Plays the close event directly; assertNotSame then checks by identity that the stored
        // request was replaced.
        interstitial.listener!!.onAdClosed()
        assertNotNull(interstitial.request)
        assertNotSame(first, interstitial.request)
    }
}
