/*
 * Displays the privacy policy: onCreate inflates activity_privacy_policy and puts the
 * privacy_policy_text string resource into its policyText view, and nothing else runs.
 */
package com.zalterex.resumemaker;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.svisticate4.resumebuilder.R;

/**
 * Shows the privacy policy text; opened from the About screen.
 */
public class PrivacyPolicyActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        TextView policyText = (TextView) findViewById(R.id.policyText);
        // Passing the resource id lets the TextView look the string up itself.
        policyText.setText(R.string.privacy_policy_text);
    }
}
