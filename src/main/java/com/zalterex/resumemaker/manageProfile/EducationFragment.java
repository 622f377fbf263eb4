/*
 * Lists the resume's education entries, stored as JSON objects in the shared
 * ResumeModel.educationDetail array, and lets the user add, edit, delete and reorder them. Tapping
 * an entry or its edit icon records its index in selectedPosition and opens EducationDetailDialog
 * with that entry's JSON. The add button opens the same dialog without arguments. On OK the dialog
 * writes straight into the model array and refreshes the static adapter, so saveData has nothing
 * left to copy. Long-pressing a row starts a platform drag, and the DragDropListener's onItemMoved
 * reorders the array using remove plus insertAt.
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
import android.view.View.DragShadowBuilder;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalterex.resumemaker.ResumeModel;
import com.svisticate4.resumebuilder.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EducationFragment extends Fragment {
	
    DragListView educationList;
	ImageButton addButton;
	/**
	 * Index of the entry opened for editing; the detail dialog's OK replaces the object at this
	 * index when the dialog was opened with arguments.
	 */
	static int selectedPosition;

	/**
	 * Static so the nested EducationDetailDialog can refresh the list after saving; a new one is
	 * built on every bindViews.
	 */
	static EducationAdapter adapter;

	/**
	 * Screen width minus 50 pixels, read by the static EducationHelpDialog; the detail dialog
	 * keeps its own copy.
	 */
	static int dialogWidth;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_drag_drop_list, container,false);
		
		DisplayMetrics dm=new DisplayMetrics();
    	getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    	dialogWidth=dm.widthPixels-50;
		bindViews(view);		
		return view;
	}
	
	/**
	 * Only logs: entries are already written into ResumeModel.educationDetail when the detail
	 * dialog's OK is pressed.
	 */
	public void saveData(){
		Log.d("Save data education", "Called");
	}
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }

	
	@SuppressLint("ValidFragment")
	public static class EducationDetailDialog extends DialogFragment{
	
		EditText degreeField ;
		EditText instituteField;
		EditText universityField ;
		EditText yearField;
		EditText percentageField;
		RadioGroup passedGroup;
		RadioGroup percentFormatGroup;
		ImageView removePercentButton;
		ImageView removeYearButton;
		RadioButton percentNoButton,percentYesButton,passedYesButton,passedNoButton;
		
		/**
		 * Hold the chosen label of each radio group; null until chosen or prefilled, empty after
		 * the matching remove icon is pressed.
		 */
		String passedStatus;
		String percentFormat;
		/**
		 * Instance width that shadows the outer static one; it is computed in this dialog's
		 * onCreateView, which runs before onStart reads it.
		 */
		int dialogWidth;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
		{
			super.onCreateView(inflater, container, savedInstanceState);
			View view = inflater.inflate(R.layout.view_education_detail, container,false);
			
			DisplayMetrics dm=new DisplayMetrics();
	    	getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
	    	dialogWidth=dm.widthPixels-50;
	    	
			bindViews(view);			
			return view;
		}
		
		void bindViews(View view){		
			
			degreeField=(EditText)view.findViewById(R.id.degree);
			instituteField=(EditText)view.findViewById(R.id.institute);
			universityField=(EditText)view.findViewById(R.id.university);
			yearField=(EditText)view.findViewById(R.id.yrOfPassing);
			percentageField=(EditText)view.findViewById(R.id.percentage);
			passedGroup=(RadioGroup)view.findViewById(R.id.rdgPassed);
			percentFormatGroup=(RadioGroup)view.findViewById(R.id.rdgPercentage);
			percentNoButton=(RadioButton)view.findViewById(R.id.rdbNo);
			percentYesButton=(RadioButton)view.findViewById(R.id.rdbYes);	
			passedYesButton=(RadioButton)view.findViewById(R.id.rdbPassedYes);
			passedNoButton=(RadioButton)view.findViewById(R.id.rdbPassedNo);
			removePercentButton=(ImageView)view.findViewById(R.id.removePer);
			removeYearButton=(ImageView)view.findViewById(R.id.removeYrOfPassing);
			
			if(getArguments()!=null){
				try{
					// Each getString throws for a missing key, so the first absent text key stops
					// the prefill and leaves the later fields and both radio groups unset.
					JSONObject obj=new JSONObject(getArguments().getString("EductaionInfo"));
					degreeField.setText(obj.getString("Degree"));
					instituteField.setText(obj.getString("Institute"));
					percentageField.setText(obj.getString("Percentage"));
					yearField.setText(obj.getString("YearOfPassing"));
					universityField.setText(obj.getString("University"));
					// IsPassed and PercentFormat are read with optString because OK stores a null
					// status when no button was chosen, and org.json put with a null value drops
					// the key.
					if(!obj.optString("IsPassed").isEmpty()){
						passedStatus=obj.getString("IsPassed");
						// Matched ignoring case: "Graduated" checks passedYesButton and "Pursuing"
						// checks passedNoButton; any other value keeps passedStatus but checks
						// neither button.
						if(obj.getString("IsPassed").equalsIgnoreCase("Graduated"))
							passedYesButton.setChecked(true);
						else if(obj.getString("IsPassed").equalsIgnoreCase("Pursuing"))
							passedNoButton.setChecked(true);
					}	
					
					if(!obj.optString("PercentFormat").isEmpty()){
						percentFormat=obj.getString("PercentFormat");
						// "CGPA" checks percentNoButton and "Percentage" checks percentYesButton,
						// ignoring case.
						if(obj.getString("PercentFormat").equalsIgnoreCase("CGPA"))
							percentNoButton.setChecked(true);
						else if(obj.getString("PercentFormat").equalsIgnoreCase("Percentage"))
							percentYesButton.setChecked(true);
					}	
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
			
			// Listeners are attached only after the prefill, so the setChecked calls above do not
			// fire them; the status values came straight from the JSON.
			passedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {		
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {					
					// checkedId is -1 after clearCheck, and findViewById(-1) returns null, so
					// clearing skips the assignment below.
					RadioButton rdb=(RadioButton)group.findViewById(checkedId);
					// The stored value is the checked button's displayed label.
					if(rdb!=null)
						if(rdb.isChecked())
							passedStatus=rdb.getText().toString();
				}
			});
			
			percentFormatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {		
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {					
					RadioButton rdb=(RadioButton)group.findViewById(checkedId);
					if(rdb!=null)
						if(rdb.isChecked())
							percentFormat=rdb.getText().toString();
				}
			});
			
			// Tapping the year field opens the number-picker dialog.
			yearField.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showYearPicker();	
					
				}
			});
			
			final Button cancel=(Button)view.findViewById(R.id.cancel);
			final Button ok=(Button)view.findViewById(R.id.ok);

			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) 
				{					
					getDialog().dismiss();
				}
			});
			
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) 
				{	
					// A blank or whitespace-only degree blocks saving: the error shows on the
					// field and the dialog stays open.
					if(degreeField.getText().toString().trim().isEmpty()){						
						degreeField.setError(getString(R.string.error_msg_educ_no_degree));
					}					
					else{
						// All text values are trimmed; an emptied optional field is stored as an
						// empty string.
						JSONObject obj=new JSONObject();
						try{
							obj.put("Degree", degreeField.getText().toString().trim());
							obj.put("Institute", instituteField.getText().toString().trim());
							obj.put("University", universityField.getText().toString().trim());
							obj.put("YearOfPassing", yearField.getText().toString().trim());
							obj.put("Percentage", percentageField.getText().toString().trim());
							obj.put("IsPassed", passedStatus);
							obj.put("PercentFormat", percentFormat);
							
							// No arguments means add mode, which appends; edit mode overwrites the
							// entry at the static selectedPosition.
							if(getArguments()==null){
								ResumeModel.educationDetail.put(obj);
							}else{
								ResumeModel.educationDetail.put(selectedPosition, obj);
							}
							// The static adapter belongs to the outer fragment's latest view, so
							// this redraws the list with the saved entry.
							adapter.notifyDataSetChanged();
							getDialog().dismiss();
							
						}catch(JSONException e){
							e.printStackTrace();
						}
					}					
				}
			});
			
			removePercentButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stores an empty string rather than null, so the key is kept but the
					// prefill's optString check treats it as unset.
					percentFormatGroup.clearCheck();
					percentFormat="";
				}
			});
			
			removeYearButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clears the passed-status group and empties passedStatus in the same way; the
					// year text is left as it is.
					passedGroup.clearCheck();
					passedStatus="";
				}
			});
		}
		
		public void showYearPicker(){
			
			final Dialog dialog=new Dialog(getActivity());
			dialog.setTitle(getString(R.string.select_passing_yr));
			dialog.setContentView(R.layout.view_year_list_dialog);
			
			Button btnOk=(Button)dialog.findViewById(R.id.ok);
			Button btnCancel=(Button)dialog.findViewById(R.id.cancel);
			
			final NumberPicker picker = (NumberPicker)dialog.findViewById(R.id.year);
			// The range runs from 1900 to ten years past the current year and starts on the
			// current year; with wrapping off, the wheel stops at both ends.
			picker.setMinValue(1900);	  
			picker.setWrapSelectorWheel(false);
			Calendar calendar=Calendar.getInstance();
			picker.setMaxValue(calendar.get(Calendar.YEAR)+10);
			picker.setValue(calendar.get(Calendar.YEAR));
			picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {		
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					
				}
			});
			btnOk.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Only OK copies the picked year into the field; cancel leaves the field
					// unchanged.
					yearField.setText(String.valueOf(picker.getValue()));
					dialog.dismiss();
				}
			});
			btnCancel.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// Ten pixels narrower than the detail dialog, set before show().
			dialog.getWindow().setLayout(dialogWidth-10,LayoutParams.WRAP_CONTENT);
			dialog.show();	
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Dialog  dialog=super.onCreateDialog(savedInstanceState);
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
	
	@SuppressLint("ValidFragment")
	public static class EducationHelpDialog extends DialogFragment{
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
		{
			super.onCreateView(inflater, container, savedInstanceState);
			View view = inflater.inflate(R.layout.dialog_section_help, container,false);
			
			bindViews(view);			
			return view;
		}
		
		void bindViews(View view)
		{
			TextView txt=(TextView)view.findViewById(R.id.title);
			TextView content=(TextView)view.findViewById(R.id.help);
			
			txt.setText(getString(R.string.education_detail));
			content.setText(getString(R.string.helpEducation));
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Dialog  dialog=super.onCreateDialog(savedInstanceState);
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			return dialog;
		}
		
		@Override
		public void onStart() {
			super.onStart();
			Dialog dialog = getDialog();
			if (dialog != null) {
				// Reads the outer fragment's static dialogWidth, set when that fragment's view was
				// created.
				dialog.getWindow().setLayout(dialogWidth, LayoutParams.WRAP_CONTENT);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			}
		}
	}
	
	void bindViews(View view){
		
		educationList=(DragListView)view.findViewById(R.id.lst);
		addButton=(ImageButton)view.findViewById(R.id.addNew);
		ImageView help=(ImageView)view.findViewById(R.id.helpTip);
		TextView title=(TextView)view.findViewById(R.id.txt1);
		EditText edtTitle=(EditText)view.findViewById(R.id.edtTitle);
		
		// Entry 3 of profile_detail_arr titles this screen.
		title.setText(getResources().getStringArray(R.array.profile_detail_arr)[3]);
		
		// A new adapter for each view; it reads the model array directly and holds no copy of the
		// entries.
		adapter= new EducationAdapter();
		educationList.setAdapter(adapter);
		if(ResumeModel.educationDetail != null)
			try{
				adapter.notifyDataSetChanged();
			}catch(Exception e){
				e.printStackTrace();
			}
		educationList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				
				JSONObject obj = null;
				try {
					// The click position indexes the model array directly, the same way the
					// adapter's getItem does.
					obj = (JSONObject) ResumeModel.educationDetail.get(position);
				} catch (JSONException e) {					
					e.printStackTrace();
				}
				if (obj != null) {					
					selectedPosition = position;
					Bundle b = new Bundle();
					// The dialog gets a JSON string copy, so the model changes only when OK writes
					// a new object back.
					b.putString("EductaionInfo", obj.toString());
					EducationDetailDialog educationDialog = new EducationDetailDialog();
					educationDialog.setArguments(b);

					educationDialog.show(getFragmentManager(), "EducationDetail");
				}
			}
		});
		
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EducationDetailDialog educationDialog=new EducationDetailDialog();
				// Without arguments the dialog is in add mode, so selectedPosition is ignored.
				educationDialog.show(getFragmentManager(), "EducationDetail");
			}
		});
		
		educationList.setOnItemLongClickListener(new OnItemLongClickListener() {

		    @SuppressWarnings("deprecation")
		    @Override
		    public boolean onItemLongClick(android.widget.AdapterView<?> parent,
		            View v, int pos, long id) {

		        // The drag payload is the pressed row's position as text.
		        ClipData data =  ClipData.newPlainText("holder string", String.valueOf(pos));
		        DragShadowBuilder shadowBuilder = new DragShadowBuilder(v);
		        // The row is tinted grey while startDrag is called and set back to white as soon
		        // as it returns.
		        v.setBackgroundColor(Color.parseColor("#57454444"));
		        v.startDrag(data, shadowBuilder, null, 0);
		        v.setBackgroundColor(Color.WHITE);
		        // Returning true consumes the long press, so no item click follows it.
		        return true;
		    }
		}
		);

		educationList.setDragDropListener(new DragDropListener() {
		    @Override
		    public void onItemMoved(int oldPos, int newPos) {
		        // An invalid drop position leaves the order unchanged.
		        if (newPos != AdapterView.INVALID_POSITION) {
		            try {
		            	// Removing first shortens the array, so newPos is compared with the
		            	// shorter length. Example: [A,B,C,D] moving 1 to 3 removes B to give
		            	// [A,C,D]; 3 is not below 3, so B is appended, giving [A,C,D,B]. Moving 0
		            	// to 2 gives [B,C,D], then insertAt(2) yields [B,C,A,D].
		            	JSONObject o = (JSONObject) ResumeModel.educationDetail.remove(oldPos);
		                if (newPos >= ResumeModel.educationDetail.length()) {
		                	ResumeModel.educationDetail.put(o);
		                } else {
		                    insertAt(newPos, o, ResumeModel.educationDetail);
		                }
		                // The list is redrawn only when the move completes without an exception;
		                // otherwise the exception is printed and the refresh is skipped.
		                adapter.notifyDataSetChanged();
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
		        }
		    }
		});
		
		help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EducationHelpDialog helpDialog=new EducationHelpDialog();
				helpDialog.show(getFragmentManager(), "Help");
			}
		});
	}
	class EducationAdapter extends BaseAdapter{
    			
		@Override
		public int getCount() {
			// Count and rows read ResumeModel.educationDetail live, so every change to the model
			// needs notifyDataSetChanged.
			return ResumeModel.educationDetail.length();
		}
		@Override
		public Object getItem(int position) {
			Object obj=null;
			try {
				obj = ResumeModel.educationDetail.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj;
		}		
		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids change when entries move or are deleted.
			return position;
		}
		
		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			EducationViewHolder viewHolder=null;
			// A recycled row keeps its EducationViewHolder in its tag; a new row is inflated and
			// given a fresh holder.
			if(view==null){
				LayoutInflater inflater=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view=inflater.inflate(R.layout.view_list_item, parent, false);
				viewHolder=new EducationViewHolder();
				view.setTag(viewHolder);	
			}
			else{
				viewHolder=(EducationViewHolder) view.getTag();
			}
			
			viewHolder.text=(TextView)view.findViewById(R.id.lstText);			
			viewHolder.editButton=(ImageView)view.findViewById(R.id.imgEdit);
			viewHolder.deleteButton=(ImageView)view.findViewById(R.id.imgDel);			
			try{			
				JSONObject obj=(JSONObject) ResumeModel.educationDetail.get(position);
				// Each row shows only the entry's Degree, which the detail dialog's OK never saves
				// blank.
				viewHolder.text.setText(obj.getString("Degree"));
				
			}catch(JSONException e){
				e.printStackTrace();
			}		

			// Listeners are rebound on each call and capture this call's position, so a recycled
			// row acts on the entry it now shows.
			viewHolder.deleteButton.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {				
					
					try {					
						JSONObject obj=(JSONObject) ResumeModel.educationDetail.get(position);
						if (obj != null) {
							// Deletion waits for confirmation; the message puts the entry's Degree
							// between the delete_field and del_confirmation_end strings.
							final AlertDialog informationalertDialog = new AlertDialog.Builder(getActivity()).create();

							informationalertDialog.setMessage(getResources().getString(R.string.delete_field)
									+ obj.get("Degree").toString()
									+ getResources().getString(R.string.del_confirmation_end));
							informationalertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
							informationalertDialog.setButton(DialogInterface.BUTTON_POSITIVE,getResources().getString(R.string.delete),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// Removes by the position captured when the row was
											// bound, then redraws so the later rows shift up.
											ResumeModel.educationDetail.remove(position);
											notifyDataSetChanged();
										}
									});
							informationalertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,getResources().getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});

							informationalertDialog.show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});		
			
			viewHolder.editButton.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					JSONObject obj=null;
					try {
						obj = (JSONObject) ResumeModel.educationDetail.get(position);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(obj!=null){						
						// Same path as tapping the row: remember the index, pass a JSON copy and
						// open the dialog in edit mode.
						selectedPosition=position;
						Bundle b=new Bundle();
						b.putString("EductaionInfo", obj.toString());					
						EducationDetailDialog educationDialog=new EducationDetailDialog();
						educationDialog.setArguments(b);						
						educationDialog.show(getFragmentManager(), "EducationDetail");
					}
				}
			});
			return view;
		}
		
		/**
		 * Holds the row's text and its edit and delete icons, kept in the row view's tag.
		 */
		class EducationViewHolder{
			TextView text;
			ImageView editButton;
			ImageView deleteButton;
		}	
	}
	
	 @Override
	    public void onDetach() {
	        super.onDetach();
	        Log.d("ondetach Education","Called");
	    }

	
	 @Override
	    public void onStop() {
	        super.onStop();
	        Log.d("Onstop Education","Called");
	    }

	 @Override
	    public void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        // saveData only logs, so saving state writes nothing extra; the entries live in
	        // ResumeModel.
	        saveData();
	    }

	
	 @Override
	    public void onDestroyView() {
	        super.onDestroyView();
	        Log.d("OnDestroyView Education","Called");
	    }


	 @Override
	    public void setMenuVisibility(boolean menuVisible) {
	        super.setMenuVisibility(menuVisible);
	    }


	 @Override
	    public void onPause() {
	        super.onPause();
	        Log.d("OnPause Education","Called");
	    }


	// Shifts the items from newPos one place to the right and puts o at newPos.
	public void insertAt(int newPos, JSONObject o,
			JSONArray educationDetail2) {
		try{
			// Copies run from the end so each item moves before its slot is overwritten, and the
			// first put, at index length, grows the array by one. Example: [B,C,D] with newPos 1
			// and o=A becomes [B,C,D,D], then [B,C,C,D], then [B,A,C,D].
			for(int i=educationDetail2.length();i>newPos;i--){
				educationDetail2.put(i, educationDetail2.get(i-1));
			}
			educationDetail2.put(newPos, o);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
}
