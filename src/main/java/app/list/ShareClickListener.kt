/*
 * Finds the row's adapter through the holder only at click time, then calls its shareApp with the
 * adapter's own context.
 */
package app.list

import android.view.View
import app.utils.AppInfo

/**
 * The row's share button: hands the row's app to AppListAdapter.shareApp, anchored on that button.
 */
class ShareClickListener(private val holder: AppListAdapter.AppViewHolder, private val appInfo: AppInfo):
    View.OnClickListener {

    override fun onClick(clickedView: View) {
        val adapter = holder.bindingAdapter as AppListAdapter
        adapter.shareApp(adapter.context, appInfo, holder.shareButton)
    }
}
