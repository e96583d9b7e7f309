package com.zenvaro.premium;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvaro.R;

/**
 * Tells what premium brings. Buying goes through the app store, which answers unpaid here.
 */
public class ActivityPremium extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.go_premium);
        TextView textView = new TextView(this);
        textView.setPadding(32, 32, 32, 32);
        textView.setText(R.string.premium_feature_message);
        setContentView(textView);
    }
}
