/*
 * Shows and edits the resume's declaration text, held under the key "declaration" in the shared
 * ResumeModel.declaration object. onCreateView inflates the screen, fills the text field from the
 * model and records a dialog width of screen width minus 50 pixels. The add button opens a list
 * dialog whose chosen line replaces the field's text, and the help icon opens a help dialog. Both
 * dialogs are static nested classes, so they reach the field and the width through the static
 * members that the outer fragment sets when it builds its view. saveData copies the field back
 * into the model.
 */
package com.zalterex.resumemaker.manageProfile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.app.DialogFragment;
import android.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterex.resumemaker.ResumeModel;
import com.svisticate4.resumebuilder.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CareerObjectiveFragment2 extends Fragment {
	
	/**
	 * Static so the nested ObjectiveListDialog can write the picked line into it; each
	 * onCreateView rebinds it to the newest view.
	 */
	static EditText objectiveField;
	ImageButton addButton;
	/**
	 * Screen width in pixels minus 50, read by both dialogs in onStart; on a 1080-pixel-wide
	 * screen it is 1030.
	 */
	static int dialogWidth;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_career_objective, container,false);
		
		bindViews(view);
		
		DisplayMetrics dm=new DisplayMetrics();
    	getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    	dialogWidth=dm.widthPixels-50;
		return view;
	}
	
	
			
	void bindViews(View view){
		
		objectiveField=(EditText)view.findViewById(R.id.careerObjective);
		// Entry 6 of profile_detail_arr serves as this field's hint, the screen title and the help
		// dialog title.
		objectiveField.setHint(getResources().getStringArray(R.array.profile_detail_arr)[6]);
		
		addButton=(ImageButton)view.findViewById(R.id.addNew);
		ImageView help=(ImageView)view.findViewById(R.id.helpTip);
		TextView txt=(TextView)view.findViewById(R.id.title);
		
		txt.setText(getResources().getStringArray(R.array.profile_detail_arr)[6]);
		
		if(ResumeModel.declaration != null){
			try{
				JSONObject obj=ResumeModel.declaration;
				// optString yields an empty string for a missing key, so a missing or empty value
				// leaves the field blank with its hint showing.
				if(!obj.optString("declaration").isEmpty()){
					objectiveField.setText(obj.getString("declaration"));
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				new ObjectiveListDialog().show(getFragmentManager(), "declaration");
			}
		});
		
		help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new ObjectiveHelpDialog().show(getFragmentManager(), "Help");
			}
		});
	}
	
	
	public static class ObjectiveListDialog extends DialogFragment{
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
		{
			super.onCreateView(inflater, container, savedInstanceState);
			View view = inflater.inflate(R.layout.fragment_list_obj_declaration, container,false);
			
			bindViews(view);			
			return view;
		}
		
		void bindViews(View view){
			
			final ListView listView= (ListView)view.findViewById(R.id.lst);
			
			// Rows come from the arrDeclaration string array, each drawn with the view_textview
			// layout.
			ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.view_textview, getResources().getStringArray(R.array.arrDeclaration));
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) 
				{
					// Replaces whatever the user had typed with the picked line; the dialog closes
					// right after the pick.
					objectiveField.setText(listView.getAdapter().getItem(position).toString());
					getDialog().dismiss();
				}
			});
			
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Dialog  dialog=super.onCreateDialog(savedInstanceState);
			// The no-title feature has to be requested before the dialog gets its content, which
			// is why it is done here rather than in onCreateView.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			return dialog;
		}
		
		@Override
		public void onStart() {
			super.onStart();
			Dialog dialog = getDialog();
			if (dialog != null) {
				// Sized after super.onStart() has shown the window: the full dialogWidth across,
				// height fitted to the content, on a white background.
				dialog.getWindow().setLayout(dialogWidth, LayoutParams.WRAP_CONTENT);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			}
		}
	}
	
	@SuppressLint("ValidFragment") 
	public static class ObjectiveHelpDialog extends DialogFragment{
		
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
			
			// Uses the same array entry as the outer screen's title, with the helpDeclaration
			// string as the body.
			txt.setText(getResources().getStringArray(R.array.profile_detail_arr)[6]);
			content.setText(getString(R.string.helpDeclaration));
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
	
	public void saveData(){
		Log.d("Save declaration", "Called");
		try{
			// Writes only while the fragment is attached and the field has been bound; otherwise
			// the model keeps its old value.
			if(getActivity()!=null && isAdded() && objectiveField != null){
				
				ResumeModel.declaration.put("declaration",objectiveField.getText().toString());
				
			}
		}catch(Exception e){
			// Any exception from the write is printed and dropped, so saving never throws to the
			// caller.
			e.printStackTrace();			
		}
	}
}
