/*
 * Edits the signed-in account's profile in a screen built from code. onCreate adds the avatar,
 * three edit switchers, clickable text fields and a save button. It then either restores a Profile
 * passed in the "profile" extra or sends a user refresh request whose listener gets this activity.
 * showProfile fills the views and sends countries and languages requests. The static country,
 * language and region collections are shared by every instance and are set through static setters.
 * The select methods look values up by id and record both the index and the id in profile, which
 * save copies into a user update request.
 */
package com.telbevio.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevio.sdk.ApiResponse;
import com.telbevio.sdk.Category;
import com.telbevio.sdk.CategoryCollection;
import com.telbevio.sdk.CategoryGroup;
import com.telbevio.sdk.CountriesRequest;
import com.telbevio.sdk.DateInfo;
import com.telbevio.sdk.DateTimeUtils;
import com.telbevio.sdk.Language;
import com.telbevio.sdk.LanguageCheckRequest;
import com.telbevio.sdk.LanguageCheckResponse;
import com.telbevio.sdk.LanguagesRequest;
import com.telbevio.sdk.LocaleLoader;
import com.telbevio.sdk.PersonalAvatarCallback;
import com.telbevio.sdk.PersonalBirthdayClickListener;
import com.telbevio.sdk.PersonalCityClickListener;
import com.telbevio.sdk.PersonalCountryClickListener;
import com.telbevio.sdk.PersonalCountryUpdateListener;
import com.telbevio.sdk.PersonalDataCallback;
import com.telbevio.sdk.PersonalLanguageClickListener;
import com.telbevio.sdk.PersonalLanguageSwitchListener;
import com.telbevio.sdk.PersonalLoadListener;
import com.telbevio.sdk.PersonalNameWatcher;
import com.telbevio.sdk.PersonalPhoneWatcher;
import com.telbevio.sdk.PersonalRegionUpdateListener;
import com.telbevio.sdk.PersonalSaveCallback;
import com.telbevio.sdk.PersonalSurnameWatcher;
import com.telbevio.sdk.PersonalUpdateListener;
import com.telbevio.sdk.Region;
import com.telbevio.sdk.RequestManager;
import com.telbevio.sdk.ResourceHelper;
import com.telbevio.sdk.ResponseListener;
import com.telbevio.sdk.SortOrder;
import com.telbevio.sdk.UserRefreshRequest;
import com.telbevio.sdk.UserUpdateRequest;
import com.telbevio.sdk.ui.EditSwitcher;
import com.telbevio.sdk.ui.LoginForm;
import com.telbevio.sdk.ui.PendingImageView;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * The account's profile: avatar, name, surname, phone, birthday, country, region, city and language; saved to the server
 */
public class PersonalActivity extends BarActivity {
    /**
     * Request code for the image picker; onActivityResult acts only on results carrying this code.
     */
    private static final int PICK_AVATAR = 7;

    /**
     * Static fields, so the lists outlive one screen and are shared by every instance in the
     * process; each is null until its setter runs.
     */
    private static CategoryCollection<CategoryGroup> countries;
    /**
     * showProfile passes this value plus one to the country update listener; it changes only
     * through setCountriesVersion.
     */
    private static int countriesVersion;
    private static CategoryCollection<Language> languages;
    private static CategoryCollection<Region> regions;

    public PendingImageView avatarView;
    /**
     * Never null once onCreate has run: it is either the kept copy or a fresh Profile created
     * before loading starts.
     */
    private Profile profile;
    private EditSwitcher nameView;
    private EditSwitcher surnameView;
    private EditSwitcher phoneView;
    private TextView birthdayView;
    private TextView countryView;
    private TextView regionView;
    private TextView cityView;
    private TextView languageView;

    /** The profile being edited; kept across a language switch (extra "profile"). */
    public static class Profile implements Serializable {
        private static final long serialVersionUID = 1L;
        private String firstName;
        private String lastName;
        private String phone;
        private int gender;
        /**
         * Milliseconds as used by Date and Calendar; null means no birthday, and then none is
         * shown or sent.
         */
        private Long birthday;
        private String avatarUrl;
        private int countryId;
        private int countryIndex;
        private int regionId;
        private int regionIndex;
        private int cityId;
        private int cityIndex;
        /**
         * -1 stands for no language chosen, until selectLanguage finds a match.
         */
        private int languageIndex = -1;

        public String getFirstName() { return firstName; }
        public void setFirstName(String v) { firstName = v; }
        public String getLastName() { return lastName; }
        public void setLastName(String v) { lastName = v; }
        public String getPhone() { return phone; }
        public void setPhone(String v) { phone = v; }
        public int getGender() { return gender; }
        public void setGender(int v) { gender = v; }
        public Long getBirthday() { return birthday; }
        public void setBirthday(Long v) { birthday = v; }
        public String getAvatarUrl() { return avatarUrl; }
        public void setAvatarUrl(String v) { avatarUrl = v; }
        public int getCountryId() { return countryId; }
        public void setCountryId(int v) { countryId = v; }
        public int getCountryIndex() { return countryIndex; }
        public void setCountryIndex(int v) { countryIndex = v; }
        public int getRegionId() { return regionId; }
        public void setRegionId(int v) { regionId = v; }
        public int getRegionIndex() { return regionIndex; }
        public void setRegionIndex(int v) { regionIndex = v; }
        public int getCityId() { return cityId; }
        public void setCityId(int v) { cityId = v; }
        public int getCityIndex() { return cityIndex; }
        public void setCityIndex(int v) { cityIndex = v; }
        public int getLanguageIndex() { return languageIndex; }
        public void setLanguageIndex(int v) { languageIndex = v; }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        avatarView = new PendingImageView(this);
        avatarView.setBackgroundColor(0xFF3A6EA5);
        avatarView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_AVATAR);
            }
        });
        // The avatar is a fixed 110 by 110 pixels.
        content.addView(avatarView, new LinearLayout.LayoutParams(110, 110));
        nameView = new EditSwitcher(this, new PersonalNameWatcher(this));
        surnameView = new EditSwitcher(this, new PersonalSurnameWatcher(this));
        phoneView = new EditSwitcher(this, new PersonalPhoneWatcher(this));
        birthdayView = field(new PersonalBirthdayClickListener(this));
        countryView = field(new PersonalCountryClickListener(this));
        // The region field gets no click listener, so tapping it does nothing.
        regionView = field(null);
        cityView = field(new PersonalCityClickListener(this));
        languageView = field(new PersonalLanguageClickListener(this));
        content.addView(nameView);
        content.addView(surnameView);
        content.addView(phoneView);
        content.addView(birthdayView);
        content.addView(countryView);
        content.addView(regionView);
        content.addView(cityView);
        content.addView(languageView);
        content.addView(LoginForm.button(this, "telbevio_personal_save", new View.OnClickListener() {
            public void onClick(View v) {
                save();
            }
        }));
        // With a kept profile the views are filled straight from it and no refresh request is
        // sent.
        Profile kept = (Profile) getIntent().getSerializableExtra("profile");
        if (kept != null) {
            profile = kept;
            showProfile(profile);
        } else {
            // profile is assigned before loading starts, so code reached through the load listener
            // never sees it as null.
            profile = new Profile();
            loadProfile();
        }
    }

    /**
     * Builds one clickable text row at least 40 pixels high; a null listener is passed on as is.
     */
    private TextView field(View.OnClickListener listener) {
        TextView view = new TextView(this);
        view.setMinHeight(40);
        view.setOnClickListener(listener);
        return view;
    }

    private void loadProfile() {
        // The listener gets this activity; the request carries no other data.
        UserRefreshRequest request = new UserRefreshRequest();
        request.addListener(new PersonalLoadListener(this));
        RequestManager.getInstance().sendRequest(request);
    }

    /**
     * Fills the edit switchers and avatar from p, then asks for the countries and languages so the
     * lists can show p's choices.
     */
    public void showProfile(Profile p) {
        nameView.setText(p.getFirstName());
        surnameView.setText(p.getLastName());
        phoneView.setText(p.getPhone());
        avatarView.setImgUrl(p.getAvatarUrl());
        // Without a birthday the field keeps its earlier text.
        if (p.getBirthday() != null) {
            birthdayView.setText(DateTimeUtils.formatDate(new Date(p.getBirthday())));
        }
        CountriesRequest countriesRequest = new CountriesRequest();
        // The data callback carries p's country id and region id inside a SortOrder, together with
        // the next countries version.
        countriesRequest.addListener(new PersonalCountryUpdateListener(countriesVersion + 1,
                new PersonalDataCallback(this, new SortOrder(p.getCountryId(), p.getRegionId())), this));
        RequestManager.getInstance().sendRequest(countriesRequest);
        LanguagesRequest languagesRequest = new LanguagesRequest();
        // The languages request gets a region update listener and a save callback, both bound to
        // this activity.
        languagesRequest.addListener(new PersonalRegionUpdateListener(new PersonalSaveCallback(this), this));
        RequestManager.getInstance().sendRequest(languagesRequest);
    }

    /** Sends the edited profile to the server. */
    private void save() {
        UserUpdateRequest request = new UserUpdateRequest();
        // Only the fields set here are sent.
        request.setName(profile.getFirstName());
        request.setSurname(profile.getLastName());
        request.setPhone(profile.getPhone());
        request.setGenderCode(profile.getGender());
        if (profile.getBirthday() != null) {
            // Calendar.getInstance uses the device's default time zone, so the date sent is the
            // local calendar date of the stored instant.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(profile.getBirthday());
            // Calendar.MONTH counts from 0. For example, 15 March gives MONTH 2, which is sent as
            // DateInfo(year, 3, 15).
            request.setDate(new DateInfo(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
        }
        // The country id goes through setCount, the region id as a string through setId, and the
        // region index through setOffset.
        request.setCount(profile.getCountryId());
        request.setId(String.valueOf(profile.getRegionId()));
        request.setOffset(profile.getRegionIndex());
        request.addListener(new PersonalUpdateListener(this));
        RequestManager.getInstance().sendRequest(request);
    }

    /**
     * The context argument is not read; a successful update simply reloads the user info.
     */
    public void onProfileUpdated(Context context) {
        loadUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing intent or an intent without a URI is ignored. Otherwise the
        // user confirms first, and the callback gets the picked URI.
        if (requestCode == PICK_AVATAR && resultCode == RESULT_OK && data != null && data.getData() != null) {
            ResourceHelper.showConfirmDialog(this, ResourceHelper.getString(this, "confirmation_title"),
                    ResourceHelper.getString(this, "telbevio_personal_avatar"), new PersonalAvatarCallback(this, data.getData()));
        }
    }

    public static Profile getProfile(PersonalActivity activity) {
        return activity.profile;
    }

    public static Context getActivityContext(PersonalActivity activity) {
        return activity;
    }

    public static CategoryCollection<CategoryGroup> getCountries() {
        return countries;
    }

    public static void setCountries(CategoryCollection countries) {
        PersonalActivity.countries = countries;
    }

    public static void setCountriesVersion(int version) {
        countriesVersion = version;
    }

    public static CategoryCollection<Language> getLanguages() {
        return languages;
    }

    public static void setLanguages(CategoryCollection<Language> languages) {
        PersonalActivity.languages = languages;
    }

    /** The regions (with cities) of the profile's country, when the server has listed them. */
    public static CategoryCollection<Region> getRegions() {
        return regions;
    }

    public static void selectCountry(PersonalActivity activity, int countryId) {
        // A linear scan that does nothing when countries is null or no id matches. If several
        // entries match, the last one wins.
        for (int i = 0; countries != null && i < countries.size(); i++) {
            if (countries.get(i).getId() == countryId) {
                activity.profile.setCountryIndex(i);
                activity.profile.setCountryId(countryId);
                activity.countryView.setText(countries.get(i).toString());
            }
        }
    }

    public static void selectRegion(PersonalActivity activity, int regionId) {
        // This relies on countryIndex pointing into countries. Before selectCountry runs it is 0,
        // so the first country's regions are searched.
        if (countries == null || countries.isEmpty()) {
            return;
        }
        CategoryCollection<Category> inCountry = countries.get(activity.profile.getCountryIndex()).getCategories();
        // A null category list, or no match, leaves the profile and the region field unchanged.
        for (int i = 0; inCountry != null && i < inCountry.size(); i++) {
            if (inCountry.get(i).getId() == regionId) {
                activity.profile.setRegionIndex(i);
                activity.profile.setRegionId(regionId);
                activity.regionView.setText(inCountry.get(i).toString());
            }
        }
    }

    /** Selects the language whose pack (locale id) is in use. */
    public static void selectLanguage(PersonalActivity activity, int localeId) {
        // Matches on the language's id field; with no match, languageIndex keeps its previous
        // value, -1 at first.
        for (int i = 0; languages != null && i < languages.size(); i++) {
            if (languages.get(i).id == localeId) {
                activity.profile.setLanguageIndex(i);
                activity.languageView.setText(languages.get(i).toString());
            }
        }
    }

    /** Asks the server for the language's pack and switches to it; the screen restarts in the new language. */
    public static void changeLanguage(final PersonalActivity activity, String code) {
        // The language code is sent to the server. Success loads the pack for the returned
        // language id, and an error goes straight to the same switch listener's onFailed.
        LanguageCheckRequest request = new LanguageCheckRequest(code);
        request.addListener(new ResponseListener() {
            public void onSuccess(ApiResponse response) {
                LocaleLoader.getInstance().loadLocale(activity, ((LanguageCheckResponse) response).getLanguageId(),
                        new PersonalLanguageSwitchListener(activity));
            }

            public void onError(ApiResponse response) {
                new PersonalLanguageSwitchListener(activity).onFailed();
            }
        });
        RequestManager.getInstance().sendRequest(request);
    }

    /** Reads an image scaled down to about the given size. */
    public static Bitmap loadScaledBitmap(Activity activity, Uri uri, int width, int height) throws java.io.IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the image's size, without decoding pixels.
        bounds.inJustDecodeBounds = true;
        InputStream in = activity.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, bounds);
        // The stream is used up by the first decode, so a second one is opened for the real
        // decode.
        in.close();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Both ratios are floored. For example, 1000x800 to 110x110 gives 9 and 7, so the sample
        // size is 7. The decoder may round it down to a power of two, which keeps the decoded
        // image at least as large as the target. An image smaller than the target gets 1.
        options.inSampleSize = Math.max(1, Math.min(bounds.outWidth / width, bounds.outHeight / height));
        in = activity.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        // The result is stretched to exactly width by height, so the aspect ratio is not kept; a
        // 1000x800 picture becomes a square.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static TextView getBirthdayView(PersonalActivity activity) {
        return activity.birthdayView;
    }

    public static TextView getCityView(PersonalActivity activity) {
        return activity.cityView;
    }

    public static TextView getCountryView(PersonalActivity activity) {
        return activity.countryView;
    }

    public static TextView getRegionView(PersonalActivity activity) {
        return activity.regionView;
    }

    public static TextView getLanguageView(PersonalActivity activity) {
        return activity.languageView;
    }
}
