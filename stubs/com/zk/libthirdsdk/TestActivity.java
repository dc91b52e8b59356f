/*
 * Stand-in for the ad SDK's test screen (com.zk.libthirdsdk): with no ad network, it only says so.
 */
package com.zk.libthirdsdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zk.libthirdsdk.ads.ZkAdsManager;

public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(ZkAdsManager.NO_AD);
        setContentView(text);
    }
}
