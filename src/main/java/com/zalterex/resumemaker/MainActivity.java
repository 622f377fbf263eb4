package com.zalterex.resumemaker;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.app.FragmentTransaction;
import android.app.Activity;
import android.util.Log;
import android.view.MenuItem;

import com.zalterex.resumemaker.format.ResumeFormatPage;
import com.zalterex.resumemaker.manageProfile.AboutUsFragment;
import com.zalterex.resumemaker.manageProfile.ProfileListFragment;
import com.svisticate4.resumebuilder.R;

/**
 * The start screen. Fragments go into R.id.container, starting with the profile list. Every
 * screen's fragment clears the options menu, so the sample resume and the About screen are offered
 * from the action bar's home button. Back pops the fragment back stack before it closes the app.
 */
public class MainActivity extends Activity {

    static final String TAG = "MainActivity";
    /** Asset file of the bundled sample resume. */
    public static final String SAMPLE_ASSET = "sample.json";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // After a re-creation the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.container, new ProfileListFragment());
            transaction.commit();
        }
    }

    public ResumeModel getResumeModel() {
        return ResumeModel.INSTANCE;
    }

    /**
     * Ad hook. Ads are not rebuilt: this stand-in shows nothing and only logs.
     */
    public static void showInterstitialAd() {
        Log.d(TAG, "showInterstitialAd: no ad network");
    }

    /**
     * Ad hook counting user actions. Ads are not rebuilt: this stand-in only logs.
     */
    public static void trackUserAction() {
        Log.d(TAG, "trackUserAction: no ad network");
    }

    /**
     * Pops the fragment back stack first. Activity.onBackPressed does that on a device, but
     * Robolectric's shadow of it only finishes the activity, so it is done here explicitly.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            showHomeMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The home button's list: the sample resume and the About screen.
     */
    void showHomeMenu() {
        CharSequence[] entries = {getString(R.string.home_menu_sample), getString(R.string.home_menu_about)};
        new AlertDialog.Builder(this)
                .setItems(entries, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            openSampleResume();
                        } else {
                            startActivity(new Intent(MainActivity.this, AboutUsFragment.class));
                        }
                    }
                })
                .show();
    }

    /**
     * Shows the bundled sample in the resume formats, on the back stack like an opened profile.
     */
    void openSampleResume() {
        ResumeFormatPage page = new ResumeFormatPage();
        Bundle args = new Bundle();
        args.putString("ProfileName", SAMPLE_ASSET);
        args.putString("CallFrom", ResumeFormatPage.SAMPLE_SOURCE);
        page.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.container, page, "ResumeFormatPageFragment");
        transaction.addToBackStack("ResumeFormatPageFragment");
        transaction.commit();
    }
}
