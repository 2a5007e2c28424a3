/*
 * Shows a download screen with one tab and one DownloadListFragment per source code, plus a
 * toolbar for editing and deleting the selected tab's items. onCreate fills titleMap, builds one
 * fragment per entry with createFragments, then builds the tab views with buildTabs. A tab click
 * updates pos and sourceType, and updateTabStates restyles the tabs and calls switchFragment. The
 * edit buttons act on fragments[pos] only when hasDownloadItems(sourceType) is true. pos,
 * sourceType, fragments and currentFragment are shared state and must stay consistent with each
 * other.
 */
package com.peldalor.video.main.ui.download

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v7.widget.AppCompatTextView
import android.support.v4.content.ContextCompat
import android.support.v4.app.Fragment
import com.common.base.tracker.PageTracker
import com.peldalor.video.main.R
import com.peldalor.video.main.base.BackBaseActivity
import com.peldalor.video.main.manager.AlbumStateManager
import com.peldalor.video.main.utils.stat.StatUtils

class DownloadActivity(
    override val contentViewId: Int = R.layout.activity_my_download
) : BackBaseActivity(), DownloadListFragment.EditModeListener {

    /**
     * Index of the selected tab. It is used both as the index into fragments and as the value
     * stored in each tab's tag.
     */
    private var pos: Int = 0
    /**
     * Source code of the selected tab, taken from the keys of titleMap. The edit buttons use it to
     * check whether the tab has items.
     */
    private var sourceType: String = "1"
    /**
     * Because this is a LinkedHashMap, it iterates in insertion order. Keys "1", "2" and "4"
     * therefore become positions 0, 1 and 2 in both fragments and the tab row.
     */
    private val titleMap = LinkedHashMap<String, String>()
    private val fragments = ArrayList<DownloadListFragment>()
    /**
     * Starts as a bare Fragment that is never added, so the first switchFragment call hides that
     * placeholder.
     */
    private var currentFragment: Fragment = Fragment()

    /**
     * Returns true only when the list for this source is neither null nor empty.
     */
    private fun hasDownloadItems(sourceCode: String): Boolean {
        return !AlbumStateManager.getDownloadList(sourceCode, 2).isNullOrEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatUtils.onEvent(91)

        val titleView = findViewById<AppCompatTextView>(R.id.toolbarTitle)
        titleView?.text = "下载"

        // Always starts on the first tab, even when savedInstanceState is present.
        pos = 0
        sourceType = "1"

        titleMap["1"] = "动画"
        titleMap["2"] = "听听"
        titleMap["4"] = "英语"

        // createFragments must run before buildTabs, because buildTabs indexes
        // fragments[currentPosition] for the selected tab.
        createFragments()
        buildTabs()
    }

    override fun onPause() {
        super.onPause()
        PageTracker.stop(10)
    }

    private fun buildTabs() {
        // Clears any earlier tab views so that calling this again does not duplicate tabs.
        findViewById<LinearLayout>(R.id.linerTitles).removeAllViews()
        var i = 0
        for ((code, name) in titleMap) {
            val tabView = LayoutInflater.from(this).inflate(R.layout.zjy_button_my_fav, null)
            val tabButton = tabView.findViewById<AppCompatTextView>(R.id.btn_ani)
            tabButton.text = name
            // Copies i into a val so that each click listener keeps its own position and not the
            // final value of the counter.
            val currentPosition = i
            // While the tabs are built, the tab that matches pos also sets sourceType and shows
            // its fragment. For pos 0 this shows the fragment for code "1".
            val testColorId = if (pos == currentPosition) {
                sourceType = code
                switchFragment(fragments[currentPosition], currentPosition.toString())
                tabButton.setBackgroundResource(R.drawable.favorite_select_icon)
                R.color.favoriteSelect
            } else {
                tabButton.background = null
                R.color.unSelect
            }
            tabButton.setTextColor(ContextCompat.getColor(this, testColorId))
            findViewById<LinearLayout>(R.id.linerTitles).addView(tabView)
            tabButton.tag = currentPosition
            tabButton.setOnClickListener { v ->
                val newPos = v.tag as Int
                if (pos != newPos) {
                    // leave edit mode before switching tabs
                    findViewById<TextView>(R.id.tvBtnCancel).performClick()
                    pos = newPos
                    sourceType = code
                    updateTabStates()
                }
            }
            i++
        }
    }

    private fun createFragments() {
        for (code in titleMap.keys) {
            val fragment = DownloadListFragment.newInstance(code)
            fragments.add(fragment)
        }
    }

    /**
     * Walks the children of linerTitles by index. Child i is expected to match fragments[i] and
     * the tag value i.
     */
    private fun updateTabStates() {
        val tabCount = findViewById<LinearLayout>(R.id.linerTitles).childCount
        for (i in 0 until tabCount) {
            val btn = findViewById<LinearLayout>(R.id.linerTitles).getChildAt(i) as AppCompatTextView
            val testColorId = if (pos == i) {
                switchFragment(fragments[i], i.toString())
                btn.setBackgroundResource(R.drawable.favorite_select_icon)
                R.color.favoriteSelect
            } else {
                btn.background = null
                R.color.unSelect
            }
            btn.setTextColor(ContextCompat.getColor(this, testColorId))
        }
    }

    private fun switchFragment(to: Fragment?, tag: String) {
        try {
            val fm = supportFragmentManager
            // Does nothing for null or for the fragment already shown, so clicking the current tab
            // again does not start a transaction.
            if (to != null && currentFragment != to) {
                val transaction = fm.beginTransaction()
                transaction.hide(currentFragment)
                currentFragment = to
                if (!to.isAdded) {
                    transaction.add(com.peldalor.video.mi.R.id.viewPageContent, to, tag).show(to).commitAllowingStateLoss()
                } else {
                    transaction.show(to).commit()
                }
            }
        } catch (e: Exception) {
            // Any exception from the transaction is printed and ignored, and currentFragment may
            // already point to the new fragment.
            e.printStackTrace()
        }
    }

    /**
     * Resets the bar to the non-edit layout no matter what value i has.
     */
    override fun showDefaultActions(i: Int) {
        findViewById<TextView>(R.id.editDelete).visibility = View.VISIBLE
        findViewById<TextView>(R.id.editAllSelect).visibility = View.GONE
        findViewById<TextView>(R.id.tvBtnCancel).visibility = View.GONE
        findViewById<TextView>(R.id.tvBtnDel).visibility = View.GONE
    }

    override fun initClickListeners() {
        PageTracker.start(10)

        // Edit mode 1 shows the select-all, cancel and delete buttons. If the current source has
        // no items, nothing changes.
        findViewById<AppCompatTextView>(R.id.editDelete).setOnClickListener {
            if (hasDownloadItems(sourceType)) {
                findViewById<TextView>(R.id.editDelete).visibility = View.GONE
                findViewById<TextView>(R.id.editAllSelect).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvBtnCancel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvBtnDel).visibility = View.VISIBLE
                fragments[pos].setEditMode(1)
            }
        }

        findViewById<TextView>(R.id.editAllSelect).setOnClickListener {
            if (hasDownloadItems(sourceType)) {
                findViewById<TextView>(R.id.editDelete).visibility = View.GONE
                findViewById<TextView>(R.id.editAllSelect).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvBtnCancel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvBtnDel).visibility = View.VISIBLE
                // Mode 2 is passed to the fragment. The buttons are set to the same visibility as
                // in mode 1.
                fragments[pos].setEditMode(2)
            }
        }

        findViewById<TextView>(R.id.tvBtnCancel).setOnClickListener {
            if (hasDownloadItems(sourceType)) {
                findViewById<TextView>(R.id.editDelete).visibility = View.VISIBLE
                findViewById<TextView>(R.id.editAllSelect).visibility = View.GONE
                findViewById<TextView>(R.id.tvBtnCancel).visibility = View.GONE
                findViewById<TextView>(R.id.tvBtnDel).visibility = View.GONE
                // Mode 0 brings back the default bar. With no items the click does nothing, so the
                // tab switch in buildTabs does not reset edit mode in that case.
                fragments[pos].setEditMode(0)
            }
        }

        findViewById<TextView>(R.id.tvBtnDel).setOnClickListener {
            if (hasDownloadItems(sourceType)) {
                // The fragment decides which items are selected and removes them. The bar stays in
                // edit mode.
                fragments[pos].deleteSelected()
            }
        }
    }

}
