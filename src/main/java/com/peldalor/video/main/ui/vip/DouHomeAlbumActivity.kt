/*
 * Lists the current user's albums in a RecyclerView through AlbumAdapter, and the back button
 * closes the screen.
 */
package com.peldalor.video.main.ui.vip

import com.zenrarel.module.common.base.BaseApplication
import com.peldalor.video.main.R
import com.peldalor.video.main.adapter.AlbumAdapter
import com.peldalor.video.main.base.LDBaseActivity
import com.peldalor.video.main.databinding.DouHomeAlbumBinding
import com.peldalor.video.main.manager.AlbumStateManager
import com.peldalor.video.main.repository.AlbumRepository

class DouHomeAlbumActivity(private val layoutId: Int = R.layout.dou_home_activity_layout) : LDBaseActivity<DouHomeAlbumBinding>() {
    override fun getLayoutId(): Int  = layoutId

    override fun initView() {
        val adapter = AlbumAdapter()
        binding.albumRecycler.adapter = adapter

        if (BaseApplication.isNetworkAvailable()) {
            // Loads only when the network is available; otherwise the adapter keeps no data. It
            // requires a current user with a non-null user_id, because the !! operators throw
            // otherwise.
            AlbumRepository.loadUserAlbums(AlbumStateManager.DownloadRepository.currentUser()!!.user_id!!) {
                adapter.setData(it)
            }
        }

        binding.btnBack.setOnClickListener {
            finish()
        }

    }
}
