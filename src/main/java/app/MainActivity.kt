/*
 * Sets activity_main as the content view in onCreate, after the superclass call; the activity
 * keeps no state of its own.
 */
package app

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.honetlabs.appsend.R

/**
 * The launcher: its layout holds InstalledAppsFragment above SystemAppsFragment.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
