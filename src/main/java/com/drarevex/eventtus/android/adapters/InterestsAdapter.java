package com.drarevex.eventtus.android.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.models.Category2;
import com.drarevex.eventtus.android.models.Subcategory;
import com.drarevex.eventtus.android.widget.TopicToggleButton;

import java.util.ArrayList;

/**
 * One row per interest category: its title over its subcategories, three TopicToggleButtons to a
 * line. A topic is checked when its key is in the selection; tapping it adds or removes the key.
 */
public final class InterestsAdapter extends ArrayAdapter<Category2> {
    ArrayList<Category2> categories;
    /**
     * selectedIds and selectedInterests are two names for one list: the list passed to the
     * constructor, which the taps change in place.
     */
    public ArrayList<String> selectedIds;
    public ArrayList<String> selectedInterests;
    private LayoutInflater inflater;
    Context context;

    public InterestsAdapter(Context context, ArrayList<Category2> categories, ArrayList<String> selected) {
        super(context, 0, categories);
        this.context = context;
        this.categories = categories;
        selectedIds = selected;
        selectedInterests = selected;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.interests_list_item, null);
        }
        Category2 category = categories.get(position);
        ((TextView) convertView.findViewById(R.id.category_name)).setText(category.title);

        // A recycled row may have shown another category with another number of topics, so its
        // topic lines are built again.
        LinearLayout topicsLayout = (LinearLayout) convertView.findViewById(R.id.topics_layout);
        topicsLayout.removeAllViews();
        LinearLayout rowLayout = null;
        for (int i = 0; i < category.subcategories.length; i++) {
            // A new line starts at every third topic.
            if (i % 3 == 0) {
                rowLayout = new LinearLayout(context);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setWeightSum(3);
                topicsLayout.addView(rowLayout, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final Subcategory topic = category.subcategories[i];
            final TopicToggleButton topicButton = new TopicToggleButton(context);
            topicButton.setOrientation(LinearLayout.VERTICAL);
            topicButton.setGravity(Gravity.CENTER_HORIZONTAL);
            topicButton.setName(topic.title);
            topicButton.setIcon(topic.iconRes);
            topicButton.setChecked(selectedIds.contains(topic.key));
            topicButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button has already toggled itself when this runs.
                    if (topicButton.isChecked()) {
                        if (!selectedIds.contains(topic.key))
                            selectedIds.add(topic.key);
                    } else {
                        selectedIds.remove(topic.key);
                    }
                }
            });
            rowLayout.addView(topicButton, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        }
        return convertView;
    }
}
