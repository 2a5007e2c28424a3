// Stand-in for the Kotlin Android Extensions synthetic views of layout activity_study_video (the
// compiler plugin no longer runs on this Kotlin): each view the screen uses, found by its id.
package kotlinx.android.synthetic.main.activity_study_video

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.peldalor.video.main.R
import com.zenrarel.module.videoplayer.video.VideoPlayQb

val Activity.courseTitle: TextView get() = findViewById(R.id.courseTitle)
val Activity.playBack: View get() = findViewById(R.id.playBack)
val Activity.studyPlayer: VideoPlayQb get() = findViewById(R.id.studyPlayer)
val Activity.listener: ImageView get() = findViewById(R.id.listener)
val Activity.lock: ImageView get() = findViewById(R.id.lock)
val Activity.shareSong: ImageView get() = findViewById(R.id.shareSong)
val Activity.preveiwVideoOrGame: ImageView get() = findViewById(R.id.preveiwVideoOrGame)
val Activity.nextVideoOrGame: ImageView get() = findViewById(R.id.nextVideoOrGame)
val Activity.relAudioMode: RelativeLayout get() = findViewById(R.id.relAudioMode)
val Activity.ivAudioModeMonkey: ImageView get() = findViewById(R.id.ivAudioModeMonkey)
val Activity.listenQuit: TextView get() = findViewById(R.id.listenQuit)
