package com.zalterex.resumemaker.manageProfile;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.svisticate4.resumebuilder.R;

/**
 * Help dialog shared by the heading, career objective and reference pages. It shows the
 * "Title" and "Help" arguments in dialog_section_help, as each page's own help dialog does.
 */
public class SectionHelpDialog extends DialogFragment {

    public static SectionHelpDialog newInstance(String title, String help) {
        SectionHelpDialog dialog = new SectionHelpDialog();
        Bundle args = new Bundle();
        args.putString("Title", title);
        args.putString("Help", help);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_section_help, container, false);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView help = (TextView) view.findViewById(R.id.help);
        title.setText(getArguments().getString("Title"));
        help.setText(getArguments().getString("Help"));
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // 50 px narrower than the screen, like the other pages' dialogs.
            int width = getResources().getDisplayMetrics().widthPixels - 50;
            dialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }
}
