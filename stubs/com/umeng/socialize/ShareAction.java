package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for the Umeng share SDK's share request (SDK not served here). share() reports on the
 * main thread: onStart, then onError saying the platform's client is not installed when its app
 * is missing (the case on this host). With the client present the page goes to it as a plain-text
 * send intent and onResult follows.
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                doShare();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }

    private void doShare() {
        final SHARE_MEDIA p = platform;
        final UMShareListener l = listener != null ? listener : EMPTY;
        l.onStart(p);
        if (p == null || web == null) {
            l.onError(p, new IllegalStateException("没有设置分享平台或分享内容"));
            return;
        }
        try {
            activity.getPackageManager().getPackageInfo(p.getClientPackage(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            l.onError(p, new Throwable("没有安装" + p.getClientName() + "客户端"));
            return;
        }
        String text = (web.getTitle() == null ? "" : web.getTitle() + "\n")
                + (web.getDescription() == null ? "" : web.getDescription() + "\n") + web.getUrl();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(p.getClientPackage())
                .putExtra(Intent.EXTRA_SUBJECT, web.getTitle()).putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivity(send);
            l.onResult(p);
        } catch (RuntimeException e) {
            l.onError(p, e);
        }
    }

    private static final UMShareListener EMPTY = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
}
