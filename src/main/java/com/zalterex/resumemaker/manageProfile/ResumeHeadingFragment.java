package com.zalterex.resumemaker.manageProfile;

import android.os.Bundle;
import android.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterex.resumemaker.ResumeModel;
import com.svisticate4.resumebuilder.R;

import org.json.JSONException;

/**
 * Page 1 of the profile editor: edits ResumeModel.resumeHeading under the key "resumeHeading",
 * the heading the formats print on top of the resume.
 */
public class ResumeHeadingFragment extends Fragment {

    EditText headingField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_resume_heading, container, false);
        bindViews(view);
        return view;
    }

    void bindViews(View view) {
        final String pageTitle = getResources().getStringArray(R.array.profile_detail_arr)[1];
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(pageTitle);

        headingField = (EditText) view.findViewById(R.id.edtResumeHeading);
        // optString gives "" for a missing key, so a new profile shows the hint.
        if (ResumeModel.resumeHeading != null) {
            headingField.setText(ResumeModel.resumeHeading.optString("resumeHeading"));
        }

        ImageView help = (ImageView) view.findViewById(R.id.helpTip);
        help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SectionHelpDialog.newInstance(pageTitle, getString(R.string.help_resume_heading))
                        .show(getFragmentManager(), "Help");
            }
        });
    }

    /**
     * Called by the editor when this page is left. Writes only while the page is attached; the
     * editor's placeholder instances, never added, write nothing.
     */
    public void saveData() {
        Log.d("Save resumeHeading", "Called");
        try {
            if (getActivity() != null && isAdded() && headingField != null) {
                ResumeModel.resumeHeading.put("resumeHeading", headingField.getText().toString().trim());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
