/*
 * Edits one resume profile as a swipeable set of section pages and writes the shared ResumeModel
 * to disk. onCreateView builds a ViewPager whose adapter creates each section fragment on demand
 * and stores it in a tab field. Whenever the page changes, the page being left is saved through
 * saveCurrentTab before currentTab moves to the new page. The Save menu action and onPause both
 * flush the current page, check that name, email and phone are filled in, and write the model
 * under the app's files directory. Only Save stops on missing fields; on success it moves on to
 * the resume format page.
 */
package com.zalterex.resumemaker.manageProfile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterex.resumemaker.MainActivity;
import com.zalterex.resumemaker.ResumeModel;
import com.zalterex.resumemaker.format.ResumeFormatPage;
import com.svisticate4.resumebuilder.R;

import org.json.JSONObject;

public class ProfileEditorFragment extends Fragment {

    ViewPager profilePager;
    View rootView;
    String profileName;
    /**
     * Page 0 uses tab10Fragment and pages 1 to 8 use tab1Fragment to tab8Fragment; saveCurrentTab
     * and the adapter's getItem both rely on this mapping, so changing the page order means
     * changing both.
     */
    ContactInfoFragment tab10Fragment;
    ResumeHeadingFragment tab1Fragment;
    CareerObjectiveFragment tab2Fragment;
    EducationFragment tab3Fragment;
    WorkExperienceFragment tab4Fragment;
    ProjectListFragment tab5Fragment;
    CareerObjectiveFragment2 tab6Fragment;
    ReferenceListFragment tab7Fragment;
    OtherDetailFragment tab8Fragment;
    /**
     * Index of the page whose data is still unsaved. It is set to 0 with each new adapter, to
     * match the pager's first page, and is updated only after that page has been saved.
     */
    int currentTab=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The arguments must hold "ProfileName"; it titles the action bar and is passed on to the
        // contact page and the format page.
        profileName=getArguments().getString("ProfileName");
        ((MainActivity) getActivity()).getActionBar().setTitle(profileName);
        rootView = inflater.inflate(R.layout.fragment_profile_main, container, false);
        profilePager = (ViewPager) rootView.findViewById(R.id.profilePager);
        profilePager.setAdapter(new ProfileEditorAdapter(getChildFragmentManager()));
        // A new adapter starts on page 0, so currentTab is reset to match; a stale value would
        // make the first page change save the wrong section.
        currentTab=0;
        PagerTabStrip pgStrip = (PagerTabStrip) rootView.findViewById(R.id.pgStrip);
        // Any TextView child of the tab strip is restyled bold and white; other children are left
        // alone.
        for(int i = 0; i < pgStrip.getChildCount(); ++i) {
            View nextChild = pgStrip.getChildAt(i);
            if(nextChild instanceof TextView) {
                TextView textViewToConvert = (TextView) nextChild;
                textViewToConvert.setTypeface(null, Typeface.BOLD);
                textViewToConvert.setTextColor(Color.WHITE);
            }
        }
        // The ad view is hidden while the first page is shown, matching the rule in
        // onPageSelected.
        getActivity().findViewById(R.id.adView).setVisibility(View.GONE);
        profilePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                MainActivity.trackUserAction();
                if(position==0)
                    getActivity().findViewById(R.id.adView).setVisibility(View.GONE);
                else
                    getActivity().findViewById(R.id.adView).setVisibility(View.VISIBLE);
                // Order matters: saveCurrentTab still sees the old currentTab, so it saves the
                // page being left, and only then does currentTab move. Swiping from page 2 to page
                // 3 saves tab2Fragment and sets currentTab to 3.
                saveCurrentTab();
                currentTab=profilePager.getCurrentItem();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        // These instances give saveCurrentTab an object for every index before the pager has built
        // its pages; getItem replaces each field with the instance it actually shows.
        tab10Fragment = new ContactInfoFragment();
        tab1Fragment = new ResumeHeadingFragment();
        tab3Fragment = new EducationFragment();
        tab4Fragment = new WorkExperienceFragment();
        tab5Fragment = new ProjectListFragment();
        tab2Fragment = new CareerObjectiveFragment();
        tab8Fragment = new OtherDetailFragment();
        tab7Fragment = new ReferenceListFragment();
        tab6Fragment = new CareerObjectiveFragment2();
        return rootView;
    }

    // Saves the data entered in the currently shown tab
    void saveCurrentTab()
    {
        // Dispatches on currentTab; a value outside 0 to 8 saves nothing.
        if(currentTab==0)
            tab10Fragment.saveData();
        else if(currentTab==1)
            tab1Fragment.saveData();
        else if(currentTab==2)
            tab2Fragment.saveData();
        else if(currentTab==3)
            tab3Fragment.saveData();
        else if(currentTab==4)
            tab4Fragment.saveData();
        else if(currentTab==5)
            tab5Fragment.saveData();
        else if(currentTab==6)
            tab6Fragment.saveData();
        else if(currentTab==7)
            tab7Fragment.saveData();
        else if(currentTab==8)
            tab8Fragment.saveData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
        profileName=getArguments().getString("ProfileName");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items that other menus added first, so only this fragment's items show.
        menu.clear();
        inflater.inflate(R.menu.frag_profile_menu, menu);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            MainActivity.trackUserAction();
            Activity activity=getActivity();
            if(activity!=null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard using the fragment's root view window token, so getView must
                // not be null here.
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                // The open page is flushed into ResumeModel first, so the check below sees what
                // was just typed.
                saveCurrentTab();
                //Validate for required field empty
                JSONObject jsonContactInfo = ResumeModel.contactInfo;
                try {
                    // optString gives "" for a missing key, so it counts as empty.
                    boolean emptyName = jsonContactInfo.optString("Name").isEmpty();
                    boolean emptyEmail = jsonContactInfo.optString("EmailId").isEmpty();
                    boolean emptyPhone = jsonContactInfo.optString("ContactNo").isEmpty();
                    if (emptyName || emptyEmail || emptyPhone) {
                        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                        dialog.setMessage(getResources().getString(R.string.no_primary_details));
                        // requestFeature has to come before show, which builds the dialog's
                        // content.
                        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // OK sends the user to the contact page and lets it flag the empty
                                // fields; the early return below keeps anything from being
                                // written.
                                profilePager.setCurrentItem(0);
                                tab10Fragment.markRequiredFields();
                            }
                        });
                        dialog.show();
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The model is written to a Resume folder under the app's private files directory.
                String resumePath = getActivity().getFilesDir().getPath().toString() + "/Resume";
                if (!ResumeModel.saveToDirectory(resumePath)) {
                    // Unwritten, the user stays in the editor and can save again.
                    Toast.makeText(getActivity(), getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                    return true;
                }
                Toast.makeText(getActivity(), getResources().getString(R.string.save_msg), Toast.LENGTH_LONG).show();
                //--------------Navigate----------------------//
                FragmentManager fm = getActivity().getFragmentManager();
                ResumeFormatPage formatPage = new ResumeFormatPage();
                Bundle data = new Bundle();
                data.putString("ProfileName", profileName);
                data.putString("CallFrom", ResumeFormatPage.RESUME_SOURCE);
                formatPage.setArguments(data);
                // With two or more back stack entries the top one is popped before the new one is
                // added, so the count stays the same: 2 entries become 1, then addToBackStack
                // makes 2 again.
                if (fm.getBackStackEntryCount() >= 2)
                    fm.popBackStack();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.container, formatPage, "ResumeFormatPageFragment");
                ft.addToBackStack("ResumeFormatPageFragment");
                ft.commit();
            }
            // The action counts as handled even when there is no activity.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Runs on every pause, so leaving the editor also saves. Unlike Save, missing fields only
        // raise a warning dialog, and the model is written anyway.
        saveCurrentTab();
        JSONObject jsonContactInfo = ResumeModel.contactInfo;
        try {
            boolean emptyName = jsonContactInfo.optString("Name").isEmpty();
            boolean emptyEmail = jsonContactInfo.optString("EmailId").isEmpty();
            boolean emptyPhone = jsonContactInfo.optString("ContactNo").isEmpty();
            if (emptyName || emptyEmail || emptyPhone) {
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.setMessage(getResources().getString(R.string.no_primary_details));
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
            String resumePath = getActivity().getFilesDir().getPath().toString()+"/Resume";
            ResumeModel.saveToDirectory(resumePath);
            // Restores the ad view that the editor hides on page 0.
            getActivity().findViewById(R.id.adView).setVisibility(View.VISIBLE);
        }catch(Exception e){
            e.printStackTrace();
        }
        // The try block keeps a failure above from skipping super.onPause, which the framework
        // requires.
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    class ProfileEditorAdapter extends FragmentPagerAdapter {
        String[] sectionTitles;

        public ProfileEditorAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // The titles come from a string array whose length sets the page count; getItem covers
            // positions 0 to 8 and returns null for any other.
            sectionTitles = ProfileEditorFragment.this.getResources().getStringArray(R.array.profile_detail_arr);
        }

        @Override
        public Fragment getItem(int i) {
            // Each call makes a new fragment and stores it in the matching field, so
            // saveCurrentTab reaches the instance the pager shows. Only the contact page receives
            // ProfileName in its arguments.
            Fragment rtnVal = null;
            switch (i) {
                case 0:
                    tab10Fragment = new ContactInfoFragment();
                    Bundle bundle=new Bundle();
                    bundle.putString("ProfileName", profileName);
                    tab10Fragment.setArguments(bundle);
                    rtnVal = tab10Fragment;
                    break;
                case 1:
                    tab1Fragment = new ResumeHeadingFragment();
                    rtnVal = tab1Fragment;
                    break;
                case 2:
                    tab2Fragment = new CareerObjectiveFragment();
                    rtnVal = tab2Fragment;
                    break;
                case 3:
                    tab3Fragment = new EducationFragment();
                    rtnVal = tab3Fragment;
                    break;
                case 4:
                    tab4Fragment = new WorkExperienceFragment();
                    rtnVal = tab4Fragment;
                    break;
                case 5:
                    tab5Fragment = new ProjectListFragment();
                    rtnVal = tab5Fragment;
                    break;
                case 6:
                    tab6Fragment = new CareerObjectiveFragment2();
                    rtnVal = tab6Fragment;
                    break;
                case 7:
                    tab7Fragment = new ReferenceListFragment();
                    rtnVal = tab7Fragment;
                    break;
                case 8:
                    tab8Fragment = new OtherDetailFragment();
                    rtnVal = tab8Fragment;
                    break;
            }
            return rtnVal;
        }

        @Override
        public int getCount() {
            return sectionTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return sectionTitles[position];
        }
    }
}
