/*
 * Shows the saved resume profiles as a list and lets the user open, create, edit, rename, delete
 * and copy them. Each profile is a file named <name>.js in a Resume folder under the app's
 * internal files directory. initViews and reloadProfiles rebuild profileNames from that folder by
 * dropping each file's extension, and ProfileAdapter draws one row per entry. A row's email and
 * phone come from loading the profile into the static ResumeModel, and its picture from <name>.png
 * in an app-named folder on external storage. Row taps, the add button, the add menu item and the
 * row popup either swap a fragment into R.id.container on the back stack or change files and
 * refresh the list.
 */
package com.zalterex.resumemaker.manageProfile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterex.resumemaker.MainActivity;
import com.zalterex.resumemaker.ResumeModel;
import com.zalterex.resumemaker.format.ResumeExporter;
import com.zalterex.resumemaker.format.ResumeFormatPage;
import com.svisticate4.resumebuilder.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileListFragment extends Fragment {

    ListView profileList;
    ImageButton addButton;
    /**
     * Profile names without their extension, in the order the folder listing gave them. The
     * adapter indexes this list, the create, rename and copy dialogs search it for duplicates, and
     * delete removes from it by row index. reloadProfiles swaps in a new list.
     */
    List<String> profileNames;
    ProfileAdapter adapter;
    int itemWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_profile_list, container,
                false);
        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
        initViews(view);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;
        // Width is read after initViews has run. For example, a 1080-pixel-wide screen gives an
        // itemWidth of 1030.
        itemWidth=screenWidth-50;


        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Runs after super, so every item already in the menu, including any the activity added,
        // is removed.
        menu.clear();

    }


    /**
     * Finds the views, shows the help text, lists the Resume folder into profileNames and wires
     * the row tap and the add button. It runs from onCreateView, so the list reflects the folder
     * as it was when the view was built, and a return from the back stack rebuilds it.
     */
    void initViews(View view)
    {

        profileList=(ListView)view.findViewById(R.id.lst);
        addButton=(ImageButton)view.findViewById(R.id.addNew);

        TextView helpTxt=(TextView)view.findViewById(R.id.txt1);
        helpTxt.setVisibility(View.VISIBLE);

        String profilePath = getActivity().getFilesDir().getPath()
                .toString() + "/Resume";
        File dir = new File(
                getActivity().getFilesDir().getPath()
                        .toString() + "/Resume");
        // Creating the folder first means listFiles below lists an existing, possibly empty,
        // folder on first run.
        if (!dir.exists()) {
            dir.mkdir();
        }
        File[] files = new File(profilePath).listFiles();
        profileNames=new ArrayList<String>();
        for (int j = 0; j < files.length; j++) {

            String name = files[j].getName();
            // The name is cut at the last dot, so "CV.js" gives "CV" and "my.cv.js" gives "my.cv".
            // A name with no dot (index -1) or a leading dot (index 0) is skipped.
            int iend = name.lastIndexOf(".");
            if (iend > 0)
                profileNames.add(name.substring(0, iend));

        }
        adapter=new ProfileAdapter();
        profileList.setAdapter(adapter);
        profileList.setOnItemClickListener(new OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // The interstitial ad is shown before navigating to the format page.
                MainActivity.showInterstitialAd();
                String profileSelected = (String) profileList.getItemAtPosition(position);
                final FragmentManager fragmentManager = getActivity().getFragmentManager();

                ResumeFormatPage resumeFormat=new ResumeFormatPage();

                // ResumeFormatPage receives the profile name, ShowPreview set to true, and
                // CallFrom set to RESUME_SOURCE.
                Bundle args=new Bundle();
                args.putString("ProfileName", profileSelected);

                args.putBoolean("ShowPreview", true);

                args.putString("CallFrom", ResumeFormatPage.RESUME_SOURCE);

                resumeFormat.setArguments(args);

                final FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();

                // The list is replaced, and the transaction is pushed under the same name as the
                // tag, so back returns to a freshly built list.
                fragmentTransaction.replace(R.id.container, resumeFormat, "ResumeFormatPageFragment");
                fragmentTransaction.addToBackStack("ResumeFormatPageFragment");
                fragmentTransaction.commit();
            }

        });
        addButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // When the permission check returns false, the tap ends here and no dialog opens.
                boolean success = ResumeExporter.checkStoragePermission(getActivity());
                if (!success) {
                    return;
                }

                // This is the app-named external folder where getView later looks for <name>.png
                // row pictures.
                final String profilePath = Environment
                        .getExternalStorageDirectory()
                        + File.separator
                        + getResources().getString(
                        R.string.app_name);

                File dir = new File(profilePath);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View newProfileView = inflater.inflate(
                        R.layout.view_new_profile, null);
                builder.setView(newProfileView);
                // The dialog is created but not shown until the end, so the listeners below can
                // close it. Its own cancel and ok buttons replace the builder's buttons.
                final AlertDialog dialog = builder.create();

                final EditText text = (EditText) newProfileView
                        .findViewById(R.id.profileName);

                final Button cancel = (Button) newProfileView
                        .findViewById(R.id.cancel);

                final Button ok = (Button) newProfileView
                        .findViewById(R.id.ok);

                cancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                    }
                });

                ok.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Surrounding spaces are dropped, so "  CV  " becomes the file CV.js.
                        String profileName = text.getText().toString()
                                .trim();
                        // Checks run in this order: empty name, a name already in profileNames
                        // (exact, case-sensitive match), then a file already on disk. Each
                        // setError branch leaves the dialog open for another try.
                        if (profileName.trim().isEmpty()) {

                            text.setError(getString(R.string.error_msg_create_profile_no_title));

                        } else if (profileNames

                                .contains(profileName)) {

                            text.setError(getString(R.string.error_msg_profile_duplicate));
                        } else {
                            String currentProfilePath = getActivity()
                                    .getFilesDir().getPath()
                                    .toString() + "/Resume";
                            File dir = new File(
                                    currentProfilePath);
                            if (!dir.exists()) {
                                dir.mkdir();
                            }
                            File profileFile = new File(
                                    getActivity().getFilesDir()
                                            .getPath()
                                            .toString()
                                            + "/Resume/"
                                            + profileName + ".js");
                            // The disk is checked as well, because profileNames only holds what
                            // the last listing found.
                            if (profileFile.exists()) {

                                Toast.makeText(
                                        getActivity(),
                                        profileName

                                                + getResources().getString(
                                                R.string.profile_exist_msg),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    // Creates an empty profile file. The editor is opened only
                                    // after this succeeds; an IOException shows an error toast
                                    // and the dialog closes.
                                    profileFile.createNewFile();
                                    ProfileEditorFragment profileEditorFragment = new ProfileEditorFragment();
                                    final FragmentManager fragmentManager = getActivity()
                                            .getFragmentManager();
                                    String fileDir = getActivity()
                                            .getFilesDir()
                                            .getPath()
                                            .toString()
                                            + "/Resume";

                                    // The new, empty profile is loaded into ResumeModel before the
                                    // editor opens, and the editor also gets the name in its
                                    // arguments.
                                    ResumeModel.loadFromDirectory(fileDir, profileName);

                                    Bundle args = new Bundle();
                                    args.putString("ProfileName", profileName);
                                    profileEditorFragment.setArguments(args);

                                    final FragmentTransaction fragmentTransaction = fragmentManager
                                            .beginTransaction();
                                    // Replaced, not added over a hidden list, so back rebuilds
                                    // the list (with the new profile) and its title.
                                    fragmentTransaction
                                            .replace(R.id.container,
                                                    profileEditorFragment, null);

                                    fragmentTransaction.addToBackStack((String) null);
                                    fragmentTransaction.commit();


                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Log.e("", e.toString());
                                    Toast.makeText(getActivity(), getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                                }
                            }

                            // The dialog closes after the exists toast and after the create
                            // attempt, whether or not it succeeded.
                            dialog.dismiss();

                        }

                    }
                });
                dialog.show();

            }
        });
    }

    /**
     * Handles the add-profile item with the same dialog as the add button. It differs in two ways:
     * it shows an interstitial ad first, and it rejects a name only when the name is empty or its
     * file already exists. It does not search profileNames. It returns false when the permission
     * check fails, true once the dialog is shown, and passes other items to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {

            case R.id.action_addprofile:
                MainActivity.showInterstitialAd();
                final boolean success = ResumeExporter.checkStoragePermission(getActivity());
                if (!success) {
                    // Returning false reports the item as not handled, and no dialog opens.
                    return false;
                }
                final String profilePath = Environment
                        .getExternalStorageDirectory()
                        + File.separator
                        + getResources().getString(
                        R.string.app_name);

                final File dir = new File(profilePath);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View newProfileView = inflater.inflate(
                        R.layout.view_new_profile, null);
                builder.setView(newProfileView);
                final AlertDialog dialog = builder.create();

                final EditText text = (EditText) newProfileView
                        .findViewById(R.id.profileName);
                final Button cancel = (Button) newProfileView
                        .findViewById(R.id.cancel);

                final Button ok = (Button) newProfileView
                        .findViewById(R.id.ok);
                cancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                    }
                });

                ok.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {


                        // Only emptiness is checked here. A name taken by an existing file is
                        // caught by the exists check further down.
                        if (text.getText().toString().trim().isEmpty()) {

                            text.setError(getString(R.string.error_msg_create_profile_no_title));

                        } else {
                            String profileName = text.getText()
                                    .toString().trim();
                            String profilePath = getActivity()
                                    .getFilesDir().getPath()
                                    .toString() + "/Resume";
                            File dir = new File(
                                    profilePath);
                            if (!dir.exists()) {
                                dir.mkdir();
                            }

                            File profileFile = new File(
                                    getActivity().getFilesDir()
                                            .getPath()
                                            .toString()
                                            + "/Resume/"
                                            + profileName + ".js");

                            if (profileFile.exists()) {
                                Toast.makeText(
                                        getActivity(),
                                        profileName
                                                + getResources().getString(
                                                R.string.profile_exist_msg),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    profileFile.createNewFile();
                                    String fileDir = getActivity()
                                            .getFilesDir()
                                            .getPath()
                                            .toString()
                                            + "/Resume";

                                    // The new file is loaded into ResumeModel before the editor is
                                    // built and opened.
                                    ResumeModel.loadFromDirectory(fileDir, profileName);
                                    final ProfileEditorFragment profileEditorFragment = new ProfileEditorFragment();
                                    final FragmentManager fragmentManager = getActivity()
                                            .getFragmentManager();

                                    Bundle args = new Bundle();
                                    args.putString("ProfileName", profileName);
                                    profileEditorFragment.setArguments(args);
                                    final FragmentTransaction fragmentTransaction = fragmentManager
                                            .beginTransaction();
                                    // The tag and the back-stack name are both EditProfile, so the
                                    // editor can be found by tag and the transaction by name.
                                    fragmentTransaction
                                            .replace(R.id.container,
                                                    profileEditorFragment,"EditProfile");

                                    fragmentTransaction.addToBackStack("EditProfile");
                                    fragmentTransaction.commit();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Log.e("", e.toString());
                                    Toast.makeText(getActivity(), getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                                }
                            }
                            dialog.dismiss();

                        }

                    }
                });
                dialog.show();

                // Returning true marks the item as handled.
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Runs each time this screen returns to the foreground, including back from the editor or the
     * format page. It shows the ad view again and resets the title to the app name. The host
     * activity must be a MainActivity whose layout has R.id.adView.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        //make sure that ad view is visible
        View adView=getActivity().findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).getActionBar().setTitle(getString(R.string.app_name));

    }



    /**
     * Adapter over profileNames. It reads the field on every call, so replacing the list in
     * reloadProfiles and then calling notifyDataSetChanged is enough to redraw. It also holds the
     * row popup and its rename, copy and reload helpers.
     */
    class ProfileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return profileNames.size();
        }

        @Override
        public Object getItem(int position) {
            return profileNames.get( position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row index, so after a delete the rows below it get new ids.
            return position;
        }

        /**
         * Builds one row: the name from profileNames, the email and phone from the loaded profile,
         * and the picture from external storage. It also points the more button at this row's
         * index.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProfileViewHolder holder;

            // A recycled row already carries its holder in its tag, so only a new row is inflated.
            if (convertView == null)
            {

                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.view_profile_item, parent, false);

                holder = new ProfileViewHolder();
                convertView.setTag(holder);
            }
            else
            {
                holder = (ProfileViewHolder) convertView.getTag();
            }


            holder.nameView = (TextView)convertView.findViewById(R.id.profileName);
            holder.emailView = (TextView)convertView.findViewById(R.id.emailId);
            holder.contactView = (TextView)convertView.findViewById(R.id.contactNo);
            holder.moreButton=(ImageView) convertView.findViewById(R.id.more);
            holder.picView=(ImageView)convertView.findViewById(R.id.profilePic);
            // Rows are recycled, so the current index is written to the tag on every bind, and the
            // click handler reads it back from there.
            holder.moreButton.setTag(position);

            holder.nameView.setText(profileNames.get(position));

            // load the profile so its contact details can be shown in the row
            String fileDir = getActivity().getFilesDir().getPath().toString() + "/Resume";
            // getItemAtPosition returns getItem, which is the same string as
            // profileNames.get(position).
            String profileName=(String) profileList.getItemAtPosition(position);
            // Loaded for every row as it is drawn. The fields read below are whatever this load
            // leaves in ResumeModel.
            ResumeModel.loadFromDirectory(fileDir, profileName);

            // getString throws JSONException when a key is missing. That is caught, so the row
            // still shows at least the name. Both are cleared first so a reused row keeps no other
            // profile's details.
            holder.emailView.setText("");
            holder.contactView.setText("");
            // When the load leaves no contactInfo, both fields stay blank from the clearing above.
            if(ResumeModel.contactInfo!=null) {
                try {
                    JSONObject contactInfo = ResumeModel.contactInfo;

                    holder.emailView.setText(contactInfo.getString("EmailId"));
                    holder.contactView.setText(contactInfo.getString("ContactNo"));
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            //try to get profile pic
            try {
                // Pictures are looked up as <name>.png in the app-named external folder that the
                // add actions create.
                final String profilePath = Environment
                        .getExternalStorageDirectory() + File.separator + getResources()
                        .getString(R.string.app_name);

                File file = new File(profilePath, profileName + ".png");
                if(file.exists())
                {
                    // decodeFile returns null for a file it cannot decode, which leaves the image
                    // empty instead of failing.
                    Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    holder.picView.setImageBitmap(myBitmap);
                }
                else holder.picView.setImageResource(R.drawable.profile_pic); // a reused row keeps no other picture


            }catch (Exception e){e.printStackTrace();}

            holder.moreButton.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {

                    int position = ((Integer) v.getTag()).intValue();
                    PopupWindow popupWindow = createPopupWindow(position);
                    // A y offset of minus the anchor height lifts the popup so its top lines up
                    // with the button's top. For example, with a 48-pixel button the popup moves
                    // up 48 pixels from its usual place below the anchor.
                    popupWindow.showAsDropDown(v,0,-v.getHeight());

                }

            });

            return convertView;
        }

        /**
         * Builds, but does not show, the action popup for the row at position. Each action reads
         * the name at that index, either from profileList or from profileNames. Edit, rename and
         * duplicate close the popup after acting. Delete closes it as soon as the confirmation
         * dialog is up.
         */
        PopupWindow createPopupWindow(final int position)
        {
            Log.d("MainFragment", "popupWindowFileOperation position="+position);

            LayoutInflater layoutInflater = (LayoutInflater)getActivity().getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.view_popup_item, null);
            final PopupWindow popupWindow = new PopupWindow(getActivity());

            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final TextView btnEdit = (TextView) popupView.findViewById(R.id.txtEdit);
            TextView btnCreate = (TextView) popupView.findViewById(R.id.txtCreateResume);
            TextView btnRename = (TextView) popupView.findViewById(R.id.txtRename);
            TextView btnDelete = (TextView) popupView.findViewById(R.id.txtDelete);
            TextView btnDuplicate = (TextView) popupView.findViewById(R.id.txtDuplicate);

            // Edit loads the selected profile into ResumeModel and replaces the list with the
            // editor.
            btnEdit.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {

                    v.getContext();
                    // The 10 ms fade gives brief visual feedback on the tapped item.
                    Animation myFadeInAnimation = AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_in);
                    myFadeInAnimation.setDuration(10);
                    v.startAnimation(myFadeInAnimation);

                    MainActivity.showInterstitialAd();

                    String fileDir = getActivity()
                            .getFilesDir().getPath()
                            .toString() + "/Resume";


                    String profileSelected = (String) profileList
                            .getItemAtPosition(position);

                    ResumeModel.loadFromDirectory(fileDir, profileSelected);


                    ProfileEditorFragment profileEditorFragment = new ProfileEditorFragment();
                    final FragmentManager fragmentManager = getActivity().getFragmentManager();


                    Bundle args = new Bundle();
                    args.putString("ProfileName", profileSelected);
                    profileEditorFragment.setArguments(args);

                    final FragmentTransaction fragmentTransaction = fragmentManager
                            .beginTransaction();
                    // The tag and the back-stack name are both ManageProfileMainFragment, so back
                    // returns to the list.
                    fragmentTransaction.replace(R.id.container,
                            profileEditorFragment,"ManageProfileMainFragment");
                    fragmentTransaction.addToBackStack("ManageProfileMainFragment");

                    fragmentTransaction.commit();
                    popupWindow.dismiss();
                }});


            // Delete asks for confirmation with the profile's name between two message parts, and
            // acts only on the positive button.
            btnDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                            dialog.setMessage(getResources().getString(R.string.del_confirmation) + profileNames.get(position) + getResources().
                            getString(R.string.del_confirmation_end));

                    // Window features must be requested before the dialog installs its content,
                    // which happens when it is shown, so this comes first.
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);


                    dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            getResources().getString(R.string.delete),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();

                                    String profilePath = getActivity().getFilesDir()
                                            .getPath().toString() + "/Resume";
                                    File profileFolder = new File(getActivity()
                                            .getFilesDir().getPath()
                                            .toString() + "/Resume");

                                    // The file is named from profileNames at the index the popup
                                    // was built for. The file is deleted first, then that entry is
                                    // removed.
                                    File fileToDelete = new File(profilePath, profileNames.get(position)+".js");
                                    fileToDelete.delete();
                                    profileNames.remove(position);

                                    // notifyDataSetChanged redraws the list without the removed
                                    // row, with no new folder listing.
                                    ProfileAdapter.this.notifyDataSetChanged();

                                }
                            });

                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                            getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();

                                }
                            });

                    dialog.show();
                    // The popup closes at once, while the confirmation dialog stays up on its own.
                    popupWindow.dismiss();

                }
            });

            // Rename opens a dialog prefilled with the selected name.
            btnRename.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    String fileDir = getActivity()
                            .getFilesDir().getPath()
                            .toString() + "/Resume";
                    String profileSelected = (String) profileList
                            .getItemAtPosition(position);

                    renameProfile(profileSelected);
                    popupWindow.dismiss();

                }
            });
            // Duplicate opens a dialog that copies the selected profile's .js file under a new
            // name.
            btnDuplicate.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    String fileDir = getActivity()
                            .getFilesDir().getPath()
                            .toString() + "/Resume";


                    String profileSelected = (String) profileList
                            .getItemAtPosition(position);

                    File fileToCopy=new File(fileDir, profileSelected + ".js");
                    try {
                        copyProfile(fileToCopy);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    popupWindow.dismiss();

                }
            });


            // A focusable popup receives key events such as back.
            popupWindow.setFocusable(true);
            popupWindow.setWidth(500);
            popupWindow.setHeight(500);
            // The size is deferred with post so the edit item's height and width are read after
            // layout. Before layout, getHeight returns 0.
            popupView.post(new Runnable(){
                @Override
                public void run() {
                    // For example, an edit item 120 pixels tall gives a height of 120*4+35 = 515,
                    // and the popup takes the edit item's width.
                    int h=btnEdit.getHeight()*4+35;
                    int w=btnEdit.getWidth();
                    Log.d("MainFragment...ht", "" + h+ " ," + w);
                    popupWindow.update(w, h);
                }
            });

            // The content is set last and the popup is returned unshown. The more button's click
            // handler shows it.
            popupWindow.setContentView(popupView);

            return popupWindow;
        }

        /**
         * Shows the name dialog retitled for renaming, and on OK renames <old>.js to <new>.js in
         * the Resume folder, then relists the folder.
         */
        void renameProfile(final String profileSelected)
        {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View newProfileView = inflater.inflate(
                    R.layout.view_new_profile, null);
            builder.setView(newProfileView);
            final AlertDialog dialog = builder.create();

            final EditText text = (EditText) newProfileView
                    .findViewById(R.id.profileName);

            final Button cancel = (Button) newProfileView
                    .findViewById(R.id.cancel);

            final Button ok = (Button) newProfileView
                    .findViewById(R.id.ok);
            // The current name is prefilled and is present in profileNames, so pressing OK
            // unchanged gives the duplicate error. For example, "CV" must be changed to something
            // like "CV2".
            text.setText(profileSelected);
            final TextView profileTitle=(TextView) newProfileView.findViewById(R.id.profileTitle);
            profileTitle.setText(getString(R.string.renameProfile));

            cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });

            ok.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {


                    if (text.getText().toString().trim().isEmpty()) {
                        text.setError(getString(R.string.error_msg_create_profile_no_title));


                    } else if (profileNames
                            .contains(text.getText()
                                    .toString().trim())) {
                        text.setError(getString(R.string.error_msg_profile_duplicate));

                    } else {

                        String profileName = text.getText()
                                .toString().trim();
                        String profilePath = getActivity()
                                .getFilesDir().getPath()
                                .toString() + "/Resume";
                        File dir = new File(
                                profilePath);
                        if (!dir.exists()) {
                            dir.mkdir();
                        }

                        // The old file is built from the selected name and the new one from the
                        // trimmed input. Both keep the .js extension.
                        File profileFile = new File(getActivity().getFilesDir()
                                .getPath().toString()+ "/Resume", profileSelected + ".js");

                        File newFile = new File(
                                getActivity().getFilesDir()
                                        .getPath()
                                        .toString()
                                        + "/Resume/"
                                        + profileName + ".js");
                        // An existing target file is not overwritten. The user gets a toast, and
                        // the dialog then closes.
                        if (newFile.exists()) {

                            Toast.makeText(
                                    getActivity(),
                                    profileName

                                            + getResources()
                                            .getString(
                                                    R.string.profile_exist_msg),
                                    Toast.LENGTH_LONG).show();
                        } else
                            try {
                                // Nothing is renamed when the old file is gone. A false result
                                // from renameTo shows the error toast. The list is reloaded either
                                // way, so it matches the disk.
                                if (profileFile.exists()) {
                                    if (!profileFile.renameTo(newFile))
                                        Toast.makeText(getActivity(), getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                                    reloadProfiles();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("", e.toString());
                            }
                        // The dialog closes after any outcome other than an empty or duplicate
                        // name.
                        dialog.dismiss();

                    }

                }
            });
            dialog.show();

        }

        /**
         * Shows the name dialog prefilled with the source profile's name, and on OK copies the
         * source bytes into <new name>.js and relists the folder.
         */
        void copyProfile(final File fileToCopy) throws IOException
        {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View newProfileView = inflater.inflate(
                    R.layout.view_new_profile, null);
            builder.setView(newProfileView);
            final AlertDialog dialog = builder.create();

            final EditText text = (EditText) newProfileView
                    .findViewById(R.id.profileName);

            final Button cancel = (Button) newProfileView
                    .findViewById(R.id.cancel);

            final Button ok = (Button) newProfileView
                    .findViewById(R.id.ok);

            // The extension is cut at the last dot, so "CV.js" is shown as "CV". That name is
            // already in profileNames, so the user must change it before OK succeeds.
            String fileName=fileToCopy.getName();
            int iend = fileName.lastIndexOf(".");
            if (iend > 0)
                fileName = fileName.substring(0, iend);
            text.setText(fileName);
            final TextView profileTitle=(TextView) newProfileView.findViewById(R.id.profileTitle);
            profileTitle.setText(getString(R.string.profile_name));

            cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });

            ok.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {


                    String fileDir = getActivity().getFilesDir().getPath()
                            .toString() + "/Resume";
                    String profileName = text.getText().toString()
                            .trim();

                    if (profileName.trim().isEmpty()) {
                        text.setError(getString(R.string.error_msg_create_profile_no_title));

                    } else if (profileNames.contains(profileName)) {
                        text.setError(getString(R.string.error_msg_profile_duplicate));

                    } else {
                        // The copy goes to the Resume folder under the trimmed name plus .js.
                        File newFile = new File(fileDir, profileName + ".js");
                        try {

                            File dir = new File(fileDir);
                            if (!dir.exists()) {
                                dir.mkdir();
                            }

                            // Both streams are closed on failure too, before the catch below runs.
                            try (InputStream in = new FileInputStream(fileToCopy);
                                 OutputStream out = new FileOutputStream(newFile)) {
                                byte[] buf = new byte[1024];
                                int len;
                                // read returns -1 at the end of the file, which stops the loop.
                                // For example, a 2500-byte file is copied as 1024, 1024 and 452
                                // bytes.
                                while ((len = in.read(buf)) > 0) {
                                    out.write(buf, 0, len);
                                }
                            }

                            // The folder is relisted only after a copy that completed, so the new
                            // profile appears as its own row.
                            reloadProfiles();


                        } catch (IOException e) {
                            e.printStackTrace();
                            // No partial copy is left behind, and the user is told.
                            newFile.delete();
                            Toast.makeText(getActivity(), getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                        }


                        // The dialog closes whether the copy succeeded or failed.
                        dialog.dismiss();

                    }

                }
            });
            dialog.show();

        }

        /**
         * Relists the Resume folder into a fresh profileNames using the same extension-cutting
         * rule as initViews, then redraws. listFiles gives no guaranteed order, so rows may
         * reorder after a reload.
         */
        void reloadProfiles()
        {
            String profilePath = getActivity().getFilesDir().getPath()
                    .toString() + "/Resume";

            File dir = new File(profilePath);
            if (!dir.exists()) {
                dir.mkdir();
            }

            File[] files = new File(profilePath).listFiles();
            // A new list object is assigned to the field. The adapter reads the field on each
            // call, so it sees the new list.
            profileNames = new ArrayList<String>();
            for (int j = 0; j < files.length; j++) {

                String name = files[j].getName();
                int iend = name.lastIndexOf(".");
                if (iend > 0)
                    profileNames.add(name.substring(0, iend));
            }
            adapter.notifyDataSetChanged();
        }

        /**
         * Row views stored in each row's tag by getView, so a recycled row can find its holder
         * again.
         */
        class ProfileViewHolder {
            TextView nameView;
            TextView emailView;
            TextView contactView;
            ImageView moreButton;
            ImageView picView;
        }

    }
}
