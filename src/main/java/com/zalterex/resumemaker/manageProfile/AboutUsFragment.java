/*
 * Shows the about screen as an activity: it fills the version label from the installed package's
 * version name and opens PrivacyPolicyActivity when the privacy text is tapped.
 */
package com.zalterex.resumemaker.manageProfile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalterex.resumemaker.PrivacyPolicyActivity;
import com.svisticate4.resumebuilder.R;

public class AboutUsFragment extends Activity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_about_us);
        TextView  appVersionView = (TextView)findViewById(R.id.appVer);
        TextView  privacyPolicyView = (TextView)findViewById(R.id.privacyPolicy);
        String version = "";
        try {
        // If the lookup fails the error is only logged and version stays empty, so the label shows
        // the prefix text followed by a space.
        version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
        }catch (Exception e) {
        e.printStackTrace();
        }

        appVersionView.setText(getString(R.string.about_app_ver) +" "+ version);

        // Each tap starts a new PrivacyPolicyActivity on top of this one.
        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent privacyIntent = new Intent(AboutUsFragment.this, PrivacyPolicyActivity.class);
                startActivity(privacyIntent);
                }
         });

    }

}
