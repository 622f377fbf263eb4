/*
 * Shows the reference list and edits it in place. The rows and the dialogs all read and write the
 * static ResumeModel.referenceDetail JSONArray by index, and the static adapter field lets the
 * nested ReferenceDialogFragment redraw the list after OK. A row tap or its edit icon opens the
 * dialog with the entry and its position. The add button opens it with no arguments, which
 * appends. The delete icon asks first, then removes by index and refreshes.
 */
package com.zalterex.resumemaker.manageProfile;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterex.resumemaker.ResumeModel;
import com.svisticate4.resumebuilder.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page 7 of the profile editor: the list of ResumeModel.referenceDetail objects {ReferenceName,
 * ReferenceDesignation, ReferenceOrganization, ReferenceContactNo, ReferenceEmail}. The dialogs
 * edit the model directly, so leaving the page has nothing left to write.
 */
public class ReferenceListFragment extends Fragment {

    /**
     * JSON keys of one reference, in the order of the dialog's fields array; index 0, the name, is
     * the one shown in the list and required on OK.
     */
    static final String[] KEYS = {"ReferenceName", "ReferenceDesignation",
            "ReferenceOrganization", "ReferenceContactNo", "ReferenceEmail"};

    ListView listView;
    /**
     * Static so the nested static dialog can refresh the list after saving. It is the adapter of
     * the latest view of this page.
     */
    static ReferenceAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_reference_list, container, false);
        initViews(view);
        return view;
    }

    /**
     * Kept so the editor can call it like every other page; the dialogs have already changed the
     * model.
     */
    public void saveData() {
        Log.d("Save data ReferenceDetail", "Called");
    }

    void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.lst);
        ImageButton addButton = (ImageButton) view.findViewById(R.id.addNew);
        ImageView helpTip = (ImageView) view.findViewById(R.id.helpTip);
        TextView titleHeader = (TextView) view.findViewById(R.id.txt1);
        // Index 7 of profile_detail_arr is this page's title, reused as the help dialog's title.
        final String pageTitle = getResources().getStringArray(R.array.profile_detail_arr)[7];
        titleHeader.setText(pageTitle);

        // The adapter keeps no copy of the data: its count and rows come from the model on each
        // call, so notifyDataSetChanged after a model change is enough to redraw.
        adapter = new ReferenceAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // Tapping anywhere on a row edits it, as its edit icon does.
                showEditDialog(position);
            }
        });

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown without arguments, so the dialog appends a new entry.
                new ReferenceDialogFragment().show(getFragmentManager(), "ReferenceDetail");
            }
        });

        helpTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SectionHelpDialog.newInstance(pageTitle, getString(R.string.help_reference))
                        .show(getFragmentManager(), "Help");
            }
        });
    }

    /**
     * Opens the dialog filled from the entry at position; its OK overwrites that slot.
     */
    void showEditDialog(int position) {
        // optJSONObject gives null for an index out of range or for an element that is not an
        // object, so such a position opens nothing.
        JSONObject reference = ResumeModel.referenceDetail.optJSONObject(position);
        if (reference != null) {
            Bundle args = new Bundle();
            // The entry travels as a JSON string because a Bundle cannot hold a JSONObject; the
            // dialog parses a new object from it, so Cancel leaves the model untouched.
            args.putString("referenceDetail", reference.toString());
            args.putInt("Position", position);
            ReferenceDialogFragment dialog = new ReferenceDialogFragment();
            dialog.setArguments(args);
            dialog.show(getFragmentManager(), "ReferenceDetail");
        }
    }

    /**
     * Asks before removing the entry at position, naming it in the message.
     */
    void confirmDelete(final int position) {
        JSONObject reference = ResumeModel.referenceDetail.optJSONObject(position);
        if (reference == null) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // The message is delete_field, then the entry's ReferenceName (empty if missing), then
        // del_confirmation_end, joined with no added spaces.
        dialog.setMessage(getResources().getString(R.string.delete_field) + reference.optString("ReferenceName")
                + getResources().getString(R.string.del_confirmation_end));
        // Must come before show(), which creates the window content.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        // JSONArray.remove shifts later entries down by one; notifyDataSetChanged
                        // then rebinds every visible row with its new index.
                        ResumeModel.referenceDetail.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Add/edit dialog. With no arguments it appends a new entry; with "referenceDetail" (the
     * entry as JSON) and "Position" it fills the fields and overwrites that slot. The name is
     * required.
     */
    public static class ReferenceDialogFragment extends DialogFragment {
        EditText[] fields;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.dialog_reference_detail, container, false);
            bindViews(view);
            return view;
        }

        void bindViews(View view) {
            // Same order as KEYS.
            fields = new EditText[]{
                    (EditText) view.findViewById(R.id.refName),
                    (EditText) view.findViewById(R.id.refDesignation),
                    (EditText) view.findViewById(R.id.refOrganization),
                    (EditText) view.findViewById(R.id.refContactNo),
                    (EditText) view.findViewById(R.id.refEmail)};
            Button okButton = (Button) view.findViewById(R.id.ok);
            Button cancelButton = (Button) view.findViewById(R.id.cancel);

            // Arguments exist only for an edit; the add button shows the dialog without any, and
            // then the fields stay empty.
            if (getArguments() != null) {
                try {
                    // A JSON string that fails to parse is only logged and leaves the fields
                    // empty, while OK would still write to the given Position.
                    JSONObject reference = new JSONObject(getArguments().getString("referenceDetail"));
                    for (int i = 0; i < KEYS.length; i++) {
                        fields[i].setText(reference.optString(KEYS[i]));
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only dismisses; nothing typed reaches the model.
                    getDialog().dismiss();
                }
            });
            okButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A name of only spaces counts as empty: the error is shown on the name field
                    // and the dialog stays open.
                    if (fields[0].getText().toString().trim().isEmpty()) {
                        fields[0].setError(getString(R.string.error_msg_ref_no_name));
                        return;
                    }
                    try {
                        // Every key is written, even when empty: the formats read all five.
                        JSONObject reference = new JSONObject();
                        for (int i = 0; i < KEYS.length; i++) {
                            reference.put(KEYS[i], fields[i].getText().toString().trim());
                        }
                        if (getArguments() == null) {
                            // JSONArray.put(Object) appends at the end, so the new entry becomes
                            // the last row.
                            ResumeModel.referenceDetail.put(reference);
                        } else {
                            // JSONArray.put(int, Object) replaces the element at Position, so the
                            // entry keeps its place in the list.
                            ResumeModel.referenceDetail.put(getArguments().getInt("Position"), reference);
                        }
                        // The adapter is null only if no list view has been built; the model is
                        // changed either way.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        getDialog().dismiss();
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // The title feature has to be requested before the dialog's content is set, which
            // happens after onCreateDialog returns.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }

        @Override
        public void onStart() {
            super.onStart();
            Dialog dialog = getDialog();
            if (dialog != null) {
                // This is set in onStart, once the dialog window exists, so it overrides the
                // theme's size; for example, a 1080 px wide screen gives a 1030 px wide dialog,
                // and the height follows the content.
                int width = getResources().getDisplayMetrics().widthPixels - 50;
                dialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }
    }

    class ReferenceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null array counts as empty, so the list draws no rows before the model is loaded.
            return ResumeModel.referenceDetail == null ? 0 : ResumeModel.referenceDetail.length();
        }

        @Override
        public Object getItem(int position) {
            return ResumeModel.referenceDetail.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the index, so it changes when an earlier entry is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused; the text and both listeners are set again on each
            // call, so a reused row never keeps another position's handlers.
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.view_list_item, parent, false);
            }
            TextView nameText = (TextView) view.findViewById(R.id.lstText);
            ImageView editIcon = (ImageView) view.findViewById(R.id.imgEdit);
            ImageView deleteIcon = (ImageView) view.findViewById(R.id.imgDel);

            JSONObject reference = ResumeModel.referenceDetail.optJSONObject(position);
            // An element that is not a JSON object shows an empty name rather than failing.
            nameText.setText(reference == null ? "" : reference.optString("ReferenceName"));

            editIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditDialog(position);
                }
            });
            deleteIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(position);
                }
            });
            return view;
        }
    }
}
