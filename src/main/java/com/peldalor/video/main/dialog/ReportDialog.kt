/*
 * Shows the signed-in user's scores as a radar chart inside a dialog fragment. Creating it through
 * newInstance logs an event. Binding the view plays a sound and, when a local user is stored,
 * requests that user's scores through Retrofit. The asynchronous RadarDataCallback holds the
 * RadarView, scales each score and pushes the list into the chart. Failed or unsuccessful
 * responses leave the chart as it was.
 */
package com.peldalor.video.main.dialog

import android.view.View
import com.zenrarel.module.common.device.SoundManager
import com.zenrarel.module.common.dialog.BaseDialogFragment
import com.zenrarel.module.common.dialog.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.api.RetrofitClient
import com.peldalor.video.main.dao.LocalDatabase
import com.peldalor.video.main.utils.EventLogger
import com.peldalor.video.main.utils.RadarView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReportDialog : BaseDialogFragment() {

    companion object {
        fun newInstance():ReportDialog{
            // Event 9 is logged whenever newInstance is called, even if the dialog is never shown.
            EventLogger.logEventByIndex(9)

            return ReportDialog()
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_resport_layout

    override fun bindView(holder: ViewHolder, dialog: BaseDialogFragment) {
        // The radar view in the layout must be a RadarView, or this cast throws
        // ClassCastException.
        val radar = holder.getView<View>(R.id.radar) as RadarView
        loadRadarData(radar)
        cancelOutside = true
    }

    private fun loadRadarData(radioView: RadarView) {
        SoundManager.playEffect(R.raw.tip_report_change)
        // With no stored user nothing is requested and the chart stays empty; a stored user whose
        // user_id is null throws at the !! below.
        LocalDatabase.findUser()?.let {
            RetrofitClient.getMemoryApi()
                .getUserScores(it.user_id!!).enqueue(RadarDataCallback(radioView))
        }


    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Keeps a direct reference to the view, so a response that arrives after the dialog closes
     * still writes to that view.
     */
    class RadarDataCallback(private val radioView: RadarView) : Callback<ArrayList<Float>> {
        override fun onResponse(call: Call<ArrayList<Float>>, response: Response<ArrayList<Float>>) {
            if (response.isSuccessful) {
                response.body()?.let { radar ->
                    // Scores are scaled by 10 for the radar chart
                    val convertList = radar.map { it.times(10) }
                    radioView.setValues(convertList)
                }
            }
        }

        override fun onFailure(call: Call<ArrayList<Float>>, t: Throwable) {

        }


    }
}
