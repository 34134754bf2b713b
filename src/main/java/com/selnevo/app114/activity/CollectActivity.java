/*
 * Shows the user's favourites: one text tab per visible content type, each backed by a
 * HistoryFragment given the "favrate" key, with the first tab selected at start. nowTypeString
 * tracks the selected tab's type. The title's right button uses that type to confirm and then
 * delete every favourite of that type before broadcasting "del_history_string". The left title
 * button finishes the screen.
 */
package com.selnevo.app114.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.entity.DIYItem;
import com.selnevo.app114.fragment.HistoryFragment;
import com.selnevo.app114.util.DialogMag;

import java.util.ArrayList;

public class CollectActivity extends BaseActivity {
	ImageView titleImageRight;
	HistoryFragment[] mCollectFragments;
	/**
	 * Holds each tab's button at the same index as its fragment, so the click handler can recolour
	 * them by index.
	 */
	ArrayList<Button> buttons = new ArrayList<Button>();
	/**
	 * Type of the selected tab, first set in initBottom; stays null when no item is visible.
	 */
	String nowTypeString;
	FragmentTransaction t;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_layout);
		
		titleImageRight = (ImageView)findViewById(R.id.title_image_right);
		titleImageRight.setImageResource(R.drawable.title_del);
		findViewById(R.id.title_btn_right).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The prompt's "$var" is replaced with the type's name; nowTypeString must
						// be numeric, and types outside 1, 2, 4 and 6 leave "$var" in the text.
						String promptString = getString(R.string.del_collect_prompt);
						switch (Integer.valueOf(nowTypeString)) {
						case 1:
							promptString = promptString.replace("$var",getString(R.string.news));
							break;
						case 2:
							promptString = promptString.replace("$var",getString(R.string.pic));
							break;
						case 4:
							promptString = promptString.replace("$var",getString(R.string.video));
							break;
						case 6:
							promptString = promptString.replace("$var",getString(R.string.part));
							break;
						}
						DialogMag.build2ButtonDialog(
								CollectActivity.this,
								getString(R.string.prompt),
								promptString,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Deletes with the same type-to-list mapping as the
										// prompt; for any other type nothing is deleted, but the
										// broadcast still goes out.
										if (nowTypeString.equalsIgnoreCase("1")) {
											MoFangApplication.application.manager
													.delNewHistory("favrate");
										} else if (nowTypeString
												.equalsIgnoreCase("2")) {
											MoFangApplication.application.manager
													.delPictureHistory("favrate");

										} else if (nowTypeString
												.equalsIgnoreCase("4")) {
											MoFangApplication.application.manager
													.delMovieHistory("favrate");

										} else if (nowTypeString
												.equalsIgnoreCase("6")) {
											MoFangApplication.application.manager
													.delPartHistory("favrate");
										}
										LocalBroadcastManager.getInstance(CollectActivity.this)
												.sendBroadcast(
														new Intent(
																"del_history_string"));
									}
								}).show();
					}
				});
		findViewById(R.id.title_btn_left)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
		setTitleTextView(R.string.right_line12);
		initBottom(CollectActivity.this,
				(LinearLayout) findViewById(R.id.main_bottom));
		// Sets the screen name in onCreate so the app view hit sent by BaseActivity.onStart
		// carries it.
		MoFangApplication.getGaTracker().set("&cd","我的收藏页面");
	}

	private void initBottom(final FragmentActivity context,
			LinearLayout bottomLayout) {

		ArrayList<DIYItem> items = DIYItem.parseItemList(context,
				"content_item", "content", true, true);
		// Hidden items are left out, so item k is fragment k and button k.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (!items.get(i).isShow()) {
				items.remove(i);
			}
		}
		// With no visible items nothing is built, and nowTypeString and mCollectFragments stay
		// null.
		if (items.size() > 0) {
			mCollectFragments = new HistoryFragment[items.size()];
			t = context.getSupportFragmentManager()
					.beginTransaction();
			LayoutInflater inflater = LayoutInflater.from(context);
			for (int i = 0; i < items.size(); i++) {
				final int j = i;
				final DIYItem diyItem = items.get(i);
				final String typeString = diyItem.getTypeString();
				// The first item becomes the current type, matching fragment 0 shown and button 0
				// coloured after the loop.
				if (i == 0) {
					nowTypeString = typeString;
				}

				if (diyItem.isShow()) {
					View view = inflater
							.inflate(R.layout.content_bottom_text, null);
					Button button = ((Button) view.findViewById(R.id.button));
					button.setText((MoFangApplication.bottomPicMap
							.get(diyItem.getTypeString()))[2].intValue());
					buttons.add(button);
					// Each fragment gets its type and the "favrate" key, the same key the delete
					// handler passes to the manager.
					mCollectFragments[i] = HistoryFragment.newInstance(
							typeString, "favrate");
					t.add(R.id.content, mCollectFragments[i]);
					t.attach(mCollectFragments[i]);
					t.hide(mCollectFragments[i]);

					// Tapping the whole tab view makes its type current for the delete button,
					// shows fragment j, hides the rest and colours only button j with main_bottom,
					// the others gray. With types [1, 2], tapping the second tab sets
					// nowTypeString to "2".
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							nowTypeString = typeString;
							t = context.getSupportFragmentManager()
									.beginTransaction();
							for (int k = 0; k < mCollectFragments.length; k++) {
								if (k == j) {
									t.show(mCollectFragments[k]);
									buttons.get(k)
											.setTextColor(
													getResources()
															.getColor(
																	R.color.main_bottom));
								} else {
									t.hide(mCollectFragments[k]);
									buttons.get(k)
											.setTextColor(
													getResources()
															.getColor(
																	R.color.gray_text));
								}
							}
							t.commitAllowingStateLoss();
						}
					});
					// Weight 1 gives each tab an equal share of the bar.
					bottomLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
				}
			}
			t.commitAllowingStateLoss();
			t = context.getSupportFragmentManager().beginTransaction();
			// Shown after the adds are committed.
			t.show(mCollectFragments[0]);
			t.commitAllowingStateLoss();
			// Colours the first button to match the fragment shown above; the other buttons keep
			// their layout colour until a tab is tapped.
			buttons.get(0).setTextColor(getResources().getColor(R.color.main_bottom));
		}
	}
}
