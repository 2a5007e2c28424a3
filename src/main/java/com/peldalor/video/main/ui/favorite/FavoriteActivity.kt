/*
 * Shows the user's favorites as three tabs, each backed by its own FavoriteFragment, and drives an
 * edit toolbar for selecting and deleting items. onCreate fills titleMap, builds one fragment per
 * entry in the same order, then inflates the tab buttons, so a tab's index is also its index into
 * favoriteFragments. Tab clicks and toolbar buttons share currentPosition, currentType and
 * selectAll. Switching tabs first cancels edit mode, then shows the chosen fragment through a
 * hide/show transaction. The fragment calls back through resetEditMode to return the toolbar to
 * its normal state.
 */
package com.peldalor.video.main.ui.favorite

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v7.widget.AppCompatTextView
import android.support.v4.content.ContextCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import com.core.base.stats.PageTracker
import com.peldalor.video.main.R
import com.peldalor.video.main.base.BackBaseActivity
import com.peldalor.video.main.data.AlbumStateManager
import com.peldalor.video.main.utils.StatUtils

class FavoriteActivity(private val contentViewId: Int = R.layout.activity_my_fav): BackBaseActivity(), FavoriteFragment.FavoriteFragmentListener {
    private var currentType = "1"
    /**
     * Insertion order fixes tab positions, and both buildFragmentList and buildTitleTabs walk this
     * map, so keys "1", "2", "4" sit at index 0, 1, 2 in both the tabs and favoriteFragments.
     */
    private val titleMap: MutableMap<String, String> = LinkedHashMap<String, String>()
    private var selectAll = false
    /**
     * Starts as a bare Fragment that is never added, so the first switchFragment call has
     * something to compare against and hide.
     */
    private var currentFragment: Fragment = Fragment()
    private val favoriteFragments: MutableList<FavoriteFragment> = mutableListOf()
    private var currentPosition = 0

    //检查专辑是否有收藏
    private fun hasFavorites(type: String): Boolean {
        // A null and an empty result both count as no favorites, so every toolbar handler that
        // checks this does nothing on an empty tab.
        val albums = AlbumStateManager.DownloadRepository.queryByType(type, 1)
        return !albums.isNullOrEmpty()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatUtils.EventTracker.trackEvent(90)

        findViewById<AppCompatTextView>(R.id.toolbarTitle)?.text = "收藏"

        currentPosition = 0
        currentType = "1"

        titleMap["1"] = "动画"
        titleMap["2"] = "听听"
        titleMap["4"] = "儿歌"

        // Must run before buildTitleTabs, which indexes favoriteFragments by tab position.
        buildFragmentList()

        buildTitleTabs()
    }

    private fun buildTitleTabs() {
        findViewById<LinearLayout>(R.id.linerTitles).removeAllViews()
        var index = 0
        for ((key, value) in titleMap) {
            val itemView = LayoutInflater.from(this)
                .inflate(R.layout.zjy_button_my_fav, null)
            val btn: AppCompatTextView = itemView.findViewById(R.id.btn_ani)
            btn.text = value
            var textColorId: Int
            // With currentPosition 0 the first pass selects key "1", sets currentType to it and
            // shows the first fragment right away.
            if (currentPosition == index) {
                currentType = key
                switchFragment(favoriteFragments[index], "" + index)
                btn.setBackgroundResource(R.drawable.favorite_select_icon)
                textColorId = R.color.favoriteSelect
            } else {
                btn.background = null
                textColorId = R.color.unSelect
            }
            btn.setTextColor(ContextCompat.getColor(this, textColorId))
            findViewById<LinearLayout>(R.id.linerTitles).addView(itemView)
            btn.tag = index
            btn.setOnClickListener { v ->
                val pos = v.tag as Int
                if (currentPosition != pos) {
                    // The simulated Cancel tap runs while currentPosition and currentType still
                    // point at the old tab, so that tab leaves edit mode and selectAll is cleared
                    // before the switch.
                    findViewById<AppCompatTextView>(R.id.tvBtnCancel).performClick()
                    currentPosition = pos
                    currentType = key
                    // The buttons are built once; a tab change only restyles them and switches the
                    // fragment.
                    updateTabStyles()
                }
            }
            index++
        }
        
    }

    private fun buildFragmentList(){
        for ((key, _) in titleMap) {
            favoriteFragments.add(FavoriteFragment.newInstance(key))
        }
    }

    //更新标题样式
    private fun updateTabStyles() {
        val titles = findViewById<LinearLayout>(R.id.linerTitles)
        // Only the child at currentPosition calls switchFragment, so each pass shows at most one
        // fragment.
        for (j in 0 until titles.childCount) {
            val tv = titles.getChildAt(j) as AppCompatTextView
            var textColorId: Int
            if (currentPosition == j) {
                switchFragment(favoriteFragments[j], "" + j)
                tv.setBackgroundResource(R.drawable.favorite_select_icon)
                textColorId = R.color.favoriteSelect
            } else {
                // 未选中 textColor 🔴
                tv.background = null
                textColorId = R.color.unSelect
            }
            tv.setTextColor(ContextCompat.getColor(this, textColorId))
        }
    }

    //切换fragment，在点击标题栏的类别时触发
    private fun switchFragment(targetFragment: Fragment?,tag: String)  {
        try {
            val fm: FragmentManager = supportFragmentManager
            if (targetFragment == null) {
                return
            }

            // Reselecting the visible fragment returns early, so no transaction is started.
            if (currentFragment == targetFragment) {
                return
            }
            //开启事务,fragment的控制是由事务来实现的
            val transaction: FragmentTransaction = fm.beginTransaction()
            //如果被添加过，进行显示和隐藏的转换
            transaction.hide(currentFragment)
            currentFragment = targetFragment
            //如果没有被添加过的进行提交添加
            if (!targetFragment.isAdded) {
                //添加Fragment对象
                transaction.add(com.peldalor.video.mi.R.id.viewPageContent, targetFragment,tag)
                    //然后进行显示
                    .show(targetFragment).commitAllowingStateLoss()
            } else {
                //切换对象并且显示
                transaction.show(targetFragment).commit()
            }
        } catch (e: Exception) {
            // Exceptions from the transaction are printed and not rethrown.
            e.printStackTrace()
        }
    }

    override fun setupClickListeners() {
        findViewById<AppCompatTextView>(R.id.editDelete).setOnClickListener {
            findViewById<AppCompatTextView>(R.id.editAllSelect).text = "全选"
            // Edit mode opens only when the current type has favorites; setEditMode(1) puts the
            // current fragment into selection.
            if (hasFavorites(currentType)) {
                findViewById<AppCompatTextView>(R.id.editDelete).visibility = android.view.View.GONE
                findViewById<AppCompatTextView>(R.id.editAllSelect).visibility = android.view.View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvBtnCancel).visibility = android.view.View.VISIBLE
                findViewById<TextView>(R.id.tvBtnDel).visibility = android.view.View.VISIBLE
                favoriteFragments[currentPosition].setEditMode(1)
            }
        }

        findViewById<AppCompatTextView>(R.id.editAllSelect).setOnClickListener {
            if (hasFavorites(currentType)){
                findViewById<AppCompatTextView>(R.id.editDelete).visibility = android.view.View.GONE
                findViewById<AppCompatTextView>(R.id.editAllSelect).visibility = android.view.View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvBtnCancel).visibility = android.view.View.VISIBLE
                findViewById<TextView>(R.id.tvBtnDel).visibility = android.view.View.VISIBLE
                val f = favoriteFragments[currentPosition]
                // The label names the next action. Starting from selectAll false, a tap sets the
                // label to "全不选", flips selectAll to true and calls applySelection(3, true). A
                // second tap restores "全选" and passes false.
                if (selectAll) {
                    findViewById<AppCompatTextView>(R.id.editAllSelect).text = "全选"
                } else {
                    findViewById<AppCompatTextView>(R.id.editAllSelect).text = "全不选"
                }
                selectAll = !selectAll
                f.applySelection(3, selectAll)
            }

        }

        findViewById<AppCompatTextView>(R.id.tvBtnCancel).setOnClickListener {
            findViewById<AppCompatTextView>(R.id.editAllSelect).text = "全选"
            // selectAll is cleared even when the tab has no favorites, so the next all-select tap
            // always starts by selecting everything.
            selectAll = false
            if (hasFavorites(currentType)) {
                findViewById<AppCompatTextView>(R.id.editDelete).visibility = android.view.View.VISIBLE
                findViewById<AppCompatTextView>(R.id.editAllSelect).visibility = android.view.View.GONE
                findViewById<AppCompatTextView>(R.id.tvBtnCancel).visibility = android.view.View.GONE
                findViewById<TextView>(R.id.tvBtnDel).visibility = android.view.View.GONE
                // setEditMode(0) takes the current fragment out of selection after the toolbar is
                // restored.
                favoriteFragments[currentPosition].setEditMode(0)
            }
        }

        findViewById<TextView>(R.id.tvBtnDel).setOnClickListener {
            // The label goes back to "全选" after a delete, and selectAll with it.
            findViewById<AppCompatTextView>(R.id.editAllSelect).text = "全选"
            selectAll = false
            if (hasFavorites(currentType)) {
                // The fragment performs the deletion on its own selection; the activity only
                // resets the select-all state.
                favoriteFragments[currentPosition].deleteSelected()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd(9) in onPause, so each visible period of this page is bracketed by
        // one start and one end.
        PageTracker.onPageStart(9)
    }

    override fun onPause() {
        super.onPause()
        PageTracker.onPageEnd(9)
    }

    override fun getContentViewId(): Int {
        // Returns the constructor argument, which defaults to the favorites layout.
        return contentViewId
    }

    /**
     * mode is not read. Whatever the fragment passes, the toolbar goes back to showing only
     * editDelete, and selectAll and the all-select label are left unchanged.
     */
    override fun resetEditMode(mode: Int) {
        findViewById<AppCompatTextView>(R.id.editDelete).visibility = android.view.View.VISIBLE
        findViewById<AppCompatTextView>(R.id.editAllSelect).visibility = android.view.View.GONE
        findViewById<AppCompatTextView>(R.id.tvBtnCancel).visibility = android.view.View.GONE
        findViewById<TextView>(R.id.tvBtnDel).visibility = android.view.View.GONE
    }

}
