/*
 * Promotional popup built from an ActivityConfig kept in a companion field, not in arguments.
 * newInstance stores the config and returns a bare dialog. bindView appends the config's img and
 * button names to a fixed base URL and loads them into two ImageViews through Glide. It then
 * attaches a ToastCloseListener to the button image; tapping it closes the dialog and passes the
 * config's activityId, as an Int, to clickListener. When no config is stored, nothing is loaded
 * and the button gets no listener.
 */
package com.peldalor.video.main.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.zenrarel.module.common.dialog.BaseDialogFragment
import com.zenrarel.module.common.dialog.ViewHolder
import com.zenrarel.module.common.glide.GlideApp
import com.peldalor.video.main.R
import com.peldalor.video.main.entity.ActivityConfig
import com.peldalor.video.main.callback.IndexCallback
import kotlin.jvm.JvmStatic

class StudyToastDialog : BaseDialogFragment() {


    override fun getLayoutId(): Int = R.layout.dialog_study_toast

    private var type = 0

    companion object {
        // Held statically; the dialog reads it when its views are bound
        var studyEntity : ActivityConfig? = null

        @JvmStatic
        fun newInstance(studyEntity: ActivityConfig): StudyToastDialog {
            // This overwrites the shared value, so every instance shows the most recent newInstance
            // call's config. Nothing here clears it.
            StudyToastDialog.studyEntity = studyEntity
            return StudyToastDialog()

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt without a default gives 0 when the key is missing.
            type = it.getInt("type")
        }
    }

    /**
     * Public so that ToastCloseListener and callers can reach it.
     */
    var clickListener: IndexCallback? = null

    override fun bindView(holder: ViewHolder, dialog: BaseDialogFragment) {
        val ibStudy = holder.getView<ImageView>(R.id.imageBack)
        val ivClose = holder.getView<ImageView>(R.id.ivClose)

        // The local copy stays fixed for this bind even if a later newInstance replaces the
        // companion field.
        studyEntity?.let {studyEntity ->
            GlideApp.with(context)
                .load("https://assets.example/appimg/" + studyEntity.img)
                .into(ibStudy)
            GlideApp.with(context)
                .load("https://assets.example/appimg/" + studyEntity.button)
                .into(ivClose)
            ivClose.setOnClickListener(ToastCloseListener(
                    studyEntity,
                    this,
                    ibStudy,
                    ivClose))
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Captures the config at bind time, so the id this button reports does not follow later
     * changes to the shared field.
     */
    private class ToastCloseListener(private val entity:ActivityConfig, private val dialog: StudyToastDialog,
                                     private val ibStudy:ImageView, private val ivClose:ImageView) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
            // The index passed on is activityId converted with toInt().
            dialog.clickListener?.onPositionChanged(entity.activityId.toInt())
        }
    }
}
