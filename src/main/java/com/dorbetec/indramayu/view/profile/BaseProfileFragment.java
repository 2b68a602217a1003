/*
 * Shows an editable user profile form: text fields, gender, province and regency spinners, a
 * date-of-birth picker, postal-code suggestions and a profile picture. onCreate builds the profile
 * service and profile. onViewCreated attaches validators, builds the adapters, reads provinces and
 * regencies from the Provinces.json asset and fills the postal-code suggestions. Choosing a
 * province rebuilds the shared regency adapter and postal-code set. Picking a photo goes through a
 * permission screen (request 101) or an image picker (request 1), and the picked image is written
 * to a temporary file. saveProfile validates, runs the update and the optional upload, and then
 * calls the onFieldChanged and onSaveSuccess hooks that subclasses override.
 */
package com.dorbetec.indramayu.view.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;
import butterknife.Optional;

import com.google.android.material.textfield.TextInputLayout;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.view.BaseActivity;
import com.dorbetec.indramayu.view.PermissionCheckerActivity;
import com.dorbetec.indramayu.view.widget.GifImageView;
import com.dorbetec.indramayu.view.widget.LabelledSpinner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;

import unnamed.BaseFragment;
import unnamed.CardStyler;
import unnamed.CircleCropTransform;
import unnamed.DebouncedClickListener;
import unnamed.DisplayUtils;
import unnamed.ImageLoader;
import unnamed.JsonCodec;
import unnamed.PermissionLists;
import unnamed.PermissionUtils;
import unnamed.ProfileService2;
import unnamed.RegionResponse;
import unnamed.SpinnerDatePickerDialog;
import unnamed.SpinnerOptionAdapter;
import unnamed.ToastHelper;

public class BaseProfileFragment extends BaseFragment {

    /**
     * Every view field is optional, so any of them can be null when the layout lacks the id. Most
     * methods check for null first, but the simple getters further down do not.
     */
    @Optional
    @InjectView(R.id.name_wrapper)
    TextInputLayout mNameInputLayout;

    @Optional
    @InjectView(R.id.phone_wrapper)
    TextInputLayout mPhoneInputLayout;

    @Optional
    @InjectView(R.id.email_wrapper)
    TextInputLayout mEmailInputLayout;

    @Optional
    @InjectView(R.id.dob_wrapper)
    TextInputLayout mDateOfBirthInputLayout;

    @Optional
    @InjectView(R.id.address_wrapper)
    TextInputLayout mAddressInputLayout;

    @Optional
    @InjectView(R.id.postal_code_wrapper)
    TextInputLayout mPostalCodeInputLayout;

    @Optional
    @InjectView(R.id.input_name)
    protected EditText mNameEditText;

    @Optional
    @InjectView(R.id.input_phone)
    protected EditText mPhoneEditText;

    @Optional
    @InjectView(R.id.input_email)
    protected EditText mEmailEditText;

    @Optional
    @InjectView(R.id.input_dob)
    protected EditText mDateOfBirthEditText;

    @Optional
    @InjectView(R.id.input_address)
    protected EditText mAddressEditText;

    @Optional
    @InjectView(R.id.input_postal_code)
    protected AutoCompleteTextView mPostalCodeAutoComplete;

    @Optional
    @InjectView(R.id.gender)
    LabelledSpinner mGenderSpinner;

    @Optional
    @InjectView(R.id.province)
    LabelledSpinner mProvinceSpinner;

    @Optional
    @InjectView(R.id.regency)
    LabelledSpinner mRegencySpinner;

    @Optional
    @InjectView(R.id.profile_picture)
    ImageView mProfilePicture;

    @Optional
    @InjectView(R.id.samsung_privilege_card_image_view)
    GifImageView mPrivilegeCardImageView;

    @Optional
    @InjectView(R.id.samsung_privilege_card_text_name)
    TextView mPrivCardName;

    @Optional
    @InjectView(R.id.samsung_privilege_card_text_id)
    TextView mPrivCardId;

    @Optional
    @InjectView(R.id.samsung_privilege_card_image_barcode)
    ImageView mPrivCardBarcode;

    @Optional
    @InjectView(R.id.samsung_privilege_care_image_layout)
    LinearLayout mPrivilegeImageLayout;

    @Optional
    @InjectView(R.id.samsung_care_plus_active_status_card)
    View mSamsungCarePlusStatusCard;

    @Optional
    @InjectView(R.id.samsung_care_plus_active_status_text)
    TextView mSamsungCarePlusActiveStatus;

    /**
     * The email wrapper is absent from this list, so the email field gets no validator and is
     * never enabled or disabled by setFormEnabled.
     */
    @Optional
    @InjectViews({ R.id.name_wrapper, R.id.phone_wrapper, R.id.dob_wrapper, R.id.address_wrapper, R.id.postal_code_wrapper })
    List<TextInputLayout> mTextInputLayouts;

    @Optional
    @InjectViews({ R.id.gender, R.id.province, R.id.regency })
    List<LabelledSpinner> mSpinners;

    protected ProfileService2 profileService;
    protected Profile profile;

    /**
     * One pattern serves parsing the field, titling the picker, writing the chosen date and acting
     * as the source format in getBirthDate. It uses the default locale, so month names follow the
     * device language.
     */
    protected final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");

    protected SpinnerOptionAdapter genderAdapter;
    protected SpinnerOptionAdapter provinceAdapter;
    protected SpinnerOptionAdapter regencyAdapter;
    /**
     * Maps a province id to its regencies. loadProvinces builds it, and getRegencies reads it
     * whenever the regency spinner is rebuilt.
     */
    protected Map<String, List<RegionResponse.Regency>> regenciesByProvince;
    /**
     * Holds the postal codes currently offered as suggestions; being a set, it drops codes shared
     * by several regencies. loadProvinces fills it with every province's codes, and a province
     * choice narrows it to that province.
     */
    protected Set<String> postalCodes;
    protected ArrayAdapter postalCodeAdapter;

    /**
     * Set once a picked image has been written to disk. getPhotoFile returns it so the caller can
     * hand it to saveProfile for upload.
     */
    protected File photoFile;
    /**
     * Passed as the reinit flag to adjustPrivilegeCardMargin after a successful save.
     */
    protected boolean reloadOnSave = false;
    /**
     * While true, the next province-chosen callback only clears this flag. That keeps the regency
     * list built by bindRegionSpinners from being rebuilt by the spinner's initial selection
     * event.
     */
    protected boolean ignoreFirstSelection = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        profileService = new ProfileService2(activity);

        profile = profileService.resetRequestClient();

        setLoading(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: loadProvinces creates the postal-code set that
        // updatePostalCodeSuggestions then reads.
        attachValidators();

        initSpinnerAdapters();

        loadProvinces();
        updatePostalCodeSuggestions();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result returns here unless it is for request 101. A picked image therefore
        // reaches the decoding step only with RESULT_OK and request 1.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode != 101) {
                return;
            }
            // Back from the permission screen
            if (resultCode != 102 && resultCode != Activity.RESULT_CANCELED) {
                Intent in = new Intent(Intent.ACTION_PICK);
                in.setType("image/*");
                startActivityForResult(in, 1);
            }
        }


        if (requestCode == 1) {
            // A null bitmap stops here, so neither the preview nor the temporary file changes.
            Bitmap bitmap = CardStyler.loadScaledBitmap(activity, data.getData(),
                    null, 500, 500);

            if (bitmap == null) {
                return;
            }

            // The preview is loaded from the picked URI with a circle crop, while the decoded
            // bitmap is what gets saved to disk.
            ImageLoader.with(activity)
                    .load(data.getData())
                    .placeholder(R.drawable.clr_divider)
                    .transform(new CircleCropTransform())
                    .into(mProfilePicture);

            // The file name is fixed inside the app's private files directory, so each pick
            // overwrites the previous one.
            photoFile = new File(activity.getFilesDir(), "ggitempimg");

            try (FileOutputStream out = new FileOutputStream(photoFile)) {
                // PNG is lossless, so the quality value of 100 has no effect. If writing fails,
                // the trace is printed and photoFile still points at the file.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void loadProfilePicture() {
        // Nothing is loaded when the picture view is missing or the profile has no avatar URL.
        if (mProfilePicture == null || profile.getAvatar() == null || TextUtils.isEmpty(profile.getAvatar().getUrl())) {
            return;
        }

        ImageLoader.with(activity)
                .load(profile.getAvatar().getUrl())
                .skipCache()
                .placeholder(R.drawable.clr_divider)
                .transform(new CircleCropTransform())
                .into(mProfilePicture);
    }

    protected void setGenderSelection() {
        selectSpinnerValue(genderAdapter, mGenderSpinner, profile.getGender());
    }

    /**
     * Restores the region spinners from the saved profile. It selects the province, rebuilds the
     * regency options and postal codes for that province only, selects the saved regency and
     * refreshes the suggestions. It needs loadProvinces to have run first, so that postalCodes and
     * the province map exist.
     */
    protected void bindRegionSpinners() {
        selectSpinnerValue(provinceAdapter, mProvinceSpinner, profile.getAddressProvince());

        List<RegionResponse.Regency> regencies = getRegencies(profile.getAddressProvince());

        regencyAdapter.clearItems();
        postalCodes.clear();

        if (regencies != null) {
            for (RegionResponse.Regency regency : regencies) {
                regencyAdapter.addItem(regency.getRegionId(), regency.getRegionName());
                postalCodes.addAll(regency.getPostalCodes());
            }
        }

        // Invalidating the data and then setting the adapter again makes the spinner show the
        // rebuilt list.
        regencyAdapter.notifyDataSetInvalidated();

        mRegencySpinner.setCustomAdapter(regencyAdapter);

        selectSpinnerValue(regencyAdapter, mRegencySpinner, profile.getRegency());

        updatePostalCodeSuggestions();
    }

    /**
     * A value the adapter cannot find (negative position) selects position 0. validateForm treats
     * position 0 as nothing chosen.
     */
    protected void selectSpinnerValue(SpinnerOptionAdapter adapter, LabelledSpinner spinner, String value) {
        int position = adapter.findPosition(value);

        if (position < 0) {
            spinner.setSelection(0);
        } else {
            spinner.setSelection(position);
        }
    }

    @SuppressWarnings("ConstantConditions")
    public void attachValidators() {
        // Each wrapper's inner EditText gets a watcher that sets or clears the wrapper's error on
        // every change. validateForm later reads those errors.
        for (TextInputLayout layout : mTextInputLayouts) {
            if (layout == null) {
                continue;
            }

            final EditText editText = layout.getEditText();
            if (editText == null) {
                continue;
            }

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    boolean invalid;
                    // The postal code may be empty or exactly 5 characters after trimming. For
                    // example, "4521" shows the postal-code error, while "45211" and "" do not.
                    if (editText == mPostalCodeAutoComplete) {
                        invalid = !(s.toString().trim().length() < 1) && !(s.toString().trim().length() == 5);
                    } else {
                        // Every other field is invalid when it is blank after trimming.
                        invalid = s.toString().trim().length() < 1;
                    }

                    if (invalid) {
                        // A blank address is tolerated: the flag is reset so that the block below
                        // clears any earlier error.
                        if (editText != mAddressEditText) {
                            layout.setErrorEnabled(true);
                            layout.setError(getString(editText == mPostalCodeAutoComplete ? R.string.postal_code_cannot_empty : R.string.field_cannot_empty));
                        } else {
                            invalid = false;
                        }
                    } else {
                        // The character check only runs when the length checks pass. Any character
                        // above 127 sets the English-only error, so "José" fails because é is 233.
                        loop:
                        for (int i = 0; i < s.length(); i++) {
                            if (s.charAt(i) > 127) {
                                layout.setErrorEnabled(true);
                                layout.setError(getString(R.string.only_english_supported));

                                invalid = true;

                                break loop;
                            }
                        }
                    }

                    // A field that is never edited never gets a watcher call, so it carries no
                    // error and passes validateForm even when empty.
                    if (!invalid) {
                        layout.setErrorEnabled(false);
                        layout.setError(null);
                    }

                    // The hook is called on every change, whether or not the text is valid.
                    onFieldChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * No province adapter is made here, because loadProvinces creates it from the asset.
     */
    protected void initSpinnerAdapters() {
        genderAdapter = createSpinnerAdapter(activity, mGenderSpinner,
                R.array.gender_codes,
                R.array.gender_names);
        regencyAdapter = createSpinnerAdapter(activity, mRegencySpinner);

        attachSpinnerListeners();
    }

    /**
     * Returns null when the spinner is absent. Zero resource ids give an empty adapter; otherwise
     * the first adapter is replaced by one loaded from the two array resources. Either way the
     * adapter gets the hint and is set on the spinner.
     */
    protected SpinnerOptionAdapter createSpinnerAdapter(Activity activity, LabelledSpinner spinner, int array, int values) {
        if (spinner == null) {
            return null;
        }

        SpinnerOptionAdapter adapter = new SpinnerOptionAdapter(activity);
        if (array != 0 && values != 0) {
            adapter = new SpinnerOptionAdapter(activity, array, values);
        }
        adapter.setHint(R.string.pick_one);

        spinner.setCustomAdapter(adapter);

        return adapter;
    }

    protected SpinnerOptionAdapter createSpinnerAdapter(Activity activity, LabelledSpinner spinner) {
        return createSpinnerAdapter(activity, spinner, 0, 0);
    }

    protected void attachSpinnerListeners() {
        // The flag is reset each time the listeners are attached, so the first province callback
        // after that is skipped again.
        ignoreFirstSelection = true;

        for (LabelledSpinner spinner : mSpinners) {
            if (spinner == null) {
                continue;
            }

            spinner.setDefaultErrorEnabled(true);
            spinner.setDefaultErrorText(getString(R.string.field_should_be_chosen));

            spinner.setOnItemChosenListener(new LabelledSpinner.OnItemChosenListener() {
                @Override
                public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
                    // Only the province spinner rebuilds the regencies, but every spinner reports
                    // a change.
                    if (mProvinceSpinner != null && labelledSpinner == mProvinceSpinner) {
                        onProvinceSelected(labelledSpinner, adapterView, itemView, position, id);
                    }

                    onFieldChanged();
                }

                @Override
                public void onNothingChosen(View view, AdapterView<?> adapterView) {
                    onFieldChanged();
                }
            });
        }
    }

    /**
     * Each call builds a fresh adapter, map and code set. It then adds the codes of every regency
     * of every province, so until a province is chosen the suggestions cover all of them. A null
     * parse result returns before the adapter is set on the spinner, and an IOException is only
     * printed.
     */
    protected void loadProvinces() {
        if (mProvinceSpinner == null) {
            return;
        }

        JsonCodec decoder = new JsonCodec();
        provinceAdapter = new SpinnerOptionAdapter(activity);
        regenciesByProvince = new HashMap<>();
        postalCodes = new HashSet<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getContext().getAssets().open("Provinces.json"), "UTF-8"))) {

            RegionResponse regions = decoder.parse(reader, RegionResponse.class);

            if (regions == null) {
                return;
            }

            for (RegionResponse.Province province : regions.getData()) {
                regenciesByProvince.put(province.getRegionId(), province.getRegencies());
                provinceAdapter.addItem(province.getRegionId(), province.getRegionName());

                for (RegionResponse.Regency regency : province.getRegencies()) {
                    //noinspection ConstantConditions
                    postalCodes.addAll(regency.getPostalCodes());
                }
            }

            provinceAdapter.setHint(R.string.pick_one);
            mProvinceSpinner.setCustomAdapter(provinceAdapter);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void updatePostalCodeSuggestions() {
        if (mPostalCodeAutoComplete == null) {
            return;
        }

        // Sorting compares strings; for five-digit codes this gives the same order as numeric
        // sorting.
        List<String> sortedPostalCodes = new ArrayList<>(postalCodes);

        Collections.sort(sortedPostalCodes);

        postalCodeAdapter = new ArrayAdapter<>(activity,
                R.layout.item_postal_code, sortedPostalCodes.toArray(new String[0]));

        // Suggestions appear after the first typed character. A new adapter is built on every
        // call, so the list always matches the current set.
        mPostalCodeAutoComplete.setThreshold(1);
        mPostalCodeAutoComplete.setAdapter(postalCodeAdapter);
    }

    /**
     * Returns the regency's display value, while getSelectedRegencyCode returns its key. Both
     * return "" when getOption gives null for the current position.
     */
    public String getSelectedRegencyName() {
        //noinspection ConstantConditions
        SpinnerOptionAdapter.OptionItem item = regencyAdapter.getOption(mRegencySpinner.getSpinner().getSelectedItemPosition());

        return item == null ? "" : item.getValue();
    }

    /**
     * Called from enableForm. Each call installs a new click listener that replaces the earlier
     * one.
     */
    protected void attachDatePicker() {
        if (mDateOfBirthEditText == null) {
            return;
        }

        DatePickerDialog.OnDateSetListener onDateSetListener = (view, year, monthOfYear, dayOfMonth) ->
                onDateSet(view, year, monthOfYear, dayOfMonth);

        mDateOfBirthEditText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                String date = mDateOfBirthEditText.getText().toString();

                if (TextUtils.isEmpty(mDateOfBirthEditText.getText().toString())) {
                    date = "";
                }

                // Init the calendar
                final Calendar calendar = Calendar.getInstance();

                // Empty or unparsable text throws ParseException, which leaves the calendar at the
                // current date, so the picker opens on today.
                try {
                    calendar.setTime(dateFormat.parse(date));
                } catch (ParseException e) {
                    Log.e("error date", e.getMessage());
                }

                // Use the entered date, or today, as the defaults
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                final DatePickerDialog dialog = new SpinnerDatePickerDialog(activity,
                        AlertDialog.THEME_HOLO_LIGHT,
                        onDateSetListener, year, month, day);

                dialog.setTitle(dateFormat.format(calendar.getTime()));
                // The picker is re-initialised with its own date only to add a change listener,
                // which keeps the title in step with the wheels.
                dialog.getDatePicker().init(dialog.getDatePicker().getYear(),
                        dialog.getDatePicker().getMonth(),
                        dialog.getDatePicker().getDayOfMonth(),
                        (view, year1, monthOfYear, dayOfMonth) -> updateDialogTitle(calendar, dialog, view, year1, monthOfYear, dayOfMonth));

                // The dialog is its own button listener, so the positive button goes through the
                // dialog's click handling, which reports the chosen date to onDateSetListener.
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), dialog);
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), dialog);

                dialog.show();
            }

            // Mutates the calendar shared with the click handler. Because the month index is
            // zero-based, 0 shows the first month's name.
            private void updateDialogTitle(Calendar calendar, DatePickerDialog dialog, DatePicker view,
                                           int year, int monthOfYear,
                                           int dayOfMonth) {
                calendar.set(year, monthOfYear, dayOfMonth);
                dialog.setTitle(dateFormat.format(calendar.getTime()));
            }
        });
    }

    /**
     * set keeps the current time of day, so choosing today gives a moment just before now and is
     * accepted. Any later day is rejected with a toast, and the field is left unchanged.
     */
    private void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar selected = Calendar.getInstance();
        selected.set(year, monthOfYear, dayOfMonth);

        if (selected.getTimeInMillis() > System.currentTimeMillis()) {
            ToastHelper.show(getContext(), R.string.forbidden_for_future_dates, Toast.LENGTH_LONG);
        } else {
            // The text is written in the same pattern that the click handler parses on the next
            // open.
            mDateOfBirthEditText.setText(CardStyler.formatTimestamp(selected.getTimeInMillis(), dateFormat.toPattern()));
        }
    }

    /**
     * The setter is applied to every element of both lists. The picture's clickable flag decides
     * whether taps reach onProfilePictureClick.
     */
    protected void setFormEnabled(boolean enabled) {
        ButterKnife.apply(mTextInputLayouts, ENABLED_SETTER, enabled);
        ButterKnife.apply(mSpinners, ENABLED_SETTER, enabled);

        if (mProfilePicture != null) {
            mProfilePicture.setClickable(enabled);
        }
    }

    /**
     * For a wrapper, the inner EditText is enabled rather than the wrapper itself. Spinners are
     * enabled directly, and null or other views are ignored.
     */
    private static void setViewEnabled(View view, Boolean enabled, int index) {
        if (view != null && view instanceof TextInputLayout) {
            EditText textEdit = ((TextInputLayout) view).getEditText();

            if (textEdit != null) {
                textEdit.setEnabled(enabled);
            }
        } else if (view != null && view instanceof LabelledSpinner) {
            ((LabelledSpinner) view).setEnabled(enabled);
        }
    }

    static final ButterKnife.Setter<View, Boolean> ENABLED_SETTER = (view, enabled, index) -> setViewEnabled(view, enabled, index);

    public void enableForm() {
        setFormEnabled(true);
        attachDatePicker();
    }

    /**
     * The first call after listeners are attached only clears the flag. Later calls rebuild the
     * regencies and postal codes for the chosen province key; a null option leaves both empty. The
     * profile's regency is then selected again, falling back to position 0 when it is not in the
     * new list.
     */
    private void onProvinceSelected(View view, AdapterView<?> parent, View selectedView, int position, long id) {
        if (!ignoreFirstSelection) {
            SpinnerOptionAdapter.OptionItem item = provinceAdapter.getOption(position);

            regencyAdapter.clearItems();
            postalCodes.clear();

            if (item != null) {
                List<RegionResponse.Regency> regencies = getRegencies(item.getKey());

                if (regencies != null) {
                    for (RegionResponse.Regency regency : regencies) {
                        regencyAdapter.addItem(regency.getRegionId(), regency.getRegionName());
                        postalCodes.addAll(regency.getPostalCodes());
                    }
                }
            }

            regencyAdapter.notifyDataSetInvalidated();
            mRegencySpinner.setCustomAdapter(regencyAdapter);

            selectSpinnerValue(regencyAdapter, mRegencySpinner, profile.getRegency());

            updatePostalCodeSuggestions();
        }

        ignoreFirstSelection = false;
    }

    protected List<RegionResponse.Regency> getRegencies(String province) {
        // Returns null when the map is not built yet or the province is unknown; callers then
        // leave the regency list empty.
        return regenciesByProvince == null ? null : regenciesByProvince.get(province);
    }

    /**
     * Stops at the first failure. A wrapper with error text fails, and a spinner still on position
     * 0, the hint row, shows its error and fails. It returns true only when every present view
     * passes.
     */
    public boolean validateForm() {
        for (TextInputLayout layout : mTextInputLayouts) {
            if (layout == null) {
                continue;
            }

            if (!TextUtils.isEmpty(layout.getError())) {
                return false;
            }
        }

        for (LabelledSpinner spinner : mSpinners) {
            if (spinner == null) {
                continue;
            }

            //noinspection ConstantConditions
            int position = spinner.getSpinner().getSelectedItemPosition();

            if (position == 0) {
                spinner.showError(true);

                return false;
            }
        }

        return true;
    }

    protected void adjustPrivilegeCardMargin(boolean isActive, boolean shouldReinit) {
        // The view is looked up in the activity rather than in the fragment's layout. When it is
        // missing, nothing changes.
        ImageView privilegeCardView = (ImageView) activity.findViewById(R.id.imageview_privilege_card);
        if (privilegeCardView != null) {
            int margin = DisplayUtils.getSizeForDensity(4, isActive,
                    shouldReinit, activity.getResources().getDisplayMetrics().densityDpi);

            // The new parameters replace the view's existing ones entirely: wrap content, with
            // only an end margin computed by DisplayUtils from 4 and the screen density.
            Toolbar.LayoutParams layoutParam = new Toolbar.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParam.setMargins(0, 0, margin, 0);
            privilegeCardView.setLayoutParams(layoutParam);
        }
    }

    /**
     * The arguments shadow the fields of the same names, and only the arguments are used. Invalid
     * input returns before any request is made or loading is shown.
     */
    public void saveProfile(Profile profile, File photoFile) {
        if (!validateForm()) {
            return;
        }

        Observable<Profile> observable;

        if (photoFile != null) {
            // With a photo, merge subscribes to both requests. onCompleted fires only after both
            // complete, while an error from either one goes to onError.
            observable = Observable.merge(profileService.observeProfileUpdate(profile), profileService.observeProfileUpload(photoFile));
        } else {
            observable = profileService.observeProfileUpdate(profile);
        }


        setLoading(true);
        observable.subscribe(new Subscriber<Profile>() {
            @Override
            public void onCompleted() {
                // Results that arrive after the fragment is detached are dropped, so no views or
                // resources are touched.
                if (!isAdded()) {
                    return;
                }

                setLoading(false);
                // After a successful save the form is locked; enableForm must be called before
                // editing again.
                setFormEnabled(false);

                adjustPrivilegeCardMargin(true, reloadOnSave);

                onSaveSuccess();
            }

            @Override
            public void onError(Throwable error) {
                if (!isAdded()) {
                    return;
                }

                // Loading is hidden on a 10 ms post to the current thread's looper. The form is
                // re-enabled so the user can retry.
                new Handler().postDelayed(() -> hideLoading(), 10);
                setFormEnabled(true);

                BaseActivity.showError(activity, error);
            }

            private void hideLoading() {
                setLoading(false);
            }

            @Override
            public void onNext(Profile response) {

            }
        });
    }

    protected void onFieldChanged() {
        // NOOP
    }

    /**
     * The reference is cleared only when the delete succeeds. If the delete fails, getPhotoFile
     * still returns the old file.
     */
    protected void deleteTempPhoto() {
        if (photoFile != null && photoFile.delete()) {
            photoFile = null;
        }
    }

    protected void onSaveSuccess() {
        // NOOP implementation
    }

    /**
     * This getter and the other simple text getters require their view to exist in the layout,
     * because they read it without a null check.
     */
    public String getName() {
        return mNameEditText.getText().toString();
    }

    public String getEmail() {
        return mEmailEditText.getText().toString();
    }

    public String getGenderCode() {
        //noinspection ConstantConditions
        SpinnerOptionAdapter.OptionItem item = genderAdapter.getOption(mGenderSpinner.getSpinner().getSelectedItemPosition());

        return item == null ? "" : item.getKey();
    }

    /**
     * Converts the displayed date from the form's pattern into yyyyMMdd.
     */
    public String getBirthDate() {
        return CardStyler.reformatDate(mDateOfBirthEditText.getText().toString(), "dd MMMM yyyy", "yyyyMMdd");
    }

    public String getAddress() {
        return CardStyler.stripNonPrintable(mAddressEditText.getText().toString());
    }

    public String getProvinceCode() {
        //noinspection ConstantConditions
        SpinnerOptionAdapter.OptionItem item = provinceAdapter.getOption(mProvinceSpinner.getSpinner().getSelectedItemPosition());

        return item == null ? "" : item.getKey();
    }

    public String getSelectedRegencyCode() {
        //noinspection ConstantConditions
        SpinnerOptionAdapter.OptionItem item = regencyAdapter.getOption(mRegencySpinner.getSpinner().getSelectedItemPosition());

        return item == null ? "" : item.getKey();
    }

    public String getPostalCode() {
        return mPostalCodeAutoComplete.getText().toString();
    }

    public String getPhone() {
        return mPhoneEditText.getText().toString();
    }

    public File getPhotoFile() {
        return photoFile;
    }

    /**
     * Below API 33, missing storage permissions open the permission screen with the denied list
     * under request 101, and onActivityResult then decides whether to open the picker. From API 33
     * on, the system photo picker opens directly with request 1, without a permission check.
     */
    @Optional
    @OnClick(R.id.profile_picture)
    public void onProfilePictureClick() {
        if (Build.VERSION.SDK_INT < 33) {
            if (!PermissionUtils.arePermissionsGranted(activity, PermissionLists.storagePermissions)) {
                Intent intent = new Intent(activity, PermissionCheckerActivity.class);
                intent.putExtra("REQUIRED_PERMISSION", PermissionUtils.getDeniedPermissions(activity, PermissionLists.storagePermissions));
                this.startActivityForResult(intent, 101);
            } else {

                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
            }
        }else {
                this.startActivityForResult(new Intent(MediaStore.ACTION_PICK_IMAGES), 1);
        }
    }
}
