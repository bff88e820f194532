/*
 * Lists installed apps as cards in a RecyclerView and hooks up each card's share and extract
 * buttons. onCreateViewHolder builds an AppViewHolder from the app_card layout, and
 * onBindViewHolder fills it from the apps list and sets new click listeners. shareApp runs
 * AppUtils.cacheApk and then offers the APK through a chooser. Nothing here fills apps, so
 * getItemCount reports whatever the public list holds. When write permission is missing, both
 * actions go to AppUtils.requestStoragePermission, each with its own request code.
 */
package app.list

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.utils.AppInfo
import app.utils.AppUtils
import com.honetlabs.appsend.R
import java.io.File

class AppListAdapter(val context: Context): RecyclerView.Adapter<AppListAdapter.AppViewHolder>(){

    /**
     * Share uses 4 and extract uses 2, so the two permission requests come back with different
     * request codes.
     */
    val shareRequestCode = 4
    val extractRequestCode = 2

    var apps = ArrayList<AppInfo>()



    /**
     * This only continues when WRITE_EXTERNAL_STORAGE is granted; otherwise it requests the
     * permission. Casting context to Activity in that branch throws ClassCastException if the
     * passed context is not an Activity.
     */
    fun shareApp(context: Context, appInfo: AppInfo, view: View){

        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {


            // The file built below is the same ShareApps/<label>.apk destination that cacheApk
            // passes to a_2.a, so a false result ends the share with no message.
            if (!AppUtils.cacheApk(appInfo)) return

            val sharedFile = File(AppUtils.getShareDirectory().path+"/"+appInfo.name+".apk")

            val shareIntent: Intent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sharedFile))
            shareIntent.type = "application/vnd.android.package-archive"
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the given context is not an
            // Activity.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val chooserTitle = String.format("Send to", appInfo.name)
            context.startActivity(Intent.createChooser(shareIntent, chooserTitle))

        } else {
            AppUtils.requestStoragePermission(
                view, context as Activity,
                shareRequestCode)
        }
    }



    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {

        // position comes from RecyclerView and stays below getItemCount, which is apps.size,
        // provided apps changes only together with a notify call.
        val app = apps[position];

        holder.appNameView.setText(app.name)
        holder.packageNameView.setText(app.packageName)
        holder.iconView.setImageDrawable(app.icon)
        holder.versionView.setText(app.versionName)

        // Listeners are replaced on every bind, so a recycled holder never acts on the app it
        // showed before.
        holder.extractButton.setOnClickListener(
            ExtractClickListener(this, app, holder.extractButton)
        )

        holder.shareButton.setOnClickListener(
            ShareClickListener(holder, app)
                )

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {

        val inflater = LayoutInflater.from(context)

        return AppViewHolder(inflater, parent)

    }

    override fun getItemCount(): Int{
        return apps.size;
    }

    /**
     * The card is inflated with attachToRoot false because RecyclerView adds the item view to its
     * parent itself.
     */
    inner class AppViewHolder(inflater: LayoutInflater, parent: ViewGroup)
        :  RecyclerView.ViewHolder(inflater.inflate(R.layout.app_card, parent, false)){

        val appNameView: TextView = itemView.findViewById(R.id.app_name)
        val packageNameView: TextView = itemView.findViewById(R.id.package_name)
        val iconView: ImageView = itemView.findViewById(R.id.app_icon)
        val versionView: TextView = itemView.findViewById(R.id.app_version)
        val shareButton: TextView = itemView.findViewById(R.id.app_share)
        val extractButton: TextView = itemView.findViewById(R.id.app_extract)

    }
}
