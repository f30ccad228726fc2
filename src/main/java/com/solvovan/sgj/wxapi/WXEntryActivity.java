/*
 * Activity whose behaviour is entirely inherited from Umeng's WeChat callback activity.
 */
package com.solvovan.sgj.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
