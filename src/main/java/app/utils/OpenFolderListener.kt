/*
 * Starts an ACTION_VIEW activity through the given activity, on AppUtils' share directory as a
 * file URI with the type "resource/folder".
 */
package app.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View

/**
 * Opens the folder the APKs are copied to.
 */
class OpenFolderListener(private val activity: Activity): View.OnClickListener {

    override fun onClick(clickedView: View) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.fromFile(AppUtils.getShareDirectory()), "resource/folder")
        activity.startActivity(intent)
    }
}
