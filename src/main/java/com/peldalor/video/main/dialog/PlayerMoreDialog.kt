/*
 * Builds a player settings sheet whose rows toggle loop mode, trigger top, lock, share and
 * feedback actions, and adjust screen brightness. newInstance packs the study flag, current loop
 * mode and album into arguments, and onCreate reads them back before bindView draws the rows from
 * them. Every row tap closes the sheet first and then calls the matching MoreClickListener method,
 * so the caller does the actual work. Brightness is written to the hosting activity's window and
 * stored in SharedPrefs under video_light, which the next opening reads to place the slider.
 */
package com.peldalor.video.main.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.zenrarel.module.common.dialog.BaseDialogFragment
import com.zenrarel.module.common.dialog.ViewHolder
import com.zenrarel.module.common.device.SharedPrefs
import com.zenrarel.module.common.device.ToastUtils
import com.zenrarel.module.common.glide.ImageLoader
import com.peldalor.video.main.R
import com.peldalor.video.main.entity.db_entity.AlbumInfoEntity
import com.peldalor.video.main.utils.EventLogger

class PlayerMoreDialog  : BaseDialogFragment()   {

    /**
     * When true the share row is hidden.
     */
    private var isStudy: Boolean = false
    private var isSingleLoop: Boolean = false
    private var album: AlbumInfoEntity?=null
    private var listener: MoreClickListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The key "isSign" carries the single-loop flag. It must match the key written in
            // newInstance().
            isSingleLoop = it.getBoolean("isSign")
            isStudy = it.getBoolean("isStudy")
            // This key string must match the one newInstance() uses to store the album.
            album = it.getSerializable("com/peldalor/video/main/com.peldalor.video.main.entity") as AlbumInfoEntity?
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_player_more
    }


    override fun bindView(holder: ViewHolder, dialog: BaseDialogFragment) {
        val iv_close = holder.findView(R.id.ivClose) as ImageView
        iv_close.setOnClickListener {
            dialog.dismiss()
        }
        val lin_xh = holder.findView(R.id.lin_xh) as LinearLayout
        val iv_sign = holder.findView(R.id.iv_sign) as ImageView
        val tv_sign = holder.findView(R.id.tv_sign) as TextView
        if (isSingleLoop){
            tv_sign.text = "单集循环"
            iv_sign.setImageResource(R.drawable.video_set_replay_sign_icon)
        }else{
            tv_sign.text = "列表循环"
            iv_sign.setImageResource(R.drawable.video_set_replay_icon)
        }
        lin_xh.setOnClickListener {
            // Only this sheet's copy flips; the player learns the new mode from onLoopModeChanged,
            // and each new sheet starts again from the loop flag in its arguments.
            isSingleLoop = !isSingleLoop
            if(isSingleLoop){
                // The event is logged only when switching into single-loop mode.
                EventLogger.parentFunction()
                ToastUtils.showShortFormatNow("单集循环")
                tv_sign.text = "单集循环"
                iv_sign.setImageResource(R.drawable.video_set_replay_sign_icon)
            }else{
                ToastUtils.showShortFormatNow("列表循环")
                tv_sign.text = "列表循环"
                iv_sign.setImageResource(R.drawable.video_set_replay_icon)
            }
            dismiss()
            listener?.onLoopModeChanged(isSingleLoop)
        }

        val lin_tt = holder.findView(R.id.lin_tt) as LinearLayout
        lin_tt.setOnClickListener {
            dismiss()
            listener?.onTopClick()
        }

        val lin_suo = holder.findView(R.id.lin_suo) as LinearLayout
        lin_suo.setOnClickListener {
            dismiss()
            listener?.onLockClick()
        }

        val lin_share = holder.findView(R.id.lin_share) as LinearLayout
        if (isStudy){
            lin_share.visibility = View.GONE
        }
        lin_share.setOnClickListener {
            dismiss()
            listener?.onShareClick()
        }


        val lin_feedback = holder.findView(R.id.lin_feedback) as LinearLayout
        lin_feedback.setOnClickListener {
            dismiss()
            listener?.onFeedbackClick()
        }

        val seekbar = holder.findView(R.id.seekbar) as SeekBar
        val light = SharedPrefs.getInstance().getFloat("video_light")
        // A stored value of zero or less leaves the slider at its layout default; otherwise 0.35
        // becomes progress 35. This runs before the listener is attached, so restoring the
        // position does not write the window again.
        if (light > 0){
            seekbar.progress = (100 * light).toInt()
        }

        seekbar.setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
               // Progress below 10 is raised to 10 so the screen never goes fully dark: progress 4
               // gives 0.1, and progress 80 gives 0.8.
               val progressFloat2 = if (progress < 10) {
                    10
                }else{
                    progress
                }
                val f = progressFloat2/ 100.0f

                activity!!.window.attributes.apply {
                    screenBrightness = f
                    // The window only applies changed attributes when they are set back, so this
                    // assignment is what makes the brightness take effect.
                    activity!!.window.attributes = this
                    SharedPrefs.getInstance().putFloat("video_light",f)
                    listener?.onBrightnessChanged(f)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })

        val iv_pic = holder.findView(R.id.iv_pic) as ImageView
        // With no album both views fall back: the image call gets a null URL and the intro shows
        // the default text.
        ImageLoader.loadTransformed(album?.image_url,iv_pic,R.drawable.icon_head_round)
        val tv_content = holder.findView(R.id.tv_content) as TextView
        tv_content.text = album?.intro ?: "暂无简介..."

    }

    fun setOnClickMoreListener(listener: MoreClickListener?) {
        this.listener = listener
    }


    companion object {
        @JvmStatic
        fun newInstance(isStudy: Boolean,isSign: Boolean,entity: AlbumInfoEntity?): PlayerMoreDialog {
            val dialog = PlayerMoreDialog()
            val bundle = Bundle()
            bundle.putBoolean("isStudy",isStudy)
            bundle.putBoolean("isSign",isSign)
            bundle.putSerializable("com/peldalor/video/main/com.peldalor.video.main.entity",entity)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Implemented by the player to carry out each row's action; the sheet itself only dismisses
     * and forwards.
     */
    interface MoreClickListener {
        fun onFeedbackClick()
        fun onTopClick()
        fun onLockClick()
        fun onLoopModeChanged(isSingleLoop: Boolean)
        fun onShareClick()
        fun onBrightnessChanged(float: Float)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
