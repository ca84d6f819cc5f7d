/*
 * The screen is filled in two stages: name, username and avatar come at once from the stored user,
 * and the other fields, cities and tags arrive later if a ProfileRequest succeeds. The tags list
 * is what refreshTags draws, and the container is rebuilt whenever that list changes. save checks
 * the fields in a fixed order and stops at the first failure. Otherwise it sends one
 * EditProfileRequest holding every field, the cities kept from the load and any half-typed tag,
 * and swaps the action bar's done icon for a progress bar until the callback returns.
 */
package com.drarevex.eventtus.android.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.EditProfileRequest;
import com.drarevex.eventtus.android.loaders.ProfileRequest;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the current user's profile: picture, name, username, email, password, title, company,
 * phone, bio and tags. Opened from SettingActivity. The stored fields are loaded with
 * ProfileRequest and saved with EditProfileRequest, which also updates the stored user. Tags are
 * typed into the tag field and end with a comma (TagInputTextWatcher); each tag's remove control
 * drops it (RemoveTagClickListener).
 */
public class EditProfileActivity extends ProfileMediaSherlockFragmetActivity {

    EditText displayNameField, usernameField, emailField, passwordField, titleField, companyField, phoneField, bioField;
    TextView doneIcon, cameraIcon;
    ProgressBar progressBar;
    Typeface iconTypeface;
    EventtusApplication app;
    User user;

    /**
     * loadProfile refills this same list object with clear and addAll, so the list is never
     * replaced; save sends a copy of it rather than the list itself.
     */
    List<String> tags = new ArrayList<String>();
    /**
     * The cities ProfileRequest returns, sent back unchanged on save.
     */
    ArrayList<String> cities;
    /**
     * Holds one row per tag followed by a single EditText with id tag_edittext, which is always
     * the last child; save finds the typed tag through that id.
     */
    ViewGroup tagsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatusBar(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.edit_profile));
        setContentView(R.layout.edit_profile_activity);
        app = (EventtusApplication) getApplication();
        iconTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        profileImage = (ImageView) findViewById(R.id.user_image);
        cameraIcon = (TextView) findViewById(R.id.camera);
        cameraIcon.setTypeface(iconTypeface);
        displayNameField = (EditText) findViewById(R.id.display_name);
        usernameField = (EditText) findViewById(R.id.username);
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        titleField = (EditText) findViewById(R.id.title);
        companyField = (EditText) findViewById(R.id.company);
        phoneField = (EditText) findViewById(R.id.phone);
        bioField = (EditText) findViewById(R.id.bio);
        tagsContainer = (ViewGroup) findViewById(R.id.tags_container);
        tagsContainer.setOnClickListener(new TagsContainerClickListener(this,
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)));

        // name holds the display name, subtitle the username and description the avatar.
        user = app.loadCurrentUser();
        displayNameField.setText(user.name);
        usernameField.setText(user.subtitle);
        int imageSize = resources.getDimensionPixelSize(R.dimen.event_card_user_size);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // A corner radius of half the image size gives a circle; for example, an 80px dimension
        // gives radius 40.
        builder.displayer(new RoundedBitmapDisplayer(imageSize / 2));
        builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        builder.cacheInMemory(true);
        // user.description is loaded as the image URI into profileImage and cached in memory and
        // on disk; RGB_565 uses two bytes per pixel and has no alpha.
        ImageLoader.getInstance().displayImage(user.description, profileImage,
                builder.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build());

        // This draws the empty tag field before any network call, so tag_edittext exists for save
        // even when the load fails or there is no connection.
        refreshTags();
        loadProfile();
    }

    /**
     * Fills email, bio, title, company, phone and tags from the server.
     */
    final void loadProfile() {
        // Without a network, email, bio, title, company and phone stay empty and cities stays
        // null; a later save then sends those values as they stand.
        if (AppUtils.isNetworkAvailable(this)) {
            final ProfileRequest request = new ProfileRequest(this);
            request.setListener(new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    // A false result leaves every field as it is, so nothing is cleared.
                    if (result) {
                        emailField.setText(request.email);
                        bioField.setText(request.bio);
                        titleField.setText(request.title);
                        companyField.setText(request.company);
                        phoneField.setText(request.phone);
                        cities = request.cities;
                        tags.clear();
                        tags.addAll(request.tags);
                        refreshTags();
                    }
                }
            });
            request.enqueueProfile();
        } else AppUtils.showNoInternetToast(this);
    }

    /**
     * Rebuilds tagsContainer: one row per tag with its remove control, then an empty tag field.
     */
    final void refreshTags() {
        // Focus has to be read before removeAllViews, because removing the focused field takes the
        // focus away with it.
        boolean typing = tagsContainer.findFocus() != null;
        tagsContainer.removeAllViews();
        for (String tag : tags) {
            View row = getLayoutInflater().inflate(R.layout.edit_profile_tag_item, tagsContainer, false);
            ((TextView) row.findViewById(R.id.tag_name)).setText(tag);
            TextView removeView = (TextView) row.findViewById(R.id.tag_remove);
            removeView.setTypeface(iconTypeface);
            removeView.setOnClickListener(new RemoveTagClickListener(this, tag));
            tagsContainer.addView(row);
        }
        // A fresh field is made on every rebuild, so any text left in the previous tag field is
        // dropped.
        EditText tagEditText = new EditText(this);
        tagEditText.setId(R.id.tag_edittext);
        tagEditText.setSingleLine(true);
        tagEditText.setHint(getString(R.string.tags_hint));
        tagEditText.addTextChangedListener(new TagInputTextWatcher(this, tagEditText));
        tagsContainer.addView(tagEditText);
        // Typing goes on in the new field after a tag was added.
        if (typing) tagEditText.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu2, menu);
        // The action view of action_filter holds both the done icon and the progress bar. save is
        // reached only through doneIcon's click listener, which is set here, so both views already
        // exist whenever save runs.
        RelativeLayout layout = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_filter));
        doneIcon = (TextView) layout.findViewById(R.id.done_icon);
        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
        // On API 19 and later, LightingColorFilter computes color × mul + add per RGB channel: a
        // mul of 0xFF000000 zeroes each channel, and adding white makes every pixel white. Earlier
        // versions get the same effect by tinting white with SRC_IN.
        if (Build.VERSION.SDK_INT >= 19)
            progressBar.getIndeterminateDrawable().setColorFilter(
                    new LightingColorFilter(0xFF000000, resources.getColor(R.color.white)));
        else
            progressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.white),
                    PorterDuff.Mode.SRC_IN);
        doneIcon.setTypeface(iconTypeface);
        doneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return true;
    }

    /**
     * Checks the fields as sign-up does (the password only when one is typed) and saves. On
     * success the screen closes with RESULT_OK.
     */
    final void save() {
        // Only the first failing check gets an error. For example, a blank name together with a
        // bad email marks only the name. A password of "abc" fails the length check, while an
        // empty password skips it and leaves request.password unset.
        if (AppUtils.isNetworkAvailable(this)) {
            String password = passwordField.getEditableText().toString();
            if (AppUtils.isBlank(displayNameField.getEditableText().toString())) {
                displayNameField.setError(getString(R.string.name_validation));
            } else if (!AppUtils.isValidEmail(emailField.getEditableText().toString())) {
                emailField.setError(getString(R.string.enter_valid_email));
            } else if (AppUtils.isBlank(usernameField.getEditableText().toString())) {
                usernameField.setError(getString(R.string.username_validation));
            } else if (AppUtils.containsWhitespace(usernameField.getEditableText().toString())) {
                usernameField.setError(getString(R.string.username_cant_cpntain_space));
            } else if (AppUtils.isNotBlank(password) && password.length() < 6) {
                passwordField.setError(getString(R.string.pass_validation));
            } else {
                hideKeyboard();
                // A tag still in the field without its comma is sent too.
                ArrayList<String> sentTags = new ArrayList<String>(tags);
                // For example, tags [java] with " android " still in the field sends [java,
                // android]. The copy keeps android out of tags, so a failed save does not turn it
                // into a row.
                String typedTag = ((EditText) tagsContainer.findViewById(R.id.tag_edittext)).getText().toString().trim();
                if (AppUtils.isNotBlank(typedTag)) sentTags.add(typedTag);

                final EditProfileRequest request = new EditProfileRequest(this,
                        displayNameField.getEditableText().toString(),
                        emailField.getEditableText().toString(),
                        usernameField.getEditableText().toString().trim(),
                        titleField.getEditableText().toString(),
                        companyField.getEditableText().toString(),
                        phoneField.getEditableText().toString());
                request.bio = bioField.getEditableText().toString();
                request.tags = sentTags;
                // This is null if loadProfile never succeeded.
                request.cities = cities;
                if (AppUtils.isNotBlank(password)) request.password = password;
                // When pending is set, bitmap is sent Base64-encoded as the picture; otherwise
                // picture is not set.
                if (pending) request.picture = AppUtils.encodeBitmapToBase64(bitmap);
                request.setListener(new BooleanCallback() {
                    @Override
                    public void onResult(boolean result) {
                        // The controls are restored on both outcomes. On failure the screen stays
                        // open with every typed value kept, so the user can retry.
                        progressBar.setVisibility(View.GONE);
                        doneIcon.setVisibility(View.VISIBLE);
                        if (result) {
                            Toast.makeText(EditProfileActivity.this, getString(R.string.profile_saved), Toast.LENGTH_SHORT).show();
                            // If this activity is embedded in a parent activity, RESULT_OK is set
                            // on the parent instead, so the caller receives it.
                            if (getParent() == null) setResult(Activity.RESULT_OK);
                            else getParent().setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                });
                // Hiding the done icon, the only trigger of save here, keeps a second request from
                // starting while this one runs.
                progressBar.setVisibility(View.VISIBLE);
                doneIcon.setVisibility(View.GONE);
                request.editProfile2();
            }
        } else AppUtils.showNoInternetToast(this);
    }
}
