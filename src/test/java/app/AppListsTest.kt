/*
 * Checks how the two lists divide the installed packages: user apps go to the installed list,
 * system apps to the system list, and a package with an empty label goes to neither. Each test
 * installs its packages with Screen.install before Screen.start, so the fragments find them when
 * they load.
 */
package app

import android.view.View
import com.honetlabs.appsend.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppListsTest {

    /**
     * One user and one system package give each list at least one row.
     */
    private fun startWithAUserAndASystemApp(): MainActivity {
        Screen.install("User", "com.example.user", false)
        Screen.install("Sys", "com.example.sys", true)
        return Screen.start()
    }

    @Test
    fun startShowsBothLoadedLists() {
        val activity = startWithAUserAndASystemApp()
        for (fragment in listOf(R.id.installed_apps, R.id.system_apps)) {
            // After loading, both fragments must have hidden their progress bar and their
            // empty-list text.
            assertEquals(View.GONE, Screen.text(activity, fragment, R.id.progress_bar).visibility)
            assertEquals(View.GONE, Screen.text(activity, fragment, R.id.empty_list).visibility)
        }
        assertTrue(Screen.list(activity, R.id.installed_apps).adapter!!.itemCount > 0)
        assertTrue(Screen.list(activity, R.id.system_apps).adapter!!.itemCount > 0)
    }

    @Test
    fun installedListShowsUserAppsOnly() {
        val activity = startWithAUserAndASystemApp()
        // The installed list is only checked for lacking the system package, not for its exact
        // contents.
        assertFalse("com.example.sys" in Screen.packages(activity, R.id.installed_apps))
        val row = Screen.row(activity, "com.example.user")
        assertEquals("User", row.appNameView.text.toString())
        assertEquals("com.example.user", row.packageNameView.text.toString())
        // Screen.install gives every package version "2.1", which the row shows unchanged.
        assertEquals("2.1", row.versionView.text.toString())
        assertNotNull(row.iconView.drawable)
    }

    @Test
    fun systemListShowsSystemAppsOnly() {
        val activity = startWithAUserAndASystemApp()
        assertEquals(listOf("com.example.sys"), Screen.packages(activity, R.id.system_apps))
    }

    @Test
    fun emptyLabelIsInNeitherListAndAnEmptyListShowsTheEmptyText() {
        // With only empty-labelled packages installed, the system list is left with nothing, so
        // its empty text must show.
        Screen.install("", "com.example.nolabel", true)
        Screen.install("", "com.example.nolabel2", false)
        val activity = Screen.start()
        assertFalse("com.example.nolabel2" in Screen.packages(activity, R.id.installed_apps))
        assertEquals(listOf<String>(), Screen.packages(activity, R.id.system_apps))
        assertEquals(View.VISIBLE, Screen.text(activity, R.id.system_apps, R.id.empty_list).visibility)
    }
}
