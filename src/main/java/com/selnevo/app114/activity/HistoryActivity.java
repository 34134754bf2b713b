/*
 * Shows browsing history as tabs, one HistoryFragment per content type from the content_item
 * configuration, all stacked in one container with only the selected one visible. Each shown type
 * gets a bottom-bar button that switches tabs and records that type in nowTypeString. The title's
 * delete button reads nowTypeString to word its prompt. On confirmation it clears that type's
 * history through the application's manager and announces this with a local broadcast.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.entity.DIYItem;
import com.selnevo.app114.fragment.HistoryFragment;
import com.selnevo.app114.util.DialogMag;

import java.util.ArrayList;

public class HistoryActivity extends BaseActivity {

	/**
	 * Indexed by position in the parsed item list; a slot is filled only for items marked to be
	 * shown.
	 */
	HistoryFragment[] mHistoryFragments;
	FragmentTransaction t;
	ArrayList<Button> buttons = new ArrayList<Button>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_layout);
		titleImageRight = (ImageView) findViewById(R.id.title_image_right);
		titleImageRight.setImageResource(R.drawable.title_del);
		findViewById(R.id.title_btn_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The $var in the prompt is replaced by the current type's name. For example, with
				// nowTypeString "4" it becomes the video string, and an unlisted code leaves $var
				// as it is.
				String promptString = getString(R.string.del_prompt);
				// type codes: 1 news, 2 pictures, 4 videos, 6 parts
				switch (Integer.valueOf(nowTypeString)) {
					case 1:
						promptString = promptString.replace("$var", getString(R.string.news));
						break;
					case 2:
						promptString = promptString.replace("$var", getString(R.string.pic));
						break;
					case 4:
						promptString = promptString.replace("$var", getString(R.string.video));
						break;
					case 6:
						promptString = promptString.replace("$var", getString(R.string.part));
						break;
					default:
						break;
				}

				DialogMag.build2ButtonDialog(HistoryActivity.this,
						getString(R.string.prompt), promptString,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Deletes history only for the current type. Any other code
								// deletes nothing, yet the broadcast below is still sent.
								if (nowTypeString
										.equalsIgnoreCase("1"))
									MoFangApplication.application.manager
											.delNewHistory("history");
								else if (nowTypeString
										.equalsIgnoreCase("2"))
									MoFangApplication.application.manager
											.delPictureHistory("history");
								else if (nowTypeString
										.equalsIgnoreCase("4"))
									MoFangApplication.application.manager
											.delMovieHistory("history");
								else if (nowTypeString
										.equalsIgnoreCase("6"))
									MoFangApplication.application.manager
											.delPartHistory("history");
								LocalBroadcastManager.getInstance(HistoryActivity.this).sendBroadcast(
										new Intent(
												"del_history_string"));
							}
						}).show();
			}
		});
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HistoryActivity.this.finish();
			}
		});
		setTitleTextView(R.string.right_line7);
		initBottom(this, (LinearLayout) findViewById(R.id.main_bottom));
		MoFangApplication.getGaTracker().set("&cd", "浏览历史页面");

	}

	/**
	 * Type code of the visible tab: set to the first item's type during setup and to the clicked
	 * item's type on each tab press.
	 */
	String nowTypeString;

	private void initBottom(final FragmentActivity context, LinearLayout bottomLayout) {

		ArrayList<DIYItem> diyItems = DIYItem.parseItemList(context, "content_item", "content", true,
				false);
		// With no configured items, no buttons or fragments are built and the bar stays empty.
		if (diyItems.size() > 0) {
			mHistoryFragments = new HistoryFragment[diyItems.size()];
			t = context.getSupportFragmentManager().beginTransaction();

			LayoutInflater inflater = LayoutInflater.from(context);
			for (int i = 0; i < diyItems.size(); i++) {
				final int j = i;
				DIYItem diyItem = diyItems.get(i);
				final String typeString = diyItem.getTypeString();
				if (i == 0)
					nowTypeString = typeString;
				if (diyItem.isShow()) {
					View view = inflater.inflate(R.layout.content_bottom_text, null);
					Button button = (Button) view.findViewById(R.id.button);
					button.setText(MoFangApplication.bottomPicMap.get(diyItem.getTypeString())[2]);
					buttons.add(button);
					// Each fragment gets its type and the "history" key, the same key the delete
					// handler passes to the manager.
					mHistoryFragments[i] = HistoryFragment.newInstance(typeString, "history");

					// Added and hidden in the same transaction, so no fragment appears before the
					// first one is shown below.
					t.add(R.id.content, mHistoryFragments[i]);
					t.attach(mHistoryFragments[i]);
					t.hide(mHistoryFragments[i]);

					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							nowTypeString = typeString;

							t = context.getSupportFragmentManager().beginTransaction();

							// Example: with three tabs, clicking the second (j = 1) shows fragment
							// 1 with its button in the main_bottom color, and hides fragments 0
							// and 2 with gray text.
							for (int k = 0; k < mHistoryFragments.length; k++) {
								if (k == j) {
									t.show(mHistoryFragments[k]);
									buttons.get(k).setTextColor(getResources().getColor(R.color.main_bottom));

								} else {
									t.hide(mHistoryFragments[k]);
									buttons.get(k).setTextColor(getResources().getColor(R.color.gray_text));
								}
							}
							t.commitAllowingStateLoss();
						}
					});

					bottomLayout.addView(view,
							new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT, 1));
				}
			}
			t.commitAllowingStateLoss();

			// The first tab is shown in a separate transaction, committed after the one that added
			// every fragment.
			t = context.getSupportFragmentManager().beginTransaction();
			t.show(mHistoryFragments[0]);
			t.commitAllowingStateLoss();

			// Highlights the first button to match the fragment just shown.
			buttons.get(0).setTextColor(getResources().getColor(R.color.main_bottom));
		}
	}

	ImageView titleImageRight;

}
