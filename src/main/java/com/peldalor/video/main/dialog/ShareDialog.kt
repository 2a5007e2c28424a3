/*
 * Offers sharing to WeChat, WeChat Moments, QQ and Qzone, or copying a link. newInstance packs id,
 * type, title, play URL and an optional from tag into the arguments, and onCreate restores them.
 * bindView then decides from type what to share and wires the five targets. Type 3 shares a
 * picture read from external storage, types 1 and 2 build a web link from id, and any other type
 * keeps the URL it was given. Each share target closes the dialog and calls shareInternal, which
 * builds the media and starts a ShareAction reporting to one ShareListener.
 */
package com.peldalor.video.main.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.widget.TextView
import android.widget.Toast
import com.zenrarel.module.common.dialog.BaseDialogFragment
import com.zenrarel.module.common.dialog.ViewHolder
import com.zenrarel.module.common.device.Logger
import com.peldalor.video.main.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

class ShareDialog : BaseDialogFragment() {

    /**
     * Content id that bindView puts into the link for types 1 and 2.
     */
    private var id: Int = 0
    private var type: Int = 0
    private var title: String? = null
    private var playUrl: String? = null
    private var shareWechat: TextView? = null
    private var shareWechatCircle: TextView? = null
    private var shareQq: TextView? = null
    private var shareQzone: TextView? = null
    private var copyLink: TextView? = null
    private var from : String? = null

    /**
     * Set only for type 3 when the picture file exists and decodes; while it is null,
     * shareInternal falls back to the app icon.
     */
    var bitmap:Bitmap? = null

    /**
     * This single instance is the callback for every ShareAction the dialog starts.
     */
    private val listener = ShareListener()

    // 使用 newInstance 来获取对象，保证参数通过 Argument 传递
    companion object FACTORY {

        @JvmStatic
        fun newInstance(id: Int, type: Int, title: String?, playUrl: String?,from: String? = null) : ShareDialog {
            return  ShareDialog().apply {
                arguments = Bundle().apply {
                    putInt("id",id)
                    putInt("type",type)
                    putString("title",title)
                    putString("playurl",playUrl)
                    putString("from",from)
                }
            }
        }


    }




    override fun getLayoutId(): Int {
        return R.layout.dialog_user_center_share
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(arguments != null) {
            id = arguments!!.getInt("id")
            type = arguments!!.getInt("type")
            title = arguments!!.getString("title")
            playUrl = arguments!!.getString("playurl")
            from = arguments!!.getString("from")
        }
    }

    override fun bindView(holder: ViewHolder, dialog: BaseDialogFragment) {
        shareWechat = holder.findView<TextView>(R.id.rel_2)
        shareWechatCircle = holder.findView<TextView>(R.id.rel_3)
        shareQq = holder.findView<TextView>(R.id.rel_4)
        shareQzone = holder.findView<TextView>(R.id.rel_5)
        copyLink = holder.findView<TextView>(R.id.rel_6)

        // The same text becomes both title and description of the shared page or image, and it is
        // prefixed to the URL when copying.
        var shareText = "（悠优宝贝|$title）儿童成长好伙伴! "

        if (type == 3){
            // The picture is looked up under a fixed name in the root of external storage; if the
            // file is absent, bitmap stays null.
            val sdCardPath = Environment.getExternalStorageDirectory().path

            // 获取SD卡上的分享图片
            val path = "$sdCardPath/StudyShare.png"
            val file = File(path)
            if (file.exists()) {
                Logger.logError("====file==" + file.path)
                try {
                    // use closes the stream after decoding. decodeStream returns null for data it
                    // cannot decode, which also leads to the icon fallback.
                    bitmap = FileInputStream(file.path).use { fs -> BitmapFactory.decodeStream(fs) }
                    Logger.logError("====resource==${bitmap}")
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            }
        }else if (type == 2){
            // id and from are joined by a literal plus sign, e.g. id 7 and from "home" end the URL
            // with ?id=7+home.
            playUrl = "http://www.share.example/hhwh/hhwh/hhwh/www/index2.html?id=$id+$from"
        }else if (type == 1){
            // Only id is appended here, e.g. id 7 ends the URL with ?id=7.
            playUrl = "http://www.share.example/music/hhwh/hhwh/www/music.html?id=$id"
        }


        // Each handler reads playUrl and bitmap when it is clicked, so it uses the values settled
        // above.
        shareWechat?.setOnClickListener {
            dismiss()
            shareInternal(title,playUrl,shareText,SHARE_MEDIA.WEIXIN,bitmap)
        }
        shareWechatCircle?.setOnClickListener {
            dismiss()
            shareInternal(title,playUrl,shareText,SHARE_MEDIA.WEIXIN_CIRCLE,bitmap)
        }
        shareQq?.setOnClickListener {
            dismiss()
            shareInternal(title,playUrl,shareText,SHARE_MEDIA.QQ,bitmap)
        }
        shareQzone?.setOnClickListener {
            dismiss()
            shareInternal(title,playUrl,shareText,SHARE_MEDIA.QZONE,bitmap)
        }
        copyLink?.setOnClickListener {
            dismiss()
            // The copied text is the share text followed directly by the URL, separated only by
            // the space that ends shareText.
            val cmb = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText(null, shareText + playUrl)
            cmb.setPrimaryClip(clipData)
            Toast.makeText(context,"复制成功", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * For type 3 with a bitmap, the image is scaled to 741x885 with a thumbnail of 247x295,
     * exactly one third in each dimension, and the share text is set as its title and description.
     * Any other type with a bitmap gets a 144x144 copy. Without a bitmap, the app icon drawable is
     * used. Type 3 then shares that image itself. Every other type shares a web page at playUrl,
     * with the image as the page's thumbnail.
     */
    private fun shareInternal(title: String?, playUrl: String?,shareText: String, outType: SHARE_MEDIA,resource: Bitmap?) {
        var umImage: UMImage ?= null
        var context = context
        if (resource != null) {
            Logger.logError("====resource0000==")
            if (type == 3){
                val b: Bitmap = Bitmap.createScaledBitmap(resource, 741, 885, true)
                umImage = UMImage(context, b)
                val thumb = Bitmap.createScaledBitmap(resource, 247, 295, true)
                val umThumb = UMImage(context, thumb)
                umImage!!.setThumb(umThumb)
                umImage!!.setTitle(shareText)
                umImage!!.setDescription(shareText)
            }else {
                val b: Bitmap = Bitmap.createScaledBitmap(resource, 144, 144, true)
                umImage = UMImage(context, b)
            }
        } else {
            Logger.logError("====resource1111==")
            umImage = UMImage(context, R.drawable.icon)
        }

        val web = UMWeb(playUrl)

        web.setThumb(umImage)
        web.setDescription(shareText)
        web.setTitle(shareText)

        if (listener != null) {
            if (type == 3){
                ShareAction(activity)
                        .withMedia(umImage)
                        .setPlatform(outType)
                        .setCallback(listener)
                        .share()
            }else {
                ShareAction(activity)
                        .withMedia(web)
                        .setPlatform(outType)
                        .setCallback(listener)
                        .share()
            }
        }
    }

    /**
     * Receives the share results. Only errors are logged; start, success and cancel do nothing.
     */
    class ShareListener : UMShareListener {
        override fun onStart(shareMedia: SHARE_MEDIA) {
            //开始分享
        }

        override fun onResult(shareMedia: SHARE_MEDIA) {
        }

        override fun onError(shareMedia: SHARE_MEDIA, throwable: Throwable) {
            Logger.logError("====onError==" + throwable.message)
        }

        override fun onCancel(shareMedia: SHARE_MEDIA) {
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
