package com.solvovan.sgj.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of every screen. onCreate: joins the open-screen list, sets the layout, binds views,
 * initPresenter (which sets mPresenter, or nothing), registers for EventBus and for connectivity
 * changes, then init(). onDestroy undoes all of it and releases the presenter.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements IBaseView {
    protected final String TAG = getClass().getSimpleName();
    protected Activity mContext;
    protected P mPresenter;
    private Unbinder unbinder;
    private MaterialDialog loadingDialog;

    /** Tells the user when the connection drops. */
    protected BroadcastReceiver networkConnectChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
                    || info == null || !info.isConnected()) {
                showMessage("网络连接已断开，请检查网络设置");
            }
        }
    };

    @LayoutRes
    protected abstract int initLayoutId();

    protected abstract void initPresenter(Bundle savedInstanceState);

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        BaseApp.addActivity(this);
        setContentView(initLayoutId());
        unbinder = ButterKnife.bind(this);
        initPresenter(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            // Newer systems want the export flag stated; system broadcasts still arrive.
            registerReceiver(networkConnectChangedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(networkConnectChangedReceiver, filter);
        }
        init();
    }

    /** Receives every BaseEvent posted on the bus; subclasses override it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
    }

    public void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /** A presenter's report that its request ended: ends any loading, like onError, and shows it. */
    @Override
    public void showMessage(MessageModel message) {
        dismissLoading();
        if (message != null) {
            showMessage(TextUtils.isEmpty(message.message) ? message.title : message.message);
        }
    }

    /** An error ends any loading and shows the message (or the code when there is none). */
    @Override
    public void onError(int code, String msg) {
        dismissLoading();
        showMessage(TextUtils.isEmpty(msg) ? "请求失败(" + code + ")" : msg);
    }

    @Override
    public void showLoading() {
        showLoading(null, null);
    }

    /**
     * Progress dialog; with only one text given it is shown as the dialog's message, with none
     * "加载中...". Back dismisses it, a touch outside does not.
     */
    @Override
    public void showLoading(String title, String content) {
        if (isFinishing()) {
            return;
        }
        dismissLoading();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this).progress(true, 0)
                .cancelable(true).canceledOnTouchOutside(false);
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            builder.title(title).content(content);
        } else {
            builder.content(!TextUtils.isEmpty(content) ? content : !TextUtils.isEmpty(title) ? title : "加载中...");
        }
        loadingDialog = builder.show();
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (RuntimeException e) {
                // the window is already gone
            }
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        try {
            unregisterReceiver(networkConnectChangedReceiver);
        } catch (RuntimeException e) {
            // not registered
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mPresenter != null) {
            mPresenter.release();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        BaseApp.finishActivity(this);
        super.onDestroy();
    }
}
