/*
 * Collects a special's title, description, optional start and end date-times, video URL, image and
 * three switch values, then sends them in one addSpecial request for the current user's salon.
 * Tapping the image opens the ImagePicker with a 400x400 crop, and the cropped file comes back
 * through onActivityResult, where it is kept in fileToUpload and previewed. Each date field opens
 * a date dialog and then a time dialog that appends the time to the same text. The Done menu item
 * validates the fields in order, and only a successful response returns RESULT_OK and closes the
 * screen.
 */
package com.fenvarix.ui.screens.owner.specials;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cybetor.base.BaseActivity;
import com.cybetor.models.BaseResponse;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.models.specials.SpecialsRequest;
import com.cybetor.network.ImagePicker;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.utils.Utils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.fenvarix.R;

import java.io.File;
import java.util.Calendar;

/**
 * The activity is its own switch listener and its own click listener, so both callbacks dispatch
 * on the id of the view that fired.
 */
public class AddSpecial extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {


    protected TextView mStartDate;
    protected TextView mEndDate;
    protected TextView mClickHere;

    protected EditText mDescription;
    protected EditText mTitle;
    protected ImageView mImageForSpecial;
    protected SwitchCompat mDateSpecific;
    protected SwitchCompat mStatus;

    /**
     * Stays null until a crop succeeds and is passed to addSpecial as it is, so a request can go
     * out with no new image.
     */
    File fileToUpload;
    ImagePicker imagePicker;
    protected SwitchCompat mNotifyUsers;
    EditText mVideoUrl;
    // Set by EditSpecial to change that special; null adds a new one.
    protected String specialsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_special);
        setTitle(R.string.add_special);
        showBackArrow();

        mTitle = bindEdit(R.id.edit_title);
        mDescription = bindEdit(R.id.edit_description);
        mStartDate = bindText(R.id.text_start_date);
        mEndDate = bindText(R.id.text_end_date);
        mClickHere = bindText(R.id.text_click_here);
        mVideoUrl = bindEdit(R.id.text_video_url);
        mImageForSpecial = bindImage(R.id.image_special);
        mImageForSpecial.setOnClickListener(this);

        mStartDate.setOnClickListener(this);
        mEndDate.setOnClickListener(this);
        // The date fields ignore taps until the date-specific switch is turned on, which matches
        // the Done check that requires dates only when that switch is on.
        mStartDate.setClickable(false);
        mEndDate.setClickable(false);


        mDateSpecific = (SwitchCompat) findViewById(R.id.switch_date_specific);
        mStatus = (SwitchCompat) findViewById(R.id.switch_status);
        mNotifyUsers = (SwitchCompat) findViewById(R.id.switch_notify_users);

        // All three switches report to onCheckedChanged, but only the date-specific one acts
        // there; status and notify are read only when the request is built.
        mDateSpecific.setOnCheckedChangeListener(this);
        mStatus.setOnCheckedChangeListener(this);
        mNotifyUsers.setOnCheckedChangeListener(this);
        imagePicker = new ImagePicker(this);


    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_date_specific:
                mStartDate.setClickable(isChecked);
                mEndDate.setClickable(isChecked);
                // Turning the switch off empties both dates, so values picked earlier are not sent
                // with a special that is not date-specific.
                if (!isChecked) {
                    mStartDate.setText("");
                    mEndDate.setText("");
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.text_start_date:
                pickDate(mStartDate);
                break;

            case R.id.text_end_date:
                pickDate(mEndDate);
                break;

            case R.id.image_special:
                // The crop size is set to 400 by 400 before every selection, so each chosen image
                // is cropped to the same shape.
                imagePicker.setCropWidth(400);
                imagePicker.setCropHeight(400);
                imagePicker.openMediaSelector(this);
                break;

            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Utils.log("requestCode : " + requestCode);
        Utils.log("resultCode : " + resultCode);
        Utils.log("data : " + data);

        try {
            // Only the crop activity's result is handled here; every other request code is passed
            // to imagePicker, which receives the raw picker results.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    Utils.log("resultUri : " + resultUri);
                    String path = resultUri.getPath();
                    Utils.log("path : " + path);
                    // The file is assigned before its existence is checked, so a path that does
                    // not exist still becomes fileToUpload but shows no preview.
                    fileToUpload = new File(path);
                    Utils.log("fileToUpload : " + fileToUpload);

                    if (fileToUpload.exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(fileToUpload.getAbsolutePath());
                        Utils.log("myBitmap : " + myBitmap);
                        mImageForSpecial.setImageBitmap(myBitmap);
                        // Once a preview is shown, the "click here" hint is hidden.
                        gone(mClickHere);

                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // A crop error is only logged, and the earlier image and fileToUpload are
                    // kept.
                    Exception error = result.getError();
                    Utils.log("error : " + error);
                }
            } else
                imagePicker.onActivityResultWithCrop(requestCode, resultCode, data);
        } catch (Exception e) {
            // Any exception is printed and otherwise ignored, so a failed result leaves the form
            // open.
            e.printStackTrace();
        }
    }

    /**
     * Opens a date dialog that starts on today; choosing a date writes it as year-month-day with
     * no zero padding and then chains into pickTime for the same field.
     */
    private void pickDate(final TextView mDateView) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months count from 0, so 1 is added: month index 2 with day 7
                        // becomes "-3-7" after the year.
                        mDateView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        pickTime(mDateView);
                    }

                }, mYear, mMonth, mDay);
        // The minimum is the current moment, so days before today cannot be chosen.
        datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Adds a 24-hour time to a field that already holds a date, zero-padding the hour and minute
     * and fixing the seconds at 00.
     */
    private void pickTime(final TextView mDateView) {

        Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);


        final TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // For example, hour 9 and minute 5 give " 09:05:00", and the leading space
                        // separates the time from the date.
                        String h = selectedHour < 10 ? "0" + selectedHour : selectedHour + "";
                        String time = " " + h + ":" + (selectedMinute < 10 ? ("0" + selectedMinute) : selectedMinute + "") + ":00";
                        mDateView.append(time);
                    }
                }, mHour, mMinute, true);

        timePickerDialog.show();
        // If the time dialog closes without a time, the field has no space, so it is cleared and
        // no date is left without a time; dismiss also follows a cancel, and there the check
        // simply runs again.
        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!mDateView.getText().toString().contains(" "))
                    mDateView.setText("");
            }
        });

        // When a time is set, onTimeSet has already appended it by the time the dialog is
        // dismissed, so the space is present and the text is kept.
        timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!mDateView.getText().toString().contains(" "))
                    mDateView.setText("");
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_specials, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {

            case R.id.action_done:
                onDoneClick();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }


    private void onDoneClick() {
        Utils.log("onDoneClick().");

        String title = mTitle.getText().toString();
        // The checks run in order (title, then description, then dates), and each tap reports only
        // the first failing field.
        if (title.isEmpty()) {
            mTitle.setError("*");
        } else {
            mTitle.setError(null);
            String description = mDescription.getText().toString();
            if (description.isEmpty()) {
                mDescription.setError("*");
            } else {
                mDescription.setError(null);

                String startDate = mStartDate.getText().toString();
                String endDate = mEndDate.getText().toString();

                // Dates are required only when the date-specific switch is on; otherwise they are
                // the empty strings that the switch left behind.
                if (mDateSpecific.isChecked() && (startDate.isEmpty() || endDate.isEmpty())) {
                    showToast("Please select dates");
                } else {
                    String salonId = UserManager.getMySalon().getSalonId();
                    String moduleId = UserManager.getSpecialModuleId();

                    // specialsId goes first and is null for a new special.
                    SpecialsRequest request = new SpecialsRequest(specialsId, salonId, moduleId, description, title, startDate,
                            endDate, mVideoUrl.getText().toString(), mDateSpecific.isChecked(), mStatus.isChecked(), mNotifyUsers.isChecked());
                    new RequestManager(this).addSpecial(request, fileToUpload, new OnResponse<BaseResponse>() {

                        @Override
                        public void onResponse(BaseResponse baseResponse) {
                            Utils.log("baseResponse : " + baseResponse);
                            // On success the result is set before finishing, so the screen that
                            // opened this one can reload; the server message is shown as a toast
                            // whether or not the request succeeded.
                            if (baseResponse.status) {
                                setResult(RESULT_OK);
                                finish();
                            }
                            showToast(baseResponse.message);
                        }
                    });
                }
            }
        }
    }

}
