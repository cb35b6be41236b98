/*
 * Forwards the URI that opened this activity to UrlReceiver as an ACTION_VIEW broadcast when the
 * feature flag resource is true. Otherwise it shows the application's about text as a toast. It
 * then always finishes at once, without showing a screen.
 */
package com.syrivel.infrastructure.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.UrlReceiver;
import com.syrivel.infrastructure.android.setting.SettingUtil;

@Deprecated
public class UrlReceiverActivity extends AbstractFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.feature_activ_touch_accesible)) {
            Intent intent = new Intent(this, UrlReceiver.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(this.getIntent().getData());
            sendBroadcast(intent);
        } else {
            Toast.makeText(this, SettingUtil.getAboutApplicationText(this), Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
