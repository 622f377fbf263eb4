/*
 * Shows the work-experience entries held in the shared ResumeModel.workExperience JSON array as a
 * list, and lets the user add, edit, delete and drag-reorder them. The adapter reads the array
 * directly on every call, so each change (a delete, a drag move, or a save from the edit dialog)
 * changes the array in place and then calls notifyDataSetChanged. The static nested edit dialog
 * reaches back through static fields: the adapter to refresh, the index of the entry being edited,
 * and a screen width used to size the dialogs. The edit dialog is in add mode when it has no
 * arguments and in edit mode when it gets an entry's JSON string, so selectedPosition must be set
 * before an edit dialog is shown. Dates are picked in a month–year dialog that writes its text
 * into the clicked field.
 */
package com.zalterex.resumemaker.manageProfile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zalterex.resumemaker.ResumeModel;
import com.svisticate4.resumebuilder.R;

public class WorkExperienceFragment extends Fragment {

    /**
     * Used in this class only as a log tag.
     */
    String workExperienceKey = "workExperience";
    /**
     * Static so the static nested dialog class, which has no outer instance, can refresh the list
     * after saving an entry.
     */
    static WorkExperienceAdapter adapter;
    DragListView listView;
    ImageButton addButton;
    /**
     * Width in pixels that both nested dialogs use for their windows; it is set in onCreateView,
     * so it is still 0 if a dialog is sized before any fragment view has been created.
     */
    static int screenWidth;
    /**
     * Index in ResumeModel.workExperience that an edit-mode dialog overwrites on OK; the
     * item-click and edit-icon handlers set it just before they show the dialog.
     */
    static int selectedPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(
                R.layout.fragment_drag_drop_list, container, false);
        // initViews wires the adapter and all list and button handlers before the view is
        // returned.
        initViews(view);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Keeps a margin around dialogs: a 1080-pixel-wide display gives 1030, and the month
        // picker uses 1020.
        screenWidth -= 50;
        return view;
    }

    /**
     * Only writes a debug log line. Entries are written to ResumeModel.workExperience directly by
     * the list and dialog handlers.
     */
    public void saveData() {
        Log.d("Save workexperience", "Called");
    }

    // Shifts the entries from the given position one place to the right and puts the object there.
    public void insertItem(int position, JSONObject object, JSONArray array) {
        try {
            // Walks from the end down to position so that no entry is overwritten before it is
            // copied. For [A,B,C] and position 1: put(3,C) gives [A,B,C,C], put(2,B) gives
            // [A,B,B,C], and then put(1,X) gives [A,X,B,C].
            for (int i = array.length(); i > position; i--) {
                array.put(i, array.get(i-1));
            }
            array.put(position, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    void initViews(View view) {
        listView = (DragListView) view.findViewById(R.id.lst);
        addButton = (ImageButton) view.findViewById(R.id.addNew);
        ImageView helpTip = (ImageView) view.findViewById(R.id.helpTip);

        TextView fieldHeader = (TextView) view.findViewById(R.id.txt1);
        // The header text is the fifth entry of the profile_detail_arr string array.
        fieldHeader.setText(getResources().getStringArray(R.array.profile_detail_arr)[4]);

        adapter = new WorkExperienceAdapter();
        listView.setAdapter(adapter);


        if (ResumeModel.workExperience != null) {


        }

        // With no arguments the dialog opens empty in add mode, and its OK handler appends to the
        // array.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkExperienceDialogFragment workExperienceDialogFragment = new WorkExperienceDialogFragment();
                workExperienceDialogFragment.show(getFragmentManager(), "workExperience");
            }
        });

        // Tapping a row opens the same edit dialog as the row's edit icon: the entry is passed as
        // a JSON string, and its index goes in selectedPosition for the OK handler.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                JSONObject object = null;
                try {
                    object = (JSONObject) ResumeModel.workExperience
                            .get(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // object stays null if the get failed, and then no dialog is shown.
                if (object != null) {
                    selectedPosition = position;

                    Bundle bundle = new Bundle();
                    bundle.putString("workExperience", object.toString());

                    WorkExperienceDialogFragment workExperienceDialogFragment = new WorkExperienceDialogFragment();
                    workExperienceDialogFragment.setArguments(bundle);
                    workExperienceDialogFragment.show(getFragmentManager(), "workExperience");
                }

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the row's position as plain text in the drag's clip data.
                ClipData data = ClipData.newPlainText("holder string", String.valueOf(position));
                Log.d(workExperienceKey, "onItemLongClick: " + data.toString());
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                // The tint is set before startDrag so that the shadow drawn from the view shows
                // it, and is reset to white straight after so that the row itself is not left
                // tinted.
                view.setBackgroundColor(Color.parseColor("#57454444"));
                view.startDrag(data, shadowBuilder, null, 0);
                view.setBackgroundColor(Color.WHITE);
                // Returning true consumes the long press, so the item-click handler does not also
                // open the edit dialog.
                return true;
            }
        });

        listView.setDragDropListener(new DragDropListener() {
            @Override
            public void onItemMoved(int startPosition, int endPosition) {
                // A drop that lands on no row reports INVALID_POSITION and leaves the array
                // unchanged.
                if (endPosition != AdapterView.INVALID_POSITION) {
                    JSONObject object;
                    try {
                        // The entry is taken out first, so endPosition is read against the shorter
                        // array. For [A,B,C,D] moving 0 to 2, removing A leaves [B,C,D]; 2 < 3, so
                        // it is inserted at 2 and gives [B,C,A,D]. A move of 0 to 3 hits the
                        // length check and appends, giving [B,C,D,A].
                        object = (JSONObject) ResumeModel.workExperience.remove(startPosition);
                        if (endPosition >= ResumeModel.workExperience.length()) {
                            ResumeModel.workExperience.put(object);
                        } else {
                            insertItem(endPosition, object, ResumeModel.workExperience);
                        }
                        // Any failure is caught below; if it comes after the remove, the removed
                        // entry is not put back.
                        adapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        // Opens the static help dialog, which shows the work-experience title and help text.
        helpTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpDialogFragment dialog = new HelpDialogFragment();
                dialog.show(getFragmentManager(), "Help");
            }
        });


    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    /**
     * Backed directly by ResumeModel.workExperience with no copy, so the row count and contents
     * follow the shared array as soon as notifyDataSetChanged is called.
     */
    class WorkExperienceAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // This is read without a null check, so ResumeModel.workExperience must be set before
            // the list is laid out.
            return ResumeModel.workExperience.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns null when the index is outside the array and get throws a JSONException.
            Object object = null;
            try {
                object = ResumeModel.workExperience.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so a row's id changes when entries are deleted or reordered.
            return position;
        }

        @Override
        public View getView(final int position, View child, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse their holder through the view tag, and only new rows are
            // inflated.
            if (child == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                child = layoutInflater.inflate(
                        R.layout.view_list_item, parent, false);
                holder = new ViewHolder();
                child.setTag(holder);
            } else {
                holder = (ViewHolder) child.getTag();
            }

            // The holder's views are looked up again on every bind, whether the row is new or
            // recycled.
            holder.companyText = (TextView) child.findViewById(R.id.lstText);
            holder.editImage = (ImageView) child.findViewById(R.id.imgEdit);
            holder.deleteImage = (ImageView) child.findViewById(R.id.imgDel);

            try {
                JSONObject object = (JSONObject) ResumeModel.workExperience
                        .get(position);

                // Only the Company value is shown in the row; if the key is missing, the
                // JSONException leaves the recycled row's old text in place.
                holder.companyText.setText(object.getString("Company"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Listeners are set again on every bind so that each one captures the position the row
            // shows now, not the position it had before it was recycled.
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject object = (JSONObject) ResumeModel.workExperience
                                .get(position);
                        if (object != null) {

                            AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                            // The confirmation text is the delete_field string, then the company
                            // name, then the del_confirmation_end string.
                            dialog.setMessage(getResources().getString(R.string.delete_field) + object.get("Company").toString() + getResources().getString(R.string.del_confirmation_end));
                            // The no-title feature is requested before show, since a window
                            // feature has to be requested before its content is created.
                            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Removes by the index captured when the row was bound, then
                                    // refreshes so that the rows below move up.
                                    ResumeModel.workExperience
                                            .remove(position);
                                    WorkExperienceAdapter.this.notifyDataSetChanged();
                                }
                            });


                            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.editImage
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONObject object = null;
                            try {
                                object = (JSONObject) ResumeModel.workExperience
                                        .get(position);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (object != null) {
                                // Same edit flow as a row tap: the index is stored, then the entry
                                // is passed to the dialog as a JSON string under the key
                                // workExperience.
                                selectedPosition = position;

                                Bundle bundle = new Bundle();
                                bundle.putString("workExperience", object.toString());

                                WorkExperienceDialogFragment workExperienceDialogFragment = new WorkExperienceDialogFragment();
                                workExperienceDialogFragment.setArguments(bundle);
                                workExperienceDialogFragment.show(getFragmentManager(), "workExperience");
                            }

                        }
                    });

            return child;
        }

        /**
         * Holds the three row views that getView fills in.
         */
        class ViewHolder {
            TextView companyText;
            ImageView editImage, deleteImage;
        }
    }

    /**
     * Static nested so the framework can recreate it without a fragment instance; for this reason
     * it reaches the adapter, selectedPosition and screenWidth through the outer class's static
     * fields.
     */
    @SuppressLint("ValidFragment")
    public static class WorkExperienceDialogFragment extends DialogFragment {

        EditText companyField, designationField, fromField, toField, responsibilityField;
        RadioGroup employmentGroup;
        RadioButton currentRadio, previousRadio;
        /**
         * Holds the label text of the checked radio button, or the stored IsPreviousEmp value in
         * edit mode. It stays null when neither of these is set.
         */
        String employmentStatus;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            View view = inflater.inflate(R.layout.fragment_work_experience,
                    container, false);
            bindViews(view);
            return view;
        }

        void bindViews(View view) {
            companyField = (EditText) view.findViewById(R.id.company);
            designationField = (EditText) view.findViewById(R.id.designation);
            fromField = (EditText) view.findViewById(R.id.from);
            toField = (EditText) view.findViewById(R.id.to);
            responsibilityField = (EditText) view.findViewById(R.id.responsibility);
            employmentGroup = (RadioGroup) view.findViewById(R.id.rdgCurrentComapny);
            currentRadio = (RadioButton) view.findViewById(R.id.rdbCurrentCmp);
            previousRadio = (RadioButton) view.findViewById(R.id.rdbPreviousCmp);
            // Arguments exist only in edit mode; they hold the entry serialized by the list's
            // click handlers.
            if (getArguments() != null) {
                JSONObject object;
                try {

                    // getString throws if a key is missing, so an entry without To skips the
                    // employment status and responsibility set-up that follows.
                    object = new JSONObject(getArguments().getString("workExperience"));
                    companyField.setText(object.getString("Company"));
                    designationField.setText(object.getString("Designation"));
                    fromField.setText(object.getString("From"));
                    toField.setText(object.getString("To"));

                    // optString gives an empty string for a missing key, as happens when an entry
                    // was saved with a null employmentStatus, so the radio buttons are then left
                    // unchecked.
                    if (!object.optString("IsPreviousEmp").isEmpty()) {
                        employmentStatus = object.getString("IsPreviousEmp");
                        // The radios are checked here before the change listener below is
                        // attached, so the To field state has to be set by hand in each branch. A
                        // stored value that matches neither label leaves both radios unchecked.
                        if (object.getString("IsPreviousEmp").equalsIgnoreCase("Previously Employed")) {
                            previousRadio.setChecked(true);
                            toField.setHint("To");
                            toField.setFocusable(true);
                            toField.setClickable(true);
                            toField.setEnabled(true);
                            // TYPE_CLASS_TEXT re-enables typing after the
                            // current-job state set it to TYPE_NULL.
                            toField.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (object.optString("IsPreviousEmp").equalsIgnoreCase("Current Employed")) {
                            currentRadio.setChecked(true);
                            toField.setHint("Till Today");
                            toField.setFocusable(false);
                            toField.setClickable(false);
                            toField.setEnabled(false);
                            // An entry saved as a current job holds the hint text Till Today in
                            // To, and that text is cleared here so the field shows the hint again.
                            toField.setText("");
                            // TYPE_NULL keeps the keyboard from opening for the disabled
                            // field.
                            toField.setInputType(InputType.TYPE_NULL);
                        }

                    }

                    // Responsibility is optional: it is read with optString, and the field is
                    // filled only when the value is not empty.
                    if (!object.optString("responsibility").isEmpty()) {
                        responsibilityField.setText(object.getString("responsibility"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Each switch between the radios updates employmentStatus from the button's label and
            // turns the To field off (current job) or on (previous job).
            employmentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                           @Override
                                                           public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                               RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                                                               // The guard keeps the checked button's label; a
                                                               // group can also report a change when its check is
                                                               // cleared.
                                                               if (checkedRadioButton.isChecked()) {
                                                                   employmentStatus = checkedRadioButton.getText().toString();
                                                                   if (checkedId == R.id.rdbCurrentCmp) {

                                                                       toField.setHint("Till Today");
                                                                       toField.setFocusable(false);
                                                                       toField.setClickable(false);
                                                                       toField.setEnabled(false);
                                                                       toField.setText("");
                                                                       toField.setInputType(InputType.TYPE_NULL);
                                                                   } else if (checkedId == R.id.rdbPreviousCmp) {
                                                                       toField.setHint("To");
                                                                       toField.setFocusable(true);
                                                                       toField.setClickable(true);
                                                                       toField.setEnabled(true);
                                                                       toField.setInputType(InputType.TYPE_CLASS_TEXT);
                                                                   }
                                                               }
                                                           }
                                                       }
            );

            Button cancel = (Button) view.findViewById(R.id.cancel);
            Button ok = (Button) view.findViewById(R.id.ok);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WorkExperienceDialogFragment.this.getDialog().dismiss();
                }
            });

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty or whitespace-only company stops the save and shows an error on the
                    // field; every other field may be empty.
                    if (companyField.getText().toString().trim().isEmpty()) {
                        companyField.setError(getString(R.string.error_msg_work_no_company));
                    } else {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("Company", companyField.getText().toString().trim());
                            object.put("Designation", designationField.getText().toString().trim());
                            object.put("From", fromField.getText().toString().trim());
                            // A blank To falls back to the field's hint, so a current job is
                            // stored as Till Today. A previous job with a blank To is stored as
                            // To.
                            if (!toField.getText().toString().trim().isEmpty()) {
                                object.put("To", toField.getText().toString().trim());
                            } else {
                                object.put("To", toField.getHint().toString().trim());
                            }
                            // With org.json on Android, put with a null value removes the key, so
                            // an entry with no radio choice has no IsPreviousEmp key at all.
                            object.put("IsPreviousEmp", employmentStatus);
                            object.put("responsibility", responsibilityField.getText().toString().trim());

                            // Add mode appends the entry. Edit mode replaces the entry at
                            // selectedPosition, so that index must still point to the same entry
                            // when OK is pressed.
                            if (getArguments() == null) {
                                ResumeModel.workExperience.put(object);
                            } else {
                                ResumeModel.workExperience.put(selectedPosition, object);
                            }
                            // The list is refreshed through the static adapter before the dialog
                            // is closed.
                            adapter.notifyDataSetChanged();
                            WorkExperienceDialogFragment.this.getDialog().dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Both date fields open the month–year picker; its OK button writes the text back into
            // whichever field was clicked.
            fromField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMonthYearPicker(view);
                }
            });

            toField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMonthYearPicker(view);
                }
            });
        }

        /**
         * The passed view must be an EditText, since the OK handler casts it to one. Only the From
         * and To fields call this method.
         */
        public void showMonthYearPicker(View view) {
            final View clickedView = view;
            final Dialog d = new Dialog(getActivity());
            d.setTitle(getResources().getString(R.string.select_work_duration));
            d.setContentView(R.layout.view_month_year_list_dialog);
            Button okButton = (Button) d.findViewById(R.id.ok);
            Button cancelButton = (Button) d.findViewById(R.id.cancel);

            final NumberPicker yearPicker = (NumberPicker) d.findViewById(R.id.year);
            final NumberPicker monthPicker = (NumberPicker) d.findViewById(R.id.monthLst);
            final String month[] = getResources().getStringArray(R.array.months);
            yearPicker.setWrapSelectorWheel(false);
            Calendar calendar = Calendar.getInstance();


            // The years run from 1900 to the current year and start on the current year; wrapping
            // is off, so the wheel stops at both ends.
            yearPicker.setMinValue(1900);
            yearPicker.setMaxValue(calendar.get(Calendar.YEAR));
            yearPicker.setValue(calendar.get(Calendar.YEAR));


            // Calendar.MONTH is zero-based, so it lines up with the indexes of the months array.
            // The range is set before the displayed values so that it spans exactly the array's
            // length.
            monthPicker.setMinValue(0);
            monthPicker.setMaxValue(month.length - 1);
            monthPicker.setValue(calendar.get(Calendar.MONTH));
            monthPicker.setDisplayedValues(month);

            // Writes the picked month's label, a hyphen, and the year: index 2 and year 2020 give
            // the third months entry followed by -2020.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((EditText) clickedView).setText(month[monthPicker.getValue()] + "-" + String.valueOf(yearPicker.getValue()));
                    d.dismiss();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });
            // The picker is 10 pixels narrower than the edit dialog that it opens over.
            d.getWindow().setLayout(screenWidth - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
            d.show();
        }

        /**
         * No title is requested as soon as the framework creates the dialog, before the fragment's
         * view is set as its content.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }

        /**
         * The size is applied in onStart, after super.onStart has shown the dialog and its window
         * exists; getDialog is null when the fragment is not shown as a dialog.
         */
        @Override
        public void onStart() {
            super.onStart();
            Dialog d = getDialog();
            if (d != null) {
                d.getWindow().setLayout(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
                d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }


    }

    /**
     * Static help dialog that shows only a title and help text for this section.
     */
    @SuppressLint("ValidFragment")
    public static class HelpDialogFragment extends DialogFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            View view = inflater.inflate(R.layout.dialog_section_help,
                    container, false);
            populateViews(view);
            return view;
        }

        /**
         * Both texts come from string resources, so the dialog reads no resume data.
         */
        void populateViews(View view) {
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView help = (TextView) view.findViewById(R.id.help);
            title.setText(getString(R.string.work_experience));
            help.setText(getString(R.string.helpWorkExperience));
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }

        /**
         * Sized and colored the same way as the edit dialog, using the width stored by the list
         * fragment.
         */
        @Override
        public void onStart() {
            super.onStart();
            Dialog d = getDialog();
            if (d != null) {
                d.getWindow().setLayout(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
                d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }
    }
}
