/*
 * Loads a list from AppUtils.getApps with argument 2 into a RecyclerView and sets up ad objects
 * when the view is created. One coroutine fills the adapter, hides the progress text, and shows
 * the empty-list text when nothing came back. onDestroyView cancels that coroutine. The
 * interstitial built here is stored in the companion's interstitialAd, which outlives the view.
 */
package app.apps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.list.AppListAdapter
import app.utils.AppUtils
import app.utils.ads.InterstitialListener
import com.honetlabs.appsend.R
import d.b.b.a.a.d_2
import d.b.b.a.a.e_2
import d.b.b.a.a.g
import d.b.b.a.a.j
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InstalledAppsFragment : Fragment() {

    /**
     * Assigned in onCreateView before the load coroutine is launched, so the coroutine always
     * finds it set.
     */
    private lateinit var adapter: AppListAdapter

    /**
     * This is the only handle to the load coroutine, because its scope is created ad hoc and is
     * not tied to the fragment lifecycle.
     */
    private var loadJob: Job? = null

    companion object AppListAdsManager {
        /**
         * Unset until the first onCreateView here, so reading it earlier throws. Each new view
         * creation replaces the previous object.
         */
        lateinit var interstitialAd: j
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_installed_apps, container, false)
        val progressBar = view.findViewById<TextView>(R.id.progress_bar)
        val emptyList = view.findViewById<TextView>(R.id.empty_list)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        adapter = AppListAdapter(view.context)
        recyclerView.adapter = adapter
        // The body runs on the main dispatcher. The context!! inside throws if the fragment is
        // already detached when the body starts.
        loadJob = CoroutineScope(Dispatchers.Main + Job()).launch {
            val list = AppUtils.getApps(this@InstalledAppsFragment.context!!, 2)
            withContext(Dispatchers.Main) {
                adapter.apps = list
                adapter.notifyDataSetChanged()
                progressBar.visibility = View.GONE
                if (list.size == 0) {
                    emptyList.visibility = View.VISIBLE
                }
            }
        }
        val context = view.context
        val bannerId = getString(R.string.banner)
        val bannerContainer = view.findViewById<LinearLayout>(R.id.banner_container)
        // Built with the view's context, sized with e_2.l and given the banner string as its unit
        // id. It is added only if banner_container exists in the layout, because the safe call
        // skips a null container.
        val adView = g(context)
        adView.setAdSize(e_2.l)
        adView.setAdUnitId(bannerId)
        adView.a(d_2.a_2().a())
        bannerContainer?.addView(adView)
        // The application context, as the stored interstitial outlives this activity.
        val interstitialAd = j(context.applicationContext)
        interstitialAd.a(context.getString(R.string.interstitial))
        interstitialAd.a(d_2.a_2().a())
        interstitialAd.a(InterstitialListener(interstitialAd))
        AppListAdsManager.interstitialAd = interstitialAd
        return view
    }

    override fun onDestroyView() {
        // Cancels the load so a late result does not touch views of the destroyed layout. The
        // interstitial in the companion is kept.
        loadJob?.cancel()
        super.onDestroyView()
    }
}
