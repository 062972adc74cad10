/*
 * Shows a blocking offline notice. While it exists the OfflineWorkUtils offline flag is set, and
 * onDestroy clears it again. The back key is ignored, and the confirm text is the only way out: it
 * starts MainActivity with "1" and finishes. Helper methods can add or remove a NetMonitor
 * observer that closes the page once the network is available.
 */
package com.telverex.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.netmonitor.NetMonitor;
import com.telverex.netmonitor.NetObserver;
import com.telverex.netmonitor.OfflineWorkUtils;

public class TranslucentActivity extends BaseActivity {

    private NetObserver mNetObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translucent);

        // Marks the offline notice as showing; onDestroy resets the flag, so both must stay
        // paired.
        OfflineWorkUtils.getInstance().setOfflineWind(true);

        TextView text = findViewById(R.id.sure_text);

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.start(TranslucentActivity.this,"1");
                TranslucentActivity.this.finish();
            }
        });



    }

    /**
     * True adds the network observer and false removes it; calls should alternate so the observer
     * is not added twice.
     */
    private void registerObservers(boolean register) {
        if (register) {
            registerNetObservers();
        } else {
            unregisterNetObservers();
        }
    }

    private void registerNetObservers() {
        // Created once and reused, so unregisterNetObservers removes the same instance that was
        // added.
        if (mNetObserver == null) {
            mNetObserver = new NetObserver() {
                @Override
                public void notify(NetAction data) {
                    // 网络恢复后关闭页面
                    if (data.isAvailable()) {
                        TranslucentActivity.this.finish();
                    }
                }
            };
        }
        NetMonitor.getInstance().addObserver(mNetObserver);
    }

    private void unregisterNetObservers() {
        // Nothing was added if the observer was never created, so there is nothing to remove.
        if (mNetObserver != null) {
            NetMonitor.getInstance().delObserver(mNetObserver);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        OfflineWorkUtils.getInstance().setOfflineWind(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super skips the default back handling, so the back
            // key does not close the notice.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
