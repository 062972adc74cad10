// Stand-in for the Umeng share SDK's WeChat callback screen (WXCallbackActivity): no share service here, so it closes on arrival.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WeChat's answer would be handed to the share service; without one the screen just closes.
        finish();
    }
}
