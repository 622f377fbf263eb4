/*
 * Android fragment that edits a resume profile's contact details and its photo and signature
 * images. initViews binds the form, restores the text fields and radio choices from the shared
 * static JSON object ResumeModel.contactInfo, and shows any photo or signature file already stored
 * in the app-named folder on external storage. saveData writes the form back into that same
 * object. Picking an image runs through a source chooser, then the cropper library, then
 * resizeAndSaveImage, which scales, rotates and writes a file whose name depends on
 * pendingRequestCode. That field must be set before each picker launch, because the crop result
 * arrives under the cropper's own request code and the field is then the only record of whether a
 * photo or a signature is being replaced.
 */
package com.zalterex.resumemaker.manageProfile;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zalterex.resumemaker.format.ResumeExporter;
import com.zalterex.resumemaker.ResumeModel;
import com.svisticate4.resumebuilder.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements two callbacks: the signature dialog's, used after a signature is drawn, and the
 * cropper's completion callback, which onActivityResult also calls directly with the crop
 * activity's result.
 */
public class ContactInfoFragment extends Fragment implements SignatureDialog.SignatureListener, CropImageView.OnCropImageCompleteListener {

    EditText nameField, emailField, contactNoField, addressField, cityField, stateField, pincodeField, nationalityField, passportField;
    RadioGroup genderGroup, maritalStatusGroup, signOptionGroup;
    RadioButton maleButton, femaleButton, singleButton, marriedButton;
    /**
     * Static, so a single reference is shared by every instance of the fragment; each initViews
     * call rebinds it to the most recently inflated view.
     */
    static EditText dateOfBirthField;
    ImageView photoView, removePhotoButton, removeSignButton, signatureView;
    ImageView removeGenderButton, removeMaritalStatusButton;

    /**
     * Hold the text of the checked radio button, set by the group listeners and cleared to "" by
     * the remove buttons. They stay null until a choice is made or restored, and saveData stores
     * them as they are.
     */
    public String gender;
    public String maritalStatus;
    /**
     * Text of the checked sign option button, compared case-insensitively with the signDraw and
     * signImage strings when restoring.
     */
    public String signType ;

    /**
     * Taken from the "ProfileName" argument; it names both stored image files, as
     * <profileName>.png and <profileName>_sign.jpeg.
     */
    String profileName;
    final int REQUEST_CAPTURE = 100;
    final int REQUEST_PHOTO_PERMISSION = 1;
    final int REQUEST_PICK_SIGN = 201;
    final int REQUEST_PICK_IMAGE = 200;
    /**
     * Records which picker was launched last, REQUEST_PICK_IMAGE or REQUEST_PICK_SIGN.
     * getOutputFilePath and onCropImageComplete read it after the crop, when the original request
     * code is no longer available; 0 means nothing has been picked yet.
     */
    int pendingRequestCode = 0;
    /**
     * Bound in initViews with this fragment as its completion listener; onActivityResult passes it
     * to onCropImageComplete, which loads the cropped Uri into it.
     */
    CropImageView cropImageView;
    String logTag = "ContactInfoFragment";

    /**
     * Builds the file Uri that camera apps are told to write to: pickImage.png inside a folder
     * named by the app_name string at the root of external storage. mkdir creates only that last
     * folder level. Every capture targets the same file, so a new photo overwrites the previous
     * one, and getPickedImageUri rebuilds this Uri to find it.
     */
    private Uri getCaptureOutputUri() {
        final String path = Environment.getExternalStorageDirectory() + File.separator
                + getResources().getString(R.string.app_name);
        File output = new File(path);
        if (!output.exists()) {
            output.mkdir();
        }
        return Uri.fromFile(new File(output.getPath(), "pickImage.png"));

    }

    /**
     * Turns a Uri string into a filesystem path so BitmapFactory and ExifInterface can open it.
     * When the content resolver returns no cursor, as can happen for file Uris, the Uri's own path
     * is used; otherwise the DATA column of the first row is read and the cursor is closed.
     */
    private String getPathFromUri(String uri) {

        Uri mImageUri = Uri.parse(uri);
        Cursor cursor = getActivity().getContentResolver().query(mImageUri, null, null, null, null);
        String path = "";
        if (cursor == null) {
            path = mImageUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            path = cursor.getString(idx);
            cursor.close();
        }
        return path;
    }

    @Override
    public void onSignatureDone() {
        final String path = Environment.getExternalStorageDirectory() + File.separator
                + getResources().getString(R.string.app_name);
        File signImage = new File(path, profileName + "_sign.jpeg");
        if (signImage.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(signImage.getAbsolutePath());
            signatureView.setImageBitmap(myBitmap);
            removeSignButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one chooser listing every camera activity and every image content picker the package
     * manager reports. Each entry is an explicit copy of the base intent pinned to one activity,
     * and camera entries carry EXTRA_OUTPUT so the photo lands in the capture file.
     */
    public Intent createImageSourceIntent() {
        Uri capturePath = getCaptureOutputUri();
        List<Intent> intents = new ArrayList<>();
        PackageManager packageManager = getActivity().getPackageManager();

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo resInfo : resInfoList) {
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name));
            intent.setPackage(resInfo.activityInfo.packageName);
            if (capturePath != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, capturePath);
            }
            intents.add(intent);
        }

        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        List<ResolveInfo> resInfoList2 = packageManager.queryIntentActivities(pickIntent, 0);
        for (ResolveInfo resInfo : resInfoList2) {
            Intent intent = new Intent(pickIntent);
            intent.setComponent(new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name));
            intent.setPackage(resInfo.activityInfo.packageName);
            intents.add(intent);
        }

        // A chooser needs one main intent plus extra ones. The system documents picker is
        // preferred as the main intent, otherwise the last intent collected is used. It is then
        // removed from the list so it does not appear a second time among EXTRA_INITIAL_INTENTS.
        Intent chooserIntent = intents.get(intents.size() - 1);
        for (Intent intent : intents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                chooserIntent = intent;
                break;
            }
        }
        intents.remove(chooserIntent);

        Intent openInChooser = Intent.createChooser(chooserIntent, "Select source");

        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));
        return openInChooser;
    }

    /**
     * Picks the destination for the processed image from pendingRequestCode: <profileName>.png for
     * a photo and <profileName>_sign.jpeg for a signature. These are the same names that initViews
     * and the remove buttons look for.
     */
    public String getOutputFilePath() {
        final String path = Environment.getExternalStorageDirectory() + File.separator
                + getResources().getString(R.string.app_name);
        File outputFile = null;
        if (pendingRequestCode == REQUEST_PICK_IMAGE) {
            outputFile = new File(path, profileName + ".png");
        } else if (pendingRequestCode == REQUEST_PICK_SIGN) {
            outputFile = new File(path, profileName + "_sign.jpeg");
        }
        return outputFile.getAbsolutePath();
    }

    /**
     * Chooses a BitmapFactory subsampling factor from the raw size in options. It starts from the
     * rounded smaller of the two side ratios, then raises it until the decoded pixel count is at
     * most twice the requested area. Example: a 3264×2448 image asked for at 816×612 gives side
     * ratios 4 and 4, so 4; 7,990,272/16 = 499,392 is under the cap of 998,784, so 4 is returned.
     */
    public int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images already within the requested size keep a factor of 1.
        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Covers very elongated images, where the smaller side ratio alone would still leave too
        // many pixels.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Decides where the picked image is. A result with no data Uri, or one whose action is the
     * camera capture action, counts as a camera shot and resolves to the capture file; any other
     * data Uri, from a gallery or document picker, is returned as is.
     */
    public Uri getPickedImageUri(Intent data) {
        boolean isCamera = true;
        if (data != null && data.getData() != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return isCamera ? getCaptureOutputUri() : data.getData();
    }

    public ContactInfoFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_contact_information, container, false);
        // Read before initViews, because the file names restored there depend on it.
        profileName = getArguments().getString("ProfileName");
        initViews(view);
        return view;
    }

    /**
     * Copies every field into ResumeModel.contactInfo, trimming the text fields; the checks skip
     * the write when the fragment is detached. Gender, MaritalStatus and Sign are put unchanged,
     * so a null value removes that key under JSONObject.put.
     */
    public void saveData() {
        try {
            if (getActivity() != null) {
                if (isAdded()) {
                    ResumeModel.contactInfo.put("Name", nameField.getText().toString().trim());
                    ResumeModel.contactInfo.put("EmailId", emailField.getText().toString().trim());
                    ResumeModel.contactInfo.put("ContactNo", contactNoField.getText().toString().trim());
                    ResumeModel.contactInfo.put("Address", addressField.getText().toString().trim());
                    ResumeModel.contactInfo.put("City", cityField.getText().toString().trim());
                    ResumeModel.contactInfo.put("State", stateField.getText().toString().trim());
                    ResumeModel.contactInfo.put("Pincode", pincodeField.getText().toString().trim());
                    ResumeModel.contactInfo.put("Nationality", nationalityField.getText().toString().trim());
                    ResumeModel.contactInfo.put("DOB", dateOfBirthField.getText().toString().trim());
                    ResumeModel.contactInfo.put("Gender", gender);
                    ResumeModel.contactInfo.put("MaritalStatus", maritalStatus);
                    ResumeModel.contactInfo.put("Passport", passportField.getText().toString().trim());
                    ResumeModel.contactInfo.put("Sign", signType);
                    Log.e("contactInfo",ResumeModel.contactInfo.toString());
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both picker codes hand the chosen image to the cropper. The cropper is started with this
        // fragment, so the crop result returns here under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        // Results other than RESULT_OK are dropped, leaving the current image untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE) {
                Uri imageUri = getPickedImageUri(data);
                CropImage.activity(imageUri)
                        // setting the guidelines to on makes it easier to crop a specific portion of the image
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(getActivity(), this);
            }
            if (requestCode == REQUEST_PICK_SIGN) {
                Uri imageUri = getPickedImageUri(data);
                CropImage.activity(imageUri)
                        // setting the guidelines to on makes it easier to crop a specific portion of the image
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(getActivity(), this);
            }
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The cropper's ActivityResult is a CropResult, so it can go straight to
                // onCropImageComplete, which also serves as the crop view's listener.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    this.onCropImageComplete(cropImageView, result);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    result.getError();
                }
            }
        }
    }

    /**
     * Binds all views, restores images and form values, and attaches listeners. It runs from
     * onCreateView and again from onStart, so each start reloads the form from
     * ResumeModel.contactInfo and the stored files and replaces the listeners set before.
     */
    void initViews(View view) {
        nameField = (EditText) view.findViewById(R.id.name);
        emailField = (EditText) view.findViewById(R.id.email);
        contactNoField = (EditText) view.findViewById(R.id.contactNo);
        addressField = (EditText) view.findViewById(R.id.address);
        cityField = (EditText) view.findViewById(R.id.city);
        stateField = (EditText) view.findViewById(R.id.state);
        passportField = (EditText) view.findViewById(R.id.passportDetail);
        pincodeField = (EditText) view.findViewById(R.id.pincode);
        nationalityField = (EditText) view.findViewById(R.id.nationality);
        genderGroup = (RadioGroup) view.findViewById(R.id.gender);
        maleButton = (RadioButton) view.findViewById(R.id.rdbMale);
        femaleButton = (RadioButton) view.findViewById(R.id.rdbFemale);
        maritalStatusGroup = (RadioGroup) view.findViewById(R.id.maritalStatus);
        singleButton = (RadioButton) view.findViewById(R.id.rdbSingle);
        marriedButton = (RadioButton) view.findViewById(R.id.rdbMarried);
        dateOfBirthField = (EditText) view.findViewById(R.id.txtDOB);
        photoView = (ImageView) view.findViewById(R.id.uploadPhoto);
        removePhotoButton = (ImageView) view.findViewById(R.id.removePhoto);
        removeSignButton = (ImageView) view.findViewById(R.id.removeSign);
        signatureView = (ImageView) view.findViewById(R.id.signature);
        removeGenderButton = (ImageView) view.findViewById(R.id.removeGender);
        removeMaritalStatusButton= (ImageView) view.findViewById(R.id.removeMaritalStatus);
        cropImageView  = (CropImageView ) view.findViewById(R.id.cropImageView);
        // Registers the completion callback so that crops finished inside this view also reach
        // onCropImageComplete.
        cropImageView.setOnCropImageCompleteListener(this);
        signOptionGroup = (RadioGroup) view.findViewById(R.id.rdgSign);
        RadioButton rdbDraw = (RadioButton) view.findViewById(R.id.rdbDrawSign);
        RadioButton rdbImage = (RadioButton) view.findViewById(R.id.rdbImgSign);

        // Shows previously saved images, if any; a decode or storage error is logged and the
        // layout's default images stay.
        try {
            final String path = Environment.getExternalStorageDirectory() + File.separator
                    + getResources().getString(R.string.app_name);
            File signImage = new File(path, profileName + "_sign.jpeg");
            if (signImage.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(signImage.getAbsolutePath());
                signatureView.setImageBitmap(myBitmap);
                removeSignButton.setVisibility(View.VISIBLE);
            }
            File profilePicture = new File(path, profileName + ".png");
            if (profilePicture.exists()) {
                removePhotoButton.setVisibility(View.VISIBLE);
                Bitmap myBitmap = BitmapFactory.decodeFile(profilePicture.getAbsolutePath());
                photoView.setImageBitmap(myBitmap);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Sets pendingRequestCode before launching, so the later crop result is saved as the
        // profile photo; nothing happens when the storage permission check returns false.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ResumeExporter.checkStoragePermission(getActivity())) {
                    pendingRequestCode = REQUEST_PICK_IMAGE;
                    startActivityForResult(createImageSourceIntent(), REQUEST_PICK_IMAGE);
                }
            }
        });

        // Attached before the restore below, and it also reacts to programmatic setChecked, so
        // restoring fills gender and maritalStatus from the button text.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                RadioButton radioButton = (RadioButton) radioGroup.findViewById(id);
                if (radioButton != null && radioButton.isChecked()) {
                    // Stores the button's visible text, so the saved value is whatever the layout
                    // shows. On restore it is compared case-insensitively with Male and Female.
                    gender = radioButton.getText().toString();
                }
            }
        });

        maritalStatusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                RadioButton radioButton = (RadioButton) radioGroup.findViewById(id);
                if (radioButton != null && radioButton.isChecked()) {
                    maritalStatus = radioButton.getText().toString();
                }
            }
        });

        // Deletes the stored photo file and returns to the placeholder drawable, so a later
        // initViews does not show the photo again.
        removePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String path = Environment.getExternalStorageDirectory() + File.separator
                        + getResources().getString(R.string.app_name);
                File photoImage = new File(path, profileName + ".png");
                if (photoImage.exists()) {
                    photoImage.delete();
                }
                photoView.setImageResource(R.drawable.profile_pic);
                removePhotoButton.setVisibility(View.GONE);
            }
        });
        removeSignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String path = Environment.getExternalStorageDirectory() + File.separator
                        + getResources().getString(R.string.app_name);
                File signImage = new File(path, profileName + "_sign.jpeg");
                if (signImage.exists()) {
                    signImage.delete();
                }

                signatureView.setImageResource(R.drawable.signature);
                removeSignButton.setVisibility(View.GONE);
            }
        });

        // getString throws JSONException for a missing key, which ends the restore at that field
        // and leaves later fields with their current text. Only Gender and MaritalStatus are
        // checked with optString first, so their absence is tolerated. Radio buttons are checked
        // only for Male/Female and Single/Married, ignoring case.
        if (ResumeModel.contactInfo != null) {
            try {
                JSONObject contactInfo = ResumeModel.contactInfo;
                Log.e("contactInfo---",contactInfo.toString());
                nameField.setText(contactInfo.getString("Name"));
                emailField.setText(contactInfo.getString("EmailId"));
                contactNoField.setText(contactInfo.getString("ContactNo"));
                addressField.setText(contactInfo.getString("Address"));
                cityField.setText(contactInfo.getString("City"));
                stateField.setText(contactInfo.getString("State"));
                pincodeField.setText(contactInfo.getString("Pincode"));
                nationalityField.setText(contactInfo.getString("Nationality"));
                dateOfBirthField.setText(contactInfo.getString("DOB"));
                passportField.setText(contactInfo.getString("Passport"));
                if (!contactInfo.optString("Gender").isEmpty()) {
                    if (contactInfo.getString("Gender").equalsIgnoreCase("Male")) {
                        maleButton.setChecked(true);
                    } else if (contactInfo.getString("Gender").equalsIgnoreCase("Female")) {
                        femaleButton.setChecked(true);
                    }
                }
                if (!contactInfo.optString("MaritalStatus").isEmpty()) {
                    if (contactInfo.getString("MaritalStatus").equalsIgnoreCase("Single")) {
                        singleButton.setChecked(true);
                    } else if (contactInfo.getString("MaritalStatus").equalsIgnoreCase("Married")) {
                        marriedButton.setChecked(true);
                    }
                }

                // Any sign value other than the two option strings falls back to the draw option.
                signType = contactInfo.getString("Sign");
                if (signType.equalsIgnoreCase(getString(R.string.signDraw))) {
                    rdbDraw.setChecked(true);
                } else if (signType.equalsIgnoreCase(getString(R.string.signImage))) {
                    rdbImage.setChecked(true);
                } else {
                    rdbDraw.setChecked(true);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        // clearCheck fires the group listener with id -1, for which findViewById yields no button
        // and the listener changes nothing, so the field is reset to "" here.
        removeGenderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                genderGroup.clearCheck();
                gender = "";
            }
        });

        removeMaritalStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maritalStatusGroup.clearCheck();
                maritalStatus = "";
            }
        });


        // Attached only after the restore above, so checking the saved sign option during the
        // first pass opens neither the dialog nor a picker. Choosing draw opens SignatureDialog
        // with the profile name and this fragment as listener. Choosing image records
        // REQUEST_PICK_SIGN and launches the source chooser. signType is updated even when the
        // permission check returns false.
        signOptionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                RadioButton radioButton = (RadioButton) radioGroup.findViewById(id);
                if (radioButton != null && radioButton.isChecked()) {
                    signType = radioButton.getText().toString();
                    int selectedId = radioButton.getId();
                    if (ResumeExporter.checkStoragePermission(getActivity())) {
                        if (selectedId == R.id.rdbDrawSign) {
                            SignatureDialog dialogFragment = new SignatureDialog();
                            dialogFragment.setListener(ContactInfoFragment.this);
                            Bundle bundle = new Bundle();
                            bundle.putString("ProfileName", profileName);
                            dialogFragment.setArguments(bundle);
                            dialogFragment.show(getFragmentManager(), "ContactInfo");
                        } else if (selectedId == R.id.rdbImgSign) {
                            pendingRequestCode = REQUEST_PICK_SIGN;
                            startActivityForResult(createImageSourceIntent(), REQUEST_PICK_SIGN);
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the crop output into cropImageView, then resizes it and saves it to the profile's
     * file. An empty path means resizeAndSaveImage failed and has already shown a toast, so no
     * view changes. Otherwise pendingRequestCode decides whether the photo preview or the
     * signature preview is refreshed.
     */
    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        Uri imageUri = result.getUri();
        cropImageView.setImageUriAsync(imageUri);
        String filePath = resizeAndSaveImage(imageUri.toString());
        if (!"".equals(filePath)) {
            Bitmap myBitmap = null;
            File previewFile = new File(filePath);
            if (previewFile.exists()) {
                myBitmap = BitmapFactory.decodeFile(previewFile.getAbsolutePath());
                Log.d(logTag, "onCropImageComplete: "+pendingRequestCode);
                if (pendingRequestCode == REQUEST_PICK_IMAGE) {
                    photoView.setImageBitmap(myBitmap);
                    removePhotoButton.setVisibility(View.VISIBLE);
                } else if (pendingRequestCode == REQUEST_PICK_SIGN) {
                    signatureView.setImageBitmap(myBitmap);
                    removeSignButton.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Scales the image at imageUri to fit within 816×816 while keeping its aspect ratio, applies
     * the EXIF rotation, and writes it as JPEG at quality 80 to getOutputFilePath(). It returns
     * that path, or "" on failure.
     */
    public String resizeAndSaveImage(String imageUri) {
        Bitmap scaledBitmap = null;
        String filepath = "";
        try {
            final String imagePath = getPathFromUri(imageUri);

            final float maxHeight = 816.0f;
            final float maxWidth = 816.0f;
            float imgRatio, maxRatio;
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decode: fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            Bitmap bmp = BitmapFactory.decodeFile(imagePath, options);

            int actualHeight = options.outHeight;
            int actualWidth = options.outWidth;
            imgRatio = (float) actualWidth / (float) actualHeight;
            maxRatio = maxWidth / maxHeight;
            // width and height values are set maintaining the aspect ratio of the image
            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                if (imgRatio < maxRatio) {
                    imgRatio = maxHeight / actualHeight;
                    actualWidth = (int) (imgRatio * actualWidth);
                    actualHeight = (int) maxHeight;
                } else if (imgRatio > maxRatio) {
                    imgRatio = maxWidth / actualWidth;
                    actualHeight = (int) (imgRatio * actualHeight);
                    actualWidth = (int) maxWidth;
                } else {
                    actualHeight = (int) maxHeight;
                    actualWidth = (int) maxWidth;

                }
            }

            // setting inSampleSize value allows to load a scaled down version of the original image
            options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

            // inJustDecodeBounds set to false to load the actual bitmap
            options.inJustDecodeBounds = false;

            // this options allow android to claim the bitmap memory if it runs low on memory
            options.inPurgeable = true;
            options.inInputShareable = true;
            // 16 KB scratch buffer for the decoder.
            options.inTempStorage = new byte[16 * 1024];

            try {
                // load the bitmap from its path
                bmp = BitmapFactory.decodeFile(imagePath, options);
            } catch (OutOfMemoryError exception) {
                exception.printStackTrace();

            }
            try {
                scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError exception) {
                exception.printStackTrace();
            }
            // After the full decode, options.outWidth and outHeight hold the subsampled size, so
            // these ratios stretch the decoded bitmap exactly onto the target. For example, an
            // 816×612 decode into an 816×612 target gives 1.0 for each.
            final float ratioX = actualWidth / (float) options.outWidth;
            final float ratioY = actualHeight / (float) options.outHeight;
            final float middleX = actualWidth / 2.0f;
            final float middleY = actualHeight / 2.0f;

            final Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

            final Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(scaleMatrix);
            // The bitmap is drawn centred on the target and the matrix scales it about that
            // centre, so it fills the canvas exactly; the filter flag smooths the scaling.
            canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));


            // check the rotation of the image and display it properly
            ExifInterface exif;
            try {
                exif = new ExifInterface(imagePath);

                // Only the 90, 180 and 270 rotation tags rotate the image; any other value,
                // including the mirrored ones, leaves the identity matrix. A 90 or 270 rotation
                // swaps the output's width and height. If EXIF can't be read, the unrotated bitmap
                // is kept.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Log.d("EXIF", "Exif: " + orientation);
                Matrix matrix = new Matrix();
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90);
                    Log.d("EXIF", "Exif: " + orientation);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                    Log.d("EXIF", "Exif: " + orientation);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                    Log.d("EXIF", "Exif: " + orientation);
                }
                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                        scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
                        true);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The target is chosen from pendingRequestCode as it is now, not as it was when the
            // picker was launched.
            filepath = getOutputFilePath();

            FileOutputStream out = null;

            try {
                // Overwrites any earlier file for this profile; the data written is JPEG for both
                // targets, whatever the extension.
                out = new FileOutputStream(filepath);
                //write the compressed bitmap at the destination specified by filename.
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any other failure, such as a null bitmap from an undecodable file reaching
            // drawBitmap, shows the generic error toast and returns "" so that the caller skips
            // the preview.
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.error_msg), Toast.LENGTH_LONG).show();
            filepath = "";
        }
        return filepath;
    }

    /**
     * Marks the required fields that are left empty with an error
     */
    public void markRequiredFields() {
        // Only marks errors on the three required fields; it does not stop saveData from storing
        // empty values.
        if (getActivity() != null) {
            if (isAdded()) {
                if (nameField.getText().toString().trim().isEmpty()) {
                    nameField.setError(getString(R.string.error_msg_enter_name));
                }

                if (emailField.getText().toString().trim().isEmpty()) {
                    emailField.setError(getString(R.string.error_msg_enter_emailid));
                }

                if (contactNoField.getText().toString().trim().isEmpty()) {
                    contactNoField.setError(getString(R.string.error_msg_enter_contact_no));
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Repeats the whole initViews pass on every start. Text fields are reset from
        // ResumeModel.contactInfo, so edits not yet written by saveData are overwritten, and the
        // stored images are reloaded from disk.
        initViews(getView());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
