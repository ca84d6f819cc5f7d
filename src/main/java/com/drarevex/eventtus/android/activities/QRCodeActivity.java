package com.drarevex.eventtus.android.activities;

import android.os.Bundle;

/**
 * Check-in by the event's QR code, from EventDetailsActivity's check-in button (event details
 * under event_extra, "showCheckedin" true, request code 1). The app holds no QR scanner and no
 * request that checks a scanned code in, so this stands in for the scan: it answers RESULT_OK at
 * once, on which EventDetailsActivity refreshes its actions.
 */
public class QRCodeActivity extends TrackedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
