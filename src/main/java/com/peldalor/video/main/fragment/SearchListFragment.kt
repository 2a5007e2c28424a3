/*
 * Shows search results split into category tabs, each backed by a child fragment built from the
 * entities whose type matches the selected tab. The list arrives through newInstance as a
 * Serializable argument and is read back in onCreate. onActivityCreated then prefixes its image
 * paths, and updateTabs draws the tab highlight and switches the content. Tab clicks set
 * selectedType and call updateTabs; switchFragment hides the current child and adds or shows the
 * new one in the id_content container. categories must be set before onActivityCreated, since it
 * is dereferenced with !! there and in updateTabs.
 */
package com.peldalor.video.main.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenrarel.module.common.base.BaseFragment
import com.peldalor.video.main.R
import com.peldalor.video.main.entity.db_entity.DataCatEntity
import java.io.Serializable

class SearchListFragment : BaseFragment() {
    override fun isBaseOnWidth(): Boolean {
        return false
    }

    override fun getSizeInDp(): Float {
        return 0F
    }

    private var categories: List<DataCatEntity>? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_search_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // The unchecked cast expects exactly what newInstance stored under "list".
            categories = getSerializable("list") as List<DataCatEntity>
        }
    }

    companion object SearchListFactory {
        fun newInstance(data: List<DataCatEntity>?): SearchListFragment {
            val fragment = SearchListFragment()
            val bundle = Bundle()
            // Storing it as a Serializable requires the passed List to be a Serializable
            // implementation such as ArrayList; a null list is stored as null.
            bundle.putSerializable("list", data as Serializable?)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var animationFragment: SearchVideoFragment? = null
    private var audioFragment: SearchAudioFragment? = null
    private var englishFragment: SearchVideoFragment? = null
    /**
     * Starts as an empty placeholder Fragment, so the first switchFragment call passes its
     * non-null check and has a current fragment to hide.
     */
    private var currentFragment: Fragment? = Fragment()
    /**
     * Tab 1 is selected by default.
     */
    private var selectedType = 1
    private val filteredEntities = ArrayList<DataCatEntity>()
    override fun initView(savedInstanceState: Bundle?) {

        // Each listener reruns updateTabs only when the tab actually changes, so tapping the
        // selected tab again does not rebuild its child fragment.
        requireView().findViewById<RelativeLayout>(R.id.rel_ani).setOnClickListener {
            if (selectedType != 1) {
                selectedType = 1
                updateTabs()
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.rel_audio).setOnClickListener {
            if (selectedType != 2) {
                selectedType = 2
                updateTabs()
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.rel_paint).setOnClickListener {
            if (selectedType != 3) {
                selectedType = 3
                updateTabs()
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.rel_engish).setOnClickListener {
            if (selectedType != 4) {
                selectedType = 4
                updateTabs()
            }
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        for (item in categories!!) {
            // Rewrites the shared entities in place. Entries that already carry the prefix are
            // left as they are.
            if (item.group_image2?.startsWith("https://cdn.example/appimg/") != true)
                item.group_image2 = "https://cdn.example/appimg/${item.group_image2}"
        }
        // Runs after the prefix pass, so the child fragments receive the full image paths.
        updateTabs()
    }


    /**
     * 跟新Tab切换,fragment加载
     */
    private fun updateTabs() {
        try {
            // Cleared first because the same list collects the matches on every call.
            filteredEntities.clear()
            val animationTab = requireView().findViewById<RelativeLayout>(R.id.rel_ani)
            // Tab numbers come from each tab view's tag, parsed as Int; a missing or non-numeric
            // tag throws, and the catch below skips the rest of the update.
            val animation = animationTab.tag.toString().toInt()

            val audioTab = requireView().findViewById<RelativeLayout>(R.id.rel_audio)
            val audio = audioTab.tag.toString().toInt()

            val englishTab = requireView().findViewById<RelativeLayout>(R.id.rel_engish)
            val english = englishTab.tag.toString().toInt()

            // The rel_paint tab is hidden on every pass, so only tabs 1, 2 and 4 are shown.
            requireView().findViewById<RelativeLayout>(R.id.rel_paint)!!.visibility = View.GONE //绘本

            // All three visible tabs are first reset to their normal icon and color. The when
            // below then highlights the one whose tag equals selectedType. With tags 1, 2 and 4
            // and selectedType 2, only iv_2 and tv_2 switch to the selected style.
            requireView().findViewById<ImageView>(R.id.iv_1).setImageResource(R.drawable.icon_search_dh_nor)
            context?.run {
                requireView().findViewById<TextView>(R.id.tv_1).setTextColor(ContextCompat.getColor(context!!, R.color.search_nav_nor))

                requireView().findViewById<ImageView>(R.id.iv_2).setImageResource(R.drawable.icon_search_tt_nor)
                requireView().findViewById<TextView>(R.id.tv_2).setTextColor(ContextCompat.getColor(context!!, R.color.search_nav_nor))

                requireView().findViewById<ImageView>(R.id.iv_4).setImageResource(R.drawable.icon_search_eg_nor)
                requireView().findViewById<TextView>(R.id.tv_4).setTextColor(ContextCompat.getColor(context!!, R.color.search_nav_nor))

                when (selectedType) {
                    animation -> {
                        requireView().findViewById<ImageView>(R.id.iv_1).setImageResource(R.drawable.icon_search_dh_sel)
                        requireView().findViewById<TextView>(R.id.tv_1).setTextColor(ContextCompat.getColor(context!!, R.color.search_nav_sel))
                    }
                    audio -> {
                        requireView().findViewById<ImageView>(R.id.iv_2).setImageResource(R.drawable.icon_search_tt_sel)
                        requireView().findViewById<TextView>(R.id.tv_2).setTextColor(ContextCompat.getColor(context!!, R.color.search_nav_sel))
                    }
                    english -> {
                        requireView().findViewById<ImageView>(R.id.iv_4).setImageResource(R.drawable.icon_search_eg_sel)
                        requireView().findViewById<TextView>(R.id.tv_4).setTextColor(ContextCompat.getColor(context!!, R.color.search_nav_sel))
                    }
                }
            }
            for (entity in categories!!) {

                // Keeps the entities whose type equals the tab number; for example, type 4
                // entities go to the rel_engish tab.
                if (selectedType == entity.type) {
                    filteredEntities.add(entity)
                }
            }

            // Unlike the highlight, the child fragment is chosen by the literal numbers 1, 2 and
            // 4, and type 3 builds nothing. Each pass creates a new instance from a copy of
            // filteredEntities, so clearing the list on the next call leaves the data already
            // handed over unchanged.
            when (selectedType) {
                1 -> {
                    animationFragment = SearchVideoFragment.newInstance(ArrayList(filteredEntities))
                    switchFragment(animationFragment, "fragmentSearchAnimation")
                }
                2 -> {
                    audioFragment = SearchAudioFragment.newInstance(ArrayList(filteredEntities))
                    switchFragment(audioFragment, "fragmentSearchAudio")
                }
                4 -> {
                    englishFragment = SearchVideoFragment.newInstance(ArrayList(filteredEntities))
                    switchFragment(englishFragment, "fragmentSearchEngish")
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun switchFragment(fragment: Fragment?, tag: String) {
        try {
            val fm = childFragmentManager
            // Does nothing when the target is null or already current. Otherwise the current child
            // is hidden and the target becomes current before the transaction is committed.
            if (fragment != null && currentFragment != null && currentFragment != fragment) {
                val transaction = fm.beginTransaction().hide(currentFragment!!)
                currentFragment = fragment
                // A freshly created fragment is not yet added, so it is added under tag into
                // id_content and committed allowing state loss; earlier instances stay in the
                // child manager, hidden.
                if (!fragment.isAdded) {
                    transaction.add(com.peldalor.video.mi.R.id.id_content, fragment, tag).show(fragment).commitAllowingStateLoss()
                } else {
                    transaction.show(fragment).commit()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
