/*
 * Shows the resume's project entries as a reorderable list and edits them through dialogs. The
 * rows come from the shared JSON array ResumeModel.projectDetail, which the adapter reads
 * directly. Adding, editing, deleting and drag moves all change that array in place and then call
 * notifyDataSetChanged on the static adapter. Tapping a row or its edit icon stores the row in
 * selectedPosition and opens ProjectInfoDialogFragment with that row's JSON as an argument. The
 * add button opens the same dialog with no arguments, which makes it append instead of replace.
 * Both dialogs size themselves from screenWidth, which stays 0 until this fragment's view is
 * created.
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
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zalterex.resumemaker.ResumeModel;
import com.svisticate4.resumebuilder.R;

public class ProjectListFragment extends Fragment {
    DragListView listView;
    ImageButton addButton;
    /**
     * Static so that the nested static dialog classes can refresh the list after saving. A new
     * adapter replaces it each time initViews runs.
     */
    static ProjectListAdapter adapter;
    /**
     * Dialog width in pixels: the display width minus 50, for example 1030 on a 1080-pixel screen.
     * It is static for the same reason as adapter.
     */
    static int screenWidth;
    /**
     * Index of the row being edited. It is written just before the edit dialog is shown and read
     * when that dialog saves, so it must not change while the dialog is open.
     */
    static int selectedPosition;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_drag_drop_list, container, false);
        // initViews looks up its widgets inside v, so it must run after the layout is inflated.
        initViews(v);
        DisplayMetrics displayMetrics=new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth=displayMetrics.widthPixels-50;

        return v;
    }

    /**
     * Only logs and changes no data. Project edits are already written into
     * ResumeModel.projectDetail as each dialog or drag completes.
     */
    public void saveData()
    {
        Log.d("Save data ProjectDetail","Called");
    }
    /**
     * Dialog for adding or editing one project. With no arguments it builds a new JSON object and
     * appends it to ResumeModel.projectDetail. With a projectDetail argument it prefills the
     * fields from that JSON, and OK overwrites the entry at selectedPosition.
     */
    @SuppressLint("ValidFragment")
    public static class ProjectInfoDialogFragment extends DialogFragment
    {
        EditText projectNameField;
        EditText projectDetailField;
        EditText roleField;
        EditText durationField;
        EditText teamSizeField;

        /**
         * Opens a plain dialog with two pickers: a count from 0 to 1000 that starts at 1, and a
         * unit chosen from arr_prj_duration. On OK it writes both as one string into anchor, which
         * must be an EditText. For example, count 3 with unit index 0 gives "3 " followed by the
         * first array entry.
         */
        public void showDurationPicker(final View anchor)
        {
            final Dialog dialog=new Dialog(getActivity());
            dialog.setTitle(getResources().getString(R.string.select_prj_duration));
            dialog.setContentView(R.layout.view_month_year_list_dialog);
            Button okButton=(Button) dialog.findViewById(R.id.ok);
            Button cancelButton=(Button) dialog.findViewById(R.id.cancel);
            final NumberPicker countPicker=(NumberPicker) dialog.findViewById(R.id.monthLst);
            final NumberPicker unitPicker=(NumberPicker) dialog.findViewById(R.id.year);

            final String[] durationUnits=getResources().getStringArray(R.array.arr_prj_duration);
            // With wrapping off, scrolling stops at 0 and at 1000 instead of jumping from one end
            // to the other.
            countPicker.setWrapSelectorWheel(false);
            Calendar calendar=Calendar.getInstance();
            countPicker.setMinValue(0);
            countPicker.setMaxValue(1000);
            countPicker.setValue(1);

            unitPicker.setMinValue(0);
            // The unit picker's values are indices into durationUnits, and setDisplayedValues
            // shows the strings. The array length must equal max minus min plus one, which min 0
            // and max length-1 satisfy.
            unitPicker.setMaxValue(durationUnits.length-1);
            unitPicker.setValue(0);
            unitPicker.setDisplayedValues(durationUnits);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((EditText)anchor).setText(String.valueOf(countPicker.getValue())+" "+durationUnits[unitPicker.getValue()]);
                    dialog.dismiss();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // This dialog is 10 pixels narrower than the project dialog it opens from. setLayout
            // is applied before show.
            dialog.getWindow().setLayout(screenWidth - 10, FrameLayout.LayoutParams.WRAP_CONTENT);
            dialog.show();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            View v = inflater.inflate(R.layout.fragment_project_information, container,false);
            bindViews(v);
            return v;
        }

        void bindViews(View v)
        {
            projectNameField =(EditText) v.findViewById(R.id.projectName);
            projectDetailField =(EditText) v.findViewById(R.id.projectDetail);
            roleField =(EditText) v.findViewById(R.id.role);
            durationField =(EditText) v.findViewById(R.id.prjDuration);
            teamSizeField =(EditText) v.findViewById(R.id.teamSize);

            final Button cancelButton=(Button) v.findViewById(R.id.cancel);
            Button okButton=(Button) v.findViewById(R.id.ok);

            // Arguments are present only when the dialog is opened from a row or its edit icon, so
            // their presence selects edit mode.
            if(getArguments() != null)
            {
                try {
                    // Reads each field by key in order. If a key is missing, getString throws, and
                    // the fields after it stay empty because the try block stops there.
                    JSONObject projectDetail=new JSONObject(getArguments().getString("projectDetail"));
                    projectNameField.setText(projectDetail.getString("ProjectName"));
                    projectDetailField.setText(projectDetail.getString("ProjectDetail"));
                    roleField.setText(projectDetail.getString("Role"));
                    durationField.setText(projectDetail.getString("ProjectDuration"));
                    teamSizeField.setText(projectDetail.getString("TeamSize"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Tapping the duration field opens the picker, and the picker's result replaces the
            // field's text.
            durationField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDurationPicker(v);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The project name is the only required field. A blank or whitespace-only name
                    // shows an error and keeps the dialog open.
                    if(projectNameField.getText().toString().trim().isEmpty())
                    {
                        projectNameField.setError(getString(R.string.error_msg_proj_no_proj_name));
                    }
                    else {
                        // All values are trimmed. The prefill step above reads the same five keys
                        // back, and the list rows show ProjectName.
                        JSONObject projectDetail = new JSONObject();
                        try {
                            projectDetail.put("ProjectName", projectNameField.getText().toString().trim());
                            projectDetail.put("ProjectDetail", projectDetailField.getText().toString().trim());
                            projectDetail.put("Role", roleField.getText().toString().trim());
                            projectDetail.put("ProjectDuration", durationField.getText().toString().trim());
                            projectDetail.put("TeamSize", teamSizeField.getText().toString().trim());
                            // put(index, value) on a JSONArray replaces the element at that index,
                            // so edit mode overwrites in place and the length is unchanged.
                            if (getArguments() == null)
                                ResumeModel.projectDetail.put(projectDetail);
                            else
                                ResumeModel.projectDetail.put(selectedPosition,projectDetail);
                            // The adapter reads the array directly, so this refresh is what makes
                            // the saved change show in the list.
                            adapter.notifyDataSetChanged();
                            getDialog().dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // requestFeature must run before the dialog gets its content, which is set after this
            // method returns. That is why the title bar is removed here rather than in onStart.
            Dialog dialog=super.onCreateDialog(savedInstanceState);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }

        @Override
        public void onStart() {
            super.onStart();
            Dialog d = getDialog();
            if (d != null)
            {
                // The window is sized only after super.onStart has shown the dialog, so the width
                // and white background take effect there.
                d.getWindow().setLayout(screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
                d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }

        }
    }
    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    /**
     * Inserts data at position in resultData and moves the later elements up by one. Example:
     * inserting X at 1 into [A, B, C]. At i=3, index 3 becomes C; at i=2, index 2 becomes B,
     * giving [A, B, B, C]. Then index 1 becomes X, giving [A, X, B, C]. Position must lie between
     * 0 and length. A failure is only logged and can leave the array partly shifted.
     */
    public void insertProject(int position,JSONObject data,JSONArray resultData)
    {
        try {
            // shift the items after position one place to the right
            for(int i=resultData.length();i>position;i--)
            {
                // Working down from the end means each element is copied before it is overwritten.
                // The first step writes at index length, which grows the array by one.
                resultData.put(i, resultData.get(i-1));
            }
            resultData.put(position, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void initViews(View v)
    {
        listView=(DragListView) v.findViewById(R.id.lst);
        addButton=(ImageButton) v.findViewById(R.id.addNew);
        ImageView helpTip=(ImageView) v.findViewById(R.id.helpTip);

        TextView titleHeader=(TextView) v.findViewById(R.id.txt1);
        // The header text is entry 5 of profile_detail_arr.
        titleHeader.setText(getResources().getStringArray(R.array.profile_detail_arr)[5]);
        // Because the adapter is rebuilt with each view and stored in the static field, the
        // dialogs always refresh the list that is currently shown.
        adapter=new ProjectListAdapter();
        listView.setAdapter(adapter);
        // This is the only null check on ResumeModel.projectDetail; the adapter calls on it
        // directly.
        if(ResumeModel.projectDetail !=null)
        {
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                JSONObject projectDetail=null;

                try {
                    // A failed lookup leaves projectDetail null, and then no dialog opens.
                    projectDetail=(JSONObject) ResumeModel.projectDetail.get(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(projectDetail != null)
                {
                    // Set before the dialog is shown, because its OK handler reads this index to
                    // choose which entry to overwrite.
                    selectedPosition=position;
                    Bundle data=new Bundle();
                    data.putString("projectDetail", projectDetail.toString());
                    ProjectInfoDialogFragment f=new ProjectInfoDialogFragment();
                    f.setArguments(data);
                    f.show(getFragmentManager(), "projectDetail");
                }
            }});

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with no arguments, so the dialog runs in add mode and appends a new
                // entry.
                new ProjectInfoDialogFragment().show(getFragmentManager(), "ProjectDetail");
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v,
                                           int position, long id) {
                // The clip carries the row's starting position as plain text; no local state is
                // passed with the drag.
                ClipData data = ClipData.newPlainText(
                        "holder string", String.valueOf(position));
                View.DragShadowBuilder dragshadow = new View.DragShadowBuilder(v);
                v.setBackgroundColor(Color.parseColor("#57454444"));
                v.startDrag(data,  // the data to be dragged
                        dragshadow,  // the drag shadow builder
                        null,       // no need to use local data
                        0          // flags
                        );
                v.setBackgroundColor(Color.WHITE);
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });

        listView.setDragDropListener(new DragDropListener() {
            @Override
            public void onItemMoved(int fromIndex,int toIndex)
            {
                // A drop that gives INVALID_POSITION leaves the order unchanged.
                if (toIndex != AdapterView.INVALID_POSITION){
                    try {
                        // The element is removed first, so toIndex refers to the shortened array.
                        // With [A, B, C, D], moving 0 to 3 removes A and leaves length 3; since 3
                        // >= 3, A is appended, giving [B, C, D, A]. Moving 3 to 1 removes D and
                        // inserts it at 1, giving [A, D, B, C].
                        JSONObject data=(JSONObject) ResumeModel.projectDetail.remove(fromIndex);
                        if(toIndex >= ResumeModel.projectDetail.length())
                        {
                            ResumeModel.projectDetail.put(data);
                        }
                        else
                        {
                            insertProject(toIndex, data, ResumeModel.projectDetail);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        helpTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HelpDialogFragment().show(getFragmentManager(), "Help");
            }
        });
    }

    /**
     * Shows a fixed title and the project help text in a title-less dialog. It is sized and
     * coloured like the project dialog.
     */
    @SuppressLint("ValidFragment")
    public static class HelpDialogFragment extends DialogFragment
    {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.dialog_section_help, container,false);
            bindViews(v);
            return v;
        }

        void bindViews(View v)
        {
            TextView title=(TextView) v.findViewById(R.id.title);
            TextView helpDetail=(TextView) v.findViewById(R.id.help);
            title.setText(getString(R.string.prj_detail_title));
            helpDetail.setText(getString(R.string.helpProject));
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog=super.onCreateDialog(savedInstanceState);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }

        @Override
        public void onStart() {
            super.onStart();
            Dialog d = getDialog();
            if (d != null)
            {
                d.getWindow().setLayout(screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
                d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible)
    {
        super.setMenuVisibility(menuVisible);
    }
    /**
     * Holds no data of its own. Count, items and row views all read ResumeModel.projectDetail when
     * called, so any change to that array shows after notifyDataSetChanged. Item ids are the
     * positions, so they change when rows move.
     */
    class ProjectListAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return ResumeModel.projectDetail.length();
        }

        @Override
        public Object getItem(int position) {
            Object data = null;
            try {
                data = ResumeModel.projectDetail.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the view tag; a new row gets an empty holder.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.view_list_item, parent, false);
                holder=new ViewHolder();
                view.setTag(holder);
            } else {
                view = convertView;
                holder=(ViewHolder) view.getTag();
            }


            // The holder's views are looked up again on every call, for new and recycled rows
            // alike.
            holder.nameText=(TextView) view.findViewById(R.id.lstText);
            holder.editIcon=(ImageView) view.findViewById(R.id.imgEdit);
            holder.deleteIcon=(ImageView) view.findViewById(R.id.imgDel);

            // If the entry has no ProjectName, the exception is only logged and the row's text is
            // left as it was.
            try {
                JSONObject data=(JSONObject) ResumeModel.projectDetail.get(position);
                holder.nameText.setText(data.getString("ProjectName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Listeners are set again on each call, so a recycled row's icons act on the position
            // the row now shows.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        final JSONObject projectDetail=(JSONObject) ResumeModel.projectDetail.get(position);
                        if(projectDetail !=null)
                        {
                            AlertDialog dialog=new AlertDialog.Builder(getActivity()).create();
                            // The message joins delete_field, the project name and
                            // del_confirmation_end with no spaces added.
                            dialog.setMessage(getResources().getString(R.string.delete_field)+projectDetail.get("ProjectName").toString()+getResources().getString(R.string.del_confirmation_end));
                            // The title feature is requested before show, while the dialog has no
                            // content yet.
                            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Removing moves later entries down one index. The refresh
                                    // then redraws the rows so their captured positions match the
                                    // array again.
                                    ResumeModel.projectDetail.remove(position);
                                    ProjectListAdapter.this.notifyDataSetChanged();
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

            holder.editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject projectDetail=null;

                    try {
                        projectDetail=(JSONObject) ResumeModel.projectDetail.get(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if(projectDetail != null)
                    {
                        // Same edit flow as tapping a row: the index is stored first so the
                        // dialog's OK handler can read it.
                        selectedPosition=position;
                        Bundle data=new Bundle();
                        data.putString("projectDetail", projectDetail.toString());
                        ProjectInfoDialogFragment f=new ProjectInfoDialogFragment();
                        f.setArguments(data);
                        f.show(getFragmentManager(), "projectDetail");
                    }
                }
            });
            return view;
        }

        /**
         * Keeps a row's views in that row's tag between getView calls.
         */
        class ViewHolder
        {
            TextView nameText;

            ImageView editIcon;
            ImageView deleteIcon;
        }
    }
}
