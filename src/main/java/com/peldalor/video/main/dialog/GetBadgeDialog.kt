/*
 * Shows a badge-award popup that animates two views and, when its text button is tapped, closes
 * and reports completion through an optional VoidCallback set by setListener.
 */
package com.peldalor.video.main.dialog

import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.zenrarel.module.common.dialog.BaseDialogFragment
import com.zenrarel.module.common.dialog.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.callback.VoidCallback

class GetBadgeDialog : BaseDialogFragment() {


    override fun getLayoutId(): Int {
        return R.layout.dialog_study_get_badge
    }

    /**
     * Held only in memory, not in the arguments, so a recreated dialog has none and the tap then
     * only closes it.
     */
    private var listener: VoidCallback? = null
    fun setListener(listener: VoidCallback?) { this.listener = listener }



    override fun bindView(holder: ViewHolder, dialog: BaseDialogFragment) {
        val ibDismiss = holder.findView(R.id.dismiss) as TextView
        val back = holder.findView(com.peldalor.video.mi.R.id.toolBack) as ImageView
        val rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.study_rotaion)
        val scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_animation)
        // Replacing the interpolator gives the rotation a constant speed instead of the
        // animation's own easing.
        rotateAnimation.interpolator  = LinearInterpolator()
        back.startAnimation(rotateAnimation)
        ibDismiss.startAnimation(scaleAnimation)
        // Dismiss runs before the callback, so the listener acts after the popup has started
        // closing.
        ibDismiss.setOnClickListener {
            dismiss()
            listener?.onComplete()
        }
    }

    companion object {
        fun newInstance(): GetBadgeDialog {
            val studyDialog = GetBadgeDialog()
            return studyDialog
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
