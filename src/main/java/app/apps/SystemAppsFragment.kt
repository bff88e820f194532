/*
 * Same load flow as the installed-apps list, but it inflates fragment_system_apps, calls
 * AppUtils.getApps with argument 1 and sets up no ads. onCreateView starts one coroutine that
 * fills a local adapter, hides the progress text and shows the empty-list text only for a
 * zero-size result. onDestroyView cancels that coroutine.
 */
package app.apps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.list.AppListAdapter
import app.utils.AppUtils
import com.honetlabs.appsend.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SystemAppsFragment : Fragment() {

    private var loadJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_system_apps, container, false)
        val progressBar = view.findViewById<TextView>(R.id.progress_bar)
        val emptyList = view.findViewById<TextView>(R.id.empty_list)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        // Kept local rather than as a field, since only the coroutine below, which captures it,
        // ever uses it.
        val adapter = AppListAdapter(view.context)
        recyclerView.adapter = adapter
        loadJob = CoroutineScope(Dispatchers.Main + Job()).launch {
            // context!! throws if the fragment is detached by the time the coroutine body runs.
            val list = AppUtils.getApps(this@SystemAppsFragment.context!!, 1)
            withContext(Dispatchers.Main) {
                adapter.apps = list
                adapter.notifyDataSetChanged()
                progressBar.visibility = View.GONE
                if (list.size == 0) {
                    emptyList.visibility = View.VISIBLE
                }
            }
        }
        return view
    }

    override fun onDestroyView() {
        // Stops a pending load from applying its result to views of a destroyed layout. The job is
        // null only if onCreateView never ran.
        loadJob?.cancel()
        super.onDestroyView()
    }
}
