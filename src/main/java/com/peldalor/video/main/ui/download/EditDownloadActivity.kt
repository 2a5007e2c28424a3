/*
 * Hosts a two-tab screen for an album's downloads, finished and in progress, with an edit toolbar
 * over them. onCreate fills titles and fragments in matching order. buildTitleTabs then draws one
 * tab view per title and shows the fragment at selectIndex through switchFragment. A tab click
 * updates selectIndex and typeIndex, and refreshTabs restyles the tabs. The toolbar buttons, gated
 * by isTabEditable, send edit codes or a delete to the DownloadFinishFragment when tab 0 is
 * selected, and the two restore callbacks hide the edit controls again.
 */
package com.peldalor.video.main.ui.download

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.support.v7.widget.AppCompatTextView
import android.support.v4.content.ContextCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import com.zenrarel.module.common.utils.Logger
import com.peldalor.video.main.R
import com.peldalor.video.main.base.BackBaseActivity
import com.peldalor.video.main.entity.DbAlbumInfo
import com.peldalor.video.main.manager.AlbumStateManager
import kotlinx.android.synthetic.main.activity_my_download_edit.*
import kotlinx.android.synthetic.main.zjy_button_my_fav.view.*

class EditDownloadActivity(override val contentViewId: Int = R.layout.activity_my_download_edit) : BackBaseActivity(),DownloadFinishFragment.DownloadFinishListener,DownloadingFragment.DownloadingListener {

    // Read from the intent in onCreate; isTabEditable dereferences it with !!, so it must be
    // present once the tabs or edit buttons are used.
    private var albumInfo: DbAlbumInfo? =null
    // Passed to both fragments through newInstance.
    private var sourceType: String ="0"
    /**
     * 当前选中第几个
     */
    private var selectIndex = 0
    /**
     * 标题包含类型
     */
    private var typeIndex = 1

    // Insertion order, not key order, fixes the tab order: each key becomes typeIndex, and each
    // position indexes fragments.
    private val titles = LinkedHashMap<Int,String>()//记录tab名字
    private val fragments: MutableList<Fragment> = ArrayList()//记录Fragment
    // Starts as a bare Fragment that is never added, so the first switchFragment call always sees
    // a different target.
    private var currentFragment: Fragment = Fragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate replaces the initial "0", falling back to an empty string when the extra is
        // absent.
        sourceType = intent.getStringExtra("sourceType") ?: ""
        albumInfo = intent.getParcelableExtra("albumInfo")
        selectIndex =  0
        typeIndex = 1
        // Key 2 is inserted first, so tab 0 is the finished list and tab 1 the in-progress list,
        // matching the fragment order from initFragments.
        titles.clear()
        titles[2] = "已经缓存"
        titles[1] = "正在缓存"
        // Must run before buildTitleTabs, which reads fragments[index] for the selected tab.
        initFragments()
        buildTitleTabs()
    }

    // Both branches run checkAlbumState with the album id and 2, so the result is the same for
    // every index; a null albumInfo throws here.
    private fun isTabEditable(index: Int): Boolean {
        return if (index == 1) {
            AlbumStateManager.checkAlbumState(albumInfo!!.albumId, 2)
        } else {
            AlbumStateManager.checkAlbumState(albumInfo!!.albumId, 2)
        }
    }

    private fun buildTitleTabs() {
        // Clearing first keeps repeated calls from stacking duplicate tabs.
        linerTitles!!.removeAllViews()
        var index = 0
        for (entry in titles.entries) {
            val key = entry.key
            val value = entry.value
            val inflate = LayoutInflater.from(this).inflate(R.layout.zjy_button_my_fav, null)
            val view = inflate.btn_ani as AppCompatTextView
            val colorId: Int
            view.text = value
            // With selectIndex 0, the first entry's key 2 becomes typeIndex, and fragments[0] is
            // shown with tag "0".
            if (selectIndex == index) {
                typeIndex = key
                switchFragment(fragments[index], index.toString() + "")
                view.setBackgroundResource(R.drawable.favorite_select_icon)
                colorId = R.color.favoriteSelect
            } else {
                view.background = null
                colorId = R.color.unSelect
            }
            view.setTextColor(ContextCompat.getColor(this, colorId))
            linerTitles!!.addView(inflate)
            // The position is stored as the tag so the click handler knows which tab was hit.
            view.tag = index
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val tag = v.tag as Int
                    // Clicking the tab that is already selected does nothing.
                    if (selectIndex != tag) {
                        // Runs the cancel listener first so edit mode is left before the tab
                        // changes; that listener resets only when isTabEditable passes.
                        tvBtnCancel.performClick()
                        selectIndex = tag
                        // key is captured on each loop pass, so each listener sets its own tab's
                        // key.
                        typeIndex = key
                        Logger.log("" + selectIndex)
                        refreshTabs()

                    }
                }
            })

            index++
        }
    }
    // The list order must match titles: position 0 holds DownloadFinishFragment and position 1
    // DownloadingFragment, which the casts in bindEditListeners rely on.
    private fun initFragments() {
        fragments.clear()
        val downloadFinishFragment: Fragment = DownloadingFragment.newInstance(sourceType,albumInfo)
        val finishFragment: Fragment = DownloadFinishFragment.newInstance(sourceType,albumInfo)
        fragments.add(finishFragment)
        fragments.add(downloadFinishFragment)
    }

    private fun refreshTabs() {
        val childCount = linerTitles!!.childCount
        for (child in 0 until childCount) {
            // Treats each child added by buildTitleTabs as the tab text view itself.
            val view = linerTitles!!.getChildAt(child) as AppCompatTextView
            val colorId: Int
            if (selectIndex == child) {
                // No new fragments are made here; switchFragment reuses the list entries and skips
                // the one already current.
                switchFragment(fragments[child], child.toString() + "")
                view.setBackgroundResource(R.drawable.favorite_select_icon)
                colorId = R.color.favoriteSelect
            } else {
                view.background = null
                colorId = R.color.unSelect
            }
            view.setTextColor(ContextCompat.getColor(this, colorId))
        }
    }

    /**
     * 用隐藏当前Fragment、显示目标Fragment的方式切换Fragment
     * @param targetFrag 要显示的Fragment
     * @param tag        添加Fragment时使用的tag
     */
    private fun switchFragment(targetFrag: Fragment?, tag: String) {
        try {
            val fragmentManager: FragmentManager = supportFragmentManager
            // A null target or the current one is skipped, so reselecting costs no transaction.
            if (targetFrag != null && currentFragment != targetFrag) {
                val transaction: FragmentTransaction = fragmentManager.beginTransaction()
                transaction.y(currentFragment)
                // Reassigned before the transaction completes, so after an exception
                // currentFragment may already name the target.
                currentFragment = targetFrag
                // Only a fragment not yet added is placed into viewPageContent with the given tag;
                // an added one is reused.
                if (!targetFrag.isAdded) {
                    transaction.g(com.peldalor.video.mi.R.id.viewPageContent, targetFrag, tag)
                            .T(targetFrag)
                            .r()
                } else {
                    transaction.T(targetFrag)
                            .q()
                }
            }
        } catch (e: Exception) {
            // Errors are printed and swallowed; the caller still restyles the tabs.
            e.printStackTrace()
        }
    }

    override fun bindEditListeners() {
        editDelete.setOnClickListener {
            // The controls change only when the check passes; otherwise the tap is ignored.
            if (isTabEditable(selectIndex)) {
                editDelete.visibility = View.GONE
                editAllSelect.visibility = View.VISIBLE
                tvBtnCancel.visibility = View.VISIBLE
                tvBtnDel.visibility = View.VISIBLE
                if (selectIndex == 1) {
                    val downloadingFragment = fragments[selectIndex] as DownloadingFragment
                } else {
                    val finishFragment = fragments[selectIndex] as DownloadFinishFragment
                    // On tab 0 the finished fragment gets code 1; all-select sends 2 and cancel
                    // sends 0.
                    finishFragment.applyEditAction(1)
                }
            }
        }
        editAllSelect.setOnClickListener {
            if (isTabEditable(selectIndex)) {
                editDelete.visibility = View.GONE
                editAllSelect.visibility = View.VISIBLE
                tvBtnCancel.visibility = View.VISIBLE
                tvBtnDel.visibility = View.VISIBLE
                if (selectIndex == 1) {
                    val downloadingFragment = fragments[selectIndex] as DownloadingFragment
                } else {
                    val finishFragment = fragments[selectIndex] as DownloadFinishFragment
                    finishFragment.applyEditAction(2)
                }
            }
        }
        // Also triggered by tab switches in buildTitleTabs, so it must be safe to run when edit
        // mode is not active.
        tvBtnCancel.setOnClickListener {
            if (isTabEditable(selectIndex)) {
                editDelete.visibility = View.VISIBLE
                editAllSelect.visibility = View.GONE
                tvBtnCancel.visibility = View.GONE
                tvBtnDel.visibility = View.GONE
                if (selectIndex == 1) {
                    val downloadingFragment = fragments[selectIndex] as DownloadingFragment
                } else {
                    val finishFragment = fragments[selectIndex] as DownloadFinishFragment
                    finishFragment.applyEditAction(0)
                }
            }
        }
        tvBtnDel.setOnClickListener {
            if (isTabEditable(selectIndex)) {
                if (selectIndex == 1) {
                    val downloadingFragment = fragments[selectIndex] as DownloadingFragment
                } else {
                    val finishFragment = fragments[selectIndex] as DownloadFinishFragment
                    // Deletion is delegated to the finished fragment; this handler leaves the
                    // toolbar visibility as it is.
                    finishFragment.deleteSelected()
                }
            }
        }
    }

    // Fragment listener callback; the selectIndex parameter shadows the field and is not read, and
    // the toolbar returns to its normal layout.
    override fun restoreNormalToolbar(selectIndex: Int) {
        editDelete.visibility = View.VISIBLE
        editAllSelect.visibility = View.GONE
        tvBtnCancel.visibility = View.GONE
        tvBtnDel.visibility = View.GONE
    }

    // Performs the same reset as restoreNormalToolbar for the other listener callback.
    override fun restoreNormalToolbarAt(selectIndex: Int) {
        editDelete.visibility = View.VISIBLE
        editAllSelect.visibility = View.GONE
        tvBtnCancel.visibility = View.GONE
        tvBtnDel.visibility = View.GONE
    }


}
