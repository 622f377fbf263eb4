/*
 * Shows a resume in one of eight layouts, chosen by the FormatNo argument, and lets the user
 * email, share or preview it as an exported file. onCreateView first loads the resume data into
 * the static fields of ResumeModel. In sample mode the data comes from assets; in resume mode it
 * comes from the app's Resume folder. Either way the model is saved back to that folder. It then
 * inflates the layout for the format and calls populateViews. populateViews reads those static
 * fields, fills each section, hides the ones with no data, and finally attaches the button
 * listeners. The load must therefore come before populateViews.
 */
package com.zalterex.resumemaker.format;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterex.resumemaker.MainActivity;
import com.zalterex.resumemaker.ResumeModel;
import com.svisticate4.resumebuilder.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumeFormatFragment extends Fragment {
	public static boolean sEnabled = true;

	/**
	 * Layout inflated in onCreateView. populateViews and the button listeners look up every child
	 * view through it.
	 */
	View rootView;
	/**
	 * Layout number taken from the arguments. Both the inflated layout and the view lookups and
	 * hiding rules in populateViews branch on it.
	 */
	int formatNo;
	/**
	 * Profile name from the arguments, with its file extension removed in sample mode. It names
	 * the picture files and the exported file.
	 */
	String profileName;

	String tag = "FirstResumeFormatFragment";

	/**
	 * Either ResumeFormatPage.SAMPLE_SOURCE or ResumeFormatPage.RESUME_SOURCE, compared
	 * case-insensitively. It decides where the data loads from and which buttons and pictures
	 * appear.
	 */
	String callFrom = "";

	public ResumeFormatFragment() {
	}

	/**
	 * Scales the image file down to the view's current width, keeping its aspect ratio, and shows
	 * it. The view has to be laid out first, so callers post this through a Runnable rather than
	 * calling it from populateViews directly. The view height is only used to detect an unmeasured
	 * view; the scale factor depends on width alone.
	 */
	private void setScaledImage(ImageView imgView, File file) {

		float imgHeight = imgView.getHeight();
		float imgWidth = imgView.getWidth();

		// A width or height of zero means the view has not been measured yet, so nothing is drawn
		// and the view keeps whatever it had.
		if (imgWidth == 0 || imgHeight == 0)
			return;

		String imagePath = file.getAbsolutePath();
		// The whole file is decoded at full size before scaling, so memory use follows the source
		// image and not the view.
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

		float bmapWidth = bitmap.getWidth();
		float bmapHeight = bitmap.getHeight();
		float scaleFactor;

		// In both branches the factor is at most 1, so the bitmap is never enlarged. For example,
		// a 300-wide view and a 1200-wide bitmap give 0.25, so the result is 300 wide; a narrower
		// bitmap keeps its own size.
		if (imgWidth < bmapWidth)
			scaleFactor = imgWidth / bmapWidth;
		else
			scaleFactor = 1;
		
		// Width and height are both multiplied by the same factor, so the aspect ratio is kept.
		// The int casts truncate fractions, and filtering is on for smoother downscaling.
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
				(int) (bitmap.getWidth() * scaleFactor),
				(int) (bitmap.getHeight() * scaleFactor),true);

		imgView.setImageBitmap(scaledBitmap);
	}

	/**
	 * Loads the resume data for the requested source, then inflates the layout for the format.
	 * populateViews runs only while the fragment is attached, because it needs the activity for
	 * inflating rows and for resources. It also turns on the options menu, which makes the
	 * framework call onCreateOptionsMenu.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		setHasOptionsMenu(true);

		// The arguments bundle must be present. CallFrom must also be non-null, because
		// equalsIgnoreCase is called on it just below.
		profileName = getArguments().getString("ProfileName");
		formatNo = getArguments().getInt("FormatNo");
		callFrom = getArguments().getString("CallFrom");

		if (callFrom.equalsIgnoreCase(ResumeFormatPage.SAMPLE_SOURCE)) {

			// Sample mode reads a bundled asset by its file name. It then copies the loaded model
			// into the app's private Resume folder, so the sample can be used like a saved resume.
			ResumeModel.loadFromAssets(profileName, getActivity());
			// Only the last extension is removed, so "cv1.json" becomes "cv1". Because of index >
			// 0, a name with no dot, or with its only dot first, stays as it is.
			int index = profileName.lastIndexOf(".");
			if (index > 0)
				profileName = profileName.substring(0, index);
			// The stripped name is stored in ResumeModel.currentName before the model is saved
			// into the Resume folder.
			ResumeModel.currentName = profileName;
			((MainActivity) getActivity()).getResumeModel()
					.saveToDirectory(getActivity().getFilesDir().getPath() + "/Resume");

		} else if (callFrom.equalsIgnoreCase(ResumeFormatPage.RESUME_SOURCE)) {

			// Resume mode loads the named profile from the app's private Resume folder and writes
			// the model back to the same folder.
			String dirPathToSave = getActivity().getFilesDir().getPath()
					.toString() + "/Resume";

			ResumeModel.loadFromDirectory(dirPathToSave, profileName);
			((MainActivity) getActivity()).getResumeModel().saveToDirectory(
					dirPathToSave);
		}

		// Each format from 1 to 8 has its own layout. attachToRoot is false because the framework
		// adds the returned view to the container itself.
		switch (formatNo) {
		case 1:
			rootView = inflater.inflate(
					R.layout.fragment_resume_format1, container,
					false);
			break;

		case 2:
			rootView = inflater.inflate(
					R.layout.fragment_resume_format2, container,
					false);
			break;

		case 3:
			rootView = inflater.inflate(
					R.layout.fragment_resume_format3, container,
					false);
			break;

		case 4:
			rootView = inflater.inflate(
					R.layout.fragment_resume_format4, container,
					false);
			break;

		case 5:
			rootView = inflater.inflate(
					R.layout.fragment_resume_format5, container,
					false);
			break;
			
		case 6:
			rootView = inflater.inflate(
					R.layout.fragment_resume_format6, container,
					false);
			break;
			
		case 7:
			rootView = inflater.inflate(
					R.layout.fragment_resume_format7, container,
					false);
			break;
			
		case 8:
			rootView = inflater.inflate(
					R.layout.fragment_resume_format8, container,
					false);
			break;
		}

		// Turns on the drawing cache for the inflated tree so its rendered image can be reused.
		rootView.setDrawingCacheEnabled(true);

		// Guards against running the fill after the fragment has detached, when getActivity would
		// be null.
		if (getActivity() != null && isAdded())
			populateViews();

		return rootView;
	}

	/**
	 * Fills the inflated layout from the static ResumeModel sections and attaches the button
	 * listeners. The layouts differ in which ids they hold. Formats 1, 4 and 5 wrap sections in
	 * separator views, formats 3 and 7 wrap them in LinearLayouts, and formats 2, 6 and 8 have
	 * only titles. Each wrapper is looked up and hidden only under the format numbers that have
	 * it. A section with no data gets its title, text and wrapper set to GONE.
	 */
	private void populateViews() {

		TextView tvName = null, tvEmail = null, tvMob = null, tvCO = null, tvBS = null, tvAddress = null, tvPassport, tvDOB = null, tvGender = null, tvNationality = null, tvMaritalStatus = null, tvLangsKnown = null, tvHobby = null, tvAreaInterest = null, tvStrength = null;
		LinearLayout llSkills, llAchievements, llEduDetail;
		LinearLayout llProjectDetail = null, llWorkDetail = null, llSkillsSection = null, llAchievementsSection = null, llRefsSection = null;
		LinearLayout llHobby = null, llAreaInterest = null, llStrength = null, llCO = null, llBS = null, llDeclaration = null, llEduTitle = null, llPersonal = null, llPassport, llDOB, llGender, llMaritalStatus, llLangs, llNationality, llRefs;
		
		View viewHobby = null, viewAreaInterest = null, viewStrength = null, viewSkills = null, viewAchievements = null, viewProjectDetail = null, viewWorkDetail = null, viewCO = null, viewBS = null, viewEduDetail = null, viewEduDetailInner = null, viewDeclaration = null, viewPersonal = null, viewReference = null;
		TextView tvHobbyTitle, tvAreaInterestTitle, tvStrengthTitle, tvSkillsTitle, tvAchievementsTitle, tvProjectDetailTitle, tvWorkDetailTitle, tvCareerObjectiveTitle, tvBriefSummaryTitle, tvPersonalTitle, tvEduDetailTitle, tvDeclarationTitle, tvReferenceTitle, tvResumeHeading;

		TextView tvSignName = null;
		TextView tvDeclaration = null;

		Button btnMail, btnPreview, btnShare;
		LinearLayout llProjectContent, llWorkDetailContent, llEduDetailContent;

		String name = "", address = "", gender = "", dob = "", passport = "", nationality = "", maritalStatus = "", state = "", city = "", pin = "";

		// Views that every branch below uses without a format check: the contact fields, section
		// texts and the skill and achievement containers.
		tvName = (TextView) rootView.findViewById(R.id.name);
		tvEmail = (TextView) rootView.findViewById(R.id.email);
		tvMob = (TextView) rootView.findViewById(R.id.phno);
		tvCO = (TextView) rootView.findViewById(R.id.careerObjective);
		tvBS = (TextView) rootView.findViewById(R.id.briefSummary);
		tvAddress = (TextView) rootView.findViewById(R.id.address);
		tvPassport = (TextView) rootView.findViewById(R.id.passportDetail);
		tvDOB = (TextView) rootView.findViewById(R.id.dob);
		tvGender = (TextView) rootView.findViewById(R.id.gender);
		tvNationality = (TextView) rootView.findViewById(R.id.nationality);
		tvMaritalStatus = (TextView) rootView.findViewById(R.id.maritalStatus);
		tvLangsKnown = (TextView) rootView.findViewById(R.id.langKnown);
		tvHobby = (TextView) rootView.findViewById(R.id.hobby);
		tvAreaInterest = (TextView) rootView.findViewById(R.id.areaInterest);
		tvStrength = (TextView) rootView.findViewById(R.id.strength);
		llSkills = (LinearLayout) rootView.findViewById(R.id.skills);
		llAchievements = (LinearLayout) rootView
				.findViewById(R.id.achievements);

		tvHobbyTitle = (TextView) rootView.findViewById(R.id.hobbyTitle);
		tvAreaInterestTitle = (TextView) rootView
				.findViewById(R.id.areaInterestTitle);
		tvStrengthTitle = (TextView) rootView.findViewById(R.id.strengthTitle);
		tvSkillsTitle = (TextView) rootView.findViewById(R.id.skillsTitle);
		tvAchievementsTitle = (TextView) rootView
				.findViewById(R.id.achievementsTitle);
		tvProjectDetailTitle = (TextView) rootView
				.findViewById(R.id.projectDetailTitle);
		tvWorkDetailTitle = (TextView) rootView
				.findViewById(R.id.workDetailTitle);
		tvCareerObjectiveTitle = (TextView) rootView.findViewById(R.id.careerObjectiveTitle);
		tvBriefSummaryTitle = (TextView) rootView.findViewById(R.id.briefSummaryTitle);
		tvPersonalTitle = (TextView) rootView.findViewById(R.id.txtPersonalDetail);
		tvEduDetailTitle = (TextView) rootView.findViewById(R.id.educationDetailTitle);
		tvDeclarationTitle = (TextView) rootView.findViewById(R.id.declarationTitle);
		
		// Containers that receive one inflated row per education, work or project entry.
		llProjectContent = (LinearLayout) rootView.findViewById(R.id.llProjectDetail);
		llWorkDetailContent = (LinearLayout) rootView.findViewById(R.id.workDetail);
		llEduDetail = (LinearLayout) rootView.findViewById(R.id.educationDetailLL);
		viewEduDetailInner = rootView.findViewById(R.id.educationDetailInnerView);
		llEduDetailContent = (LinearLayout) rootView.findViewById(R.id.educationDetail);
		
		btnMail = (Button) rootView.findViewById(R.id.btnMail);
		btnShare = (Button) rootView.findViewById(R.id.btnShare);
		btnPreview = (Button) rootView.findViewById(R.id.btnPreview);
		tvDeclaration = (TextView) rootView.findViewById(R.id.declaration);
		tvSignName = (TextView) rootView.findViewById(R.id.signName);
		final ImageView imgSign = (ImageView) rootView.findViewById(R.id.sign);
		final ImageView ivProfilePic = (ImageView) rootView.findViewById(R.id.ivProfilePic);
		
		
		// signature stays hidden unless an image is found below
		imgSign.setVisibility(View.GONE);
		
		// Sample mode keeps only Preview; mailing and sharing a sample are not offered.
		if(callFrom.equalsIgnoreCase(ResumeFormatPage.SAMPLE_SOURCE)) {
			btnMail.setVisibility(View.GONE);
			btnShare.setVisibility(View.GONE);
		}
		
		LinearLayout llAddrs = (LinearLayout) rootView.findViewById(R.id.llAddress);
		
		llPassport = (LinearLayout) rootView.findViewById(R.id.llPassportDetail);
		llDOB = (LinearLayout) rootView.findViewById(R.id.llDOB);
		llGender = (LinearLayout) rootView.findViewById(R.id.llGender);
		llMaritalStatus = (LinearLayout) rootView.findViewById(R.id.llMaritalStatus);
		llLangs = (LinearLayout) rootView.findViewById(R.id.llLangs);
		llNationality = (LinearLayout) rootView.findViewById(R.id.llNationality);
		tvReferenceTitle = (TextView) rootView.findViewById(R.id.referenceTitle);
		llRefs = (LinearLayout) rootView.findViewById(R.id.LLReference);
		tvResumeHeading = (TextView) rootView.findViewById(R.id.resume_heading);
		View viewVerticalBar = rootView.findViewById(R.id.vertical_bar);
		LinearLayout llBanner = (LinearLayout) rootView.findViewById(R.id.llBanner);
		
		TextView tvPersonalTitle1 = (TextView) rootView.findViewById(R.id.txtPersonalDetail);
		
		// Separator views exist only in formats 1, 4 and 5. The personal-detail view exists only
		// in 1 and 5, and the declaration view only in format 1.
		if(formatNo == 1 || formatNo == 5 || formatNo == 4) {
			viewHobby = rootView.findViewById(R.id.hobbyView);
			viewAreaInterest = rootView.findViewById(R.id.areaInterestView);
			viewStrength  = rootView.findViewById(R.id.strengthView);
			viewSkills  = rootView.findViewById(R.id.skillsView);
			viewAchievements  = rootView.findViewById(R.id.achievementsView);
			viewProjectDetail  = rootView.findViewById(R.id.projectDetailView);
			viewWorkDetail  = rootView.findViewById(R.id.workDetailView);
			viewReference = rootView.findViewById(R.id.referenceView);
			viewCO  = rootView.findViewById(R.id.careerObjectiveView);
			viewBS  = rootView.findViewById(R.id.briefSummaryView);
			viewEduDetail  = rootView.findViewById(R.id.educationDetailView);
			if(formatNo == 1 || formatNo == 5)
				viewPersonal = rootView.findViewById(R.id.viewPersonalDetail);
		}
		
		if(formatNo == 1) {
			viewDeclaration = rootView.findViewById(R.id.declarationView);
		}
		
		
		// Formats 3 and 7 wrap each section in its own LinearLayout. These are what get hidden
		// when a section is empty.
		if(formatNo == 3 || formatNo == 7) {
			llHobby = (LinearLayout) rootView.findViewById(R.id.hobbyLL);
			llAreaInterest  = (LinearLayout) rootView.findViewById(R.id.areaInterestLL);
			llStrength  = (LinearLayout) rootView.findViewById(R.id.strengthLL);
			llSkillsSection = (LinearLayout) rootView.findViewById(R.id.skillsLL);
			llAchievementsSection = (LinearLayout) rootView.findViewById(R.id.achievementsLL);
			llProjectDetail = (LinearLayout) rootView.findViewById(R.id.projectDetailLL);
			llWorkDetail = (LinearLayout) rootView.findViewById(R.id.workDetailLL);
			llRefsSection = (LinearLayout) rootView.findViewById(R.id.referenceLL);
			llCO = (LinearLayout) rootView.findViewById(R.id.careerObjectiveLL);
			llBS = (LinearLayout) rootView.findViewById(R.id.briefSummaryLL);
			llDeclaration = (LinearLayout) rootView.findViewById(R.id.declarationLL);
			llEduTitle  = (LinearLayout) rootView.findViewById(R.id.educationTitleLL);
			llPersonal  = (LinearLayout) rootView.findViewById(R.id.llPersonalDetail);
  		}
		
		ViewGroup vg = (ViewGroup) rootView;
		int indexhobbyll = vg.indexOfChild(llProjectContent);
		int indexpbyll = vg.indexOfChild(llWorkDetailContent);
		int indexr = vg.indexOfChild(llEduDetailContent);

		// The outer try covers the getString calls in the contact, summary, objective, declaration
		// and heading code. A JSONException there skips the rest of the section filling, but the
		// button listeners are still attached after the catch.
		try {

				// Theme colors apply only when the theme has changeColor set to true. Each color
				// value is read as an int and passed straight to setBackgroundColor or
				// setTextColor, so it is used as an ARGB color.
				if (ResumeModel.resumeTheme != null) {
					try {
						JSONObject jsonObject = ResumeModel.resumeTheme;

						if (jsonObject.has("changeColor")) {
							// check Change Color option is on or off
							if (jsonObject.getBoolean("changeColor") == true) {

								// banner colors for every format except 4
								if(formatNo != 4) {

									// change banner background color
									if (jsonObject.has("bannerBgColor")) {
										// Banner colors skip format 4 entirely.
										llBanner.setBackgroundColor(jsonObject.getInt("bannerBgColor"));
									}

									// change banner font color
									if (jsonObject.has("bannerFontColor")) {
										// For format 5 the banner font color changes name, email
										// and phone but leaves the resume heading as it is.
										if(formatNo != 5)
											tvResumeHeading.setTextColor(jsonObject.getInt("bannerFontColor"));
										tvName.setTextColor(jsonObject.getInt("bannerFontColor"));
										tvEmail.setTextColor(jsonObject.getInt("bannerFontColor"));
										tvMob.setTextColor(jsonObject.getInt("bannerFontColor"));
									}
								}

								// Only formats 2, 6, 7 and 8 color their section title bars. The
								// same sectionBgColor and sectionFontColor go to all thirteen
								// titles.
								if(formatNo == 2 || formatNo == 6
										|| formatNo == 7 || formatNo == 8) {

									// change Title bar background color
									if (jsonObject.has("sectionBgColor")) {
										tvCareerObjectiveTitle
												.setBackgroundColor(jsonObject
														.getInt("sectionBgColor"));

										tvSkillsTitle
												.setBackgroundColor(jsonObject
														.getInt("sectionBgColor"));

										tvWorkDetailTitle
												.setBackgroundColor(jsonObject
														.getInt("sectionBgColor"));

										tvProjectDetailTitle
												.setBackgroundColor(jsonObject
														.getInt("sectionBgColor"));

										tvEduDetailTitle
												.setBackgroundColor(jsonObject
														.getInt("sectionBgColor"));

										tvAchievementsTitle
												.setBackgroundColor(jsonObject
														.getInt("sectionBgColor"));

										tvStrengthTitle
												.setBackgroundColor(jsonObject
														.getInt("sectionBgColor"));

										tvAreaInterestTitle
												.setBackgroundColor(jsonObject
														.getInt("sectionBgColor"));

										tvHobbyTitle
												.setBackgroundColor(jsonObject
														.getInt("sectionBgColor"));

										tvPersonalTitle
												.setBackgroundColor(jsonObject
														.getInt("sectionBgColor"));

										tvReferenceTitle
												.setBackgroundColor(jsonObject
														.getInt("sectionBgColor"));

										tvDeclarationTitle
												.setBackgroundColor(jsonObject
														.getInt("sectionBgColor"));

										tvBriefSummaryTitle
												.setBackgroundColor(jsonObject
														.getInt("sectionBgColor"));
									}

									// change Title bar font color
									if (jsonObject.has("sectionFontColor")) {
										tvCareerObjectiveTitle
												.setTextColor(jsonObject
														.getInt("sectionFontColor"));

										tvSkillsTitle.setTextColor(jsonObject
												.getInt("sectionFontColor"));

										tvWorkDetailTitle
												.setTextColor(jsonObject
														.getInt("sectionFontColor"));

										tvProjectDetailTitle
												.setTextColor(jsonObject
														.getInt("sectionFontColor"));

										tvEduDetailTitle
												.setTextColor(jsonObject
														.getInt("sectionFontColor"));

										tvAchievementsTitle
												.setTextColor(jsonObject
														.getInt("sectionFontColor"));

										tvStrengthTitle.setTextColor(jsonObject
												.getInt("sectionFontColor"));

										tvAreaInterestTitle
												.setTextColor(jsonObject
														.getInt("sectionFontColor"));

										tvHobbyTitle.setTextColor(jsonObject
												.getInt("sectionFontColor"));

										tvPersonalTitle
												.setTextColor(jsonObject
														.getInt("sectionFontColor"));

										tvReferenceTitle
												.setTextColor(jsonObject
														.getInt("sectionFontColor"));

										tvDeclarationTitle
												.setTextColor(jsonObject
														.getInt("sectionFontColor"));

										tvBriefSummaryTitle
												.setTextColor(jsonObject
														.getInt("sectionFontColor"));
									}

								}

							}
						}

					} catch (JSONException e1) {
						// A malformed theme leaves the layout's default colors and rendering goes
						// on.
						e1.printStackTrace();
					}

				}

				// Set profile pic and sign data in Sample and Resume mode
				try {

					// Profile pic and sign pic folder path
					String filePath = Environment.getExternalStorageDirectory()
							+ File.separator
							+ getResources().getString(R.string.app_name);

					// Resume mode looks for "<profile>_sign.jpeg" and "<profile>.png" in a folder
					// named after the app under external storage. A missing file hides the
					// matching view.
					if (callFrom
							.equalsIgnoreCase(ResumeFormatPage.RESUME_SOURCE))
					{
						// If Resume Mode

						final File fileSign = new File(filePath, profileName + "_sign"+ ".jpeg");	//sign image
						if(fileSign.exists()){
							imgSign.setVisibility(View.VISIBLE);

							// Posting defers the scaling until after the layout pass, when the
							// view has a width. It is posted through ivProfilePic, and the
							// Runnable runs on the UI thread.
							ivProfilePic.post(new Runnable() {
								@Override
								public void run() {
									setScaledImage(imgSign, fileSign);
								}
							});

						}else{
							imgSign.setVisibility(View.GONE);
						}


						final File file = new File(filePath, profileName + ".png");	//profile pic

						if (file.exists()) {

							// Format 5 never shows a profile picture, so its picture view is left
							// untouched here and below.
							if (formatNo == 1 || formatNo == 4
									|| formatNo == 2 || formatNo == 3
									|| formatNo == 6 || formatNo == 7 || formatNo == 8) {
								ivProfilePic.setVisibility(View.VISIBLE);

								ivProfilePic.post(new Runnable() {

									@Override
									public void run() {
										setScaledImage(ivProfilePic, file);
									}
								});

							}

						} else {

							if (formatNo == 1 || formatNo == 4
									|| formatNo == 2 || formatNo == 3
									|| formatNo == 6 || formatNo == 7 || formatNo == 8) {
								ivProfilePic.setVisibility(View.GONE);
							}

						}

					} else if(callFrom.equalsIgnoreCase(ResumeFormatPage.SAMPLE_SOURCE)){

						// If Sample Mode
						if (formatNo == 1 || formatNo == 4
								|| formatNo == 2 || formatNo == 3
								|| formatNo == 6 || formatNo == 7 || formatNo == 8) {
							// Sample mode shows bundled drawables as the view backgrounds instead
							// of reading files from storage.
							ivProfilePic.setVisibility(View.VISIBLE);
							ivProfilePic.setBackgroundResource(R.drawable.profile_pic);
						}

						imgSign.setVisibility(View.VISIBLE);
						imgSign.setBackgroundResource(R.drawable.android_developer_sign);
					}

				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

		
			// optString returns an empty string for a missing key. So each getString guarded by it
			// only runs when the key is present, and does not throw for a missing one.
			JSONObject contactInfoJSON = ResumeModel.contactInfo;
			
			if (!contactInfoJSON.optString("Name").isEmpty()) {

				if (!contactInfoJSON
						.getString("Name")
						.isEmpty()) {
					name = contactInfoJSON
							.getString("Name");
				}

			}
			// The same name fills both the header and the signature line under the declaration.
			tvName.setText(name);
			tvSignName.setText(name);

			if (!contactInfoJSON.optString("EmailId").isEmpty()) {
				tvEmail.setText(contactInfoJSON
						.getString("EmailId"));
			}

			if (!contactInfoJSON.optString("ContactNo").isEmpty()) {
				tvMob.setText(contactInfoJSON
						.getString("ContactNo"));
			}

			
			// Personal fields such as DOB, passport, gender, nationality and marital status each
			// hide their whole row when empty. This way no label is left with a blank value.
			if (!contactInfoJSON.optString("DOB").isEmpty()) {
					dob = contactInfoJSON
							.getString("DOB");

			tvDOB.setText(dob);
			} else {
				llDOB.setVisibility(View.GONE);
			}
			
			
			if (!contactInfoJSON.optString("Passport").isEmpty()) {
				
					passport = contactInfoJSON
							.getString("Passport");


			tvPassport.setText(passport);
			} else {
				llPassport.setVisibility(View.GONE);
			}
			
			

			// Address, city, state and pin are each read separately and default to an empty
			// string. They are joined below.
			if (!contactInfoJSON.optString("Address").isEmpty()) {
				if (!contactInfoJSON.getString("Address").isEmpty()) {
					address = contactInfoJSON
							.getString("Address");
				}
			} else {
				address = "";
			}

			if (!contactInfoJSON.optString("City").isEmpty()) {

				if (!contactInfoJSON.getString("City").isEmpty()) {
					city = contactInfoJSON
							.getString("City");
				}

			}

			if (!contactInfoJSON.optString("State").isEmpty()) {

				if (!contactInfoJSON.getString("State").isEmpty()) {
					state = contactInfoJSON
							.getString("State");
				}

			}

			if (!contactInfoJSON.optString("Pincode").isEmpty()) {
				
					pin = contactInfoJSON
							.getString("Pincode");
			}

			// Final Address
			String fullAddress = address + city + state + pin;
			
			// The address row is hidden only when all four parts are empty.
			if(fullAddress.isEmpty()) {
				llAddrs.setVisibility(View.GONE); 
			} else {


				// The city always follows a line break, and state and pin are appended only when
				// present. For example, address "12 Main St", city "Springfield", no state and pin
				// "411001" gives "12 Main St\nSpringfield, 411001".
				if (state.isEmpty() && !pin.isEmpty()) {
					tvAddress.setText(address + "\n" + city + ", " + pin);
				} else if (!state.isEmpty() && pin.isEmpty()) {
					tvAddress.setText(address + "\n" + city + ", " + state);
				} else if (state.isEmpty() && pin.isEmpty()) {
					tvAddress.setText(address + "\n" + city);
				} else {
					tvAddress.setText(address + "\n" + city + ", " + state
							+ ", " + pin);
				}
			}
		
			if (!contactInfoJSON.optString("Gender").isEmpty()) {
				
					
					gender = contactInfoJSON
							.getString("Gender");
			

			tvGender.setText(gender);
			} else {
				llGender.setVisibility(View.GONE);
			}
			
			if (!contactInfoJSON.optString("Nationality").isEmpty()) {
				
					if (!contactInfoJSON.getString("Nationality").isEmpty()) {
						nationality = contactInfoJSON
								.getString("Nationality");
					}
	
			tvNationality.setText(nationality);
			} else {
				llNationality.setVisibility(View.GONE);
			}
			
			

			if (!contactInfoJSON.optString("MaritalStatus").isEmpty()) {
				
					maritalStatus = contactInfoJSON
							.getString("MaritalStatus");
			

			tvMaritalStatus.setText(maritalStatus);
			} else {
				llMaritalStatus.setVisibility(View.GONE);
			}
			
			
			
			// Brief Summary
			if (!ResumeModel.briefSummary.optString("briefSummary").isEmpty()) {
				tvBS.setText(ResumeModel.briefSummary
						.getString("briefSummary"));
			} else {
				tvBS.setVisibility(View.GONE);
				tvBriefSummaryTitle.setVisibility(View.GONE);
				if(formatNo == 3 || formatNo == 7) {
					llBS.setVisibility(View.GONE);
		  		} else if(formatNo == 1 || formatNo == 4 || formatNo == 5) {
					viewBS.setVisibility(View.GONE);
				}  
				
				
			}
			

			// Career Objectives
			if (!ResumeModel.careerObjective.optString("CareerObjective").isEmpty()) {
				tvCO.setText(ResumeModel.careerObjective
						.getString("CareerObjective"));
			} else {
				tvCareerObjectiveTitle.setVisibility(View.GONE);
				tvCO.setVisibility(View.GONE);
				if(formatNo == 3 || formatNo == 7) {
					llCO.setVisibility(View.GONE);
		  		} else if(formatNo == 1 || formatNo == 4 || formatNo == 5) {
					viewCO.setVisibility(View.GONE);
				}  
				
				
			}

			// Declaration
			JSONObject declarationInfoJSON = ResumeModel.declaration;
			// The declaration wrapper exists in formats 3 and 7 as a LinearLayout and in format 1
			// as a view. The other formats hide only the text and the title.
			if (!declarationInfoJSON.optString("declaration").isEmpty()) {

				String declaration = "";
				if (!declarationInfoJSON.getString("declaration").isEmpty()) {
					declaration = declarationInfoJSON
							.getString("declaration");
				}
				tvDeclaration.setText(declaration);
			} else {
				tvDeclaration.setVisibility(View.GONE);
				tvDeclarationTitle.setVisibility(View.GONE);
				if(formatNo == 3 || formatNo == 7) {
					llDeclaration.setVisibility(View.GONE);
		  		} else if(formatNo == 1) {
					viewDeclaration.setVisibility(View.GONE);
				} 
				
			}
			
			//Resume Heading
			JSONObject resumeHeadingInfo = ResumeModel.resumeHeading;
			
			// formats 1, 2, 3, 6, 7 & 8
			if (formatNo == 1 || formatNo == 2 || formatNo == 3 || formatNo == 6 || formatNo == 7 || formatNo == 8) {
			
			// The heading is shown upper-cased, and only in formats 1, 2, 3, 6, 7 and 8. When it
			// is empty, the vertical bar drawn beside it is hidden as well.
			if (resumeHeadingInfo.optString("resumeHeading") != null 
					&& !resumeHeadingInfo.optString("resumeHeading").isEmpty()) {
				
				String resumeHeading = null;
				if (!resumeHeadingInfo.getString("resumeHeading").isEmpty()) {
					resumeHeading = resumeHeadingInfo
							.getString("resumeHeading");
				}
				tvResumeHeading.setText(resumeHeading.toUpperCase());
			} else {
				tvResumeHeading.setVisibility(View.GONE);
				viewVerticalBar.setVisibility(View.GONE);
			}
			} 
			
			// Education Detail
			try {
				
				// Education entries are rendered as a table whose columns are hidden when no entry
				// fills them. An empty array hides the whole section. The inner education view is
				// hidden only in the formats that have one: 2, 4, 5, 6 and 8.
				JSONArray jArr1 = ResumeModel.educationDetail;

				if (jArr1 != null) {
					
					if(jArr1.length() ==0)
					{
						
						tvEduDetailTitle.setVisibility(View.GONE);
						llEduDetail.setVisibility(View.GONE);
						
						if(formatNo == 1 || formatNo == 5 ||  formatNo == 4) {
							viewEduDetail.setVisibility(View.GONE);
				  		} else if(formatNo == 3 || formatNo == 7) {
				  			llEduTitle.setVisibility(View.GONE);
						}
						if(formatNo == 4 || formatNo == 2 || formatNo == 5 || formatNo == 6 || formatNo == 8) {
							viewEduDetailInner.setVisibility(View.GONE);
				  		}
						
					}
					else
					{
						
						// which columns have a value in at least one entry
						int flagDegree = 0;
						int flagInstitute = 0;
						int flagUniversity = 0;
						int flagPercentage = 0;
						int flagYOP = 0;
				 
					// This first pass only sets the column flags. A column stays visible in every
					// row if even one entry has it. For example, with two entries where only the
					// second has a Percentage, flagPercentage becomes 1 and both rows show that
					// column.
					for (int i = 0; i < jArr1.length(); i++) {

						JSONObject jObjR = jArr1.getJSONObject(i);
						
						String degree = "";
						// getString throws JSONException when a key is absent. That ends the whole
						// education section at the catch below, including rows not yet added.
						if (jObjR.getString("Degree")
								.length() > 0) {
							degree = jObjR
									.getString("Degree");
						}

						String institute = "";
						if (jObjR
								.getString("Institute")
								.length() > 0) {
							institute = jObjR
									.getString("Institute");
						}

						String university = "";
						if (jObjR
								.getString("University")
								.length() > 0) {
							university = jObjR
									.getString("University");
						}

						String percentage = "";
						if (jObjR
								.getString("Percentage")
								.length() > 0) {
							percentage = jObjR
									.getString("Percentage");
						}

						String yop = "";
						if (jObjR
								.getString("YearOfPassing")
								.length() > 0) {
							yop = jObjR
									.getString("YearOfPassing");
						}
						
						if(!degree.equalsIgnoreCase("")) {
							flagDegree = 1;
						}
						if(!institute.equalsIgnoreCase("")) {
							flagInstitute = 1;
						}
						if(!university.equalsIgnoreCase("")) {
							 flagUniversity = 1;
						}
						if(!percentage.equalsIgnoreCase("")) {
							flagPercentage = 1;
						}
						if(!yop.equalsIgnoreCase("")) {
							flagYOP = 1;
						}
						
					}

					for (int i = 0; i < jArr1.length(); i++) {
						
						JSONObject jObj = jArr1.getJSONObject(i);
						
						View view = null;

						// Formats 2, 5, 6 and 8 share one row layout, format 4 has its own, and 1,
						// 3 and 7 use the default row.
						if (formatNo == 2 || formatNo == 5 || formatNo == 6 || formatNo == 8) {
							view = getActivity().getLayoutInflater().inflate(
									R.layout.view_resume_pdf_format_education_detail2, null);
						} else if (formatNo == 4) {
							view = getActivity().getLayoutInflater().inflate(
									R.layout.view_resume_pdf_format_education_detail4, null);
						} else {
							view = getActivity().getLayoutInflater().inflate(
									R.layout.view_resume_pdf_format_education_detail, null);

						}

						TextView tvDegree = (TextView) view.findViewById(R.id.degree);
						TextView tvInstitute = (TextView) view.findViewById(R.id.institute);
						TextView tvUniversity = (TextView) view.findViewById(R.id.university);
						TextView tvPercentage = (TextView) view.findViewById(R.id.percentage);
						TextView tvYOP = (TextView) view.findViewById(R.id.yrOfPassing);
						
						// The column headers sit in the root layout rather than in the row, so
						// they are looked up again and hidden each time round the loop.
						TextView degreeTitle = (TextView) rootView.findViewById(R.id.txtDegree);
						TextView instituteTitle = (TextView) rootView.findViewById(R.id.txtInstitute);
						TextView universityTitle = (TextView) rootView.findViewById(R.id.txtUniversity);
						TextView percentageTitle = (TextView) rootView.findViewById(R.id.txtPercentage);
						TextView yearTitle = (TextView) rootView.findViewById(R.id.txtYrOfPassing);

						// tvDegree

						tvDegree.setText(jObj
								.getString("Degree")
								.length() > 0 ? jObj
								.getString("Degree")
								: "");


						// tvInstitute
						String instituteValue = "";
						String universityValue = "";
						String percentageValue = "";
						String yearValue = "";
						
						if (jObj.getString("Institute")
								.length() > 0) {
							instituteValue = jObj.getString("Institute");
						}
						// tvUniversity

						
						if (jObj.getString(
								"University").length() > 0) {
							universityValue = jObj
									.getString("University");
						} 
						// tvPercentage

						if (jObj.getString(
								"Percentage").length() > 0) {
							percentageValue = jObj
									.getString("Percentage");
						} 
						// tvYOP

						if (jObj.getString(
								"YearOfPassing").length() > 0) {
							yearValue = jObj
									.getString("YearOfPassing");
						}
						
						if (flagDegree == 0) {
							tvDegree.setVisibility(View.GONE);
							degreeTitle.setVisibility(View.GONE);
						}
						// Only formats 1, 3 and 7 give the university its own column. In the
						// others it is merged into the institute text, so its view is left alone.
						if (flagUniversity == 0) {
							if (formatNo == 1 || formatNo == 3 || formatNo == 7 ) {
								tvUniversity.setVisibility(View.GONE);
								universityTitle.setVisibility(View.GONE);
							}
						}
						// With no institute in any entry, the institute view would be hidden.
						// Formats 2, 4, 5, 6 and 8 show it again if any university exists, because
						// there it carries the university text.
						if (flagInstitute == 0) {
							tvInstitute.setVisibility(View.GONE);
					if (flagUniversity != 0) {
								if (formatNo == 2 || formatNo == 4 || formatNo == 5 || formatNo == 6 || formatNo == 8) {
									tvInstitute.setVisibility(View.VISIBLE);
								} 
					}
							
							if (formatNo == 1  || formatNo == 3 || formatNo == 7) {
								instituteTitle.setVisibility(View.GONE);
							}

						}
						
						if (flagPercentage == 0) {
							tvPercentage.setVisibility(View.GONE);
							percentageTitle.setVisibility(View.GONE);
						}
						if (flagYOP == 0) {
							tvYOP.setVisibility(View.GONE);
							yearTitle.setVisibility(View.GONE);
						}
						
						// In merged formats an entry with institute "ABC College" and university
						// "XYZ University" shows "ABC College , XYZ University". An entry with no
						// institute shows only the university.
						if (formatNo == 2 || formatNo == 5 || formatNo == 4 || formatNo == 6 || formatNo == 8) {
							
							if(instituteValue.equalsIgnoreCase("")) {
							
								tvInstitute.setText(universityValue);
							
						} else {
							tvInstitute.setText(instituteValue+ " , " + universityValue);
						}
						 } else { 
							tvInstitute.setText(instituteValue);
							tvUniversity.setText(universityValue);
						 }
						
						// A PercentFormat of "Percentage" appends a percent sign, so "78" shows as
						// "78 %". Any other format, or no format, shows the raw value.
						if(!jObj.optString("PercentFormat").isEmpty()) {
							if(jObj.getString("PercentFormat").equalsIgnoreCase("Percentage")) {
								tvPercentage.setText(jObj.getString("Percentage") + " %");
							} else {
								tvPercentage.setText(jObj.getString("Percentage"));
							}
						} else {
							tvPercentage.setText(jObj
									.getString("Percentage"));
						}
						
						
						
						
						// IsPassed of "Graduated" shows the year of passing, and any other
						// non-empty value shows "Pursuing". When IsPassed is missing, the year is
						// shown.
						if(!jObj.optString("IsPassed").isEmpty()) {
							if(jObj.getString("IsPassed").equalsIgnoreCase(
									"Graduated")) {
								tvYOP.setText(jObj
										.getString("YearOfPassing"));
							} else {
							tvYOP.setText("Pursuing");
							}
						} else {
							tvYOP.setText(jObj
									.getString("YearOfPassing"));
						}
						
						
						// add the filled row

						llEduDetailContent.addView(view);
					}
				}
				}
				
			} catch (JSONException e) {

				e.printStackTrace();
			}

				catch (Exception e) {

				e.printStackTrace();
			} 
			
			// Work Experience
			try {
				// One row per work entry, using a layout chosen by format: 4, 5, and 6 or 7 have
				// their own, and the rest share the default. An empty array hides the title and
				// its wrapper.
				JSONArray jArr = ResumeModel.workExperience;

				if (jArr != null) {
					
					
					
					if(jArr.length() ==0 ) {
						
						tvWorkDetailTitle.setVisibility(View.GONE);
						
						if(formatNo == 1 || formatNo == 5 || formatNo == 4) {
							viewWorkDetail.setVisibility(View.GONE);
				  		} else if(formatNo == 3 || formatNo == 7) {
				  			llWorkDetail.setVisibility(View.GONE);
						}
					}
					else {
					
					for (int i = 0; i < jArr.length(); i++) {
						JSONObject jObj = jArr.getJSONObject(i);

						View view = null;
						if (formatNo == 4) {
							view = getActivity().getLayoutInflater().inflate(
									R.layout.view_resume_pdf_format_work_detail4, null);
						} else if (formatNo == 5) {
							view = getActivity().getLayoutInflater().inflate(
									R.layout.view_resume_pdf_format_work_experience5, null);
						} else if (formatNo == 6 || formatNo == 7) {
							view = getActivity().getLayoutInflater().inflate(
									R.layout.view_resume_pdf_format_work_experience6_7, null);
						} else {
							view = getActivity().getLayoutInflater().inflate(
									R.layout.view_resume_pdf_format_work_experience, null);
						}

						TextView tvDesignation = (TextView) view
								.findViewById(R.id.designation);
						TextView tvCompany = (TextView) view
								.findViewById(R.id.company);
						TextView tvTimePeriod = (TextView) view
								.findViewById(R.id.timePeriod);
						TextView tvResponsibilities = (TextView) view
								.findViewById(R.id.responsibility);

						// tvDesignation
						String designation = "";
						if (jObj.getString(
								"Designation")
								.isEmpty()) {

						} else {
							designation = jObj
									.getString("Designation");
						}

						// tvCompany
						String company = "";
						if (jObj
								.getString("Company")
								.isEmpty()) {

						} else {
							company = jObj
									.getString("Company");
						}

						// Set values
						tvDesignation.setText(designation);
						tvCompany.setText(company);
						// The period is built as "From - To", for example "2019 - 2021". A missing
						// From or To throws and ends the work section.
						tvTimePeriod.setText(jObj
								.getString("From")
								+ " - "
								+ jObj.getString("To"));

						// Responsibility is optional. Without it, the row keeps the layout's
						// default text.
						if (!jObj.optString(
								"responsibility")
								.isEmpty()) {

							tvResponsibilities.setText(jObj
									.getString("responsibility"));
						}

						llWorkDetailContent.addView(view);
					}
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Project Detail
			try {
				// One row per project, with a layout chosen by format: 5, 6 or 7, or the default.
				// An empty array hides the title and wrapper under the same format rules as the
				// work section.
				JSONArray jArr = ResumeModel.projectDetail;

				if (jArr != null) {
					
					if(jArr.length() == 0)
					{
						
						tvProjectDetailTitle.setVisibility(View.GONE);
						if(formatNo == 1 || formatNo == 5 || formatNo == 4) {
							viewProjectDetail.setVisibility(View.GONE);
				  		} else if(formatNo == 3 || formatNo == 7) {
				  			llProjectDetail.setVisibility(View.GONE);
						}
						
					}
					else
					{
					
					for (int i = 0; i < jArr.length(); i++) {
						
						JSONObject jObj = jArr.getJSONObject(i);

						View view = null;

						if (formatNo == 5) {
							view = getActivity().getLayoutInflater().inflate(
									R.layout.view_resume_pdf_format_project_detail5, null);
						} else if(formatNo == 6 || formatNo == 7) {
							view = getActivity().getLayoutInflater().inflate(
									R.layout.view_resume_pdf_format_project_detail6_7, null);
						} else {
							view = getActivity().getLayoutInflater().inflate(
									R.layout.view_resume_pdf_format_project_detail, null);
						}

						TextView tvPrjName = (TextView) view
								.findViewById(R.id.projectName);
						TextView tvRole = (TextView) view.findViewById(R.id.role);
						TextView tvPrjDuration = (TextView) view
								.findViewById(R.id.prjDuration);
						TextView tvTeamSize = (TextView) view
								.findViewById(R.id.teamSize);
						TextView tvPrjDetail = (TextView) view
								.findViewById(R.id.projectDetail);

						// Each label comes from a string resource and is joined with the value
						// before Html.fromHtml. Markup in either the label or the value is
						// therefore rendered, not shown as text.
						tvPrjName.setText(Html
								.fromHtml(getResources().getString(
										R.string.format_prj_name)
										+ jObj.getString("ProjectName")));

						// tvRole
						String role = "";
						if (jObj.getString("Role")
								.isEmpty()) {

						} else {
							role = jObj
									.getString("Role");
						}

						// tvPrjDetail
						String prjDetail = "";
						if (jObj.getString("ProjectDetail")
								.isEmpty()) {

						} else {
							prjDetail = jObj
									.getString("ProjectDetail");
						}

						tvRole.setText(Html.fromHtml(getResources().getString(
								R.string.format_prj_role)
								+ role));
						tvPrjDuration
								.setText(Html
										.fromHtml(getResources().getString(
												R.string.format_prj_duration)
												+ jObj.getString("ProjectDuration")));
						tvTeamSize
								.setText(Html
										.fromHtml(getResources().getString(
												R.string.format_prj_team_size)
												+ jObj.getString("TeamSize")));
						// The project description is also parsed as HTML.
						tvPrjDetail.setText(Html.fromHtml(prjDetail));

						llProjectContent.addView(view);
					}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Skills, Achievements, Hobby, Strength
			JSONObject otherJSON = ResumeModel.otherDetail;

			// An empty other-detail object, "{}", hides skills, achievements, hobby, strength,
			// area of interest and languages in one step. The per-key blocks below then do
			// nothing, because every key is missing.
			if (otherJSON != null && (otherJSON.toString().isEmpty() || otherJSON.toString().equalsIgnoreCase("{}"))) {
				
				// Skill
				
					
					tvSkillsTitle.setVisibility(View.GONE);
					if(formatNo == 1 || formatNo == 5 || formatNo == 4) {
						viewSkills.setVisibility(View.GONE);
			  		} else if(formatNo == 3 || formatNo == 7) {
						llSkillsSection.setVisibility(View.GONE);
					}
					
					// Achievement
					tvAchievementsTitle.setVisibility(View.GONE);
					if(formatNo == 1 || formatNo == 5 || formatNo == 4) {
						viewAchievements.setVisibility(View.GONE);
			  		} else if(formatNo == 3 || formatNo == 7) {
						llAchievementsSection.setVisibility(View.GONE);
					}

					// Hobby
					tvHobbyTitle.setVisibility(View.GONE);
					tvHobby.setVisibility(View.GONE);
					if(formatNo == 1 || formatNo == 5 || formatNo == 4) {
						viewHobby.setVisibility(View.GONE);
			  		} else if(formatNo == 3 || formatNo == 7) {
						llHobby.setVisibility(View.GONE);
					}
					// Strength
					tvStrengthTitle.setVisibility(View.GONE);
					tvStrength.setVisibility(View.GONE);
					if(formatNo == 1 || formatNo == 5 || formatNo == 4) {
						viewStrength.setVisibility(View.GONE);
			  		} else if(formatNo == 3 || formatNo == 7) {
						llStrength.setVisibility(View.GONE);
					}
					// AreaInterest
					tvAreaInterestTitle.setVisibility(View.GONE);
					tvAreaInterest.setVisibility(View.GONE);
					if(formatNo == 1 || formatNo == 5 || formatNo == 4) {
						viewAreaInterest.setVisibility(View.GONE);
			  		} else if(formatNo == 3 || formatNo == 7) {
						llAreaInterest.setVisibility(View.GONE);
					}
					
					// Language
					llLangs.setVisibility(View.GONE);
					
			}
				
				
				
				try {
					String key = "SkillDetail";
					// This passes when the key maps to any non-null value, since isNull is true
					// for both a missing key and JSON null. A value that is not an array makes
					// getJSONArray throw, and only this section is skipped.
					if (!otherJSON.optString(key).isEmpty()
							|| !otherJSON.isNull(key)) {

						JSONArray jArr = otherJSON.getJSONArray(key);

						if (jArr != null) {
							
							if(jArr.length() ==0) {
								
								tvSkillsTitle.setVisibility(View.GONE);
								if(formatNo == 1 || formatNo == 5 || formatNo == 4) {
									viewSkills.setVisibility(View.GONE);
						  		} else if(formatNo == 3 || formatNo == 7) {
						  			llSkillsSection.setVisibility(View.GONE);
								}
								
								
							}
							else {
 							// Skills get one title and detail row per entry. Format 4 uses its own
 							// row layout.
 							for (int i = 0; i < jArr.length(); i++) {

								JSONObject jObj = jArr.getJSONObject(i);

								View view = null;

								if (formatNo == 4) {
									view = getActivity()
											.getLayoutInflater()
											.inflate(
													R.layout.view_resume_format_skill_achievement4,
													null);

								} else {

									view = getActivity()
											.getLayoutInflater()
											.inflate(
													R.layout.view_resume_format_skill_achievement,
													null);

								}

								TextView tvTitle = (TextView) view
										.findViewById(R.id.title);
								TextView tvDetail = (TextView) view
										.findViewById(R.id.detail);

								tvTitle.setText(jObj
										.getString("Title")
										.length() > 0 ? jObj
										.getString("Title")
										: "");

								String detail = "";

								if (jObj.getString(
										"Detail")
										.length() > 0) {
									detail = jObj
											.getString("Detail");
								}

								// A skill with no detail hides its detail line so the title stands
								// alone. Achievement rows below always set the detail text, even
								// when it is empty.
								if (!"".equalsIgnoreCase(detail))
									tvDetail.setText(detail);
								else
									tvDetail.setVisibility(View.GONE);

								llSkills.addView(view);
							}
							}
						}
						
						

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Achievements
				try {
					String key = "AchievementDetail";

					if (!otherJSON.optString(key).isEmpty()
							|| !otherJSON.isNull(key)) {

						JSONArray jArr = otherJSON.getJSONArray(key);

						if (jArr != null) {
							
							if(jArr.length()==0) {
								
								tvAchievementsTitle.setVisibility(View.GONE);
								if(formatNo == 1 || formatNo == 5 || formatNo == 4) {
									viewAchievements.setVisibility(View.GONE);
						  		} else if(formatNo == 3 || formatNo == 7) {
						  			llAchievementsSection.setVisibility(View.GONE);
								}
								
							}
							else {
							
							
							// Achievements use the same row layouts as skills and are added to
							// their own container.
							for (int i = 0; i < jArr.length(); i++) {

								JSONObject jObj = jArr.getJSONObject(i);

								View view = null;

								if (formatNo == 4) {
									view = getActivity()
											.getLayoutInflater()
											.inflate(
													R.layout.view_resume_format_skill_achievement4,
													null);

								} else {
									view = getActivity()
											.getLayoutInflater()
											.inflate(
													R.layout.view_resume_format_skill_achievement,
													null);
								}

								TextView tvTitle = (TextView) view
										.findViewById(R.id.title);
								TextView tvDetail = (TextView) view
										.findViewById(R.id.detail);

								tvTitle.setText(jObj
										.getString("Title")
										.length() > 0 ? jObj
										.getString("Title")
										: "");
								tvDetail.setText(jObj
										.getString("Detail")
										.length() > 0 ? jObj
										.getString("Detail")
										: "");

								llAchievements.addView(view);
							}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Strength
				try {
					String key = "StrengthDetail";

					if (!otherJSON.optString(key).isEmpty()
							|| !otherJSON.isNull(key)) {

						JSONArray jArr = otherJSON.getJSONArray(key);

						if (jArr != null) {
							
							if(jArr.length() == 0) {
								
								tvStrengthTitle.setVisibility(View.GONE);
								tvStrength.setVisibility(View.GONE);
								
								if(formatNo == 1 || formatNo == 5 || formatNo == 4) {
									viewStrength.setVisibility(View.GONE);
						  		} else if(formatNo == 3 || formatNo == 7) {
						  			llStrength.setVisibility(View.GONE);
								}
								
							}
							else {

							String str = "";
							// Strength titles are joined into one comma-separated line. For
							// ["Patience","Teamwork"] this gives "Patience, Teamwork". An empty
							// title still adds its separator, so ["A","","B"] gives "A, , B".
							for (int i = 0; i < jArr.length(); i++) {

								JSONObject jObj = jArr.getJSONObject(i);

								if (i == 0)
									str = jObj.getString("Title")
											.length() > 0 ? jObj
											.getString("Title")
											: "";
								else
									str += ", "+(jObj
											.getString("Title")
											.length() > 0 ? jObj
											.getString("Title")
											: "")+"";
							}
							tvStrength.setText(str);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Area Of Interest
				try {
					String key = "AreaInterestDetail";

					if (!otherJSON.optString(key).isEmpty()
							|| !otherJSON.isNull(key)) {

						JSONArray jArr = otherJSON.getJSONArray(key);

						if (jArr != null) {
							
							if(jArr.length() == 0) {
								tvAreaInterestTitle.setVisibility(View.GONE);
								tvAreaInterest.setVisibility(View.GONE);
								
								if(formatNo == 1 || formatNo == 5 || formatNo == 4) {
									viewAreaInterest.setVisibility(View.GONE);
						  		} else if(formatNo == 3 || formatNo == 7) {
						  			llAreaInterest.setVisibility(View.GONE);
								}
								
							}
							else {

							String str = "";
							// Areas of interest are joined the same way as strengths.
							for (int i = 0; i < jArr.length(); i++) {

								JSONObject jObj = jArr.getJSONObject(i);

								if (i == 0)
									str = jObj.getString("Title")
											.length() > 0 ? jObj
											.getString("Title")
											: "";
								else
									str += ", "+(jObj
											.getString("Title")
											.length() > 0 ? jObj
											.getString("Title")
											: "")+"";
							}
							tvAreaInterest.setText(str);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Hobby
				try {
					String key = "HobbyDetail";

					if (!otherJSON.optString(key).isEmpty()
							|| !otherJSON.isNull(key)) {

						JSONArray jArr = otherJSON.getJSONArray(key);

						if (jArr != null) {
							

							if(jArr.length() == 0) {
								tvHobbyTitle.setVisibility(View.GONE);
								tvHobby.setVisibility(View.GONE);
								
								if(formatNo == 1 || formatNo == 5 || formatNo == 4) {
									viewHobby.setVisibility(View.GONE);
						  		} else if(formatNo == 3 || formatNo == 7) {
						  			llHobby.setVisibility(View.GONE);
								}
								
							}
							else {
							

							String str = "";
							// Hobbies are joined the same way as strengths.
							for (int i = 0; i < jArr.length(); i++) {

								JSONObject jObj = jArr.getJSONObject(i);

								if (i == 0)
									str = jObj.getString("Title")
											.length() > 0 ? jObj
											.getString("Title")
											: "";
										
								else
									str += ", "+(jObj
											.getString("Title")
											.length() > 0 ? jObj
											.getString("Title")
											: "")+"";
							}
							tvHobby.setText(str);
						}
					  }
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Language
				try {
					String key = "LanguageDetail";

					if (!otherJSON.optString(key).isEmpty()
							|| !otherJSON.isNull(key)) {

						JSONArray jArr = otherJSON.getJSONArray(key);

						if (jArr != null) {
							
							// Languages are joined the same way. Unlike the other lists, an empty
							// array or a missing key hides the language row rather than a titled
							// section.
							if(jArr.length() > 0) {

							String str = "";
							for (int i = 0; i < jArr.length(); i++) {

								JSONObject jObj = jArr.getJSONObject(i);

								if (i == 0)
									str = jObj.getString("Title")
											.length() > 0 ? jObj
											.getString("Title")
											: "";
								else
									str += ", "+(jObj
											.getString("Title")
											.length() > 0 ? jObj
											.getString("Title")
											: "")+"";
							}
							tvLangsKnown.setText(str);
					
						} else {
							llLangs.setVisibility(View.GONE);
						}
					  }
					} else {
						llLangs.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			// The languages are counted again here because the personal section stays visible when
			// any languages exist. This getJSONArray sits only in the outer try, so a
			// JSONException here skips the reference section too.
			int languageFlag = 0;

			if (!otherJSON.optString("LanguageDetail").isEmpty()
					|| !otherJSON.isNull("LanguageDetail")) {

				JSONArray jArr = otherJSON.getJSONArray("LanguageDetail");
				if (jArr != null ) {
					languageFlag = jArr.length();
				}
			}

			// hide the personal section when none of its fields has a value
			if(!contactInfoJSON.optString("DOB").isEmpty()
					|| !fullAddress.isEmpty()
					|| !contactInfoJSON.optString("Gender").isEmpty()
							|| !contactInfoJSON.optString("Nationality").isEmpty()
							|| !contactInfoJSON.optString("MaritalStatus").isEmpty()
							|| languageFlag != 0) {
	
					} else {
				// Formats 2, 4, 6 and 8 hide just the personal title. Formats 3 and 7 also hide
				// their wrapper, and 1 and 5 hide their separator view.
				if(formatNo == 2 || formatNo == 4 || formatNo == 6 || formatNo == 8) { 
					tvPersonalTitle.setVisibility(View.GONE);
		  		} else if(formatNo == 3 || formatNo == 7) {
		  			tvPersonalTitle.setVisibility(View.GONE);
					llPersonal.setVisibility(View.GONE);
		  		} else if(formatNo == 1 || formatNo == 5) {
		  			tvPersonalTitle.setVisibility(View.GONE);
		  			viewPersonal.setVisibility(View.GONE);
		  		}

			}
			
			try { 
				
				// One row per reference. Within each row, the name, the designation-and-company
				// line and the contact line are each hidden when empty. An empty array hides the
				// section title and its wrapper.
				JSONArray jArr = ResumeModel.referenceDetail;

				if (jArr != null) {
					
					if(jArr.length() == 0)
					{
						tvReferenceTitle.setVisibility(View.GONE);
						
						if(formatNo == 1 || formatNo == 5 || formatNo == 4) {
							viewReference.setVisibility(View.GONE);
				  		} else if(formatNo == 3 || formatNo == 7) {
				  			llRefsSection.setVisibility(View.GONE);
						}
					}
					else
					{

				
					for (int i = 0; i < jArr.length(); i++) {
						
						JSONObject jObj = jArr.getJSONObject(i);

						// Each reference is logged in full under the "Reference" tag.
						Log.d("Reference", jObj.toString());
						
						View view = null;
						
						// Format 4 has its own reference row layout; all other formats share one.
						if(formatNo == 4) {
							view = getActivity().getLayoutInflater().inflate(
									R.layout.view_resume_format_reference4, null);
						} else {
							view = getActivity().getLayoutInflater().inflate(
									R.layout.view_resume_format_reference, null);
						}
						
						TextView tvRefName = (TextView) view.findViewById(R.id.referenceName);
						TextView tvRefDesig = (TextView) view.findViewById(R.id.refDesignation);
						TextView tvRefCompany = (TextView) view.findViewById(R.id.refCompany);
						TextView tvRefContactNo = (TextView) view.findViewById(R.id.refContactNo);
						TextView tvRefEmail = (TextView) view.findViewById(R.id.refEmail);
						
						LinearLayout llRefDesigComp = (LinearLayout) view.findViewById(R.id.llRefDesigComp);
						LinearLayout llRefContact = (LinearLayout) view.findViewById(R.id.llRefContact);
						
						 String refName = "";
						 if(jObj.getString("ReferenceName").isEmpty()) {
							 
						 } else {
								refName = jObj.getString("ReferenceName");
						 }
						 
						 //RefOrganization
						 String refOrg = ""; 
						 if(jObj.getString("ReferenceOrganization").isEmpty()) {
							 
						 } else {
							 refOrg = jObj.getString("ReferenceOrganization");
						 }
						 
						 if(refName.isEmpty()) {
							 tvRefName.setVisibility(View.GONE);
						 } else {
							 tvRefName.setText(refName);
						 }
						 
						// The designation-and-company line is hidden only when both are empty.
						// When just one is present, the other view keeps its layout default.
						if(refOrg.isEmpty() && jObj.getString("ReferenceDesignation").isEmpty()) {
								llRefDesigComp.setVisibility(View.GONE);
							} else {
						 if(!jObj.getString("ReferenceDesignation").isEmpty()) {
							 String refDesig = "";
							 if(jObj.getString("ReferenceDesignation").isEmpty()) {
								 
							 } else {
								 refDesig = jObj.getString("ReferenceDesignation");
							 }
							 tvRefDesig.setText(refDesig);
						 }
						 
						 if(!refOrg.isEmpty()) {
							 tvRefCompany.setText(refOrg);
						 }
						}
						
						 //ContactNo
						 String refContactNo = "";
						 if(jObj.getString("ReferenceContactNo").isEmpty()) {
							 
						 } else {
							 refContactNo = jObj.getString("ReferenceContactNo");
						 }
						 
						//Email
						 String refEmail = "";
						 if(jObj.getString("ReferenceEmail").isEmpty()) {
							 
						 } else {
							 refEmail = jObj.getString("ReferenceEmail");
						 }
						 
						 
						// The contact line is hidden only when both phone and email are empty.
						// Otherwise each present value is set.
						if (jObj.getString("ReferenceContactNo").isEmpty() && jObj.getString("ReferenceEmail").isEmpty()){
							
							llRefContact.setVisibility(View.GONE);
						} else {
							

							if (!jObj.getString("ReferenceContactNo").isEmpty()) {

							tvRefContactNo.setText(refContactNo);
						}

							if (!jObj.getString("ReferenceEmail").isEmpty()) {
							tvRefEmail.setText(refEmail);
							}
						}
						 
						// add the filled row

						  llRefs.addView(view);
					}
				  }
				}
					
				}catch (JSONException e) {
					
					e.printStackTrace();
				}
			
				catch (Exception e) {
					
					e.printStackTrace();
				} 

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// Mail and Share both pass the rootLayout subtree to ResumeExporter.instance.shareFile.
		// Only the last argument differs: "Email" or "Share". The file name follows
		// "Resume_<profile>_Format<n>", so profile cv1 in format 3 gives "Resume_cv1_Format3". Any
		// failure shows the generic error toast.
		btnMail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ViewGroup rootLayout = (ViewGroup) rootView
						.findViewById(R.id.rootLayout);
				try {
					ResumeExporter.instance.shareFile(
							rootLayout, getActivity(),
							getResources().getString(R.string.app_name),
							"Resume_" + profileName + "_Format" + formatNo, "Email");
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_LONG).show();
				}

			}
		});
		
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ViewGroup rootLayout = (ViewGroup) rootView
						.findViewById(R.id.rootLayout);
				try {
					ResumeExporter.instance.shareFile(
							rootLayout, getActivity(),
							getResources().getString(R.string.app_name),
							"Resume_" + profileName + "_Format" + formatNo, "Share");
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_LONG).show();
				}
			

			}
		});
		
		
		btnPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ViewGroup rootLayout = (ViewGroup) rootView
						.findViewById(R.id.rootLayout);
				try {

					// Exports the same subtree under the same file name. It returns the file path,
					// or null, in which case nothing is opened.
					String path = ResumeExporter.instance.exportFile(
							rootLayout, getActivity(),
							getResources().getString(R.string.app_name),
							"Resume_" + profileName + "_Format" + formatNo);

					if (path != null) {

						Log.d("FilePath", path);

						MimeTypeMap map = MimeTypeMap.getSingleton();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The extension is everything after the last dot in the path. For
						// "/x/Resume_cv1_Format3.pdf" that is "pdf", which is then mapped to a
						// MIME type.
						String extension = path
								.substring(path.lastIndexOf(".") + 1);
						// getMimeTypeFromExtension may return null for an unknown extension, and
						// the intent is then sent with a null type.
						String type = map.getMimeTypeFromExtension(extension);
						intent.setDataAndType(Uri.fromFile(new File(path)),
								type);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						// With no app to view the file type, a toast is shown instead of a crash.
						try {
							getActivity().startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(
									getActivity(),
									getResources()
											.getString(
													R.string.activity_not_found_exception_msg),
									Toast.LENGTH_LONG).show();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_LONG).show();
				}

			}
		});
	}
		
		
	/**
	 * Called because setHasOptionsMenu(true) is set in onCreateView. It adds no items of its own.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

	}
	

	
}
