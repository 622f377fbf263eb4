/*
 * Binds two text fields to the shared ResumeModel JSON objects. onCreateView inflates the page and
 * bindViews fills the fields from the model. saveData, called later by the editor, writes the
 * trimmed text back into the same objects. Because the model fields are shared static state,
 * whatever saveData puts there is what the formats read.
 */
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
 * Page 2 of the profile editor: edits ResumeModel.careerObjective {"CareerObjective"} and
 * ResumeModel.briefSummary {"briefSummary"}, which the formats render.
 */
public class CareerObjectiveFragment extends Fragment {

    EditText objectiveField;
    EditText summaryField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_objective_summary, container, false);
        bindViews(view);
        return view;
    }

    void bindViews(View view) {
        // Index 2 of profile_detail_arr names this page, and the same string titles the help
        // dialog.
        final String pageTitle = getResources().getStringArray(R.array.profile_detail_arr)[2];
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(pageTitle);

        objectiveField = (EditText) view.findViewById(R.id.edtCareerObjective);
        summaryField = (EditText) view.findViewById(R.id.edtBriefSummary);
        // A null model object leaves its field empty instead of failing, and optString gives an
        // empty string for a missing key.
        if (ResumeModel.careerObjective != null) {
            objectiveField.setText(ResumeModel.careerObjective.optString("CareerObjective"));
        }
        if (ResumeModel.briefSummary != null) {
            summaryField.setText(ResumeModel.briefSummary.optString("briefSummary"));
        }

        ImageView help = (ImageView) view.findViewById(R.id.helpTip);
        help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SectionHelpDialog.newInstance(pageTitle, getString(R.string.help_career_objective))
                        .show(getFragmentManager(), "Help");
            }
        });
    }

    /**
     * Called by the editor when this page is left; writes only while the page is attached.
     */
    public void saveData() {
        Log.d("Save careerObjective", "Called");
        try {
            // Without an attached page or bound fields nothing is written, so the model keeps its
            // previous values.
            if (getActivity() != null && isAdded() && objectiveField != null && summaryField != null) {
                // Text is trimmed, so a field of only spaces is stored as an empty string.
                ResumeModel.careerObjective.put("CareerObjective", objectiveField.getText().toString().trim());
                ResumeModel.briefSummary.put("briefSummary", summaryField.getText().toString().trim());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
