/*
 * Builds a drop-down picker: a title bar opens and closes a scrolling list of four head items and
 * seven categories. Every item click runs the same steps: clear the look of the item named by
 * selectedIndex, highlight the clicked one and put its name in the title, store its index, report
 * it to the host through OnHeadItemSelectedListener, slide the list shut, and swap a new content
 * fragment into content_frame. onAttach binds the host, onCreateView wires views and listeners,
 * and setMenuVisibility shows the current content fragment again when the menu becomes visible.
 * Several fields are static, so every instance shares them and each onCreateView overwrites them.
 */
package com.drarevex.eventtus.android.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.models.Category2;

/**
 * Drop-down menu for picking one head item (trending, recommended, nearby, the home feed) or one
 * event category.
 * It highlights the pick, reports its index to the host activity, and swaps the matching fragment
 * into the activity's content_frame container. Exactly one item is meant to look selected, and
 * selectedIndex records which one.
 */
public class EventsMenuFragment extends BaseFragment {
	/**
	 * The host activity, set in onAttach. Every item click calls it with the new index, so
	 * onAttach must have run before any click can be handled.
	 */
	OnHeadItemSelectedListener headItemListener;
	/**
	 * Loaded in onCreateView from the fontawesome-webfont.ttf asset. The icon TextViews draw their
	 * symbols in this font, not in the default one.
	 */
	Typeface iconTypeface;
	/**
	 * Static, so it holds the title bar of the latest onCreateView. Tapping it opens or closes
	 * menuScrollView.
	 */
	public static RelativeLayout menuTitleLayout;
	/**
	 * Static copy of the last value passed to setMenuVisibility. onCreateView shows the content
	 * fragment only while this is true. It starts false, so a view built before any
	 * setMenuVisibility(true) shows no content until that call arrives.
	 */
	public static boolean menuVisible;
	/**
	 * Whether the list counts as open. The title click flips it and every item click sets it to
	 * false. The open-or-close choice reads only this flag, never the list's real visibility.
	 */
	public static boolean menuOpen = false;
	/**
	 * Static handle to the list. Item clicks use it without a null check; the title click checks
	 * it first.
	 */
	public static ScrollView menuScrollView;
	/**
	 * Static and shared. Its listener, set in onCreateView, hides menuScrollView with GONE when
	 * the slide ends.
	 */
	public static Animation slideUpAnimation;
	Animation slideDownAnimation;

	/**
	 * Each head item has a layout, an icon and a text, and each category has a layout, an icon and
	 * a label. Highlighting or clearing an item changes all three.
	 */
	TextView trendingIcon, nearbyIcon, recommendedIcon, feedIcon, titleText;
	TextView trendingText, nearbyText, recommendedText, feedText;
	TextView businessLabel, artLabel, technologyLabel, entertainmentLabel, musicLabel, otherLabel, communityLabel;
	TextView businessIcon, artIcon, technologyIcon, entertainmentIcon, musicIcon, otherIcon, communityIcon;
	LinearLayout trendingLayout, recommendedLayout,nearbyLayout, feedLayout, artLayout, entertainmentLayout, musicLayout, technologyLayout, otherLayout, communityLayout, businessLayout;
	/**
	 * Read once per onCreateView. whiteColor marks the highlighted item's icon and text.
	 * darkGrayColor and mainTextColor restore a head item that is no longer highlighted.
	 */
	int whiteColor, darkGrayColor, mainTextColor;
	Resources resources;
	/**
	 * Index of the highlighted item: 0 trending, 1 recommended, 2 nearby, 3 the home feed, 4 to 10
	 * the categories from art to other. The start value of 0 treats trending as highlighted
	 * when the view is first built, so the first click resets trending's look.
	 */
	int selectedIndex = 0;
	/**
	 * The fragment last put into content_frame by this class. Item clicks replace it,
	 * setMenuVisibility shows it again, and onCreateView sets it on start or restore.
	 */
	public Fragment contentFragment;

	/**
	 * Binds the host as listener. A host that does not implement OnHeadItemSelectedListener fails
	 * here with a ClassCastException naming the activity, so the fault shows at attach time
	 * instead of at the first item click.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			headItemListener = (OnHeadItemSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadItemSelectedListener");
		}
	}

	/**
	 * Reads colors, inflates the layout, looks up every view, sets the icon font, builds both
	 * slide animations and wires all twelve click listeners. It then picks the content fragment: a
	 * new CategoryFragment on a fresh start, or the one already in content_frame when state is
	 * restored.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		resources = getResources();
		whiteColor = resources.getColor(R.color.white);
		darkGrayColor = resources.getColor(R.color.dark_gray);
		mainTextColor = resources.getColor(R.color.main_txt_color);

		// Inflated with a null parent, so the root's layout_ attributes are not resolved against a
		// container here. The returned root becomes this fragment's view.
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.content_frame, null);
		menuTitleLayout = (RelativeLayout) rootView.findViewById(R.id.menu_title);
		menuScrollView = (ScrollView) rootView.findViewById(R.id.eventsmenuLayout);
		recommendedText = (TextView) rootView.findViewById(R.id.recommended);
		titleText = (TextView) rootView.findViewById(R.id.title);
		trendingText = (TextView) rootView.findViewById(R.id.trending);
		nearbyText = (TextView) rootView.findViewById(R.id.nearby);
		feedText = (TextView) rootView.findViewById(R.id.feed);
		
		recommendedIcon = (TextView) rootView.findViewById(R.id.recommended_icon);
		trendingIcon = (TextView) rootView.findViewById(R.id.trending_icon);
		nearbyIcon = (TextView) rootView.findViewById(R.id.nearby_icon);
		feedIcon = (TextView) rootView.findViewById(R.id.feed_icon);

		artLayout = (LinearLayout) rootView.findViewById(R.id.art_layout);
		entertainmentLayout = (LinearLayout) rootView.findViewById(R.id.entrinment_layout);
		musicLayout = (LinearLayout) rootView.findViewById(R.id.music_layout);
		businessLayout = (LinearLayout) rootView.findViewById(R.id.business_layout);		
		communityLayout = (LinearLayout) rootView.findViewById(R.id.community_layout);
		technologyLayout = (LinearLayout) rootView.findViewById(R.id.technology_layout);
		otherLayout = (LinearLayout) rootView.findViewById(R.id.other_layout);
		recommendedLayout = (LinearLayout) rootView.findViewById(R.id.recommended_layout);
		trendingLayout = (LinearLayout) rootView.findViewById(R.id.trending_layout);
		nearbyLayout = (LinearLayout) rootView.findViewById(R.id.nearby_layout);
		feedLayout = (LinearLayout) rootView.findViewById(R.id.feed_layout);

		artIcon = (TextView) rootView.findViewById(R.id.art);
		entertainmentIcon = (TextView) rootView.findViewById(R.id.entrinment);
		musicIcon = (TextView) rootView.findViewById(R.id.music);
		businessIcon = (TextView) rootView.findViewById(R.id.business);
		communityIcon = (TextView) rootView.findViewById(R.id.community);
		technologyIcon = (TextView) rootView.findViewById(R.id.technology);
		otherIcon = (TextView) rootView.findViewById(R.id.other);
		artLabel = (TextView) rootView.findViewById(R.id.art_txt);
		entertainmentLabel = (TextView) rootView.findViewById(R.id.entrinment_txt);
		musicLabel = (TextView) rootView.findViewById(R.id.music_txt);
		businessLabel = (TextView) rootView.findViewById(R.id.business_txt);
		communityLabel = (TextView) rootView.findViewById(R.id.community_txt);
		technologyLabel = (TextView) rootView.findViewById(R.id.technology_txt);
		otherLabel = (TextView) rootView.findViewById(R.id.other_txt);

		//Setting Font Awasome Icons
		iconTypeface =  Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
		artIcon.setTypeface(iconTypeface);
		entertainmentIcon.setTypeface(iconTypeface);
		musicIcon.setTypeface(iconTypeface);
		businessIcon.setTypeface(iconTypeface);
		communityIcon.setTypeface(iconTypeface);
		technologyIcon.setTypeface(iconTypeface);
		otherIcon.setTypeface(iconTypeface);
		
		recommendedIcon.setTypeface(iconTypeface);
		trendingIcon.setTypeface(iconTypeface);
		nearbyIcon.setTypeface(iconTypeface);
		feedIcon.setTypeface(iconTypeface);
		// The arrow is kept only in a local variable; after its font is set, nothing else touches
		// it.
		TextView  arrowIcon= (TextView) rootView.findViewById(R.id.arrow);
		arrowIcon.setTypeface(iconTypeface);
		
		// The list is set GONE only once the slide-up has finished, so it stays drawn while it
		// slides out and takes no space afterwards.
		slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
		slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {	}
			
			@Override
			public void onAnimationRepeat(Animation animation) { }
			
			@Override
			public void onAnimationEnd(Animation animation) { menuScrollView.setVisibility(View.GONE);}
		});
		slideDownAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
		// The title click sets the list VISIBLE before the slide-down starts, and it is set again when the slide-down ends.
		slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {	}
			
			@Override
			public void onAnimationRepeat(Animation animation) { }
			
			@Override
			public void onAnimationEnd(Animation animation) {	menuScrollView.setVisibility(View.VISIBLE);	}
		});

		// Toggles the list on each tap of the title bar. menuOpen decides which way it goes.
		menuTitleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Open: slide up. The GONE comes later from slideUpAnimation's listener. menuOpen
				// turns false at once, so a second tap during the slide starts the slide-down.
				if (menuOpen == true) {
					if(menuScrollView != null){
						menuScrollView.startAnimation(slideUpAnimation);
					}					
					menuOpen = false;
				} else {
					// Closed: the view is made VISIBLE before the slide-down starts, because a
					// GONE view is not drawn and the animation would not be seen.
					if(menuScrollView != null){
						menuScrollView.setVisibility(View.VISIBLE);
						menuScrollView.startAnimation(slideDownAnimation);
					}
					menuOpen = true;
				}
			}
		});

		// Recommended, index 1. Highlights it and puts a RecommendedEventsFragment into
		// content_frame.
		recommendedLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the previous highlight. Its background goes back to white, head-item
				// icons go back to dark gray, and category icons go back to their own color
				// (other's icon uses mainTextColor). Labels go back to mainTextColor. Example:
				// with selectedIndex 6, music's icon turns red again before recommended turns
				// green. A value outside 0 to 10 falls to default and clears nothing.
				switch (selectedIndex) {
				case  0:
					trendingLayout.setBackgroundResource(R.drawable.white);
					trendingIcon.setTextColor(darkGrayColor);
					trendingText.setTextColor(mainTextColor);
					break;
				// Reached when recommended is clicked while already highlighted. It is cleared
				// here and highlighted again just after, so its look stays the same, but a new
				// fragment is still created and shown.
				case  1:
					recommendedLayout.setBackgroundResource(R.drawable.white);
					recommendedIcon.setTextColor(darkGrayColor);
					recommendedText.setTextColor(mainTextColor);
					break;
				case  2:
					nearbyLayout.setBackgroundResource(R.drawable.white);
					nearbyIcon.setTextColor(darkGrayColor);
					nearbyText.setTextColor(mainTextColor);
					break;					
				case  3:
					feedLayout.setBackgroundResource(R.drawable.white);
					feedIcon.setTextColor(darkGrayColor);
					feedText.setTextColor(mainTextColor);
					break;
				case 4:
					artLayout.setBackgroundResource(R.drawable.white);
					artIcon.setTextColor(resources.getColor(R.color.orange));
					artLabel.setTextColor(mainTextColor);
					break;
				case 5:
					entertainmentLayout.setBackgroundResource(R.drawable.white);
					entertainmentIcon.setTextColor(resources.getColor(R.color.yellow));
					entertainmentLabel.setTextColor(mainTextColor);
					break;
				case 6:
					musicLayout.setBackgroundResource(R.drawable.white);
					musicIcon.setTextColor(resources.getColor(R.color.red));											
					musicLabel.setTextColor(mainTextColor);
					break;
				case 7:
					businessLayout.setBackgroundResource(R.drawable.white);
					businessIcon.setTextColor(resources.getColor(R.color.vilote));
					businessLabel.setTextColor(mainTextColor);
					break;
				case 8:
					communityLayout.setBackgroundResource(R.drawable.white);
					communityIcon.setTextColor(resources.getColor(R.color.main_color));
					communityLabel.setTextColor(mainTextColor);
					break;
				case 9:
					technologyLayout.setBackgroundResource(R.drawable.white);
					technologyIcon.setTextColor(resources.getColor(R.color.btn_blue));
					technologyLabel.setTextColor(mainTextColor);
					break;
				case 10:
					otherLayout.setBackgroundResource(R.drawable.white);
					otherIcon.setTextColor(mainTextColor);
					otherLabel.setTextColor(mainTextColor);
					break;
				default:				
					break;
				}
				// The highlight comes after the clearing switch. That way, when the clicked item
				// is also the old one, it ends up highlighted.
				titleText.setText(getString(R.string.recommended));
				recommendedLayout.setBackgroundResource(R.drawable.rectanlge_solid_green);
				recommendedIcon.setTextColor(whiteColor);
				recommendedText.setTextColor(whiteColor);				
				// Stored before the host is notified, so selectedIndex already matches the index
				// the callback receives.
				selectedIndex = 1;
				headItemListener.onHeadItemSelected(selectedIndex);
				// Closes the list after the pick. Setting menuOpen to false means the next title
				// tap opens it again.
				menuScrollView.startAnimation(slideUpAnimation);
				menuOpen = false;
				// A fresh instance on every click. replace drops whatever content_frame held, even
				// another RecommendedEventsFragment.
				contentFragment = new RecommendedEventsFragment();
				showFragment(contentFragment, getActivity());
			}
		});

		//Trending Category listener
		trendingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same clearing as in the recommended listener. Case 0 here is a repeat click on
				// trending.
				switch (selectedIndex) {
				case  0:
					trendingLayout.setBackgroundResource(R.drawable.white);
					trendingIcon.setTextColor(darkGrayColor);
					trendingText.setTextColor(mainTextColor);
					break;
				case  1:
					recommendedLayout.setBackgroundResource(R.drawable.white);
					recommendedIcon.setTextColor(darkGrayColor);
					recommendedText.setTextColor(mainTextColor);
					break;
				case  2:
					nearbyLayout.setBackgroundResource(R.drawable.white);
					nearbyIcon.setTextColor(darkGrayColor);
					nearbyText.setTextColor(mainTextColor);
					break;	
				case  3:
					feedLayout.setBackgroundResource(R.drawable.white);
					feedIcon.setTextColor(darkGrayColor);
					feedText.setTextColor(mainTextColor);
					break;
				case 4:
					artLayout.setBackgroundResource(R.drawable.white);
					artIcon.setTextColor(resources.getColor(R.color.orange));
					artLabel.setTextColor(mainTextColor);
					break;
				case 5:
					entertainmentLayout.setBackgroundResource(R.drawable.white);
					entertainmentIcon.setTextColor(resources.getColor(R.color.yellow));
					entertainmentLabel.setTextColor(mainTextColor);
					break;
				case 6:
					musicLayout.setBackgroundResource(R.drawable.white);
					musicIcon.setTextColor(resources.getColor(R.color.red));											
					musicLabel.setTextColor(mainTextColor);
					break;
				case 7:
					businessLayout.setBackgroundResource(R.drawable.white);
					businessIcon.setTextColor(resources.getColor(R.color.vilote));
					businessLabel.setTextColor(mainTextColor);
					break;
				case 8:
					communityLayout.setBackgroundResource(R.drawable.white);
					communityIcon.setTextColor(resources.getColor(R.color.main_color));
					communityLabel.setTextColor(mainTextColor);
					break;
				case 9:
					technologyLayout.setBackgroundResource(R.drawable.white);
					technologyIcon.setTextColor(resources.getColor(R.color.btn_blue));
					technologyLabel.setTextColor(mainTextColor);
					break;
				case 10:
					otherLayout.setBackgroundResource(R.drawable.white);
					otherIcon.setTextColor(mainTextColor);
					otherLabel.setTextColor(mainTextColor);
					break;
				default:				
					break;
				}
				titleText.setText(getString(R.string.trending));
				trendingLayout.setBackgroundResource(R.drawable.rectanlge_solid_green);
				trendingIcon.setTextColor(whiteColor);
				trendingText.setTextColor(whiteColor);
				// Index 0 also matches the start value of selectedIndex, so trending is the item
				// cleared when the first pick is made.
				selectedIndex = 0;
				headItemListener.onHeadItemSelected(selectedIndex);
				menuScrollView.startAnimation(slideUpAnimation);
				menuOpen = false;
				contentFragment = new CategoryFragment();
				showFragment(contentFragment, getActivity());

			}
		});

		// Nearby, index 2. Shows a MapFragment in content_frame.
		nearbyLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Same clearing step as in the other listeners, keyed on the old selectedIndex.
				switch (selectedIndex) {
				case  0:
					trendingLayout.setBackgroundResource(R.drawable.white);
					trendingIcon.setTextColor(darkGrayColor);
					trendingText.setTextColor(mainTextColor);
					break;
				case  1:
					recommendedLayout.setBackgroundResource(R.drawable.white);
					recommendedIcon.setTextColor(darkGrayColor);
					recommendedText.setTextColor(mainTextColor);
					break;
				case  2:
					nearbyLayout.setBackgroundResource(R.drawable.white);
					nearbyIcon.setTextColor(darkGrayColor);
					nearbyText.setTextColor(mainTextColor);
					break;	
				case  3:
					feedLayout.setBackgroundResource(R.drawable.white);
					feedIcon.setTextColor(darkGrayColor);
					feedText.setTextColor(mainTextColor);
					break;
				case 4:
					artLayout.setBackgroundResource(R.drawable.white);
					artIcon.setTextColor(resources.getColor(R.color.orange));
					artLabel.setTextColor(mainTextColor);
					break;
				case 5:
					entertainmentLayout.setBackgroundResource(R.drawable.white);
					entertainmentIcon.setTextColor(resources.getColor(R.color.yellow));
					entertainmentLabel.setTextColor(mainTextColor);
					break;
				case 6:
					musicLayout.setBackgroundResource(R.drawable.white);
					musicIcon.setTextColor(resources.getColor(R.color.red));											
					musicLabel.setTextColor(mainTextColor);
					break;
				case 7:
					businessLayout.setBackgroundResource(R.drawable.white);
					businessIcon.setTextColor(resources.getColor(R.color.vilote));
					businessLabel.setTextColor(mainTextColor);
					break;
				case 8:
					communityLayout.setBackgroundResource(R.drawable.white);
					communityIcon.setTextColor(resources.getColor(R.color.main_color));
					communityLabel.setTextColor(mainTextColor);
					break;
				case 9:
					technologyLayout.setBackgroundResource(R.drawable.white);
					technologyIcon.setTextColor(resources.getColor(R.color.btn_blue));
					technologyLabel.setTextColor(mainTextColor);
					break;
				case 10:
					otherLayout.setBackgroundResource(R.drawable.white);
					otherIcon.setTextColor(mainTextColor);
					otherLabel.setTextColor(mainTextColor);
					break;
				default:				
					break;
				}
				titleText.setText(getString(R.string.nearby));
				nearbyLayout.setBackgroundResource(R.drawable.rectanlge_solid_green);
				nearbyIcon.setTextColor(whiteColor);
				nearbyText.setTextColor(whiteColor);
				// Stored before the callback, so the host receives 2.
				selectedIndex = 2;	
				headItemListener.onHeadItemSelected(selectedIndex);
				menuScrollView.startAnimation(slideUpAnimation);
				menuOpen = false;
				contentFragment = new MapFragment();
				showFragment(contentFragment, getActivity());
			}
		});
		// Feed, index 3. Highlights the feed row and shows a new fragment for it.
		feedLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Same clearing step. Case 3 is a repeat click on the feed.
				switch (selectedIndex) {
				case  0:
					trendingLayout.setBackgroundResource(R.drawable.white);
					trendingIcon.setTextColor(darkGrayColor);
					trendingText.setTextColor(mainTextColor);
					break;
				case  1:
					recommendedLayout.setBackgroundResource(R.drawable.white);
					recommendedIcon.setTextColor(darkGrayColor);
					recommendedText.setTextColor(mainTextColor);
					break;
				case  2:
					nearbyLayout.setBackgroundResource(R.drawable.white);
					nearbyIcon.setTextColor(darkGrayColor);
					nearbyText.setTextColor(mainTextColor);
					break;	
				case  3:
					feedLayout.setBackgroundResource(R.drawable.white);
					feedIcon.setTextColor(darkGrayColor);
					feedText.setTextColor(mainTextColor);
					break;
				case 4:
					artLayout.setBackgroundResource(R.drawable.white);
					artIcon.setTextColor(resources.getColor(R.color.orange));
					artLabel.setTextColor(mainTextColor);
					break;
				case 5:
					entertainmentLayout.setBackgroundResource(R.drawable.white);
					entertainmentIcon.setTextColor(resources.getColor(R.color.yellow));
					entertainmentLabel.setTextColor(mainTextColor);
					break;
				case 6:
					musicLayout.setBackgroundResource(R.drawable.white);
					musicIcon.setTextColor(resources.getColor(R.color.red));											
					musicLabel.setTextColor(mainTextColor);
					break;
				case 7:
					businessLayout.setBackgroundResource(R.drawable.white);
					businessIcon.setTextColor(resources.getColor(R.color.vilote));
					businessLabel.setTextColor(mainTextColor);
					break;
				case 8:
					communityLayout.setBackgroundResource(R.drawable.white);
					communityIcon.setTextColor(resources.getColor(R.color.main_color));
					communityLabel.setTextColor(mainTextColor);
					break;
				case 9:
					technologyLayout.setBackgroundResource(R.drawable.white);
					technologyIcon.setTextColor(resources.getColor(R.color.btn_blue));
					technologyLabel.setTextColor(mainTextColor);
					break;
				case 10:
					otherLayout.setBackgroundResource(R.drawable.white);
					otherIcon.setTextColor(mainTextColor);
					otherLabel.setTextColor(mainTextColor);
					break;
				default:				
					break;
				}
				titleText.setText(getString(R.string.feed));
				feedLayout.setBackgroundResource(R.drawable.rectanlge_solid_green);
				feedIcon.setTextColor(whiteColor);
				feedText.setTextColor(whiteColor);
				selectedIndex = 3;
				headItemListener.onHeadItemSelected(selectedIndex);
				menuScrollView.startAnimation(slideUpAnimation);
				menuOpen = false;
				// The home feed, index 3, shows HomeFragment hosted like the map.
				contentFragment = new FeedFragment();
				showFragment(contentFragment, getActivity());
			}
		});
		//Category BUTTONS
		artLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same clearing step. Categories follow head items in the index, so a category
				// leaving the highlight gets its own icon color back.
				switch (selectedIndex) {
				case  0:
					trendingLayout.setBackgroundResource(R.drawable.white);
					trendingIcon.setTextColor(darkGrayColor);
					trendingText.setTextColor(mainTextColor);
					break;
				case  1:
					recommendedLayout.setBackgroundResource(R.drawable.white);
					recommendedIcon.setTextColor(darkGrayColor);
					recommendedText.setTextColor(mainTextColor);
					break;
				case  2:
					nearbyLayout.setBackgroundResource(R.drawable.white);
					nearbyIcon.setTextColor(darkGrayColor);
					nearbyText.setTextColor(mainTextColor);
					break;
				case  3:
					feedLayout.setBackgroundResource(R.drawable.white);
					feedIcon.setTextColor(darkGrayColor);
					feedText.setTextColor(mainTextColor);
					break;
				case 4:
					artLayout.setBackgroundResource(R.drawable.white);
					artIcon.setTextColor(resources.getColor(R.color.orange));
					artLabel.setTextColor(mainTextColor);
					break;
				case 5:
					entertainmentLayout.setBackgroundResource(R.drawable.white);
					entertainmentIcon.setTextColor(resources.getColor(R.color.yellow));
					entertainmentLabel.setTextColor(mainTextColor);
					break;
				case 6:
					musicLayout.setBackgroundResource(R.drawable.white);
					musicIcon.setTextColor(resources.getColor(R.color.red));											
					musicLabel.setTextColor(mainTextColor);
					break;
				case 7:
					businessLayout.setBackgroundResource(R.drawable.white);
					businessIcon.setTextColor(resources.getColor(R.color.vilote));
					businessLabel.setTextColor(mainTextColor);
					break;
				case 8:
					communityLayout.setBackgroundResource(R.drawable.white);
					communityIcon.setTextColor(resources.getColor(R.color.main_color));
					communityLabel.setTextColor(mainTextColor);
					break;
				case 9:
					technologyLayout.setBackgroundResource(R.drawable.white);
					technologyIcon.setTextColor(resources.getColor(R.color.btn_blue));
					technologyLabel.setTextColor(mainTextColor);
					break;
				case 10:
					otherLayout.setBackgroundResource(R.drawable.white);
					otherIcon.setTextColor(mainTextColor);
					otherLabel.setTextColor(mainTextColor);
					break;
				default:				
					break;
				}
				titleText.setText(getString(R.string.art));
				artLayout.setBackgroundResource(R.drawable.rectanlge_solid_green);
				artIcon.setTextColor(whiteColor);
				artLabel.setTextColor(whiteColor);
				
				selectedIndex = 4;	
				headItemListener.onHeadItemSelected(selectedIndex);
				menuScrollView.startAnimation(slideUpAnimation);
				menuOpen = false;
				// The category id passed here picks which events the new CategoryFragment is built
				// for.
				contentFragment = new CategoryFragment(Category2.ART.id);
				showFragment(contentFragment, getActivity());
			}
		});

		// Entertainment, index 5. Shows a CategoryFragment built with the entertainment id.
		entertainmentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same clearing step. Case 5 restores entertainment's yellow icon on a repeat
				// click before the green highlight is applied again.
				switch (selectedIndex) {
				case  0:
					trendingLayout.setBackgroundResource(R.drawable.white);
					trendingIcon.setTextColor(darkGrayColor);
					trendingText.setTextColor(mainTextColor);
					break;
				case  1:
					recommendedLayout.setBackgroundResource(R.drawable.white);
					recommendedIcon.setTextColor(darkGrayColor);
					recommendedText.setTextColor(mainTextColor);
					break;
				case  2:
					nearbyLayout.setBackgroundResource(R.drawable.white);
					nearbyIcon.setTextColor(darkGrayColor);
					nearbyText.setTextColor(mainTextColor);
					break;
				case  3:
					feedLayout.setBackgroundResource(R.drawable.white);
					feedIcon.setTextColor(darkGrayColor);
					feedText.setTextColor(mainTextColor);
					break;
				case 4:
					artLayout.setBackgroundResource(R.drawable.white);
					artIcon.setTextColor(resources.getColor(R.color.orange));
					artLabel.setTextColor(mainTextColor);
					break;
				case 5:
					entertainmentLayout.setBackgroundResource(R.drawable.white);
					entertainmentIcon.setTextColor(resources.getColor(R.color.yellow));
					entertainmentLabel.setTextColor(mainTextColor);
					break;
				case 6:
					musicLayout.setBackgroundResource(R.drawable.white);
					musicIcon.setTextColor(resources.getColor(R.color.red));											
					musicLabel.setTextColor(mainTextColor);
					break;
				case 7:
					businessLayout.setBackgroundResource(R.drawable.white);
					businessIcon.setTextColor(resources.getColor(R.color.vilote));
					businessLabel.setTextColor(mainTextColor);
					break;
				case 8:
					communityLayout.setBackgroundResource(R.drawable.white);
					communityIcon.setTextColor(resources.getColor(R.color.main_color));
					communityLabel.setTextColor(mainTextColor);
					break;
				case 9:
					technologyLayout.setBackgroundResource(R.drawable.white);
					technologyIcon.setTextColor(resources.getColor(R.color.btn_blue));
					technologyLabel.setTextColor(mainTextColor);
					break;
				case 10:
					otherLayout.setBackgroundResource(R.drawable.white);
					otherIcon.setTextColor(mainTextColor);
					otherLabel.setTextColor(mainTextColor);
					break;
				default:				
					break;
				}
				titleText.setText(getString(R.string.entertainment));
				entertainmentLayout.setBackgroundResource(R.drawable.rectanlge_solid_green);
				entertainmentIcon.setTextColor(whiteColor);
				entertainmentLabel.setTextColor(whiteColor);
				
				// The slide-up starts here before selectedIndex is stored. The order has no
				// effect, since the animation's listener only changes visibility.
				menuScrollView.startAnimation(slideUpAnimation);
				selectedIndex = 5;	
				headItemListener.onHeadItemSelected(selectedIndex);
				menuOpen = false;
				contentFragment = new CategoryFragment(Category2.ENTERTAINMENT.id);
				showFragment(contentFragment, getActivity());
			}
		});

		// Music, index 6. Shows a CategoryFragment built with the music id.
		musicLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same clearing step as above, keyed on the old selectedIndex.
				switch (selectedIndex) {
				case  0:
					trendingLayout.setBackgroundResource(R.drawable.white);
					trendingIcon.setTextColor(darkGrayColor);
					trendingText.setTextColor(mainTextColor);
					break;
				case  1:
					recommendedLayout.setBackgroundResource(R.drawable.white);
					recommendedIcon.setTextColor(darkGrayColor);
					recommendedText.setTextColor(mainTextColor);
					break;
				case  2:
					nearbyLayout.setBackgroundResource(R.drawable.white);
					nearbyIcon.setTextColor(darkGrayColor);
					nearbyText.setTextColor(mainTextColor);
					break;
				case  3:
					feedLayout.setBackgroundResource(R.drawable.white);
					feedIcon.setTextColor(darkGrayColor);
					feedText.setTextColor(mainTextColor);
					break;
				case 4:
					artLayout.setBackgroundResource(R.drawable.white);
					artIcon.setTextColor(resources.getColor(R.color.orange));
					artLabel.setTextColor(mainTextColor);
					break;
				case 5:
					entertainmentLayout.setBackgroundResource(R.drawable.white);
					entertainmentIcon.setTextColor(resources.getColor(R.color.yellow));
					entertainmentLabel.setTextColor(mainTextColor);
					break;
				case 6:
					musicLayout.setBackgroundResource(R.drawable.white);
					musicIcon.setTextColor(resources.getColor(R.color.red));											
					musicLabel.setTextColor(mainTextColor);
					break;
				case 7:
					businessLayout.setBackgroundResource(R.drawable.white);
					businessIcon.setTextColor(resources.getColor(R.color.vilote));
					businessLabel.setTextColor(mainTextColor);
					break;
				case 8:
					communityLayout.setBackgroundResource(R.drawable.white);
					communityIcon.setTextColor(resources.getColor(R.color.main_color));
					communityLabel.setTextColor(mainTextColor);
					break;
				case 9:
					technologyLayout.setBackgroundResource(R.drawable.white);
					technologyIcon.setTextColor(resources.getColor(R.color.btn_blue));
					technologyLabel.setTextColor(mainTextColor);
					break;
				case 10:
					otherLayout.setBackgroundResource(R.drawable.white);
					otherIcon.setTextColor(mainTextColor);
					otherLabel.setTextColor(mainTextColor);
					break;
				default:				
					break;
				}
				titleText.setText(getString(R.string.music));
				musicLayout.setBackgroundResource(R.drawable.rectanlge_solid_green);
				musicIcon.setTextColor(whiteColor);
				musicLabel.setTextColor(whiteColor);

				menuScrollView.startAnimation(slideUpAnimation);
				// With 6 stored, the next pick's switch will restore music's red icon.
				selectedIndex = 6;
				headItemListener.onHeadItemSelected(selectedIndex);
				menuOpen = false;
				contentFragment = new CategoryFragment(Category2.MUSIC.id);
				showFragment(contentFragment, getActivity());
			}
		});

		// Business, index 7. Shows a CategoryFragment built with the business id.
		businessLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same clearing step as above.
				switch (selectedIndex) {
				case  0:
					trendingLayout.setBackgroundResource(R.drawable.white);
					trendingIcon.setTextColor(darkGrayColor);
					trendingText.setTextColor(mainTextColor);
					break;
				case  1:
					recommendedLayout.setBackgroundResource(R.drawable.white);
					recommendedIcon.setTextColor(darkGrayColor);
					recommendedText.setTextColor(mainTextColor);
					break;
				case  2:
					nearbyLayout.setBackgroundResource(R.drawable.white);
					nearbyIcon.setTextColor(darkGrayColor);
					nearbyText.setTextColor(mainTextColor);
					break;
				case  3:
					feedLayout.setBackgroundResource(R.drawable.white);
					feedIcon.setTextColor(darkGrayColor);
					feedText.setTextColor(mainTextColor);
					break;
				case 4:
					artLayout.setBackgroundResource(R.drawable.white);
					artIcon.setTextColor(resources.getColor(R.color.orange));
					artLabel.setTextColor(mainTextColor);
					break;
				case 5:
					entertainmentLayout.setBackgroundResource(R.drawable.white);
					entertainmentIcon.setTextColor(resources.getColor(R.color.yellow));
					entertainmentLabel.setTextColor(mainTextColor);
					break;
				case 6:
					musicLayout.setBackgroundResource(R.drawable.white);
					musicIcon.setTextColor(resources.getColor(R.color.red));											
					musicLabel.setTextColor(mainTextColor);
					break;
				case 7:
					businessLayout.setBackgroundResource(R.drawable.white);
					businessIcon.setTextColor(resources.getColor(R.color.vilote));
					businessLabel.setTextColor(mainTextColor);
					break;
				case 8:
					communityLayout.setBackgroundResource(R.drawable.white);
					communityIcon.setTextColor(resources.getColor(R.color.main_color));
					communityLabel.setTextColor(mainTextColor);
					break;
				case 9:
					technologyLayout.setBackgroundResource(R.drawable.white);
					technologyIcon.setTextColor(resources.getColor(R.color.btn_blue));
					technologyLabel.setTextColor(mainTextColor);
					break;
				case 10:
					otherLayout.setBackgroundResource(R.drawable.white);
					otherIcon.setTextColor(mainTextColor);
					otherLabel.setTextColor(mainTextColor);
					break;
				default:				
					break;
				}
				titleText.setText(getString(R.string.business));
				businessLayout.setBackgroundResource(R.drawable.rectanlge_solid_green);
				businessIcon.setTextColor(whiteColor);
				businessLabel.setTextColor(whiteColor);

				menuScrollView.startAnimation(slideUpAnimation);
				selectedIndex = 7;
				headItemListener.onHeadItemSelected(selectedIndex);
				menuOpen = false;
				// The id comes from Category2.BUSINESS, the category matching this row's index 7.
				contentFragment = new CategoryFragment(Category2.BUSINESS.id);
				showFragment(contentFragment, getActivity());
			}
		});

		// Community, index 8. Shows a CategoryFragment built with the community id.
		communityLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same clearing step as above. Case 8 gives community's icon the main_color
				// resource.
				switch (selectedIndex) {
				case  0:
					trendingLayout.setBackgroundResource(R.drawable.white);
					trendingIcon.setTextColor(darkGrayColor);
					trendingText.setTextColor(mainTextColor);
					break;
				case  1:
					recommendedLayout.setBackgroundResource(R.drawable.white);
					recommendedIcon.setTextColor(darkGrayColor);
					recommendedText.setTextColor(mainTextColor);
					break;
				case  2:
					nearbyLayout.setBackgroundResource(R.drawable.white);
					nearbyIcon.setTextColor(darkGrayColor);
					nearbyText.setTextColor(mainTextColor);
					break;
				case  3:
					feedLayout.setBackgroundResource(R.drawable.white);
					feedIcon.setTextColor(darkGrayColor);
					feedText.setTextColor(mainTextColor);
					break;
				case 4:
					artLayout.setBackgroundResource(R.drawable.white);
					artIcon.setTextColor(resources.getColor(R.color.orange));
					artLabel.setTextColor(mainTextColor);
					break;
				case 5:
					entertainmentLayout.setBackgroundResource(R.drawable.white);
					entertainmentIcon.setTextColor(resources.getColor(R.color.yellow));
					entertainmentLabel.setTextColor(mainTextColor);
					break;
				case 6:
					musicLayout.setBackgroundResource(R.drawable.white);
					musicIcon.setTextColor(resources.getColor(R.color.red));											
					musicLabel.setTextColor(mainTextColor);
					break;
				case 7:
					businessLayout.setBackgroundResource(R.drawable.white);
					businessIcon.setTextColor(resources.getColor(R.color.vilote));
					businessLabel.setTextColor(mainTextColor);
					break;
				case 8:
					communityLayout.setBackgroundResource(R.drawable.white);
					communityIcon.setTextColor(resources.getColor(R.color.main_color));
					communityLabel.setTextColor(mainTextColor);
					break;
				case 9:
					technologyLayout.setBackgroundResource(R.drawable.white);
					technologyIcon.setTextColor(resources.getColor(R.color.btn_blue));
					technologyLabel.setTextColor(mainTextColor);
					break;
				case 10:
					otherLayout.setBackgroundResource(R.drawable.white);
					otherIcon.setTextColor(mainTextColor);
					otherLabel.setTextColor(mainTextColor);
					break;
				default:				
					break;
				}
				titleText.setText(getString(R.string.community));
				communityLayout.setBackgroundResource(R.drawable.rectanlge_solid_green);
				communityIcon.setTextColor(whiteColor);
				communityLabel.setTextColor(whiteColor);

				menuScrollView.startAnimation(slideUpAnimation);
				selectedIndex = 8;
				headItemListener.onHeadItemSelected(selectedIndex);
				menuOpen = false;
				contentFragment = new CategoryFragment(Category2.COMMUNITY.id);
				showFragment(contentFragment, getActivity());
			}
		});

		// Technology, index 9. Shows a CategoryFragment built with the technology id.
		technologyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same clearing step as above. Case 9 gives technology's icon the btn_blue color.
				switch (selectedIndex) {
				case  0:
					trendingLayout.setBackgroundResource(R.drawable.white);
					trendingIcon.setTextColor(darkGrayColor);
					trendingText.setTextColor(mainTextColor);
					break;
				case  1:
					recommendedLayout.setBackgroundResource(R.drawable.white);
					recommendedIcon.setTextColor(darkGrayColor);
					recommendedText.setTextColor(mainTextColor);
					break;
				case  2:
					nearbyLayout.setBackgroundResource(R.drawable.white);
					nearbyIcon.setTextColor(darkGrayColor);
					nearbyText.setTextColor(mainTextColor);
					break;
				case  3:
					feedLayout.setBackgroundResource(R.drawable.white);
					feedIcon.setTextColor(darkGrayColor);
					feedText.setTextColor(mainTextColor);
					break;
				case 4:
					artLayout.setBackgroundResource(R.drawable.white);
					artIcon.setTextColor(resources.getColor(R.color.orange));
					artLabel.setTextColor(mainTextColor);
					break;
				case 5:
					entertainmentLayout.setBackgroundResource(R.drawable.white);
					entertainmentIcon.setTextColor(resources.getColor(R.color.yellow));
					entertainmentLabel.setTextColor(mainTextColor);
					break;
				case 6:
					musicLayout.setBackgroundResource(R.drawable.white);
					musicIcon.setTextColor(resources.getColor(R.color.red));											
					musicLabel.setTextColor(mainTextColor);
					break;
				case 7:
					businessLayout.setBackgroundResource(R.drawable.white);
					businessIcon.setTextColor(resources.getColor(R.color.vilote));
					businessLabel.setTextColor(mainTextColor);
					break;
				case 8:
					communityLayout.setBackgroundResource(R.drawable.white);
					communityIcon.setTextColor(resources.getColor(R.color.main_color));
					communityLabel.setTextColor(mainTextColor);
					break;
				case 9:
					technologyLayout.setBackgroundResource(R.drawable.white);
					technologyIcon.setTextColor(resources.getColor(R.color.btn_blue));
					technologyLabel.setTextColor(mainTextColor);
					break;
				case 10:
					otherLayout.setBackgroundResource(R.drawable.white);
					otherIcon.setTextColor(mainTextColor);
					otherLabel.setTextColor(mainTextColor);
					break;
				default:				
					break;
				}
				titleText.setText(getString(R.string.technology));
				technologyLayout.setBackgroundResource(R.drawable.rectanlge_solid_green);
				technologyIcon.setTextColor(whiteColor);
				technologyLabel.setTextColor(whiteColor);

				menuScrollView.startAnimation(slideUpAnimation);
				selectedIndex = 9;
				headItemListener.onHeadItemSelected(selectedIndex);
				menuOpen = false;
				contentFragment = new CategoryFragment(Category2.TECHNOLOGY.id);
				showFragment(contentFragment, getActivity());
			}
		});

		// Other, index 10, the last category and the highest index. Shows a CategoryFragment built
		// with the other id.
		otherLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (selectedIndex) {
				case  0:
					trendingLayout.setBackgroundResource(R.drawable.white);
					trendingIcon.setTextColor(darkGrayColor);
					trendingText.setTextColor(mainTextColor);
					break;
				case  1:
					recommendedLayout.setBackgroundResource(R.drawable.white);
					recommendedIcon.setTextColor(darkGrayColor);
					recommendedText.setTextColor(mainTextColor);
					break;
				case  2:
					nearbyLayout.setBackgroundResource(R.drawable.white);
					nearbyIcon.setTextColor(darkGrayColor);
					nearbyText.setTextColor(mainTextColor);
					break;
				case  3:
					feedLayout.setBackgroundResource(R.drawable.white);
					feedIcon.setTextColor(darkGrayColor);
					feedText.setTextColor(mainTextColor);
					break;
				case 4:
					artLayout.setBackgroundResource(R.drawable.white);
					artIcon.setTextColor(resources.getColor(R.color.orange));
					artLabel.setTextColor(mainTextColor);
					break;
				case 5:
					entertainmentLayout.setBackgroundResource(R.drawable.white);
					entertainmentIcon.setTextColor(resources.getColor(R.color.yellow));
					entertainmentLabel.setTextColor(mainTextColor);
					break;
				case 6:
					musicLayout.setBackgroundResource(R.drawable.white);
					musicIcon.setTextColor(resources.getColor(R.color.red));											
					musicLabel.setTextColor(mainTextColor);
					break;
				case 7:
					businessLayout.setBackgroundResource(R.drawable.white);
					businessIcon.setTextColor(resources.getColor(R.color.vilote));
					businessLabel.setTextColor(mainTextColor);
					break;
				case 8:
					communityLayout.setBackgroundResource(R.drawable.white);
					communityIcon.setTextColor(resources.getColor(R.color.main_color));
					communityLabel.setTextColor(mainTextColor);
					break;
				case 9:
					technologyLayout.setBackgroundResource(R.drawable.white);
					technologyIcon.setTextColor(resources.getColor(R.color.btn_blue));
					technologyLabel.setTextColor(mainTextColor);
					break;
				// Unlike the other categories, other's icon goes back to mainTextColor rather than
				// a category color.
				case 10:
					otherLayout.setBackgroundResource(R.drawable.white);
					otherIcon.setTextColor(mainTextColor);
					otherLabel.setTextColor(mainTextColor);
					break;
				default:				
					break;
				}
				titleText.setText(getString(R.string.other));
				otherLayout.setBackgroundResource(R.drawable.rectanlge_solid_green);
				otherIcon.setTextColor(whiteColor);
				otherLabel.setTextColor(whiteColor);

				menuScrollView.startAnimation(slideUpAnimation);
				// Index 10 is the top of the range the clearing switch handles.
				selectedIndex = 10;
				headItemListener.onHeadItemSelected(selectedIndex);
				menuOpen = false;
				contentFragment = new CategoryFragment(Category2.OTHER.id);
				showFragment(contentFragment, getActivity());
			}
		});

		// A null bundle means a fresh start, so the default CategoryFragment is prepared.
		if (savedInstanceState == null) {
			contentFragment = new CategoryFragment();
		} else {
			// On restore, the activity's fragment manager has already re-created what
			// content_frame held, so that fragment is reused. findFragmentById gives null if the
			// frame is empty, and the check below then skips showing.
			contentFragment = (Fragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame);
		}

		// Shown only while the menu is visible. Otherwise the fragment is only stored, and
		// setMenuVisibility(true) shows it later.
		if (menuVisible && contentFragment != null)
			showFragment(contentFragment, getActivity());

		return rootView;
	}

	/**
	 * Records the flag first, so a later onCreateView sees it. The fragment is swapped in only
	 * when this fragment is currently visible; isVisible() is false before the view exists, which
	 * means only the flag is recorded. If nothing has been picked yet, a default CategoryFragment
	 * is created. Becoming invisible removes nothing from content_frame.
	 */
	@Override
	public void setMenuVisibility(boolean visible) {
		menuVisible = visible;
		if (isVisible()) {
			if (visible && contentFragment != null) {
				showFragment(contentFragment, getActivity());
			} else if (visible && contentFragment == null) {
				contentFragment = new CategoryFragment();
				showFragment(contentFragment, getActivity());
			}
		}

		// The base class is told last, after the content fragment has been handled.
		super.setMenuVisibility(visible);
	}



	/**
	 * Static, so callers pass the activity. replace removes whatever content_frame held and adds
	 * the given fragment. commitAllowingStateLoss does not throw when the activity has already
	 * saved its state, but then the change can be lost on restore. The commit runs later on the
	 * main thread, not at once.
	 */
	public static void showFragment(Fragment fragment, FragmentActivity activity) {
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
	}
}
