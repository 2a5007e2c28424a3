/*
 * Lists downloaded albums in three tabs, each a MyDownloadAlbumFragment for one download type, and
 * drives a delete mode over the selected tab's fragment. onCreate fills tabNames, creates or
 * reuses one fragment per entry, then builds tabs whose order matches fragments. selectedIndex
 * picks the tab and fragment, while downloadType holds that tab's key for the database check done
 * before every toolbar action. The delete, check, cancel and confirm buttons toggle between a
 * normal and a delete toolbar and pass a check mode to the selected fragment; onCountChanged
 * returns the toolbar to normal.
 */
package com.peldalor.video.main.ui.mydownload;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrarel.module.common.device.DensityUtils;
import com.zenrarel.module.common.device.Logger;
import com.zenrarel.module.common.device.StorageUtils;
import com.peldalor.video.main.R;
import com.peldalor.video.main.base.BackBaseActivity;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.DownloadAlbumEntity;
import com.peldalor.video.main.fragment.MyDownloadAlbumFragment;
import com.peldalor.video.main.utils.EventLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyDownloadActivity extends BackBaseActivity implements MyDownloadAlbumFragment.OnAlbumCountListener
{

    private int selectedIndex = 0;
    /**
     * Insertion order is kept, so tab positions 0, 1 and 2 map to keys 1, 2 and 4, and that same
     * order is used for fragments and tabs.
     */
    private LinkedHashMap<Integer, String> tabNames = new LinkedHashMap<>();
    private List<Button> tabButtons = new ArrayList<>();

    private RelativeLayout titleLayout;
    private FrameLayout contentLayout;

    private Fragment currentFragment = new Fragment();
    private TextView phoneSizeText;
    private ImageButton deleteButton;
    private TextView checkButton;
    private TextView cancelButton;
    private TextView confirmDeleteButton;
    /**
     * Key of the selected tab, passed to hasDownloads so that each toolbar action checks only the
     * album type on screen.
     */
    private int downloadType = 1;

    /**
     * One fragment per tabNames entry, in tabNames order, so fragments.get(selectedIndex) is the
     * fragment of the selected tab.
     */
    private List<MyDownloadAlbumFragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_my_download;
    }

    @Override
    public void initView()
    {
        titleLayout = (RelativeLayout) findViewById(R.id.lin_titles);
        contentLayout = (FrameLayout) findViewById(com.peldalor.video.mi.R.id.id_content);
        phoneSizeText = (TextView) findViewById(R.id.tv_phone_size);
        deleteButton = (ImageButton) findViewById(R.id.ib_del);
        checkButton = (TextView) findViewById(R.id.tv_btn_check);
        cancelButton = (TextView) findViewById(R.id.tv_btn_cancel);
        confirmDeleteButton = (TextView) findViewById(R.id.tv_btn_del);
    }

    @Override
    public void initListener()
    {
        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no downloads of the current type the click is ignored and the toolbar stays
                // as it is.
                if(hasDownloads(downloadType)) {
                    deleteButton.setVisibility(View.GONE);
                    checkButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    confirmDeleteButton.setVisibility(View.VISIBLE);
                    // Enters delete mode by swapping the toolbar and passing check mode 1 to the
                    // selected fragment.
                    fragments.get(selectedIndex).setAllChecked(1);
                }

            }
        });

        checkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(hasDownloads(downloadType)) {
                    deleteButton.setVisibility(View.GONE);
                    checkButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    confirmDeleteButton.setVisibility(View.VISIBLE);
                    // Same toolbar as delete mode, but passes check mode 2 to the fragment.
                    fragments.get(selectedIndex).setAllChecked(2);
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Leaves delete mode: the toolbar returns to the single delete button and the
                // fragment gets mode 0.
                if(hasDownloads(downloadType)) {
                    deleteButton.setVisibility(View.VISIBLE);
                    checkButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    confirmDeleteButton.setVisibility(View.GONE);
                    MyDownloadAlbumFragment fragment = fragments.get(selectedIndex);
                    fragment.setAllChecked(0);
                }
            }
        });

        confirmDeleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (hasDownloads(downloadType)) {
                    MyDownloadAlbumFragment fragment =fragments.get(selectedIndex);
                    // Only the fragment deletes; the toolbar is reset later when the fragment
                    // reports through onCountChanged.
                    fragment.deleteChecked();
                }
            }
        });
    }

    private boolean hasDownloads(int type)
    {
        // Queries the database on each call, so the answer reflects deletions made since the last
        // click.
        List<DownloadAlbumEntity>  list =LocalDatabase.findDownloadAlbums(type);
        // True only for a non-null, non-empty list.
        return list != null && list.size() >0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EventLogger.positionDownload();
        titleText.setText("下载");
        selectedIndex = 0;
        downloadType =1;
        // Shows used and available storage as formatted sizes; this relies on initView having
        // assigned phoneSizeText before this line.
        phoneSizeText.setText("已用" + StorageUtils.formatSize(StorageUtils
                .getUsedSize()) + "/可用" + StorageUtils.formatSize(StorageUtils.getAvailableSize()));
        tabNames.put(1, "动画");
        tabNames.put(2, "听听");
        tabNames.put(4, "英语");
        // Fragments must exist before initTabs, because building the selected tab calls
        // showFragment on fragments.get(0).
        initFragments();
        initTabs();
    }

    /**
     * Builds fragments in tabNames order, reusing any fragment the manager already holds under the
     * position tag and creating a new one for the tab's key otherwise.
     */
    private void initFragments()
    {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction hideTransaction = manager.beginTransaction();
        int index = 0;
        for (Map.Entry<Integer, String> map : tabNames.entrySet())
        {
            int key = map.getKey();
            String value = map.getValue();
            // Tags are the positions "0", "1", "2", matching the tags showFragment uses when it
            // adds a fragment.
            Fragment restored = manager.findFragmentByTag("" + index++);
            MyDownloadAlbumFragment myDownload;
            if (restored instanceof MyDownloadAlbumFragment)
            {
                myDownload = (MyDownloadAlbumFragment) restored;
                // A reused fragment is hidden so that only the one showFragment picks becomes
                // visible; it counts as added, so showFragment shows it rather than adding it
                // again.
                hideTransaction.hide(restored);
            }
            else
            {
                myDownload = MyDownloadAlbumFragment.newInstance(key);
            }
            fragments.add(myDownload);
        }
        // Committed even when no fragment was reused, in which case the transaction holds no
        // operations.
        hideTransaction.commit();
    }

    /**
     * Creates one 52 by 24 dp tab per tabNames entry; it runs once from onCreate and does not
     * clear titleLayout first.
     */
    private void initTabs()
    {
        int width = (int) DensityUtils.dp2px(context, 52f);
        int height = (int) DensityUtils.dp2px(context, 24f);
        tabButtons.clear();
        int i = 0;
        for (final Map.Entry<Integer, String> map : tabNames.entrySet())
        {
            View view = LayoutInflater.from(context).inflate(R.layout.zjy_button_my_fav, null);
            Button button = view.findViewById(R.id.btn_ani);
            button.setText(map.getValue());
            if (selectedIndex == i)
            {
                // The initial tab also sets downloadType, so the toolbar checks start with the
                // right type.
                downloadType = map.getKey();
                showFragment(fragments.get(i), "" + i);
                button.setBackgroundResource(R.drawable.btn_ani_category);
                button.setTextColor(getResources().getColor(R.color.white));
            }
            else
            {
                button.setBackground(null);
                button.setTextColor(getResources().getColor(R.color.black_33));
            }
            RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(width, height);
            // With a width of 156 px, tab 1 starts at (156 + 10) * 1 + 10 = 176 px.
            btParams.leftMargin = (width + 10) * i + 10;
            button.setGravity(Gravity.CENTER);
            titleLayout.addView(view, btParams);
            // The tag takes the current position, then i moves on, so tags and fragment positions
            // match.
            button.setTag(i++);
            tabButtons.add(button);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int index = (int) v.getTag();
                    if (selectedIndex != index)
                    {
                        // Cancelling first, while selectedIndex still names the old tab, clears
                        // that tab's fragment and resets the toolbar before switching; the cancel
                        // only takes effect if the old type has downloads.
                        cancelButton.performClick();
                        selectedIndex = index;
                        // map is the entry captured for this button, so each tab sets its own key.
                        downloadType = map.getKey();
                        Logger.logError("" + selectedIndex);
                        refreshTabs();
                    }
                }
            });
        }
    }

    /**
     * Restyles tabs from selectedIndex and shows the matching fragment, relying on tabButtons and
     * fragments sharing positions.
     */
    private void refreshTabs()
    {
        for (int i = 0; i < tabButtons.size(); i++)
        {
            Button button = tabButtons.get(i);
            if (selectedIndex == i)
            {
                showFragment(fragments.get(i), "" + i);
                button.setBackgroundResource(R.drawable.btn_ani_category);
                button.setTextColor(getResources().getColor(R.color.white));
            }
            else
            {
                button.setBackground(null);
                button.setTextColor(getResources().getColor(R.color.black_33));
            }
        }
    }

    /**
     * Hides the current fragment and shows target, adding it under tag on first use; when target
     * is already current nothing happens, and any exception is only logged.
     */
    private void showFragment(Fragment target, String tag)
    {
        try
        {
            FragmentManager transaction1 = getSupportFragmentManager();
            Log.e("====showFragment==", tag + "=====000==" + target + "==" + currentFragment);
            if (target != null && currentFragment != null)
            {
                if (currentFragment != target)
                {
                    Log.e("====showFragment==", "=====111==");
                    FragmentTransaction transaction = transaction1.beginTransaction();
                    transaction.hide(currentFragment);
                    // Reassigned before commit, so a failed commit still leaves currentFragment
                    // set to target.
                    currentFragment = target;
                    if (!target.isAdded())
                    {
                        Log.e("====showFragment==", "=====222==" + target);
                        transaction.add(com.peldalor.video.mi.R.id.id_content, target, tag).show(target).commitAllowingStateLoss();
                    }
                    else
                    {
                        Log.e("====showFragment==", "=====333==");
                        transaction.show(target).commit();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e("====showFragment==", "=====444==");
        }
    }

    @Override
    public boolean isBaseOnWidth()
    {
        return false;
    }

    @Override
    public float getSizeInDp()
    {
        return 0;
    }

    @Override
    public void onCountChanged(int index)
    {
        deleteButton.setVisibility(View.VISIBLE);
        checkButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        confirmDeleteButton.setVisibility(View.GONE);
    }
}
