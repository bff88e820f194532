/*
 * Each close passes the interstitial a newly built request through its a overload.
 */
package app.utils.ads

import d.b.b.a.a.b
import d.b.b.a.a.d_2
import d.b.b.a.a.j

/**
 * Loads its interstitial again with a new request once the shown ad is closed.
 */
class InterstitialListener(private val interstitial: j): b() {

    override fun onAdClosed() {
        interstitial.a(d_2.a_2().a())
    }
}
