/*
 * Keeps one resume as static JSON sections shared by the whole app, and moves them to and from
 * JSON text. saveToDirectory gathers all twelve sections into one object and writes it to a file
 * named after currentName with a ".js" suffix. loadFromDirectory sets currentName and reads that
 * same path back, while loadFromAssets fills the sections from a bundled asset without touching
 * currentName. Because save reads currentName, the name must be set, normally by
 * loadFromDirectory, before saving. Both loaders replace the section references, so references
 * held elsewhere point at the old data after a load.
 */
package com.zalterex.resumemaker;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumeModel {

	/**
	 * The constructor is private and all resume data is static, so this shared instance gives no
	 * extra access to the sections; they are reached through the class.
	 */
	public static ResumeModel INSTANCE = new ResumeModel();
	String modelName = "ResumeModel";

	/**
	 * Names the file that saveToDirectory writes. With the empty default, saving into "/data/r"
	 * before any directory load writes "/data/r/.js".
	 */
	public static  String currentName = "";
	
	private ResumeModel()
	{
		
	}

	/**
	 * Returns false when the file could not be written.
	 */
	public static boolean saveToDirectory(String directoryName)
	{
		// These keys must match the ones the loaders read, including the capitalised
		// "CareerObjective" used for careerObjective; a key renamed on one side only makes that
		// section load as empty.
		JSONObject jsonContainer = new JSONObject();
		try {
			jsonContainer.put("contactInfo", contactInfo);
			jsonContainer.put("resumeHeading", resumeHeading);
			jsonContainer.put("briefSummary", briefSummary);
			jsonContainer.put("CareerObjective", careerObjective);
			jsonContainer.put("educationDetail", educationDetail);
			jsonContainer.put("workExperience", workExperience);
			jsonContainer.put("projectDetail", projectDetail);
			jsonContainer.put("otherDetail", otherDetail);
			jsonContainer.put("declaration", declaration);
			jsonContainer.put("referenceDetail", referenceDetail);
			jsonContainer.put("headerEducationDetail", headerEducationDetail);
			jsonContainer.put("resumeTheme", resumeTheme);
		} catch (JSONException e) {
			// A failed put only prints the trace, and the file is still written with the keys
			// added so far, so the method can still return true.
			e.printStackTrace();
		}

		File fResumeDirectory = new File(directoryName);
		try
		{
			// File's string form is its path, so directoryName "/data/r" with currentName "cv"
			// gives "/data/r/cv.js", the same path loadFromDirectory builds.
			try (FileWriter writer = new FileWriter(fResumeDirectory + "/" + currentName + ".js"))
			{
				writer.write(jsonContainer.toString());
				writer.flush();
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Only a write failure returns false; FileWriter does not create missing parent
			// directories, so a missing directory also ends here.
			return false;
		}
		return true;
	}

	/**
	 * resumeName is a path inside the app assets; currentName is left as it was, so a later save
	 * goes to the last name set by loadFromDirectory.
	 */
	public static void loadFromAssets(String resumeName, Context context)
	{
		String ret;

		InputStream inputStream = null;
		try {
			inputStream = context.getResources().getAssets().open(resumeName, AssetManager.ACCESS_RANDOM);

			// The buffer is sized from available() and filled by a single read, and its bytes are
			// decoded with the platform default charset.
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			inputStream.close();

			ret = new String(buffer);

			// An empty asset resets every section to a fresh empty container, as the else branch
			// shows.
			if (ret != null && !ret.isEmpty()) {
				JSONObject jsonContainer = new JSONObject(ret);

				// Each section uses this test: opt returns null both for a missing key and for a
				// value of the wrong type, so for example "educationDetail": {} makes optJSONArray
				// return null and that section becomes an empty array instead of throwing.
				if (jsonContainer.optJSONObject("contactInfo") != null)
					contactInfo = jsonContainer.getJSONObject("contactInfo");
				else
					contactInfo = new JSONObject();

				if (jsonContainer.optJSONObject("resumeHeading") != null)
					resumeHeading = jsonContainer.getJSONObject("resumeHeading");
				else
					resumeHeading = new JSONObject();

				if (jsonContainer.optJSONObject("briefSummary") != null)
					briefSummary = jsonContainer.getJSONObject("briefSummary");
				else
					briefSummary = new JSONObject();


				if (jsonContainer.optJSONArray("educationDetail") != null)
					educationDetail = jsonContainer.getJSONArray("educationDetail");
				else
					educationDetail = new JSONArray();

				if (jsonContainer.optJSONArray("workExperience") != null)
					workExperience = jsonContainer.getJSONArray("workExperience");
				else
					workExperience = new JSONArray();

				if (jsonContainer.optJSONArray("projectDetail") != null)
					projectDetail = jsonContainer.getJSONArray("projectDetail");
				else
					projectDetail = new JSONArray();

				if (jsonContainer.optJSONObject("CareerObjective") != null)
					careerObjective = jsonContainer.getJSONObject("CareerObjective");
				else
					careerObjective = new JSONObject();

				if (jsonContainer.optJSONObject("otherDetail") != null)
					otherDetail = jsonContainer.getJSONObject("otherDetail");
				else
					otherDetail = new JSONObject();

				if (jsonContainer.optJSONArray("referenceDetail") != null)
					referenceDetail = jsonContainer.getJSONArray("referenceDetail");
				else
					referenceDetail= new JSONArray();

				if (jsonContainer.optJSONObject("declaration") != null)
					declaration = jsonContainer.getJSONObject("declaration");
				else
					declaration = new JSONObject();

				if (jsonContainer.optJSONObject("headerEducationDetail") != null)
					headerEducationDetail = jsonContainer.getJSONObject("headerEducationDetail");
				else
					headerEducationDetail = new JSONObject();

				if (jsonContainer.optJSONObject("resumeTheme") != null)
					resumeTheme = jsonContainer.getJSONObject("resumeTheme");
				else
					resumeTheme = new JSONObject();
			}
			else
			{
				contactInfo = new JSONObject();
				resumeHeading = new JSONObject();
				briefSummary = new JSONObject();
				careerObjective = new JSONObject();
				educationDetail = new JSONArray();
				workExperience = new JSONArray();
				projectDetail = new JSONArray();
				otherDetail = new JSONObject();
				referenceDetail= new JSONArray();
				declaration = new JSONObject();
				headerEducationDetail = new JSONObject();
				resumeTheme = new JSONObject();
			}

		}
		catch (Exception e)
		{
			// Any failure, such as a missing asset or invalid JSON, ends the load without output;
			// sections assigned before the failure keep their new values and the rest keep their
			// previous ones.
			e.getMessage();
		}
		finally
		{
			// If an exception skipped the close after reading, the stream is closed here; after a
			// normal read it is closed a second time, with any error ignored.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.getMessage();}

			}
		}

	}
	/**
	 * Unlike loadFromAssets, this sets currentName and clears every section before opening the
	 * file, so a missing or malformed file leaves an empty resume that the next save writes as a
	 * new file under resumeName.
	 */
	public static void loadFromDirectory(String directoryName,  String resumeName)
	{
		String ret;

		try
		{
			currentName = resumeName;

			contactInfo = new JSONObject();
			resumeHeading = new JSONObject();
			briefSummary = new JSONObject();
			careerObjective = new JSONObject();
			educationDetail = new JSONArray();
			projectDetail = new JSONArray();
			workExperience = new JSONArray();
			otherDetail = new JSONObject();
			referenceDetail = new JSONArray();
			declaration = new JSONObject();
			headerEducationDetail = new JSONObject();
			resumeTheme = new JSONObject();

			File fResumeDirectory = new File(directoryName);
			// Builds the same "<directory>/<name>.js" path that saveToDirectory writes.
			InputStream inputStream = new FileInputStream(fResumeDirectory + "/" + resumeName + ".js");

		    int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			inputStream.close();
			ret = new String(buffer);

			if (ret != null && !ret.isEmpty())
			{
				JSONObject jsonContainer = new JSONObject(ret);

				if (jsonContainer.optJSONObject("contactInfo") != null)
					contactInfo = jsonContainer.getJSONObject("contactInfo");
				else
					contactInfo = new JSONObject();

				if (jsonContainer.optJSONObject("resumeHeading") != null)
					resumeHeading = jsonContainer.getJSONObject("resumeHeading");
				else
					resumeHeading = new JSONObject();

				if (jsonContainer.optJSONObject("briefSummary") != null)
					briefSummary = jsonContainer.getJSONObject("briefSummary");
				else
					briefSummary = new JSONObject();


				if (jsonContainer.optJSONArray("educationDetail") != null)
					educationDetail = jsonContainer.getJSONArray("educationDetail");
				else
					educationDetail = new JSONArray();

				if (jsonContainer.optJSONArray("workExperience") != null)
					workExperience = jsonContainer.getJSONArray("workExperience");
				else
					workExperience = new JSONArray();

				if (jsonContainer.optJSONArray("projectDetail") != null)
					projectDetail = jsonContainer.getJSONArray("projectDetail");
				else
					projectDetail = new JSONArray();

				if (jsonContainer.optJSONObject("CareerObjective") != null)
					careerObjective = jsonContainer.getJSONObject("CareerObjective");
				else
					careerObjective = new JSONObject();

				if (jsonContainer.optJSONObject("otherDetail") != null)
					otherDetail = jsonContainer.getJSONObject("otherDetail");
				else
					otherDetail = new JSONObject();

				if (jsonContainer.optJSONArray("referenceDetail") != null)
					referenceDetail = jsonContainer.getJSONArray("referenceDetail");
				else
					referenceDetail= new JSONArray();

				if (jsonContainer.optJSONObject("declaration") != null)
					declaration = jsonContainer.getJSONObject("declaration");
				else
					declaration = new JSONObject();

				if (jsonContainer.optJSONObject("headerEducationDetail") != null)
					headerEducationDetail = jsonContainer.getJSONObject("headerEducationDetail");
				else
					headerEducationDetail = new JSONObject();

				if (jsonContainer.optJSONObject("resumeTheme") != null)
					resumeTheme = jsonContainer.getJSONObject("resumeTheme");
				else
					resumeTheme = new JSONObject();
			}
			else
			{
				contactInfo = new JSONObject();
				resumeHeading = new JSONObject();
				briefSummary = new JSONObject();
				careerObjective = new JSONObject();
				educationDetail = new JSONArray();
				workExperience = new JSONArray();
				projectDetail = new JSONArray();
				otherDetail = new JSONObject();
				referenceDetail= new JSONArray();
				declaration = new JSONObject();
				headerEducationDetail = new JSONObject();
				resumeTheme = new JSONObject();
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// start of models
	public static JSONObject contactInfo = new JSONObject();

	public static JSONObject resumeHeading = new JSONObject();
	
	public static JSONObject briefSummary = new JSONObject();
	
	/**
	 * Stored in the file under "CareerObjective", the only key whose casing differs from its field
	 * name.
	 */
	public static JSONObject careerObjective= new JSONObject();
	
	/**
	 * educationDetail, projectDetail, workExperience and referenceDetail hold lists and are read
	 * with optJSONArray; the other sections are single objects read with optJSONObject.
	 */
	public static JSONArray educationDetail = new JSONArray();
	
	public static JSONArray projectDetail= new JSONArray();
	
	public static JSONArray workExperience= new JSONArray();
	
	public static JSONObject otherDetail = new JSONObject();
	
	public static JSONArray referenceDetail = new JSONArray();
	
	public static JSONObject declaration = new JSONObject();

	public static JSONObject headerEducationDetail = new JSONObject();

	public static JSONObject resumeTheme = new JSONObject();
	
	//end of model;
}
