/*
 * Shows three ready-made introduction messages built from the current user's name and, when given,
 * the event name, and returns the one the user taps. The user comes from loadCurrentUser on a
 * newly built EventtusApplication and the event name from the event_name intent extra. Tapping a
 * template puts its text in a result intent under the "template" key, sets RESULT_OK and finishes,
 * so a caller gets the text only if it starts this screen for a result.
 */
package com.drarevex.eventtus.android.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.utils.AppUtils;

public class MessagesTemplateActivity extends TrackedActivity {

    TextView firstTemplateView;
    TextView secondTemplateView;
    TextView thirdTemplateView;
    String eventName;
    User user;
    TextView iconView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; together with the transparent background below it makes
        // the screen float over the one beneath it without a title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.template_activity);

        EventtusApplication app = new EventtusApplication();
        // user.name is read for all three templates, so a null user fails in onCreate.
        user = app.loadCurrentUser();
        eventName = getIntent().getStringExtra(getString(R.string.event_name));

        Typeface iconFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        firstTemplateView = (TextView)findViewById(R.id.template1);
        secondTemplateView = (TextView)findViewById(R.id.template2);
        thirdTemplateView = (TextView)findViewById(R.id.template3);
        iconView = (TextView)findViewById(R.id.template_icon);
        iconView.setTypeface(iconFont);

        // With no event name, the templates leave out the "at <event>" phrase.
        if (AppUtils.isBlank(eventName)) {
            firstTemplateView.setText( getString(R.string.hi_iam)+user.name+". " +
                    getString(R.string.would_like_to_meet)+".\n"+getString(R.string.hope_to_see_you));

            secondTemplateView.setText(getString(R.string.hi_iam)+user.name+". "+
                    getString(R.string.have_alot_in_common)+""+getString(R.string.hope_to_hear_from_u));

            thirdTemplateView.setText( getString(R.string.hi)+
                    getString(R.string.nice_meeting_you)+getString(R.string.happ_to_connect)+user.name);

        } else {
            // Each template is plain string concatenation; with eventName "Expo", the first one
            // reads hi_iam, the user's name, ". ", would_like_to_meet, " ", at, " Expo.\n" and
            // then hope_to_see_you.
            firstTemplateView.setText( getString(R.string.hi_iam)+user.name+". " +
                    getString(R.string.would_like_to_meet)+" "+ getString(R.string.at) +" "+eventName+".\n"+getString(R.string.hope_to_see_you));

            secondTemplateView.setText(getString(R.string.hi_iam)+user.name+". "+
                    getString(R.string.have_alot_in_common)+ getString(R.string.at)+" "+eventName+" "+
                    getString(R.string.hope_to_hear_from_u));

            thirdTemplateView.setText( getString(R.string.hi)+getString(R.string.nice_meeting_you)+
                    " "+getString(R.string.at)+" "+eventName+getString(R.string.happ_to_connect)+user.name);

        }


        // getText returns a CharSequence, so the putExtra overload for CharSequence is used and
        // the caller reads the value with that type.
        firstTemplateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("template", firstTemplateView.getText());
                setResult(RESULT_OK, i);
                finish();
            }
        });
        secondTemplateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("template", secondTemplateView.getText());
                setResult(RESULT_OK, i);
                finish();
            }
        });
        thirdTemplateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("template", thirdTemplateView.getText());
                setResult(RESULT_OK, i);
                finish();
            }
        });

    }

}
