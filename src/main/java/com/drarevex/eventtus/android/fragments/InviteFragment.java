/*
 * Shows the invite screen with an email button and an SMS button; each is wired to a listener that
 * reads this fragment's activity field to build a share message linking to the current user's
 * profile.
 */
package com.drarevex.eventtus.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarevex.eventtus.android.R;

public class InviteFragment extends BaseFragment {

    LayoutInflater inflater;
    Activity activity;

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup container, Bundle savedInstanceState) {
        inflater = i;
        // Kept in a field because both listeners reach the application through it.
        activity = this.getActivity();
        View view = this.inflater.inflate(R.layout.invite_via_email, null);
        View btnEmail = view.findViewById(R.id.btnEmail);
        btnEmail.setOnClickListener(new EmailInviteClickListener(this));
        View btnSMS = view.findViewById(R.id.btnSMS);
        btnSMS.setOnClickListener(new SmsInviteClickListener(this));
        return view;
    }


}
