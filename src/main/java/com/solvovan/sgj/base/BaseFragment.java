/*
 * Gives each fragment the screen's setup and teardown, split across the fragment lifecycle: views
 * are bound and EventBus is joined in onCreateView and left again in onDestroyView, while the
 * presenter is released only in onDestroy, so it outlives a rebuilt view. Every IBaseView call is
 * passed to the host; before onAttach, or under a host that is not a BaseActivity, these calls do
 * nothing.
 */
package com.solvovan.sgj.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the fragments, like BaseActivity: inflates initLayoutId(), binds views, initPresenter()
 * (sets mPresenter), registers for EventBus, then init(). mContext is the host Activity. Messages
 * and loading dialogs are the host's when it is a BaseActivity.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements IBaseView {
    protected final String TAG = getClass().getSimpleName();
    protected Activity mContext;
    protected P mPresenter;
    private Unbinder unbinder;

    @LayoutRes
    protected abstract int initLayoutId();

    protected abstract void initPresenter();

    protected abstract void init();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here, before onCreateView, so the forwarding methods below can already reach the
        // host while init() runs.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(initLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // Runs after binding and before init(), so the presenter can use bound views and init()
        // can use mPresenter.
        initPresenter();
        // The check keeps a view rebuilt without onDestroyView, or a subclass that registered
        // itself, from registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        init();
        return view;
    }

    /** Receives every BaseEvent posted on the bus; subclasses override it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
    }

    public void showMessage(String message) {
        // A null mContext fails this test, so with no host yet, or a host that is not a
        // BaseActivity, the message is dropped silently.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showMessage(message);
        }
    }

    @Override
    public void showMessage(MessageModel message) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showMessage(message);
        }
    }

    @Override
    public void onError(int code, String msg) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).onError(code, msg);
        }
    }

    @Override
    public void showLoading() {
        showLoading(null, null);
    }

    @Override
    public void showLoading(String title, String content) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showLoading(title, content);
        }
    }

    @Override
    public void dismissLoading() {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).dismissLoading();
        }
    }

    @Override
    public void onDestroyView() {
        // Left with the view, so events stop reaching a fragment whose bound views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            // Unbinding clears the bound view fields; setting unbinder to null makes a second call
            // harmless.
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Released here rather than in onDestroyView, so the presenter survives a rebuilt view;
        // mPresenter stays set afterwards.
        if (mPresenter != null) {
            mPresenter.release();
        }
        super.onDestroy();
    }
}
