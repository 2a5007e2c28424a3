/*
 * Shows a history screen with one list fragment per source type, chosen through a row of inflated
 * tabs, plus an edit bar for selecting and deleting entries. onCreate fills the ordered map,
 * builds one HistoryListFragment per key in that same order, then builds the tabs, so a tab index,
 * a fragments index and pos all mean the same map position. Tab clicks change pos and sourceType
 * together and restyle the tabs, which also swaps the visible fragment. Edit-bar clicks act on
 * fragments[pos], but only while the repository returns items for the current sourceType.
 */
package com.peldalor.video.main.ui.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v7.widget.AppCompatTextView
import android.support.v4.content.ContextCompat
import android.support.v4.app.Fragment
import com.core.base.stat.DurationTracker
import com.peldalor.video.main.R
import com.peldalor.video.main.base.BackBaseActivity
import com.peldalor.video.main.repository.DownloadRepository
import com.peldalor.video.main.utils.StatUtils

class HistoryActivity(private val contentViewId: Int = R.layout.activity_my_history) : BackBaseActivity(),
    HistoryListFragment.SelectionListener, View.OnClickListener {

    override fun getContentViewId(): Int = contentViewId

    private var pos = 0
    private var selectAll = false
    /**
     * Key of the selected tab; it starts as "1", the first key put into the map, and buildTabs
     * sets it again from whichever key sits at pos.
     */
    private var sourceType = "1"

    // source type -> tab title, kept in insertion order
    private val hashMap = LinkedHashMap<String, String>()
    /**
     * An empty placeholder that is never added, so the first switchFragment call always sees a
     * different fragment and builds a transaction.
     */
    private var currentFragment: Fragment = Fragment()
    private val fragments = ArrayList<HistoryListFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatUtils.EventTracker.onEvent(92)
        findViewById<TextView?>(R.id.toolbarTitle)?.text = "历史"
        // Reset before the tabs are built, because buildTabs selects the tab whose counter equals
        // pos.
        pos = 0
        sourceType = "1"
        hashMap["1"] = "动画"
        hashMap["2"] = "听听"
        hashMap["4"] = "儿歌"
        // Order matters: buildTabs reads fragments[counter], so every fragment must exist before
        // any tab is inflated.
        buildFragments()
        buildTabs()
    }

    /**
     * True only when findByType returns a non-null, non-empty result; every edit-bar branch is
     * gated on this, so with no stored items for the type those clicks do nothing.
     */
    private fun hasItems(type: String): Boolean = !DownloadRepository.findByType(type).isNullOrEmpty()

    private fun buildFragments() {
        for ((t, _) in hashMap) {
            fragments.add(HistoryListFragment.newInstance(t))
        }
    }

    private fun buildTabs() {
        // Cleared first, so a second call does not append duplicate tabs.
        findViewById<LinearLayout>(R.id.linerTitles).removeAllViews()
        var counter = 0
        for ((k, v) in hashMap) {
            // With the keys "1", "2" and "4" in insertion order, the tabs get counters 0, 1 and 2,
            // so key "4" maps to tab 2 and fragments[2].
            val group = LayoutInflater.from(this).inflate(R.layout.zjy_button_my_fav, null)
            val text = group.findViewById<AppCompatTextView>(R.id.btn_ani)
            text.text = v
            val colorRes: Int
            if (pos == counter) {
                sourceType = k
                switchFragment(fragments[counter], "" + counter)
                text.setBackgroundResource(R.drawable.favorite_select_icon)
                colorRes = R.color.favoriteSelect
            } else {
                text.background = null
                colorRes = R.color.unSelect
            }
            text.setTextColor(ContextCompat.getColor(this, colorRes))
            findViewById<LinearLayout>(R.id.linerTitles).addView(group)
            // the tab's index, read back in the click listener
            text.tag = counter
            text.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    val index = v.tag as Int
                    if (pos != index) {
                        // leave edit mode before switching tabs
                        findViewById<TextView>(R.id.tvBtnCancel).performClick()
                        pos = index
                        sourceType = k
                        updateTabStyles()
                    }
                }
            })
            counter++
        }
    }

    /**
     * Walks the title row by child index; only the child at pos gets the selected background and a
     * switchFragment call, and every other child is cleared.
     */
    private fun updateTabStyles() {
        val childCount = findViewById<LinearLayout>(R.id.linerTitles).childCount
        var i = 0
        while (i < childCount) {
            val view = findViewById<LinearLayout>(R.id.linerTitles).getChildAt(i) as AppCompatTextView
            val colorRes: Int
            if (pos == i) {
                switchFragment(fragments[i], "" + i)
                view.setBackgroundResource(R.drawable.favorite_select_icon)
                colorRes = R.color.favoriteSelect
            } else {
                view.background = null
                colorRes = R.color.black_33
            }
            view.setTextColor(ContextCompat.getColor(this, colorRes))
            i++
        }
    }

    /**
     * Does nothing when the target is null or already current. Otherwise it builds one transaction
     * that first passes the outgoing fragment, records the target as current, then picks one call
     * chain for a fragment not yet added, which also receives the container and the tag, and
     * another for one already added. Any exception is printed and swallowed.
     */
    private fun switchFragment(targetFragment: Fragment?, tag: String) {
        try {
            val supportFragmentManager = supportFragmentManager
            targetFragment?.let {
                if (currentFragment != it) {
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.y(currentFragment)
                    currentFragment = it
                    if (!it.isAdded) {
                        transaction.g(com.peldalor.video.mi.R.id.viewPageContent, it, tag).T(it).r()
                    } else {
                        transaction.T(it).q()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the same tracker id that bindListeners starts.
        DurationTracker.stop(11)
    }

    override fun bindListeners() {
        DurationTracker.start(11)
        findViewById<AppCompatTextView>(R.id.editDelete).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.editAllSelect).setOnClickListener(this)
        findViewById<TextView>(R.id.tvBtnCancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tvBtnDel).setOnClickListener(this)
    }

    override fun resetActionBar(selected: Int) {
        // 0 is View.VISIBLE and 8 is View.GONE; this restores the idle bar, where only editDelete
        // shows. The selected argument is not read.
        findViewById<TextView>(R.id.editDelete).visibility = 0
        findViewById<TextView>(R.id.editAllSelect).visibility = 8
        findViewById<TextView>(R.id.tvBtnCancel).visibility = 8
        findViewById<TextView>(R.id.tvBtnDel).visibility = 8
    }

    override fun onClick(v: View?) {
        val editDelete = findViewById<AppCompatTextView>(R.id.editDelete)
        val editAllSelect = findViewById<AppCompatTextView>(R.id.editAllSelect)
        val tvBtnCancel = findViewById<TextView>(R.id.tvBtnCancel)
        val tvBtnDel = findViewById<TextView>(R.id.tvBtnDel)
        when (v) {
            editDelete -> if (hasItems(sourceType)) {
                editDelete.visibility = 8
                editAllSelect.visibility = 0
                tvBtnCancel.visibility = 0
                tvBtnDel.visibility = 0
                // Entering edit mode clears selectAll, so the next select-all press selects rather
                // than deselects.
                selectAll = false
                editAllSelect.text = "全选"
                fragments[pos].setEditMode(1)
            }
            editAllSelect -> if (hasItems(sourceType)) {
                editDelete.visibility = 8
                editAllSelect.visibility = 0
                tvBtnCancel.visibility = 0
                tvBtnDel.visibility = 0
                // the label offers the opposite of the state being applied
                if (selectAll) {
                    editAllSelect.text = "全选"
                } else {
                    editAllSelect.text = "全不选"
                }
                // Example: with selectAll false the label is changed first, then the flag flips to
                // true and true is passed to the fragment.
                selectAll = !selectAll
                fragments[pos].updateEditMode(3, selectAll)
            }
            tvBtnCancel -> if (hasItems(sourceType)) {
                editDelete.visibility = 0
                editAllSelect.visibility = 8
                tvBtnCancel.visibility = 8
                tvBtnDel.visibility = 8
                fragments[pos].setEditMode(0)
            }
            tvBtnDel -> if (hasItems(sourceType)) {
                // Only the fragment is told to delete; the bar stays in edit mode afterwards.
                fragments[pos].deleteSelected()
            }
        }
    }
}
