/*
 * Empty subclass: all of its behavior comes from Umeng's WBShareCallBackActivity.
 */
package com.solvovan.sgj;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
