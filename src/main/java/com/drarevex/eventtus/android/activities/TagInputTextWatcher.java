package com.drarevex.eventtus.android.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class TagInputTextWatcher implements TextWatcher {

    TagInputTextWatcher(com.drarevex.eventtus.android.activities.EditProfileActivity activity, EditText tagEditText) {
        this.activity = activity;
        this.tagEditText = tagEditText;
    }

    // A typed comma ends the current tag: the comma is dropped and the rest is added as a tag
    @Override
    public final void afterTextChanged(Editable editable) {
        if (editable.toString().contains(",")) {
            // A comma alone, even with spaces around it, makes no tag and just clears the field.
            if (!editable.toString().trim().equals(","))
            {
                // The comma is cut in place before reading the text, so "java," is added
                // as "java".
                int commaIndex = editable.toString().indexOf(',');
                activity.tags.add(editable.delete(commaIndex, commaIndex + 1).toString());
                activity.refreshTags();
            } else
            {
                tagEditText.setText("");
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    final com.drarevex.eventtus.android.activities.EditProfileActivity activity;
    final EditText tagEditText;
}
