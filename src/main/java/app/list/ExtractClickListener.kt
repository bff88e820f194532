/*
 * Handles the extract button on an app card. With write permission granted, it runs
 * AppUtils.cacheApk for the card's app and then shows an indefinite Snackbar whose Open action is
 * an OpenFolderListener. Without the permission, it requests it under the adapter's
 * extractRequestCode. Both branches cast the adapter's context to Activity.
 */
package app.list

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat
import app.utils.AppInfo
import app.utils.AppUtils
import app.utils.OpenFolderListener
import com.google.android.material.snackbar.Snackbar

class ExtractClickListener(private val adapter: AppListAdapter, private val appInfo: AppInfo, private val view: View):
    View.OnClickListener {

    override fun onClick(clickedView: View) {
        if (ContextCompat.checkSelfPermission(
                adapter.context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            // If cacheApk returns false, the click ends quietly and no Snackbar appears.
            if (!AppUtils.cacheApk(
                appInfo
            )) return

            val activity = adapter.context as Activity

            // The Snackbar is anchored to the view given at construction, not clickedView, and
            // with LENGTH_INDEFINITE it stays until it is dismissed or its action is tapped.
            Snackbar.make(view, "Open file location", Snackbar.LENGTH_INDEFINITE).setAction(
                "Open", OpenFolderListener(
                    activity
                )
            ).show()

        } else {
            AppUtils.requestStoragePermission(
                view, adapter.context as Activity,
                adapter.extractRequestCode)
        }
    }
}
