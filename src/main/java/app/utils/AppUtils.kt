/*
 * Provides static helpers to list installed packages, place an app's APK in a shared folder, and
 * ask for storage write permission. getApps reads the package list on the IO dispatcher, sorts
 * packages into user and system AppInfo lists and returns one of them. cacheApk and
 * getShareDirectory use the ShareApps/<label>.apk path, which the list classes rebuild when
 * sharing. requestStoragePermission is the fallback callers use when that permission is missing.
 * cacheApk does no thread switching, so it runs on the calling thread, which for the list classes
 * is a click handler.
 */
package app.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Environment
import android.util.Log
import android.view.View
import androidx.core.app.ActivityCompat
import com.google.android.material.snackbar.Snackbar
import com.honetlabs.appsend.R
import f.a.a.a.a_2
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppUtils {
    companion object{

        /**
         * Only the package query is moved to Dispatchers.IO. Loading labels and icons happens on
         * the caller's dispatcher after withContext returns.
         */
        suspend fun getApps(context: Context, mode: Int): ArrayList<AppInfo> {

            val userApps = ArrayList<AppInfo>()
            val systemApps = ArrayList<AppInfo>()

            val pm = context.packageManager

            val packageInfo = withContext(Dispatchers.IO){
                pm.getInstalledPackages(PackageManager.GET_META_DATA);
            }


            for(pkgInfo in packageInfo){

                // Packages with an empty label or empty package name are skipped, and the
                // non-short-circuit or evaluates both checks.
                if((pm.getApplicationLabel(pkgInfo.applicationInfo) == "") or (pkgInfo.packageName == "")){
                    continue;
                }


                // A clear FLAG_SYSTEM bit marks a user app. For example, flags 0x81 has bit 0x1
                // set, so it goes to systemApps.
                if((pkgInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0){

                    try{
                        val appInfo = AppInfo(
                            pm.getApplicationLabel(pkgInfo.applicationInfo).toString(),
                            pkgInfo.packageName,
                            pkgInfo.versionName,
                            pkgInfo.applicationInfo.sourceDir,
                            pkgInfo.applicationInfo.dataDir,
                            pm.getApplicationIcon(pkgInfo.applicationInfo),
                            false
                        )

                        userApps.add(appInfo)

                    } catch(e: OutOfMemoryError){

                        val appInfo = AppInfo(
                            pm.getApplicationLabel(pkgInfo.applicationInfo).toString(),
                            pkgInfo.packageName,
                            pkgInfo.versionName,
                            pkgInfo.applicationInfo.sourceDir,
                            pkgInfo.applicationInfo.dataDir,
                            context.resources.getDrawable(R.drawable.ic_launcher_background),
                            false
                        )
                        userApps.add(appInfo)
                    } catch(e: Exception){

                    }

                } else {

                    try{
                        val appInfo = AppInfo(
                            pm.getApplicationLabel(pkgInfo.applicationInfo).toString(),
                            pkgInfo.packageName,
                            pkgInfo.versionName,
                            pkgInfo.applicationInfo.sourceDir,
                            pkgInfo.applicationInfo.dataDir,
                            pm.getApplicationIcon(pkgInfo.applicationInfo),
                            true
                        )

                        systemApps.add(appInfo)

                    } catch(e: OutOfMemoryError){

                        val appInfo = AppInfo(
                            pm.getApplicationLabel(pkgInfo.applicationInfo).toString(),
                            pkgInfo.packageName,
                            pkgInfo.versionName,
                            pkgInfo.applicationInfo.sourceDir,
                            pkgInfo.applicationInfo.dataDir,
                            context.resources.getDrawable(R.drawable.ic_launcher_background),
                            true
                        )

                        systemApps.add(appInfo)

                    }catch(e: Exception){

                    }
                }
            }

            // Only mode 1 selects system apps. Any other value, such as 0 or 2, returns user apps.
            if(mode == 1){
                return systemApps
            } else {
                return userApps
            }
        }

        /**
         * Returns true once a_2.a returns for the sourceDir file and ShareApps/<label>.apk, and
         * false on IOException. Other exceptions propagate to the caller. The name comes from the
         * label, so two apps with the same label map to the same file.
         */
        fun cacheApk(appInfo: AppInfo): Boolean {

            try {
                val appApkPath = appInfo.sourceDir
                val sourceFile = File(appApkPath)
                val sharedFile = File(getShareDirectory().path+"/"+appInfo.name+".apk")
                a_2.a(
                    sourceFile,
                    sharedFile
                )

            } catch (e: IOException) {
                e.printStackTrace()

                // The log line carries the method name from index 2 of the current thread's stack
                // trace, under the tag "logger".
                var stackTrace = Thread.currentThread().getStackTrace();
                var callerLog = stackTrace[2];

                Log.d("logger", callerLog.methodName+" err"+e.message)

                return false
            }
            return true

        }


        /**
         * When shouldShowRequestPermissionRationale is true, meaning the user refused earlier, the
         * request waits until the Snackbar's "enable" action is tapped. Otherwise it is sent at
         * once. In both cases the outcome reaches the activity's onRequestPermissionsResult with
         * requestCode.
         */
        fun requestStoragePermission(view: View, activity: Activity, requestCode: Int){
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {

                Snackbar.make(view, "Enable write permission to external storage",
                    Snackbar.LENGTH_INDEFINITE).setAction("enable"){
                    ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        requestCode)
                }.show()
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    requestCode)

            }
        }



        /**
         * Returns the ShareApps folder at the root of external storage. Nothing in this code
         * creates that folder.
         */
        fun getShareDirectory(): File {

            return File(Environment.getExternalStorageDirectory().toString() + "/ShareApps")
        }


    }
}
