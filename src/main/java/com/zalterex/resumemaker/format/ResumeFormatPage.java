/*
 * Shows one resume in several formats on swipeable tabs, with one child page per entry of a string
 * array, and lets the user open the profile editor or change four theme colors. The options menu
 * depends on the CallFrom argument: the sample source hides the edit and theme items, and the
 * resume source shows them. The theme dialog fills its four swatches from ResumeModel.resumeTheme
 * and opens a color picker for each one. The picker sends the chosen color back through onResult,
 * which writes it into the theme JSON and repaints the swatch. OK and Reset save the theme under
 * the app's files directory and re-set the pager adapter, while Cancel reloads the saved model.
 * The static currentInstance and dialogWidth are set in onCreateView and read by the static nested
 * dialog, so this page must build its view before that dialog is used.
 */
package com.zalterex.resumemaker.format;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.app.Fragment;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterex.resumemaker.MainActivity;
import com.zalterex.resumemaker.manageProfile.GradientView;
import com.zalterex.resumemaker.manageProfile.ProfileEditorFragment;
import com.zalterex.resumemaker.ResumeModel;
import com.svisticate4.resumebuilder.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the format pager and owns both dialogs. The dialogs are static nested classes, so they
 * reach this page only through the static fields below.
 */
public class ResumeFormatPage extends Fragment {


    /**
     * Static so the static nested dialog can use it in its Log.d calls.
     */
    static String TAG = "ResumeFormatPage";

    /**
     * Set on each onCreateView, so it holds the page that most recently built its view.
     * ResumePropertiesDialog reads its pager and adapter through this field.
     */
    public static ResumeFormatPage currentInstance;
    /**
     * Compared case-insensitively with callFrom in onCreateOptionsMenu to decide which menu items
     * are visible.
     */
    public static String RESUME_SOURCE = "Resume";
    public static String SAMPLE_SOURCE = "Sample";

    ViewPager pager;
    FormatPagerAdapter adapter;
    String profileName = "";
    int pageIndex = 0;
    /**
     * Replaced from the "CallFrom" argument in onCreateView. onCreateOptionsMenu calls
     * equalsIgnoreCase on it, so the arguments must carry that string.
     */
    String callFrom = "";
    /**
     * Points to the fragment that the adapter's getItem built most recently.
     */
    ResumeFormatFragment formatFragment = null;
    /**
     * Computed in onCreateView and used as the theme dialog's window width in its onStart. It
     * stays 0 until a page has built its view.
     */
    static int dialogWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_profile_main,
                container, false);
        pager = (ViewPager) rootView.findViewById(R.id.profilePager);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true);

        // The arguments must be set before this fragment is shown, because getArguments() is
        // dereferenced directly here.
        profileName = getArguments().getString("ProfileName");
        callFrom = getArguments().getString("CallFrom");
        currentInstance = this;
        PagerTabStrip pgStrip = (PagerTabStrip) rootView
                .findViewById(R.id.pgStrip);
        // Makes each TextView child of the tab strip bold and white. Only children that exist at
        // this point are styled.
        for (int i = 0; i < pgStrip.getChildCount(); i++) {
            View v = pgStrip.getChildAt(i);
            if (v instanceof TextView) {
                TextView view = (TextView) v;
                view.setTypeface(null, Typeface.BOLD);
                view.setTextColor(Color.WHITE);

            }
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The dialog is 50 pixels narrower than the screen; for example, a 1080-pixel-wide display
        // gives 1030.
        dialogWidth = metrics.widthPixels - 50;

        // The root view must be focusable and focused for the key listener below to get events.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {


                        // Both paths return false, so this listener never consumes a key, and Back
                        // still gets its normal handling.
                        case KeyEvent.KEYCODE_BACK:

                            return false;


                    }
                }

                return false;
            }
        });
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // An interstitial ad is requested on every page change, not only on the first one.
                MainActivity.showInterstitialAd();
                // The adapter does not override getItemPosition, so PagerAdapter's default keeps
                // existing pages where they are after this call.
                pager.getAdapter().notifyDataSetChanged();
            }
        });
        // The child fragment manager makes the format pages belong to this fragment rather than to
        // the activity.
        adapter = new FormatPagerAdapter(getChildFragmentManager());

        pager.setAdapter(adapter);


        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items that the activity or other fragments added before this menu is inflated.
        // If callFrom matches neither source, both items keep their inflated visibility.
        menu.clear();
        inflater.inflate(R.menu.action_resume_format_options, menu);
        if (callFrom.equalsIgnoreCase(ResumeFormatPage.SAMPLE_SOURCE)) {
            menu.findItem(R.id.action_edit).setVisible(false);
            menu.findItem(R.id.action_theme_setting).setVisible(false);
        } else if (callFrom.equalsIgnoreCase(ResumeFormatPage.RESUME_SOURCE)) {
            menu.findItem(R.id.action_edit).setVisible(true);
            menu.findItem(R.id.action_theme_setting).setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Replaces the main container with the profile editor for the same profile and puts the
        // change on the back stack.
        if (item.getItemId() == R.id.action_edit) {
            MainActivity.showInterstitialAd();
            FragmentManager fragmentManager = getActivity()
                    .getFragmentManager();

            Fragment addProfileFragment = new ProfileEditorFragment();
            Bundle bundle = new Bundle();

            bundle.putString("ProfileName", profileName);

            addProfileFragment.setArguments(bundle);

            // When the back stack already holds two or more entries, the top one is popped first.
            // The editor then replaces it instead of stacking on top of it.
            if (fragmentManager.getBackStackEntryCount() >= 2) {
                fragmentManager.popBackStack();
            }

            FragmentTransaction trans = fragmentManager.beginTransaction();

            trans.replace(R.id.container, addProfileFragment,
                    "ManageProfileMainFragment");

            trans.addToBackStack("ManageProfileMainFragment");
            trans.commit();

            return true;

        }

        // After showing the dialog this falls through to super.onOptionsItemSelected(item), unlike
        // the edit branch, which returns true.
        if (item.getItemId() == R.id.action_theme_setting) {

            // Shown through this fragment's manager. The dialog gets no arguments and works only
            // from static state.
            DialogFragment dialog = new ResumePropertiesDialog();
            dialog.show(getFragmentManager(), dialog.getClass().getName());

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A non-static inner class: it reads profileName and callFrom and writes formatFragment of the
     * enclosing page.
     */
    class FormatPagerAdapter extends FragmentPagerAdapter {
        /**
         * Read when the adapter is constructed, so the adapter must be created while the fragment
         * is attached to a context.
         */
        String formatNames[] = getResources().getStringArray(R.array.format_arr);

        public FormatPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public int getCount() {
            return formatNames.length;

        }

        @Override
        public Fragment getItem(int index) {

            // Builds a new page for each call. FragmentPagerAdapter calls this only when it has no
            // stored fragment for the position. FormatNo is 1-based: index 0 becomes FormatNo 1
            // and index 2 becomes FormatNo 3.
            formatFragment = new ResumeFormatFragment();
            Bundle bundle = new Bundle();

            bundle.putInt("FormatNo", index + 1);
            bundle.putString("ProfileName", profileName);
            bundle.putString("CallFrom", callFrom);

            formatFragment.setArguments(bundle);
            return formatFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles come from the same array that sets the count, so the titles and pages
            // stay aligned.
            return this.formatNames[position];
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            super.restoreState(state, loader);
        }

    }

    /**
     * Edits banner and section background and font colors. Each pick changes
     * ResumeModel.resumeTheme in memory at once, and the buttons then save, reload or reset it.
     */
    public static class ResumePropertiesDialog extends DialogFragment implements ResultCallback {

        /**
         * Set in bindViews. Their backgrounds are cast to GradientDrawable, so the layout must
         * give each one a shape drawable.
         */
        ImageView bannerBgImage, bannerFontImage, sectionBgImage, sectionFontImage;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {


            Dialog dialog = super.onCreateDialog(savedInstanceState);

            // request a window without the title

            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                      Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            View rootView = inflater.inflate(R.layout.fragment_resume_properties, container, false);

            bindViews(rootView);

            return rootView;
        }

        @Override
        public void onStart() {
            super.onStart();
            Dialog dialog = getDialog();
            // safety check
            if (dialog != null) {
                // The width comes from the value computed when the page built its view; the height
                // follows the content.
                dialog.getWindow().setLayout(dialogWidth, LayoutParams.WRAP_CONTENT);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }

        @Override
        public void onResult(int selectedColor, String themeName) {

            GradientDrawable bgShape = null;
            try {

                if (themeName.equalsIgnoreCase("BannerBg")) {

                    bgShape = (GradientDrawable) bannerBgImage.getBackground();

                    // Store color change in resume theme json
                    ResumeModel.resumeTheme.put("bannerBgColor", selectedColor);

                    Log.d(TAG, "setThemeColor: BannerBg" + selectedColor);

                } else if (themeName.equalsIgnoreCase("BannerFont")) {

                    bgShape = (GradientDrawable) bannerFontImage.getBackground();

                    // Store color change in resume theme json
                    ResumeModel.resumeTheme.put("bannerFontColor", selectedColor);
                    Log.d(TAG, "setThemeColor: BannerFont" + selectedColor);
                } else if (themeName.equalsIgnoreCase("SectionBg")) {

                    bgShape = (GradientDrawable) sectionBgImage.getBackground();

                    // Store color change in resume theme json
                    ResumeModel.resumeTheme.put("sectionBgColor", selectedColor);
                } else if (themeName.equalsIgnoreCase("SectionFont")) {

                    bgShape = (GradientDrawable) sectionFontImage.getBackground();

                    // Store color change in resume theme json
                    ResumeModel.resumeTheme.put("sectionFontColor", selectedColor);
                }

                // One setColor after the branch repaints whichever swatch was picked.
                bgShape.setColor(selectedColor);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Finds the rows, swatches and buttons, copies any stored theme colors onto the swatches,
         * and wires each row to the picker and each button to save, reload or reset.
         */
        void bindViews(View rootView) {

            LinearLayout bannerBgLayout = (LinearLayout) rootView.findViewById(R.id.llBannerBgColor);
            LinearLayout bannerFontLayout = (LinearLayout) rootView.findViewById(R.id.llBannerFontColor);
            LinearLayout sectionBgLayout = (LinearLayout) rootView.findViewById(R.id.llSecBgColor);
            LinearLayout sectionFontLayout = (LinearLayout) rootView.findViewById(R.id.llSecFontColor);

            bannerBgImage = (ImageView) rootView.findViewById(R.id.bannerBgColorImg);
            bannerFontImage = (ImageView) rootView.findViewById(R.id.bannerFontColorImg);
            sectionBgImage = (ImageView) rootView.findViewById(R.id.secBgColorImg);
            sectionFontImage = (ImageView) rootView.findViewById(R.id.secFontColorImg);
            // Each swatch gets its own drawable state, so recolouring it leaves later inflations alone.
            for (ImageView swatch : new ImageView[] {bannerBgImage, bannerFontImage, sectionBgImage, sectionFontImage})
                swatch.getBackground().mutate();

            Button ok = (Button) rootView.findViewById(R.id.ok);
            Button cancel = (Button) rootView.findViewById(R.id.cancel);

            Button btnReset = (Button) rootView.findViewById(R.id.reset);

            JSONObject resumeThemeJson = null;
            // With no theme loaded, the swatches keep the colors from the layout. Keys that are
            // missing are skipped one by one.
            if (ResumeModel.resumeTheme != null) {

                try {

                    resumeThemeJson = ResumeModel.resumeTheme;

                    if (resumeThemeJson.has("bannerBgColor")) {

                        GradientDrawable bgShape = (GradientDrawable) bannerBgImage.getBackground();
                        bgShape.setColor(resumeThemeJson.getInt("bannerBgColor"));
                    }

                    if (resumeThemeJson.has("bannerFontColor")) {

                        GradientDrawable bgShape = (GradientDrawable) bannerFontImage.getBackground();
                        bgShape.setColor(resumeThemeJson.getInt("bannerFontColor"));

                    }

                    if (resumeThemeJson.has("sectionBgColor")) {

                        GradientDrawable bgShape = (GradientDrawable) sectionBgImage.getBackground();
                        bgShape.setColor(resumeThemeJson.getInt("sectionBgColor"));

                    }

                    if (resumeThemeJson.has("sectionFontColor")) {

                        GradientDrawable bgShape = (GradientDrawable) sectionFontImage.getBackground();
                        bgShape.setColor(resumeThemeJson.getInt("sectionFontColor"));

                    }

                } catch (Exception e) {
                    // Any failure while reading colors is only logged, and the keys after the
                    // failing one are left unapplied.
                    e.printStackTrace();
                }
            }

            // Each row opens a picker tagged with the name that onResult expects and registers
            // this dialog as the picker's listener.
            bannerBgLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Show color picker
                    ColorPickerDialog dialog = new ColorPickerDialog();

                    Bundle bundle = new Bundle();
                    bundle.putString("Theme", "BannerBg");
                    dialog.setArguments(bundle);
                    dialog.setListener(ResumePropertiesDialog.this);
                    // The picker is shown with this dialog's fragment manager.
                    dialog.show(getFragmentManager(), dialog.getClass().getName());

                }
            });

            bannerFontLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Show color picker
                    ColorPickerDialog dialog = new ColorPickerDialog();

                    Bundle bundle = new Bundle();
                    bundle.putString("Theme", "BannerFont");
                    dialog.setArguments(bundle);
                    dialog.setListener(ResumePropertiesDialog.this);
                    dialog.show(getFragmentManager(), dialog.getClass().getName());
                }
            });

            sectionBgLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Show color picker
                    ColorPickerDialog dialog = new ColorPickerDialog();

                    Bundle bundle = new Bundle();
                    bundle.putString("Theme", "SectionBg");
                    dialog.setArguments(bundle);
                    dialog.setListener(ResumePropertiesDialog.this);
                    dialog.show(getFragmentManager(), dialog.getClass().getName());
                }
            });

            sectionFontLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Show color picker
                    ColorPickerDialog dialog = new ColorPickerDialog();

                    Bundle bundle = new Bundle();
                    bundle.putString("Theme", "SectionFont");
                    dialog.setArguments(bundle);
                    dialog.setListener(ResumePropertiesDialog.this);
                    dialog.show(getFragmentManager(), dialog.getClass().getName());
                }
            });

            ok.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The flag is set before saving, so it is written to disk together with
                        // the picked colors.
                        ResumeModel.resumeTheme.put("changeColor", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Both save and reload use the "Resume" folder under the app's private files
                    // directory.
                    String resumePath = getActivity().getFilesDir().getPath().toString() + "/Resume";
                    ResumeModel.saveToDirectory(resumePath);


                    // Reads the current pager index and gets that page from the adapter's getItem.
                    int pgIndex = currentInstance.pager.getCurrentItem();
                    ResumeFormatFragment fragment = (ResumeFormatFragment) currentInstance.adapter.getItem(pgIndex);


                    currentInstance.getChildFragmentManager().beginTransaction();
                    ResumeFormatFragment.sEnabled = false;
                    // Setting the same adapter again makes the pager rebuild its pages from the
                    // saved theme.
                    currentInstance.pager.setAdapter(currentInstance.adapter);

                    getDialog().dismiss();
                }
            });

            cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // onResult already put the picks into the theme: read the saved one back
                    ResumeModel.loadFromDirectory(getActivity().getFilesDir().getPath() + "/Resume", ResumeModel.currentName);
                    // The reload uses ResumeModel.currentName, so that name must be the profile
                    // shown here.
                    getDialog().dismiss();
                }
            });

            btnReset.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        // Only the flag is turned off; the stored colors stay in the JSON. The
                        // flag is then saved, and the pager rebuilds as it does after OK.
                        ResumeModel.resumeTheme.put("changeColor", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String resumePath = getActivity().getFilesDir().getPath().toString() + "/Resume";
                    ResumeModel.saveToDirectory(resumePath);

                    currentInstance.pager.setAdapter(currentInstance.adapter);
                    getDialog().dismiss();
                }
            });
        }


    }

    /**
     * Lets the user pick one color and returns it, with the theme tag it was opened with, to a
     * ResultCallback.
     */
    public static class ColorPickerDialog extends DialogFragment {
        String themeName;
        /**
         * Changed by the bottom gradient's listener and sent to the listener when OK is pressed.
         */
        int selectedColor;

        /**
         * Set by setListener, or taken back from the target fragment when the view is created
         * again.
         */
        ResultCallback listener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {


            Dialog dialog = super.onCreateDialog(savedInstanceState);


            // A feature request must happen before the dialog gets content, which is why it is
            // made in onCreateDialog.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            View rootView = inflater.inflate(R.layout.dialog_color_picker, container, false);

            final GradientView top = (GradientView) rootView.findViewById(R.id.top);
            final GradientView bottom = (GradientView) rootView.findViewById(R.id.bottom);
            final ImageView selectedView = (ImageView) rootView.findViewById(R.id.selColor);
            Button ok = (Button) rootView.findViewById(R.id.ok);
            Button cancel = (Button) rootView.findViewById(R.id.cancel);

            themeName = getArguments().getString("Theme");
            // A dialog recreated after a rotation has no listener field; its target is kept.
            if (listener == null) listener = (ResultCallback) getTargetFragment();

            // Links the two gradient views. Only the bottom view's listener updates the selection
            // shown below.
            top.setBrightnessGradientView(bottom);

            // Each new view starts from this fixed color, so an earlier pick is not kept. Pressing
            // OK without touching the gradient returns this color.
            selectedColor = 0xff394572;
            top.setColor(selectedColor);
            ((GradientDrawable) selectedView.getBackground()).setColor(selectedColor);

            bottom.setOnColorChangedListener(new GradientView.OnColorChangedListener() {

                @Override
                public void onColorChanged(GradientView view, int color) {
                    ((GradientDrawable) selectedView.getBackground()).setColor(color);
                    // Keeps the preview swatch and the value sent on OK in step.
                    selectedColor = color;


                }
            });

            ok.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The listener is filled by setListener, or from the target fragment it set. If
                    // it was never set, the pick is dropped and the dialog still closes.
                    if (listener != null) {
                        listener.onResult(selectedColor, themeName);
                    }

                    getDialog().dismiss();
                }
            });

            cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    getDialog().dismiss();
                }
            });

            return rootView;
        }

        /**
         * Also records a fragment listener as the target fragment, which FragmentManager keeps
         * across recreation. The request code is 0 because it is never read.
         */
        public void setListener(ResultCallback l) {
            listener = l;
            if (l instanceof android.app.Fragment) setTargetFragment((android.app.Fragment) l, 0);
        }

        @Override
        public void onStart() {
            super.onStart();
            Dialog dialog = getDialog();
            // safety check
            if (dialog != null) {
                // Unlike the theme dialog, the picker takes the full window width.
                dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }
    }

}
