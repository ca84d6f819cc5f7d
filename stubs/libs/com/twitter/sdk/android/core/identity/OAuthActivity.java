package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Twitter Kit's OAuthActivity, the screen an authorization opens (the app declares it
 * in its manifest). It authorizes the stand-in user at once: RESULT_OK.
 */
public class OAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
