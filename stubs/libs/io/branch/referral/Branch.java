package io.branch.referral;

import android.app.Activity;
import android.net.Uri;

/**
 * Stand-in for the Branch deep-linking SDK: records nothing, starts no session and never calls
 * back.
 */
public class Branch {

    private static final Branch INSTANCE = new Branch();

    /** Only its type is used here: the stand-in never calls it back. */
    public interface BranchReferralInitListener {
    }

    public static Branch getInstance() {
        return INSTANCE;
    }

    public boolean initSessionWithData(Uri data, Activity activity) {
        return false;
    }

    public boolean initSession(BranchReferralInitListener callback, Activity activity) {
        return false;
    }
}
