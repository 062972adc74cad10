package com.telverex.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * WeChat delivers results to this exact class and package name. All handling is inherited from the
 * Umeng base class.
 */
public class WXEntryActivity extends WXCallbackActivity {
}
