/*
 * Keeps one fragment in R.id.search_content and swaps it between the history view and the results
 * view as the presenter answers. On start it shows the history with no hot words and asks
 * CategoryListPresenter for all categories; that answer, onCatEntitiesChanged, becomes the
 * hot-word list and redraws the history if it is on screen. A search, whether typed, picked from
 * the history or spoken, records the keyword, stores it and asks for the matching categories.
 * onCatEntitiesFiltered shows them only if they belong to the keyword still awaited, and
 * showingResults and keyword decide which fragment an answer or an emptied box brings up.
 */
package com.peldalor.video.main.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrarel.module.common.device.StringUtils;
import com.zenrarel.module.common.device.ToastUtils;
import com.peldalor.video.main.R;
import com.peldalor.video.main.base.BackBaseActivity;
import com.peldalor.video.main.callback.CatEntityListCallback;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.db_entity.DataCatEntity;
import com.peldalor.video.main.fragment.SearchHistoryFragment;
import com.peldalor.video.main.fragment.SearchListFragment;
import com.peldalor.video.main.presenter.CategoryListPresenter;
import com.peldalor.video.main.utils.EventLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索: the stored history and the server's hot words (SearchHistoryFragment) until a keyword is
 * searched, then its results in tabs (SearchListFragment). A searched keyword goes into the
 * history; voice search comes back from SearchAudioIflytekActivity as result 200 with "result".
 */
public class SearchActivity extends BackBaseActivity implements CatEntityListCallback,
        SearchHistoryFragment.SearchKeywordListener {

    /**
     * Voice search is started with this request code and is accepted only when it comes back with
     * the custom result code 200, not RESULT_OK.
     */
    private static final int REQUEST_VOICE = 100;
    private static final int RESULT_VOICE = 200;

    private EditText keywordInput;
    private View searchButton;
    private View voiceButton;
    private CategoryListPresenter presenter;
    /** The hot words, empty until the server answers. */
    private ArrayList<DataCatEntity> hotWords = new ArrayList<>();
    /** The keyword whose results are awaited; answers for others are dropped. */
    private String keyword;
    /**
     * True while the results fragment is shown; it decides whether new hot words or an emptied box
     * swap the history back in.
     */
    private boolean showingResults;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        keywordInput = findViewById(R.id.et_search);
        searchButton = findViewById(R.id.tv_search);
        voiceButton = findViewById(R.id.iv_voice);
    }

    @Override
    public void initListener() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(keywordInput.getText().toString());
            }
        });
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true marks the keyboard's search key as handled; any other action
                // falls through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(keywordInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // Clearing the keyword brings the history back and drops the answer awaited.
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting keyword to null makes any later filtered answer fail the equals check in
                // onCatEntitiesFiltered.
                if (s.length() == 0) {
                    keyword = null;
                    if (showingResults) {
                        showHistory();
                    }
                }
            }
        });
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.searchVoice();
                startActivityForResult(new Intent(context, SearchAudioIflytekActivity.class), REQUEST_VOICE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.positionSearch();
        presenter = new CategoryListPresenter();
        presenter.attachView(this);
        // The history appears at once with the still-empty hot-word list; onCatEntitiesChanged
        // shows it again when the server's words arrive.
        showHistory();
        presenter.loadAllCategories();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /** An empty keyword is refused; any other is stored in the history and searched. */
    private void search(String text) {
        // Trimming first means "  cat " searches and stores "cat", and a box holding only spaces
        // is refused.
        String key = text.trim();
        if (StringUtils.isEmpty(key)) {
            ToastUtils.showShortNow("请输入搜索内容");
            return;
        }
        // The keyword is recorded before the request so the answer can be matched to it; a newer
        // search replaces it, so an older answer still on its way is dropped.
        keyword = key;
        LocalDatabase.saveSearchHistory(key);
        presenter.loadCategoriesByKey(key);
    }

    @Override
    public void onKeywordSelected(String word) {
        // The word fills the box with the cursor at its end; the watcher sees non-empty text and
        // does nothing, then search trims and runs it.
        keywordInput.setText(word);
        keywordInput.setSelection(keywordInput.getText().length());
        search(word);
    }

    @Override
    public void onCatEntitiesChanged(List<? extends DataCatEntity> info) {
        // A null answer keeps the hot words already held; a list is copied into a new ArrayList
        // rather than shared.
        if (info != null) {
            hotWords = new ArrayList<>(info);
            if (!showingResults) {
                showHistory();
            }
        }
    }

    @Override
    public void onCatEntitiesFiltered(String catName, List<? extends DataCatEntity> infos) {
        // Example: after searching "cat" and then "dog", an answer for "cat" arrives here and is
        // dropped.
        if (catName == null || !catName.equals(keyword)) {
            return;
        }
        showingResults = true;
        // A null list becomes an empty one, so the results fragment still replaces the history.
        show(SearchListFragment.SearchListFactory.newInstance(
                infos == null ? new ArrayList<DataCatEntity>() : new ArrayList<>(infos)));
    }

    /** A new history fragment each time, so it reads the history stored since. */
    private void showHistory() {
        showingResults = false;
        show(SearchHistoryFragment.newInstance(hotWords));
    }

    private void show(Fragment fragment) {
        // commitAllowingStateLoss lets an answer that arrives after the activity's state was saved
        // still swap the fragment, though that change is then not part of the saved state.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.search_content, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything but the voice request returning 200 with data is ignored, and empty recognised
        // text searches nothing.
        if (requestCode == REQUEST_VOICE && resultCode == RESULT_VOICE && data != null) {
            String text = data.getStringExtra("result");
            if (!StringUtils.isEmpty(text)) {
                onKeywordSelected(text);
            }
        }
    }
}
