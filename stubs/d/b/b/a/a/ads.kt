// Plain stand-in for the shrunk ad service: it shows and fetches nothing, and keeps what the app
// hands it so that a run can see what was asked for.
package d.b.b.a.a

import android.content.Context
import android.view.View

/** An ad request, built by d_2.a_2().a(). */
class d_2 {
    class a_2 {
        fun a() = d_2()
    }
}

/** An ad size. */
class e_2 {
    companion object {
        val l = e_2()
    }
}

/** The banner ad view. */
class g(context: Context): View(context) {
    var size: e_2? = null
    var unitId: String? = null
    var request: d_2? = null

    fun setAdSize(size: e_2) { this.size = size }
    fun setAdUnitId(unitId: String) { this.unitId = unitId }
    fun a(request: d_2) { this.request = request }
}

/** The listener an interstitial tells of its ad's events. */
open class b {
    open fun onAdClosed() {}
}

/** The interstitial ad. */
class j(context: Context) {
    var unitId: String? = null
    var request: d_2? = null
    var listener: b? = null

    fun a(unitId: String) { this.unitId = unitId }
    fun a(request: d_2) { this.request = request }
    fun a(listener: b) { this.listener = listener }
}
