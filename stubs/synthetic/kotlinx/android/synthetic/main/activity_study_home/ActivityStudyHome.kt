// Stand-in for the Kotlin Android Extensions synthetic views of layout activity_study_home (the
// compiler plugin no longer runs on this Kotlin): each view the screen uses, found by its id.
package kotlinx.android.synthetic.main.activity_study_home

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.peldalor.video.main.R

val Activity.toolBack: ImageView get() = findViewById(R.id.toolBack)
val Activity.studyBadge: ImageView get() = findViewById(R.id.studyBadge)
val Activity.studyBadgeTip: View get() = findViewById(R.id.studyBadgeTip)
val Activity.studyReport: ImageView get() = findViewById(R.id.studyReport)
val Activity.studyRecycle: RecyclerView get() = findViewById(R.id.studyRecycle)
val Activity.iv_list_back: ImageView get() = findViewById(R.id.iv_list_back)
