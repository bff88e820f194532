/*
 * Test helpers: install registers a package with Robolectric's shadow package manager, start
 * builds MainActivity and pumps the main looper until both fragments hide their progress bars, and
 * the remaining functions reach a fragment's views by id. install must run before start, since the
 * lists are read while the fragments load.
 */
package app

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.list.AppListAdapter
import com.honetlabs.appsend.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Installs packages and starts MainActivity as the app joins it, waiting for both lists to load. */
object Screen {

    fun install(label: String, packageName: String, system: Boolean, apk: File? = null) {
        val app = ApplicationInfo()
        app.packageName = packageName
        app.nonLocalizedLabel = label
        // A package counts as a system app exactly when FLAG_SYSTEM is set; all other flags are
        // cleared.
        app.flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0
        // With no apk given, sourceDir stays null.
        app.sourceDir = apk?.path
        val info = PackageInfo()
        info.packageName = packageName
        info.versionName = "2.1"
        info.applicationInfo = app
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(info)
    }

    fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Up to 500 rounds of idling plus a 10 ms sleep, about five seconds, let the background
        // loading post back; the loop stops once both progress bars are GONE.
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (progress(activity, R.id.installed_apps) == View.GONE && progress(activity, R.id.system_apps) == View.GONE) break
            Thread.sleep(10)
        }
        // Remaining posted tasks run whether or not loading finished, so a timeout shows up only
        // in the test's own assertions.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks()
        return activity
    }

    fun fragment(activity: MainActivity, id: Int): Fragment = activity.supportFragmentManager.findFragmentById(id)!!

    fun text(activity: MainActivity, fragmentId: Int, id: Int): TextView = fragment(activity, fragmentId).requireView().findViewById(id)

    private fun progress(activity: MainActivity, fragmentId: Int) = text(activity, fragmentId, R.id.progress_bar).visibility

    fun list(activity: MainActivity, id: Int): RecyclerView = fragment(activity, id).requireView().findViewById(R.id.recyclerView)

    /**
     * Reads the adapter's apps, so it reflects the data and not which rows happen to be bound.
     */
    fun packages(activity: MainActivity, id: Int) = (list(activity, id).adapter as AppListAdapter).apps.map { it.packageName }

    /** The bound row of the given package in the installed-apps list. */
    fun row(activity: MainActivity, packageName: String): AppListAdapter.AppViewHolder {
        val list = list(activity, R.id.installed_apps)
        val position = packages(activity, R.id.installed_apps).indexOf(packageName)
        // A package that is absent gives index -1 and a null holder, as does a row not laid out;
        // the cast then throws and fails the test.
        return list.findViewHolderForAdapterPosition(position) as AppListAdapter.AppViewHolder
    }
}
