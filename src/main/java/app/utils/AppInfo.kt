package app.utils

import android.graphics.drawable.Drawable

/**
 * One installed package, as AppUtils.getApps reads it.
 */
data class AppInfo(
    val name: String,
    val packageName: String,
    val versionName: String?,
    val sourceDir: String?,
    val dataDir: String?,
    val icon: Drawable,
    val isSystemApp: Boolean
)
