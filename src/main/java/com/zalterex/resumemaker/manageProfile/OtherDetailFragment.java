/*
 * Shows six editable lists of a resume's extra sections (skills, achievements, hobbies, languages,
 * interests and strengths), each backed by a JSON array inside ResumeModel.otherDetail.
 * onCreateView computes a shared dialog width and binds every list. It makes sure each of the six
 * keys holds an array and wraps that array in a DetailAdapter. Tapping a row, its edit icon or an
 * add button opens EditDetailDialogFragment with a topic and the row's JSON, which is empty for a
 * new row; its OK handler writes into the model array and points the matching static adapter at
 * it. State passes between the fragment and the nested dialogs through static fields (lists,
 * adapters, selectedIndex, dialogWidth), so the host view must be created before either dialog is
 * used. After each change, fitListHeight resizes lists to the full height of their rows.
 */
package com.zalterex.resumemaker.manageProfile;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalterex.resumemaker.ResumeModel;
import com.svisticate4.resumebuilder.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherDetailFragment extends Fragment {
    /**
     * Static so the nested static dialog classes can refit and invalidate these lists after an add
     * or edit; they point at the views from the most recent bindViews call.
     */
    static ListView skillList, achievementList, hobbyList, languageList, interestList, strengthList;
    /**
     * One adapter per section, reached by EditDetailDialogFragment to swap in the model array and
     * refresh. Each is assigned only when ResumeModel.otherDetail is non-null at bind time.
     */
    static DetailAdapter skillAdapter, achievementAdapter, hobbyAdapter, languageAdapter, interestAdapter, strengthAdapter;
    static RelativeLayout skillLayout, achievementLayout, hobbyLayout, languageLayout;
    /**
     * Width in pixels applied to both dialogs in onStart, set in onCreateView to the screen width
     * minus 50, so a 1080 px screen gives 1030. It stays 0 until the fragment's view has been
     * created.
     */
    static int dialogWidth;
    /**
     * Row being edited, shared across all six sections. It is set on each row tap or edit click
     * just before the dialog opens, and the OK handler overwrites that index when Data is
     * non-empty; add buttons leave it alone because appends ignore it.
     */
    static int selectedIndex;
    /**
     * Add buttons per section, each opening the edit dialog in add mode; the strength one is the
     * private field below.
     */
    ImageView addSkillButton, addAchievementButton, addHobbyButton, addLanguageButton, addInterestButton;
    private ImageView addStrengthButton;

    /**
     * Sets the list's layout height to the sum of every row's measured height plus the dividers
     * between rows, so the ListView shows all its rows at once. For example, three rows of 60 px
     * with a 2 px divider give 180 + 2 × 2 = 184. With no adapter nothing changes; with zero rows
     * the height becomes 0.
     */
    public static void fitListHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int height = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // Passing null as the convert view makes the adapter inflate a fresh row just for
                // measuring, leaving rows on screen alone.
                View listItem = listAdapter.getView(i, null, listView);
                // measure(0, 0) passes an UNSPECIFIED spec on both axes, so each row reports its
                // natural height instead of one limited by the list.
                listItem.measure(0, 0);
                height += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers sit only between rows, hence count minus one; Math.max keeps the divider
            // term at 0 for an empty list instead of going negative.
            params.height = height + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
            listView.setLayoutParams(params);
        }

    }

    /**
     * Inflates the section layout, derives dialogWidth from the display, then binds every list and
     * listener. This must run before either nested dialog is shown, since they read the static
     * adapters, lists and width set here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_other_detail, container, false);

        // Get device metrics
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Fills displayMetrics from the activity's default display; widthPixels is the full screen
        // width in pixels.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Calc dialog width
        dialogWidth = (displayMetrics.widthPixels - 50);

        // Bind views to java classes
        bindViews(view);
        return view;
    }

    /**
     * Only writes a debug log; rows are already written to ResumeModel.otherDetail as each dialog
     * or delete completes.
     */
    public void saveData() {
        Log.d("Save otherDetail", "Called");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up the views, attaches listeners and loads the six sections from
     * ResumeModel.otherDetail. Listeners are attached before adapters exist, which is fine because
     * they read the model only when tapped.
     */
    void bindViews(View view) {
        skillList = (ListView) view.findViewById(R.id.lstSkill);
        addSkillButton = (ImageView) view.findViewById(R.id.addSkill);
        achievementList = (ListView) view.findViewById(R.id.lstAchievments);
        addAchievementButton = (ImageView) view.findViewById(R.id.addAchievements);
        hobbyList = (ListView) view.findViewById(R.id.lstHobby);
        addHobbyButton = (ImageView) view.findViewById(R.id.addHobby);
        languageList = (ListView) view.findViewById(R.id.lstLang);
        addLanguageButton = (ImageView) view.findViewById(R.id.addLang);
        interestList = (ListView) view.findViewById(R.id.lstInterest);
        addInterestButton = (ImageView) view.findViewById(R.id.addInterest);
        strengthList = (ListView) view.findViewById(R.id.lstStrength);
        addStrengthButton = (ImageView) view.findViewById(R.id.addStrength);

        // Help icon; its listener at the end of this method opens HelpDialogFragment.
        ImageView helpTip = (ImageView) view.findViewById(R.id.helpTip);


        // Set page title
        TextView pageTitle = (TextView) view.findViewById(R.id.txt1);
        // The title is entry 8 of profile_detail_arr, so that array needs at least nine entries.
        pageTitle.setText(getResources().getStringArray(R.array.profile_detail_arr)[8]);

        skillLayout = (RelativeLayout) view.findViewById(R.id.llSkill);
        achievementLayout = (RelativeLayout) view.findViewById(R.id.llAchievents);
        hobbyLayout = (RelativeLayout) view.findViewById(R.id.llHobby);
        languageLayout = (RelativeLayout) view.findViewById(R.id.llLangs);


        // A tap on a skill row opens the dialog in edit mode. The row is read from the model's
        // SkillDetail array at the tapped position, which matches the adapter's order because the
        // adapter holds that same JSONArray or is pointed back at it after each add or delete.
        skillList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Starts as the whole otherDetail object and is then replaced by the row; a
                // missing SkillDetail key or an out-of-range position throws JSONException, which
                // is only logged.
                JSONObject selectedSkillObj = ResumeModel.otherDetail;

                try {
                    selectedSkillObj = (JSONObject) selectedSkillObj.getJSONArray("SkillDetail").get(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (selectedSkillObj != null) {
                    // Recorded before showing so the dialog's OK handler knows which index to
                    // overwrite.
                    selectedIndex = position;

                    Bundle args = new Bundle();
                    args.putString("Topic", "Skill");
                    // A non-empty Data string is what puts the dialog in edit mode; the row is
                    // serialized with toString here and parsed back in the dialog.
                    args.putString("Data", selectedSkillObj.toString());

                    EditDetailDialogFragment dialog = new EditDetailDialogFragment();
                    dialog.setArguments(args);
                    // The fragment tag here is the model key name, while the adapter's edit button
                    // tags with the topic instead.
                    dialog.show(getFragmentManager(), "SkillDetail");
                }
            }
        });
        // Same flow as the skill list, over AchievementDetail with topic Achievement.
        achievementList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject selectedObj = ResumeModel.otherDetail;
                try {
                    selectedObj = (JSONObject) selectedObj.getJSONArray("AchievementDetail").get(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (selectedObj != null) {
                    selectedIndex = position;

                    Bundle args = new Bundle();
                    args.putString("Topic", "Achievement");
                    args.putString("Data", selectedObj.toString());

                    EditDetailDialogFragment dialog = new EditDetailDialogFragment();
                    dialog.setArguments(args);
                    dialog.show(getFragmentManager(), "AchievementDetail");
                }
            }
        });
        // Same flow, over HobbyDetail with topic Hobby.
        hobbyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject selectedObj = ResumeModel.otherDetail;
                try {
                    selectedObj = (JSONObject) selectedObj.getJSONArray("HobbyDetail").get(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (selectedObj != null) {
                    selectedIndex = position;

                    Bundle args = new Bundle();
                    args.putString("Topic", "Hobby");
                    args.putString("Data", selectedObj.toString());

                    EditDetailDialogFragment dialog = new EditDetailDialogFragment();
                    dialog.setArguments(args);
                    dialog.show(getFragmentManager(), "HobbyDetail");
                }
            }
        });
        // Same flow, over LanguageDetail with topic Language.
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject selectedObj = ResumeModel.otherDetail;
                try {
                    selectedObj = (JSONObject) selectedObj.getJSONArray("LanguageDetail").get(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (selectedObj != null) {
                    selectedIndex = position;

                    Bundle args = new Bundle();
                    args.putString("Topic", "Language");
                    args.putString("Data", selectedObj.toString());

                    EditDetailDialogFragment dialog = new EditDetailDialogFragment();
                    dialog.setArguments(args);
                    dialog.show(getFragmentManager(), "LanguageDetail");
                }
            }
        });
        // Topic AreaInterest maps to the AreaInterestDetail key; the dialog matches on that exact
        // topic string, ignoring case.
        interestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject selectedObj = ResumeModel.otherDetail;
                try {
                    selectedObj = (JSONObject) selectedObj.getJSONArray("AreaInterestDetail").get(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (selectedObj != null) {
                    selectedIndex = position;

                    Bundle args = new Bundle();
                    args.putString("Topic", "AreaInterest");
                    args.putString("Data", selectedObj.toString());

                    EditDetailDialogFragment dialog = new EditDetailDialogFragment();
                    dialog.setArguments(args);
                    dialog.show(getFragmentManager(), "AreaInterestDetail");
                }
            }
        });

        // Same flow, over StrengthDetail with topic Strength.
        strengthList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject selectedObj = ResumeModel.otherDetail;
                try {
                    selectedObj = (JSONObject) selectedObj.getJSONArray("StrengthDetail").get(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (selectedObj != null) {
                    selectedIndex = position;

                    Bundle args = new Bundle();
                    args.putString("Topic", "Strength");
                    args.putString("Data", selectedObj.toString());

                    EditDetailDialogFragment dialog = new EditDetailDialogFragment();
                    dialog.setArguments(args);
                    dialog.show(getFragmentManager(), "StrengthDetail");
                }
            }
        });

        /*Add Skill button*/
        addSkillButton.setOnClickListener(new View.OnClickListener() {
            // Add mode: an empty Data string makes the dialog append a new row and leaves
            // selectedIndex as it was.
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("Topic", "Skill");
                args.putString("Data", "");

                EditDetailDialogFragment dialog = new EditDetailDialogFragment();
                dialog.setArguments(args);
                dialog.show(getFragmentManager(), "SkillDetail");
                // The list is made visible as soon as the dialog is shown, whether or not the user
                // then saves a row.
                skillList.setVisibility(View.VISIBLE);

            }
        });
        /*Add Achieve button*/
        addAchievementButton.setOnClickListener(new View.OnClickListener() {
            // Each remaining add button repeats the skill pattern with its own topic, tag and
            // list.
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("Topic", "Achievement");
                args.putString("Data", "");

                EditDetailDialogFragment dialog = new EditDetailDialogFragment();
                dialog.setArguments(args);
                dialog.show(getFragmentManager(), "AchievementDetail");
                achievementList.setVisibility(View.VISIBLE);
            }
        });
        /*Add Hobby button*/
        addHobbyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("Topic", "Hobby");
                args.putString("Data", "");

                EditDetailDialogFragment dialog = new EditDetailDialogFragment();
                dialog.setArguments(args);
                dialog.show(getFragmentManager(), "HobbyDetail");
                hobbyList.setVisibility(View.VISIBLE);
            }
        });
        /*Add Language button*/
        addLanguageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("Topic", "Language");
                args.putString("Data", "");

                EditDetailDialogFragment dialog = new EditDetailDialogFragment();
                dialog.setArguments(args);
                dialog.show(getFragmentManager(), "LanguageDetail");
                languageList.setVisibility(View.VISIBLE);
            }
        });
        /*Add Interest button*/
        addInterestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("Topic", "AreaInterest");
                args.putString("Data", "");

                EditDetailDialogFragment dialog = new EditDetailDialogFragment();
                dialog.setArguments(args);
                dialog.show(getFragmentManager(), "AreaInterestDetail");
                interestList.setVisibility(View.VISIBLE);
            }
        });
        /*Add Strength button*/
        addStrengthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("Topic", "Strength");
                args.putString("Data", "");

                EditDetailDialogFragment dialog = new EditDetailDialogFragment();
                dialog.setArguments(args);
                dialog.show(getFragmentManager(), "StrengthDetail");
                strengthList.setVisibility(View.VISIBLE);
            }
        });


        // Nothing is loaded when otherDetail is null; the lists then have no adapter and
        // fitListHeight leaves them as laid out.
        if (ResumeModel.otherDetail != null) {
            try {
                // Alias of the model object, so reads through it see exactly what the puts below
                // store.
                JSONObject otherDetailObj = ResumeModel.otherDetail;

                // optJSONArray returns null when the key is missing or not an array; in that case
                // the key is reset to an empty array so later getJSONArray calls in click handlers
                // and dialogs find it. In the first branch the adapter shares the model's own
                // array instance, so changes through either side are seen by both.
                if (otherDetailObj.optJSONArray("SkillDetail") != null) {
                    skillAdapter = new DetailAdapter(otherDetailObj.getJSONArray("SkillDetail"), "Skill");
                    skillList.setAdapter(skillAdapter);
                    // Refit right after setAdapter, since fitListHeight measures rows through the
                    // adapter directly and doesn't wait for a layout pass.
                    fitListHeight(skillList);
                    skillAdapter.notifyDataSetChanged();
                } else {
                    ResumeModel.otherDetail.put("SkillDetail", new JSONArray());
                    // This adapter gets its own empty array, not the one just stored; the dialog's
                    // OK handler repoints items at the model array after an add, and a delete
                    // stores items back under the key.
                    skillAdapter = new DetailAdapter(new JSONArray(), "Skill");
                    skillList.setAdapter(skillAdapter);
                }
                if (otherDetailObj.optJSONArray("AchievementDetail") != null) {
                    achievementAdapter = new DetailAdapter(otherDetailObj.getJSONArray("AchievementDetail"), "Achievement");
                    achievementList.setAdapter(achievementAdapter);
                    fitListHeight(achievementList);
                    achievementAdapter.notifyDataSetChanged();
                } else {
                    ResumeModel.otherDetail.put("AchievementDetail", new JSONArray());
                    achievementAdapter = new DetailAdapter(new JSONArray(), "Achievement");
                    achievementList.setAdapter(achievementAdapter);
                }
                if (otherDetailObj.optJSONArray("HobbyDetail") != null) {
                    hobbyAdapter = new DetailAdapter(otherDetailObj.getJSONArray("HobbyDetail"), "Hobby");
                    hobbyList.setAdapter(hobbyAdapter);
                    fitListHeight(hobbyList);
                    hobbyAdapter.notifyDataSetChanged();
                } else {
                    ResumeModel.otherDetail.put("HobbyDetail", new JSONArray());
                    hobbyAdapter = new DetailAdapter(new JSONArray(), "Hobby");
                    hobbyList.setAdapter(hobbyAdapter);
                }
                if (otherDetailObj.optJSONArray("LanguageDetail") != null) {
                    languageAdapter = new DetailAdapter(otherDetailObj.getJSONArray("LanguageDetail"), "Language");
                    languageList.setAdapter(languageAdapter);
                    fitListHeight(languageList);
                    languageAdapter.notifyDataSetChanged();
                } else {
                    ResumeModel.otherDetail.put("LanguageDetail", new JSONArray());
                    languageAdapter = new DetailAdapter(new JSONArray(), "Language");
                    languageList.setAdapter(languageAdapter);
                }
                if (otherDetailObj.optJSONArray("AreaInterestDetail") != null) {
                    interestAdapter = new DetailAdapter(otherDetailObj.getJSONArray("AreaInterestDetail"), "AreaInterest");
                    interestList.setAdapter(interestAdapter);
                    fitListHeight(interestList);
                    interestAdapter.notifyDataSetChanged();
                } else {
                    ResumeModel.otherDetail.put("AreaInterestDetail", new JSONArray());
                    interestAdapter = new DetailAdapter(new JSONArray(), "AreaInterest");
                    interestList.setAdapter(interestAdapter);
                }

                // Strength follows the same pattern; as one try covers all six sections, a
                // JSONException in one skips the sections after it.
                if (otherDetailObj.optJSONArray("StrengthDetail") != null) {
                    strengthAdapter = new DetailAdapter(otherDetailObj.getJSONArray("StrengthDetail"), "Strength");
                    strengthList.setAdapter(strengthAdapter);
                    fitListHeight(strengthList);
                    strengthAdapter.notifyDataSetChanged();
                } else {
                    ResumeModel.otherDetail.put("StrengthDetail", new JSONArray());
                    strengthAdapter = new DetailAdapter(new JSONArray(), "Strength");
                    strengthList.setAdapter(strengthAdapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Opens the fixed help text for this page.
        helpTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpDialogFragment dialog = new HelpDialogFragment();
                dialog.show(getFragmentManager(), "Help");
            }
        });

    }

    /**
     * Adapter over one section's JSONArray of objects with Title and Detail. Each row shows a
     * label plus edit and delete icons; topic decides which model key a delete writes back to and
     * is forwarded to the edit dialog. Being an inner class, it uses the host fragment's
     * getActivity, getResources and getFragmentManager.
     */
    class DetailAdapter extends BaseAdapter {
        /**
         * Replaced from outside by the dialog's OK handler, so it can change during the adapter's
         * lifetime.
         */
        JSONArray items;
        /**
         * One of Skill, Achievement, Hobby, Language, AreaInterest or Strength, as passed in
         * bindViews; compared ignoring case.
         */
        String topic;

        DetailAdapter(JSONArray items, String topic) {
            this.items = items;
            this.topic = topic;
        }

        @Override
        public int getCount() {
            return items.length();
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position makes JSONArray.get throw; that is logged and null
            // returned.
            try {
                return items.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Rows have no stable id of their own, so the position serves as one.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when given, with an ItemViewHolder stored as its tag, then binds the
         * label and fresh click listeners for this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.view_list_item, parent,
                        false);
                holder = new ItemViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            // The child views are looked up again on every call, even for a recycled row, so the
            // holder's fields always match this row view.
            holder.textView = (TextView) convertView.findViewById(R.id.lstText);
            holder.editButton = (ImageView) convertView.findViewById(R.id.imgEdit);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.imgDel);

            /* Assign values*/
            try {
                JSONObject obj = (JSONObject) items.get(position);
                // Shows Title, or Detail when Title is empty; a row with Title "" and Detail
                // "Fluent" displays Fluent. A missing key throws, is logged, and the text keeps
                // whatever a recycled row held.
                holder.textView.setText(obj.getString("Title").isEmpty() ? obj.getString("Detail") : obj.getString("Title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

			/* Assign listeners */
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                // Deletion asks for confirmation first; @TargetApi(19) covers JSONArray.remove,
                // which Android's org.json provides only from API 19.
                @Override
                @TargetApi(19)
                public void onClick(View v) {
                    JSONObject selectedObj;
                    try {
                        // position is the value captured when this row was bound;
                        // notifyDataSetChanged rebinds rows, so captured positions are renewed
                        // after each delete.
                        selectedObj = (JSONObject) items.get(position);

                        if (selectedObj != null) {
                            // The message joins the delete_field string, the row's Title and
                            // del_confirmation_end directly, adding no separators between them.
                            AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                            dialog.setMessage(getResources().getString(R.string.delete_field)
                                    + selectedObj.get("Title").toString()
                                    + getResources().getString(R.string.del_confirmation_end));
                            // A no-title request must come before the dialog's content is set,
                            // which is why it happens before show.
                            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Removes from the adapter's array; when that is the model's
                                    // own instance the model changes at once. Deleting index 1 of
                                    // three rows leaves two, and the old index 2 becomes index 1.
                                    items.remove(position);
                                    notifyDataSetChanged();

                                    // All six lists are refit, not only this one, because the
                                    // adapter holds no reference to its own ListView.
                                    fitListHeight(skillList);
                                    fitListHeight(achievementList);
                                    fitListHeight(hobbyList);
                                    fitListHeight(languageList);
                                    fitListHeight(interestList);
                                    fitListHeight(strengthList);

                                    // Stores items back under the key for this topic, which also
                                    // links the model to this adapter's array if the two were
                                    // separate. A topic matching none of the six stores nothing.
                                    try {
                                        if (topic.equalsIgnoreCase("Skill")) {
                                            ResumeModel.otherDetail.put("SkillDetail", items);
                                        } else if (topic.equalsIgnoreCase("Achievement")) {
                                            ResumeModel.otherDetail.put("AchievementDetail", items);
                                        } else if (topic.equalsIgnoreCase("Hobby")) {
                                            ResumeModel.otherDetail.put("HobbyDetail", items);
                                        } else if (topic.equalsIgnoreCase("Language")) {
                                            ResumeModel.otherDetail.put("LanguageDetail", items);
                                        } else if (topic.equalsIgnoreCase("AreaInterest")) {
                                            ResumeModel.otherDetail.put("AreaInterestDetail", items);
                                        } else if (topic.equalsIgnoreCase("Strength")) {
                                            ResumeModel.otherDetail.put("StrengthDetail", items);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    notifyDataSetChanged();
                                }
                            });
                            // Cancel only closes the confirmation; the row stays.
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
            // Same as tapping a row in bindViews, but the row comes from this adapter's items and
            // the topic serves as both Topic argument and fragment tag.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject selectedObj;
                    try {
                        selectedObj = (JSONObject) items.get(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        selectedObj = null;
                    }

                    if (selectedObj != null) {
                        // Shared static index that the dialog's OK handler overwrites in edit
                        // mode.
                        selectedIndex = position;

                        Bundle args = new Bundle();
                        args.putString("Topic", topic);
                        args.putString("Data", selectedObj.toString());

                        EditDetailDialogFragment dialog = new EditDetailDialogFragment();
                        dialog.setArguments(args);
                        dialog.show(getFragmentManager(), topic);

                    }
                }
            });
            return convertView;
        }

        /**
         * Holds one row's label and its two icons; stored as the row view's tag so recycled rows
         * reuse the holder object.
         */
        class ItemViewHolder {
            TextView textView;
            ImageView editButton;
            ImageView deleteButton;
        }
    }

    /**
     * Dialog for adding or editing one row of a section. It reads "Topic" and "Data" from getArguments(). An
     * empty "Data" means a new row is appended; otherwise the row at selectedIndex is replaced.
     */
    public static class EditDetailDialogFragment extends DialogFragment {
        /**
         * Inputs for the row's Title and Detail; their trimmed text becomes the saved object.
         */
        EditText titleField, detailField;
        TextView pageTitle;

        /**
         * Inflates the dialog body and wires it; the window itself comes from onCreateDialog.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.view_other_detail, container, false);

            // Bind views to java classes
            bindViews(view);
            return view;
        }

        /**
         * Sets the heading from the topic, prefills fields in edit mode, hides Detail for some
         * topics and attaches cancel and OK handlers.
         */
        void bindViews(View view) {
            final String topic = getArguments().getString("Topic");

            pageTitle = (TextView) view.findViewById(R.id.pageTitle);
            titleField = (EditText) view.findViewById(R.id.title);
            detailField = (EditText) view.findViewById(R.id.detail);

            // A topic matching none of these leaves the layout's own heading text.
            if ("Skill".equalsIgnoreCase(topic)) {
                pageTitle.setText(getString(R.string.skill));
            } else if ("Achievement".equalsIgnoreCase(topic)) {
                pageTitle.setText(getString(R.string.achievement));
            } else if ("Hobby".equalsIgnoreCase(topic)) {
                pageTitle.setText(getString(R.string.hobby));
            } else if ("Language".equalsIgnoreCase(topic)) {
                pageTitle.setText(getString(R.string.language));
            } else if ("AreaInterest".equalsIgnoreCase(topic)) {
                pageTitle.setText(getString(R.string.interest));
            } else if ("Strength".equalsIgnoreCase(topic)) {
                pageTitle.setText(getString(R.string.strength));
            }

            if (getArguments() != null) {
                try {
                    // Empty Data means add mode, so the fields start as laid out; otherwise the
                    // row's JSON is parsed and Title and Detail are copied in. A row missing
                    // either key throws, which is logged and skips the hiding step below.
                    if (!getArguments().getString("Data").isEmpty()) {
                        JSONObject data = new JSONObject(getArguments().getString("Data"));
                        titleField.setText(data.getString("Title"));
                        detailField.setText(data.getString("Detail"));
                    }
                    // Only Skill and Achievement rows show the Detail field. The hidden field is
                    // still read on OK, so an edited row keeps the Detail it was prefilled with.
                    if (topic.equalsIgnoreCase("Hobby") || topic.equalsIgnoreCase("Language") || topic.equalsIgnoreCase("AreaInterest") || topic.equalsIgnoreCase("Strength")) {
                        detailField.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            Button cancelButton = (Button) view.findViewById(R.id.cancel);
            Button okButton = (Button) view.findViewById(R.id.ok);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without touching the model or selectedIndex.
                    getDialog().dismiss();
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new object is built each time, so an edit replaces the old row object
                    // rather than changing it in place.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("Title", titleField.getText().toString().trim());
                        jsonObject.put("Detail", detailField.getText().toString().trim());

                        // Add mode appends to the end of the model array; edit mode puts the
                        // object at selectedIndex, replacing the row there. With two skill rows,
                        // adding gives three while editing index 1 keeps two. The topic checks are
                        // separate ifs, but the six topic strings differ, so at most one branch
                        // runs.
                        if (getArguments().getString("Data").isEmpty()) {
                            if (topic.equalsIgnoreCase("Skill")) {
                                ResumeModel.otherDetail.getJSONArray("SkillDetail").put(jsonObject);

                                // The adapter is pointed at the model's array so it shows the new
                                // row even if it started on a separate empty array.
                                skillAdapter.items = ResumeModel.otherDetail.getJSONArray("SkillDetail");
                                skillAdapter.notifyDataSetChanged();
                            }
                            if (topic.equalsIgnoreCase("Achievement")) {
                                ResumeModel.otherDetail.getJSONArray("AchievementDetail").put(jsonObject);

                                achievementAdapter.items = ResumeModel.otherDetail.getJSONArray("AchievementDetail");
                                achievementAdapter.notifyDataSetChanged();
                            }
                            if (topic.equalsIgnoreCase("Hobby")) {
                                ResumeModel.otherDetail.getJSONArray("HobbyDetail").put(jsonObject);

                                hobbyAdapter.items = ResumeModel.otherDetail.getJSONArray("HobbyDetail");
                                hobbyAdapter.notifyDataSetChanged();
                            }
                            if (topic.equalsIgnoreCase("Language")) {
                                ResumeModel.otherDetail.getJSONArray("LanguageDetail").put(jsonObject);

                                languageAdapter.items = ResumeModel.otherDetail.getJSONArray("LanguageDetail");
                                languageAdapter.notifyDataSetChanged();
                            }
                            if (topic.equalsIgnoreCase("AreaInterest")) {
                                ResumeModel.otherDetail.getJSONArray("AreaInterestDetail").put(jsonObject);

                                interestAdapter.items = ResumeModel.otherDetail.getJSONArray("AreaInterestDetail");
                                interestAdapter.notifyDataSetChanged();
                            }
                            if (topic.equalsIgnoreCase("Strength")) {
                                ResumeModel.otherDetail.getJSONArray("StrengthDetail").put(jsonObject);

                                strengthAdapter.items = ResumeModel.otherDetail.getJSONArray("StrengthDetail");
                                strengthAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (topic.equalsIgnoreCase("Skill")) {
                                // JSONArray.put(index, value) overwrites the element at that
                                // index, so selectedIndex must still be the row this dialog was
                                // opened for.
                                ResumeModel.otherDetail.getJSONArray("SkillDetail").put(selectedIndex, jsonObject);

                                skillAdapter.items = ResumeModel.otherDetail.getJSONArray("SkillDetail");
                                skillAdapter.notifyDataSetChanged();
                            }
                            if (topic.equalsIgnoreCase("Achievement")) {
                                ResumeModel.otherDetail.getJSONArray("AchievementDetail").put(selectedIndex, jsonObject);

                                achievementAdapter.items = ResumeModel.otherDetail.getJSONArray("AchievementDetail");
                                achievementAdapter.notifyDataSetChanged();
                            }
                            if (topic.equalsIgnoreCase("Hobby")) {
                                ResumeModel.otherDetail.getJSONArray("HobbyDetail").put(selectedIndex, jsonObject);

                                hobbyAdapter.items = ResumeModel.otherDetail.getJSONArray("HobbyDetail");
                                hobbyAdapter.notifyDataSetChanged();
                            }
                            if (topic.equalsIgnoreCase("Language")) {
                                ResumeModel.otherDetail.getJSONArray("LanguageDetail").put(selectedIndex, jsonObject);

                                languageAdapter.items = ResumeModel.otherDetail.getJSONArray("LanguageDetail");
                                languageAdapter.notifyDataSetChanged();
                            }
                            if (topic.equalsIgnoreCase("AreaInterest")) {
                                ResumeModel.otherDetail.getJSONArray("AreaInterestDetail").put(selectedIndex, jsonObject);

                                interestAdapter.items = ResumeModel.otherDetail.getJSONArray("AreaInterestDetail");
                                interestAdapter.notifyDataSetChanged();
                            }
                            if (topic.equalsIgnoreCase("Strength")) {
                                ResumeModel.otherDetail.getJSONArray("StrengthDetail").put(selectedIndex, jsonObject);

                                strengthAdapter.items = ResumeModel.otherDetail.getJSONArray("StrengthDetail");
                                strengthAdapter.notifyDataSetChanged();
                            }
                        }

                        // Every list is invalidated and refit because this static class doesn't
                        // track which section changed; fitListHeight reads the adapter counts
                        // updated above.
                        skillList.invalidate();
                        achievementList.invalidate();
                        hobbyList.invalidate();
                        languageList.invalidate();
                        interestList.invalidate();
                        strengthList.invalidate();
                        fitListHeight(skillList);
                        fitListHeight(achievementList);
                        fitListHeight(hobbyList);
                        fitListHeight(languageList);
                        fitListHeight(interestList);
                        fitListHeight(strengthList);
                        // Dismissed only after every step succeeds; a JSONException leaves the
                        // dialog open with the user's text.
                        getDialog().dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Drops the window's title bar; this must be requested before content is added, and the
         * dialog has none yet at this point.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }

        /**
         * Sizes the created window to dialogWidth wide and as tall as its content, on a white
         * background; dialogWidth comes from the host fragment's onCreateView.
         */
        @Override
        public void onStart() {
            super.onStart();
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.getWindow().setLayout(dialogWidth, LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }

    }

    /**
     * Shows the page's fixed help title and text in a dialog styled like the edit dialog: no title
     * bar, dialogWidth wide, white background.
     */
    @SuppressLint("ValidFragment")
    public static class HelpDialogFragment extends DialogFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.dialog_section_help, container, false);
            bindViews(view);
            return view;
        }

        /**
         * Text comes only from string resources; no arguments are read.
         */
        void bindViews(View view) {
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView help = (TextView) view.findViewById(R.id.help);

            title.setText(getString(R.string.other));
            help.setText(getString(R.string.helpOther));
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }

        @Override
        public void onStart() {
            super.onStart();
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.getWindow().setLayout(dialogWidth, LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }
    }


}
