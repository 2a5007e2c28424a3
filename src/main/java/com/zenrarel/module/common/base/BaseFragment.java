package com.zenrarel.module.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Base of the app's fragments: inflates the layout into rootView, then runs the view hook
 * (initView or initAllMembersView, whichever the subclass overrides).
 */
public abstract class BaseFragment extends Fragment implements CustomAdapt {

    protected View rootView;
    protected Activity activity;
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        activity = getActivity();
    }

    public int getLayoutId() {
        return 0;
    }

    public int getContentViewId() {
        return getLayoutId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getContentViewId(), container, false);
        initView(savedInstanceState);
        initAllMembersView(savedInstanceState);
        return rootView;
    }

    /** The inflated layout, already set when the view hooks run. */
    public View requireView() {
        return rootView;
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initAllMembersView(Bundle savedInstanceState) {
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 0;
    }
}
