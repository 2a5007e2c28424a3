/*
 * Shows an earned badge with its text and, for a logged-in user, renders the badge card to a PNG
 * on external storage and then opens a share sheet. newInstance supplies the image URL and text
 * through arguments, which onCreate reads and bindView draws. The share tap first runs saveImage,
 * which captures the card through captureView and writes it with saveBitmap. It then runs
 * checkPermissionThenShare, which opens ShareDialog only when both storage permissions are already
 * granted. Without a logged-in user the tap opens LoginActivity instead.
 */
package com.peldalor.video.main.dialog

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenrarel.module.common.dialog.BaseDialogFragment
import com.zenrarel.module.common.dialog.ViewHolder
import com.zenrarel.module.common.glide.GlideApp
import com.peldalor.video.main.R
import com.peldalor.video.main.dao.LocalDatabase
import com.peldalor.video.main.ui.user.LoginActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ShareBadgeDialog : BaseDialogFragment() {


    private var badgeText: String? = null
    private var badgeImageUrl: String? = null
    /**
     * This is the view captured for the shared picture; it is set in bindView, so a save attempted
     * before that does nothing.
     */
    private var saveImageView: View? = null
    override fun getLayoutId(): Int {
        return R.layout.dialog_badge_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            badgeImageUrl = it.getString("badgeImage")
            badgeText = it.getString("badgeText")
        }
    }

    override fun bindView(holder: ViewHolder, dialog: BaseDialogFragment) {
        val goShare = holder.findView(R.id.goShare) as TextView
        saveImageView = holder.findView(R.id.saveImage)
        var badgeImage = holder.findView(R.id.wing) as ImageView
        GlideApp.with(badgeImage).load(badgeImageUrl).into(badgeImage)
        val badgeContent = holder.findView(R.id.badgeContent) as TextView
        badgeContent.text = badgeText
        val filePath: String = Environment.getExternalStorageDirectory().path
        val sdCardPath = filePath + "/" + "StudyShare.png"
        val file = File(sdCardPath)
        // An image left from an earlier share is reported through savedPath even before a new one
        // is saved.
        if (file.exists()) {
            savedPath = file.path
        }
        context?.let {
            // let returns the Unit from checkPermissionThenShare, which is never null, so the
            // login branch runs only when findUser returns null.
            goShare.setOnClickListener { _ ->
                LocalDatabase.findUser()?.let { _ ->
                     saveImage()
                    checkPermissionThenShare()
                }?: run {
                    val intent = Intent()
                    intent.setClass(it, LoginActivity::class.java)
                    it.startActivity(intent)
                }
            }
        }
    }


    /**
     * ShareDialog is shown through the child fragment manager, so it belongs to this dialog and is
     * removed with it.
     */
    private fun showShareDialog() {
        ShareDialog.newInstance(
                0,
                3,
                "儿童喜欢", "http://www.kids-video.example/"
        )
                .setShowAtBottom(true)
                .setSize(520, 204)
                .showDialog(childFragmentManager)

    }


    private fun saveBitmap(bitmap: Bitmap): String {
        var savedPath = ""
        try {
            val filePath: String = Environment.getExternalStorageDirectory().path
            val file = File(filePath)
            val folders = file.listFiles()
            // Every file in the storage root whose name starts with the share name is removed
            // first, so each share leaves a single current copy; orEmpty covers a null listing
            // when the directory cannot be read.
            for (folder in folders.orEmpty()) {
                val name = folder.name
                if (name.startsWith("StudyShare.png")) {
                    folder.delete()
                }
            }
            val sdCardPath = filePath + "/" + "StudyShare.png"
            val file2 = File(sdCardPath)

            val fos = FileOutputStream(file2)
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
            } finally {
                fos.close()
            }
            savedPath = sdCardPath
            // Besides the file, a copy is added to the media store and a scan broadcast is sent so
            // galleries list the picture.
            MediaStore.Images.Media.insertImage(activity!!.contentResolver, file2.absolutePath, "StudyShare.png", null)
            val uri = Uri.fromFile(file2)
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
            activity!!.sendBroadcast(intent)
        } catch (e: IOException) {
            e.printStackTrace()
            savedPath = ""
        }
        return savedPath
    }
    private fun checkPermissionThenShare() {
        try {
            val READ_EXTERNAL = ContextCompat.checkSelfPermission(activity!!, Manifest.permission.READ_EXTERNAL_STORAGE) //是否有读外部存储权限
            val WRITE_EXTERNAL = ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) //是否有写外部存储权限
            if (READ_EXTERNAL == PackageManager.PERMISSION_GRANTED && WRITE_EXTERNAL == PackageManager.PERMISSION_GRANTED) {
                showShareDialog()
            } else {
                // Request code 2 tells this request apart from the code 1 that saveImage uses.
                ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 2)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Holds the path of the last saved share image, or an empty string after a failed write.
     */
    var savedPath: String? = ""

    private fun saveImage() {
        try {
            val READ_EXTERNAL = ContextCompat.checkSelfPermission(activity!!, Manifest.permission.READ_EXTERNAL_STORAGE)
            val WRITE_EXTERNAL = ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (READ_EXTERNAL == PackageManager.PERMISSION_GRANTED && WRITE_EXTERNAL == PackageManager.PERMISSION_GRANTED) {
                // A capture failure, such as a view not yet laid out with zero width, throws
                // inside createBitmap and is swallowed by the catch below, leaving savedPath
                // unchanged.
                saveImageView?.let {
                    val bitmap = captureView(it)
                    bitmap?.let { it2 ->
                        savedPath = saveBitmap(it2)
                    }
                }
            } else {
                ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            }
        } catch (e: Exception) {
        }
    }

    private fun captureView(view: View): Bitmap? {
        // The bitmap matches the view's current size in ARGB_8888 at four bytes per pixel, so a
        // 600 by 800 view takes about 1.9 MB.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap

    }

    companion object {
        fun newInstance(image:String?,badgeText:String): ShareBadgeDialog {
            val studyDialog = ShareBadgeDialog()
            val bundle = Bundle()
            bundle.putString("badgeImage",image)
            bundle.putString("badgeText",badgeText)
            studyDialog.arguments = bundle
            return studyDialog
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
