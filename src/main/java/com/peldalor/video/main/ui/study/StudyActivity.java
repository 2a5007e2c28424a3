/*
 * Shows a horizontal list of study categories, each holding video sub-items, and tracks how many
 * of those sub-items the user has finished. onCreate wires the adapter's click listeners, asks the
 * presenter to load tags, offers to resume the most recently stored album through a dialog, and
 * shows a one-time first-visit dialog. Categories arrive through loadData or showStudyCats, which
 * rewrites their image and video paths into full URLs before handing them to the adapter.
 * updateProgress then counts finished sub-items against stored album infos and study records, and
 * it runs again in onResume and after server records are fetched. The shared finishedCount drives
 * the lock and share decisions in the click handlers, grouping sub-items four per week.
 */
package com.peldalor.video.main.ui.study;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrarel.module.common.base.ApiCallback;
import com.zenrarel.module.common.device.Logger;
import com.zenrarel.module.common.device.StringUtils;
import com.peldalor.video.main.R;
import com.peldalor.video.main.adapter.StudyCatAdapter;
import com.peldalor.video.main.api.VideoApi;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.base.BackBaseActivity;
import com.peldalor.video.main.dialog.StudyTipDialog2;
import com.peldalor.video.main.dialog.StudyFirstDialog;
import com.peldalor.video.main.dialog.StudyGoDialog;
import com.peldalor.video.main.dialog.StudyShareDialog;
import com.peldalor.video.main.dialog.StudyShareTipDialog;
import com.peldalor.video.main.dialog.StudyLockTipDialog;
import com.peldalor.video.main.presenter.TagListPresenter;
import com.peldalor.video.main.entity.StudyAlbumEntity;
import com.peldalor.video.main.entity.StudyAlbumInfoEntity;
import com.peldalor.video.main.entity.StudyCatInfo;
import com.peldalor.video.main.entity.db_entity.StudyCat;
import com.peldalor.video.main.entity.db_entity.StudyRecordEntity;
import com.peldalor.video.main.entity.db_entity.UserEntity;
import com.peldalor.video.main.callback.VoidCallback;
import com.peldalor.video.main.ui.play.PlayerActivity;
import com.peldalor.video.main.utils.AppPrefs;
import com.peldalor.video.main.utils.EventLogger;
import com.scwang.smartrefresh.horizontal.SmartRefreshHorizontal;
import com.scwang.smartrefresh.layout.d.d_2;
import com.scwang.smartrefresh.layout.d.g_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudyActivity extends BackBaseActivity {

    /**
     * Hidden whenever categories are on screen, and shown only when showStudyCats receives a null
     * or empty list.
     */
    private View netLayout;

    private int mode = 0;

    /**
     * The same list instance is given to the adapter in onCreate, so showStudyCats refills it in
     * place. Assigning a new list here would leave the adapter showing the old one.
     */
    private List<StudyCat> studyCats = new ArrayList<>();
    private TextView progressText;
    private RecyclerView recyclerView;
    private RelativeLayout titleLayout;
    private SmartRefreshHorizontal refreshLayout;
    private ImageView headerAnimView;

    private StudyCatAdapter adapter;
    private TagListPresenter presenter;

    /**
     * Set in onCreate to the last stored album, and later sent to the player when the resume
     * dialog completes.
     */
    private StudyAlbumEntity currentAlbum = null;
    /**
     * Index into playList that the resume flow passes to the player as "pos".
     */
    private int selectedPos;
    private List<StudyAlbumInfoEntity> albumInfos = null;
    /**
     * Built in onCreate from the stored category's sub-items. Unlike launchPlayer, it prefixes the
     * base URLs itself, because these objects come straight from the database.
     */
    private List<StudyAlbumInfoEntity> playList = new ArrayList<>();
    /**
     * Number of finished sub-items, recomputed from zero by updateProgress. The click handlers
     * turn it into weeks of four sub-items.
     */
    int finishedCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_study;
    }

    @Override
    public void initView() {
        netLayout = findViewById(R.id.layout_net);
        progressText = findViewById(R.id.tv_study_jd);
        titleLayout = findViewById(R.id.lin_titles);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);

        refreshLayout = (SmartRefreshHorizontal) findViewById(R.id.refreshLayout);
        headerAnimView = findViewById(R.id.iv_header_ani);

        // Odd-named library calls are left as they stand. The listener below starts the header
        // image's animation in r and stops it in o, but only when the drawable is Animatable; any
        // other drawable is left as is.
        refreshLayout.f(false);
        refreshLayout.f0(false);
        refreshLayout.x(new g_2() {
            @Override
            public void r(com.scwang.smartrefresh.layout.b.g_2 header, int headerHeight, int extendHeight) {
                // Calls super first so the base class keeps its own handling of the header before
                // the animation starts.
                super.r(header, headerHeight, extendHeight);
                if (headerAnimView.getDrawable() instanceof Animatable) {
                    ((Animatable) headerAnimView.getDrawable()).start();
                }
            }

            @Override
            public void o(com.scwang.smartrefresh.layout.b.g_2 header, boolean success) {
                super.o(header, success);
                if (headerAnimView.getDrawable() instanceof Animatable) {
                    ((Animatable) headerAnimView.getDrawable()).stop();
                }
            }
        });
    }

    @Override
    public float getSizeInDp() {
        return 0;
    }

    @Override
    public void initListener() {
        // Pulling the horizontal refresh layout asks the presenter to load tags again, the same
        // call onCreate makes once.
        refreshLayout.h0(new d_2() {
            @Override
            public void m(@NonNull com.scwang.smartrefresh.layout.b.j refreshLayout) {
                presenter.loadTags();
            }
        });
    }
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.positionCourse();
        titleView.setText("优学堂");
        mode = 0;

        adapter = new StudyCatAdapter(context, studyCats, R.layout.item_cat_study);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemGroupClickListener(new StudyCatAdapter.OnItemGroupClickListener() {
            @Override
            public void onItemClick(View view, final int pos, final int subPos) {
                StudyCat cat = studyCats.get(pos);
                List<StudyCatInfo> subs = cat.getXt_video();
                StudyCatInfo subItem = subs.get(subPos);
                // Lock value 0 blocks playback. The week is taken as a double so the division is
                // not truncated. For example, finishedCount 6 gives ceil(6/4.0) = 2 and a
                // remainder of 2, so the "finish week 2" tip appears. finishedCount 8 or 0 has a
                // remainder of 0, so the "next week" tip appears instead.
                if (subItem.isLock() == 0) {
                    double count = finishedCount;
                    int week = (int) Math.ceil(count / 4.0d);
                    if (finishedCount % 4 == 0) {
                        StudyLockTipDialog mDialog = StudyLockTipDialog.newInstance("小朋友，请下周再学习新的课程哦~", "知道了");
                        mDialog.setSize(325, 208).showDialog(getSupportFragmentManager());
                        return;
                    } else {
                        StudyLockTipDialog mDialog = StudyLockTipDialog.newInstance("请先完成第" + week + "周的学习计划哦~", "立即学习");
                        mDialog.setSize(325, 208).showDialog(getSupportFragmentManager());
                        return;
                    }
                }

                // Without a stored user the tap does nothing at all.
                final UserEntity userEntity = LocalDatabase.findUser();
                if (userEntity != null) {
                    VideoApi.uploadStudyProgress(userEntity.getUser_id(), cat.getXt_id(), subItem.getCon_id(), new ApiCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            // The player starts only for a non-empty response. Failures and errors
                            // are dropped silently, so the tap then has no visible effect.
                            if(!StringUtils.isEmpty(data)) {
                                launchPlayer(pos, subPos);
                            }
                        }
                        @Override
                        public void onFailure(String msg) {

                        }
                        @Override
                        public void onError() {

                        }
                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }
        });
        adapter.setOnItemGroupWeekClickListener(new StudyCatAdapter.OnItemGroupWeekClickListener() {
            @Override
            public void onQsClick(View view, int pos) {
                // Shows the category's details text in a tip dialog.
                StudyCat cat = studyCats.get(pos);
                EventLogger.schoolDetailsClick();
                StudyTipDialog2.newInstance(cat.getXt_details()).setSize(325, 208).showDialog(getSupportFragmentManager());
            }

            @Override
            public void onShareClick(View view, final int pos) {
                //判断周是不是已经学完
                int finish = finishedCount;
                // With nothing finished, no week can be shared, so only the tip is shown.
                if (finish == 0) {
                    StudyShareTipDialog mDialog = StudyShareTipDialog.newInstance("小朋友，完成本周学习才可以分享哦~", "去完成");
                    mDialog.setSize(325, 208).showDialog(getSupportFragmentManager());
                    return;
                }

                double count = finish;
                // The week count is the number of weeks started. pos is treated as a zero-based
                // week index, so pos < week limits sharing to weeks already begun.
                int week = (int) Math.ceil(count / 4.0d);
                if (pos < week) {
                    boolean isFinish = false;
                    // The two branches together mean (pos+1)*4 <= finishedCount, that is, all four
                    // sub-items of week pos+1 are counted. With finishedCount 6, pos 0 passes (4
                    // <= 6), pos 1 fails (8 > 6) and gets the "finish this week" tip, and pos 2
                    // fails the outer week check.
                    if ((pos+1) * 4 < finishedCount) {
                        isFinish = true;
                    } else if ((pos+1) * 4 == finishedCount) {
                        isFinish = true;
                    }
                    if (isFinish) {
                        EventLogger.schoolDetailsTap();
                        // The share dialog is shown through a fragment transaction with a fade
                        // transition and the tag "df_study_share", unlike the other dialogs, which
                        // use showDialog.
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        StudyShareDialog mdf = StudyShareDialog.newInstance(pos, 1, pos + 1);
                        mdf.show(ft, "df_study_share");
                    } else {
                        StudyShareTipDialog mDialog = StudyShareTipDialog.newInstance("小朋友，完成本周学习才可以分享哦~", "去完成");
                        mDialog.setSize(325, 208).showDialog(getSupportFragmentManager());
                        return;
                    }
                } else {
                    StudyShareTipDialog mDialog = StudyShareTipDialog.newInstance("小朋友，请下周再分享新的课程哦~", "知道了");
                    mDialog.setSize(325, 208).showDialog(getSupportFragmentManager());
                    return;
                }
            }
        });
        // The presenter must exist before loadTags and before onDestroy's detachView. The refresh
        // listener also relies on it being set here.
        presenter = new TagListPresenter();
        presenter.loadTags();
        // The resume offer uses the last stored album and the last info entry of that album as the
        // most recent item watched.
        List<StudyAlbumEntity> albums = LocalDatabase.findStudyAlbums();
        if (albums != null && albums.size() > 0) {
            Logger.logError("====size==" + albums.size());
            int size = albums.size();
            if (size > 0) {
                currentAlbum = albums.get(size - 1);
                albumInfos = LocalDatabase.findStudyAlbumInfos(currentAlbum.getAlbum_id());
                if (albumInfos != null && albumInfos.size() > 0) {
                    // Starts as the last album-info index and is replaced below by the position in
                    // subCats whose con_id equals the stored album_info_id. If nothing matches, it
                    // keeps the album-info index.
                    selectedPos = albumInfos.size() - 1;
                    StudyAlbumInfoEntity infoEntity = albumInfos.get(selectedPos);
                    int albumId = infoEntity.getAlbum_id();
                    String cat = infoEntity.getTitle();
                    Logger.logError("====pos=0=" + selectedPos);
                    Logger.logError("====pos=1=" + infoEntity.getAlbum_info_id());
                    // Both queries use the stored album_id as the category id. Only the first
                    // category found supplies the id and details for every playlist entry.
                    List<StudyCat> studyCat = LocalDatabase.findStudyCatsByXtId(albumId);
                    List<StudyCatInfo> subCats = LocalDatabase.findStudyCatInfos(albumId);
                    if (studyCat != null && studyCat.size() > 0 && subCats != null && subCats.size() > 0) {
                        StudyCat studyCat2 = studyCat.get(0);
                        playList.clear();
                        int i = 0;
                        for (StudyCatInfo studyCatInfo : subCats) {
                            Logger.logError("====pos=2=" + studyCatInfo.getCon_id());
                            if (infoEntity.getAlbum_info_id() == studyCatInfo.getCon_id()) {
                                selectedPos = i;
                                Logger.logError("====pos=4=" + selectedPos);
                            }
                            StudyAlbumInfoEntity entity2 = new StudyAlbumInfoEntity();
                            entity2.setAlbum_id(studyCat2.getXt_id());
                            entity2.setAlbum_info_id(studyCatInfo.getCon_id());
                            entity2.setCode_number("");
                            entity2.setData_size("");
                            entity2.setImage_url("https://media.example/appimg/" + studyCatInfo.getVideo_pic());
                            entity2.setIntro_url("https://media.example/uutv/" + studyCatInfo.getVideo_url());
                            entity2.setIntro(studyCat2.getXt_details());
                            entity2.setIntro_text("");
                            entity2.setImage_size("");
                            entity2.setLrc_url("");
                            entity2.setTitle(studyCatInfo.getVideo_name());
                            entity2.setTitle2(studyCatInfo.getVideo_name());
                            playList.add(entity2);
                            i++;
                        }
                        Logger.logError("====pos=3=" + selectedPos);
                        final StudyGoDialog mDialog = StudyGoDialog.newInstance(cat);
                        mDialog.setSize(300, 170).showDialog(getSupportFragmentManager());
                        // The listener is attached right after the dialog is shown. Completing the
                        // dialog opens the player with play_type 4, the same value launchPlayer
                        // sends, along with currentAlbum, selectedPos and playList.
                        mDialog.setListener(new VoidCallback() {
                            @Override
                            public void onComplete() {
                                Intent intent = new Intent(context, PlayerActivity.class);
                                intent.putExtra("play_type", 4);
                                intent.putExtra("com/peldalor/video/main/com.peldalor.video.main.entity", currentAlbum);
                                intent.putExtra("pos", selectedPos);
                                intent.putExtra("data", (Serializable) playList);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        }
        // The flag is stored before the dialog is shown, so the first-visit dialog appears only on
        // the first visit.
        int studyfirst = AppPrefs.getStudyFirstToast();
        if (studyfirst == 0) {
            AppPrefs.setStudyFirstToast();
            StudyFirstDialog.newInstance(0).setSize(325, 208).showDialog(getSupportFragmentManager());
        }
    }

    private void updateProgress() {
        UserEntity userEntity = LocalDatabase.findUser();
        // Does nothing when no categories are loaded, so the progress text keeps whatever it
        // showed before.
        if (studyCats != null && studyCats.size() > 0) {
            // Pools the info entries of every stored album, so a sub-item counts as finished no
            // matter which album recorded it.
            List<StudyAlbumInfoEntity> infoEntities = new ArrayList<>();
            List<StudyAlbumEntity> albums = LocalDatabase.findStudyAlbums();
            if (albums != null && albums.size() > 0) {
                for(StudyAlbumEntity albumEntity : albums) {
                    List<StudyAlbumInfoEntity> infos = LocalDatabase.findStudyAlbumInfos(albumEntity.getAlbum_id());
                    if(infos != null && infos.size() > 0) {
                        infoEntities.addAll(infos);
                    }
                }
            }
            int total = 0;
            // Resetting here matters because updateProgress runs several times: after
            // showStudyCats, in onResume, and again after server records arrive. Without the reset
            // those runs would add up.
            finishedCount = 0;
            // Each sub-item adds one to total. It adds one to finishedCount when its con_id
            // matches a stored album info entry, or when a study record exists for the user, also
            // with no album info stored. It is counted once however many entries match.
            for (StudyCat studyCat : studyCats) {
                List<StudyCatInfo> subCat = studyCat.getXt_video();
                if(subCat != null && subCat.size() > 0) {
                    for(StudyCatInfo _subCat : subCat){
                        total += 1;
                        boolean isFinished = false;
                        for (StudyAlbumInfoEntity albumInfoEntity : infoEntities) {
                            if (albumInfoEntity.getAlbum_info_id() == _subCat.getCon_id()) {
                                isFinished = true;
                            }
                        }
                        if(userEntity != null) {
                            // One database lookup for each sub-item, made only when a user is
                            // stored.
                            boolean isRecorded = LocalDatabase.hasStudyRecord(userEntity.getUser_id(), _subCat.getXt_id(), _subCat.getCon_id());
                            if(isRecorded) {
                                isFinished = true;
                            }
                        }
                        if (isFinished) {
                            finishedCount += 1;
                            // Unlocks the item on the same objects the adapter shows. Items that
                            // are not finished are never set back to locked here. For example,
                            // three categories of four sub-items with five finished display
                            // "学习进度:5/12".
                            _subCat.setLock(1);
                        }
                    }
                }
            }
            progressText.setText("学习进度:" + finishedCount + "/" + total);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Local data is shown first so the screen updates at once, before the server reply.
        updateProgress();
        //更新服务器已经完成的记录
        UserEntity userEntity = LocalDatabase.findUser();
        if(userEntity != null) {
            VideoApi.getStudyRecords(userEntity.getUser_id(), new ApiCallback<List<StudyRecordEntity>>() {
                @Override
                public void onSuccess(List<StudyRecordEntity> data) {
                    if(data != null &&data.size() > 0) {
                        // A non-empty server list replaces the local records and the progress is
                        // recomputed. An empty reply, a failure or an error leaves the local state
                        // and the screen unchanged.
                        LocalDatabase.replaceStudyRecords(data);
                        updateProgress();
                    }
                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onError() {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in onCreate.
        presenter.detachView();
    }

    /**
     * Builds a playlist from every sub-item of category pos and opens the player at index
     * position. The URLs are used as they are because showStudyCats already prefixed them on these
     * objects. The album entity is new, with only its id and group_image2 set.
     */
    private void launchPlayer(int pos, int position) {
        StudyCat cat = studyCats.get(pos);
        List<StudyCatInfo> subs = cat.getXt_video();
        StudyAlbumEntity albumEntity = new StudyAlbumEntity();
        albumEntity.setAlbum_id(cat.getXt_id());
        albumEntity.group_image2 = "";

        List<StudyAlbumInfoEntity> data = new ArrayList<>();
        for (StudyCatInfo info : subs) {
            StudyAlbumInfoEntity entity = new StudyAlbumInfoEntity();
            entity.setAlbum_id(cat.getXt_id());
            entity.setAlbum_info_id(info.getCon_id());
            entity.setCode_number("");
            entity.setData_size("");
            entity.setImage_url(info.getVideo_pic());
            entity.setIntro_url(info.getVideo_url());
            entity.setIntro(cat.getXt_details());
            entity.setIntro_text("");
            entity.setImage_size("");
            entity.setLrc_url("");
            entity.setTitle(info.getVideo_name());
            entity.setTitle2(info.getVideo_name());
            data.add(entity);
        }
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("play_type", 4);
        intent.putExtra("com/peldalor/video/main/com.peldalor.video.main.entity", albumEntity);
        intent.putExtra("pos", position);
        intent.putExtra("data", (Serializable) data);
        startActivity(intent);
    }

    @Override
    public void loadData() {
        // When categories are already present, this only hides the network layout. Otherwise it
        // falls back to the categories stored locally.
        refreshLayout.H();
        if(studyCats.size() > 0) {
            netLayout.setVisibility(View.GONE);
        } else {
            List<StudyCat> cats = LocalDatabase.findStudyCats(500);
            showStudyCats(cats);
        }
    }

    public void showStudyCats(List<StudyCat> cats) {
        // A null or empty list shows the network layout and leaves the current categories
        // untouched.
        if (cats != null && cats.size() > 0) {
            netLayout.setVisibility(View.GONE);
            for (StudyCat cat : cats) {
                String xt_back = cat.getXt_back();
                String xt_share = cat.getXt_share();
                String xt_typ = cat.getXt_typ();
                // Adds the base URL in place on the passed objects, so every call adds another
                // prefix to each object it receives.
                cat.setXt_back("https://media.example/appimg/" + xt_back);
                cat.setXt_share("https://media.example/appimg/" + xt_share);
                cat.setXt_typ("https://media.example/appimg/" + xt_typ);

                cat.setXt_titou("https://media.example/appimg/" + cat.getXt_titou());
                cat.setXt_backimg("https://media.example/appimg/" + cat.getXt_backimg());
                List<StudyCatInfo> subs = cat.getXt_video();
                if (subs != null && subs.size() > 0) {
                    for (StudyCatInfo text : subs) {
                        String videoIcon = text.getVideo_Icon();
                        String videoPic = text.getVideo_pic();
                        String videoUrl = text.getVideo_url();
                        text.setVideo_Icon("https://media.example/appimg/" + videoIcon);
                        text.setVideo_pic("https://media.example/appimg/" + videoPic);
                        text.setVideo_url("https://media.example/uutv/" + videoUrl);
                    }
                }
            }
            // Refills the adapter's own list instead of replacing it, then recomputes progress so
            // lock states and the counter match the new categories.
            studyCats.clear();
            studyCats.addAll(cats);
            adapter.notifyDataSetChanged();
            updateProgress();
        } else {
            netLayout.setVisibility(View.VISIBLE);
        }
    }
}
