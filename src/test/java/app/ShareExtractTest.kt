/*
 * Clicks the share and extract buttons of a user app's row and checks what they leave behind: the
 * APK copied into the share directory, the chooser intent, the snackbar offering to open the
 * folder, and the permission requests made when write access is missing. The package is installed
 * with a real temporary file as its APK, so the copy can be compared by content. start decides
 * before the activity exists whether WRITE_EXTERNAL_STORAGE is granted, and click idles the main
 * looper so that posted work has run before any assertion.
 */
package app

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import app.utils.AppInfo
import app.utils.AppUtils
import com.google.android.material.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareExtractTest {

    /**
     * Each test instance gets a new temporary file with known bytes, deleted when the JVM exits.
     */
    private val apk = File.createTempFile("user", ".apk").apply { deleteOnExit(); writeText("apk bytes") }
    /**
     * The copy is expected under the app's label plus ".apk"; as a getter it is resolved from
     * getShareDirectory on every use.
     */
    private val copy get() = File(AppUtils.getShareDirectory(), "User.apk")

    private fun start(granted: Boolean): MainActivity {
        // The grant has to happen before install and start; with granted false the permission is
        // simply never given.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE)
        Screen.install("User", "com.example.user", false, apk)
        return Screen.start()
    }

    private fun click(activity: MainActivity, share: Boolean) {
        val row = Screen.row(activity, "com.example.user")
        (if (share) row.shareButton else row.extractButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * R here is the Material library's, so these ids find the snackbar's own views in the decor
     * view.
     */
    private fun snackbarText(activity: MainActivity) =
        activity.window.decorView.findViewById<TextView>(R.id.snackbar_text).text.toString()

    private fun snackbarAction(activity: MainActivity) =
        activity.window.decorView.findViewById<TextView>(R.id.snackbar_action)

    @Test
    fun shareCopiesTheApkAndOpensAChooserOnIt() {
        val activity = start(granted = true)
        click(activity, share = true)
        assertEquals("apk bytes", copy.readText())
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser title and the package-archive MIME type are compared as exact strings.
        assertEquals("Send to", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/vnd.android.package-archive", send.type)
        // The stream must be the copy's file URI, not the installed sourceDir.
        assertEquals(Uri.fromFile(copy), send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun extractCopiesTheApkAndOffersToOpenItsFolder() {
        val activity = start(granted = true)
        click(activity, share = false)
        assertEquals("apk bytes", copy.readText())
        assertEquals("Open file location", snackbarText(activity))
        assertEquals("Open", snackbarAction(activity).text.toString())
    }

    @Test
    fun openViewsTheShareFolder() {
        val activity = start(granted = true)
        click(activity, share = false)
        snackbarAction(activity).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The action must view the share directory as the same file URI that OpenFolderListener
        // builds.
        assertEquals(Uri.fromFile(AppUtils.getShareDirectory()), intent.data)
    }

    @Test
    fun withoutPermissionNothingIsCopiedAndEachActionAsksWithItsCode() {
        val activity = start(granted = false)
        click(activity, share = true)
        // Each action asks with its own request code, 4 for share and 2 for extract.
        assertEquals(4, shadowOf(activity).lastRequestedPermission.requestCode)
        click(activity, share = false)
        assertEquals(2, shadowOf(activity).lastRequestedPermission.requestCode)
        // Neither click may copy anything while the permission is missing.
        assertFalse(copy.exists())
    }

    @Test
    fun afterADeclineTheEnableSnackbarComesBeforeTheRequest() {
        // With a rationale due, share shows the enable snackbar instead of asking; the request,
        // with share's code 4, is made only once its action is clicked.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true)
        val activity = start(granted = false)
        click(activity, share = true)
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertEquals("Enable write permission to external storage", snackbarText(activity))
        assertEquals("enable", snackbarAction(activity).text.toString())
        snackbarAction(activity).performClick()
        assertEquals(4, shadowOf(activity).lastRequestedPermission.requestCode)
    }

    @Test
    fun cacheApkTellsWhetherTheApkWasThere() {
        val icon = ColorDrawable()
        // cacheApk returns true when the sourceDir file exists and is copied, and false, without
        // throwing, for a path with no file.
        assertTrue(AppUtils.cacheApk(AppInfo("User", "p", "1", apk.path, null, icon, false)))
        assertFalse(AppUtils.cacheApk(AppInfo("Gone", "p", "1", apk.path + ".gone", null, icon, false)))
    }
}
