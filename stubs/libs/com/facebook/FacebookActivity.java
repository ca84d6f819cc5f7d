package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.login.LoginManager;

/**
 * Stand-in for the Facebook SDK 4.x FacebookActivity, the screen a login opens (the app declares
 * it in its manifest). It signs in the stand-in user at once: RESULT_OK with that user's id.
 */
public class FacebookActivity extends Activity {

    public static final String EXTRA_USER_ID = "com.facebook.stand-in.user_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_USER_ID, LoginManager.getStandInUserId()));
        finish();
    }
}
