/*
 * Expandable-list adapter over two parallel lists: groupTitles holds one String per group, and
 * childItems holds, at the same index, that group's List of DevAdsVo. Group headers are plain
 * TextViews, and child rows are inflated from ge_wall_item and reused. Because rows are recycled,
 * every text, visibility and colour is set again on each call. The public scrollState field
 * decides whether icons are requested at all.
 */
package cn.melvono.vip.feng.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvono.vip.feng.business.image.DevVpStore;
import cn.melvono.vip.feng.util.AppUtil;
import cn.melvono.vip.feng.util.DevScoreUtil;
import cn.melvono.vip.feng.vo.DevAdsVo;

import java.util.List;

/**
 * The rows of DevFuns' three groups: a title per group and, per app, its icon (fetched only while
 * the list is idle), name, recommendation and what it gives: points to install (group 0), a
 * sign-in (1), or done (2). A placeholder (soft ID -1) shows that the group is empty.
 */
public class GroupAdapter extends BaseExpandableListAdapter {

	/**
	 * Public so a scroll listener can set it; any value other than idle makes getChildView pass a
	 * null URL instead of the icon's.
	 */
	public int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	private final Context context;
	private final List groupTitles;
	/**
	 * childItems must have one list per entry of groupTitles, or getChildrenCount and getChild go
	 * out of bounds.
	 */
	private final List childItems;

	public GroupAdapter(Context context, List groupTitles, List childItems) {
		this.context = context;
		this.groupTitles = groupTitles;
		this.childItems = childItems;
	}

	public int getGroupCount() {
		return groupTitles.size();
	}

	public int getChildrenCount(int group) {
		return ((List) childItems.get(group)).size();
	}

	public Object getGroup(int group) {
		return groupTitles.get(group);
	}

	public Object getChild(int group, int child) {
		return ((List) childItems.get(group)).get(child);
	}

	/**
	 * IDs are just positions, which is why hasStableIds reports false.
	 */
	public long getGroupId(int group) {
		return group;
	}

	public long getChildId(int group, int child) {
		return child;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int group, int child) {
		return true;
	}

	public View getGroupView(int group, boolean expanded, View view, ViewGroup parent) {
		// A recycled header is reused only when it is a TextView; otherwise a new one is made.
		TextView title = view instanceof TextView ? (TextView) view : new TextView(context);
		title.setText((String) groupTitles.get(group));
		title.setTextColor(Color.WHITE);
		title.setBackgroundColor(Color.rgb(90, 90, 90));
		title.setPadding(16, 10, 16, 10);
		return title;
	}

	public View getChildView(int group, int child, boolean last, View row, ViewGroup parent) {
		// Inflated against the parent for its layout params but not attached to it, since the list
		// attaches returned rows itself.
		if (row == null)
			row = LayoutInflater.from(context).inflate(
					AppUtil.getResourceId(context, "layout", "ge_wall_item"), parent, false);
		DevAdsVo vo = (DevAdsVo) getChild(group, child);
		TextView title = (TextView) row.findViewById(AppUtil.getResourceId(context, "id", "ge_item_title"));
		TextView desc = (TextView) row.findViewById(AppUtil.getResourceId(context, "id", "ge_item_desc"));
		TextView action = (TextView) row.findViewById(AppUtil.getResourceId(context, "id", "ge_item_action"));
		ImageView icon = (ImageView) row.findViewById(AppUtil.getResourceId(context, "id", "ge_item_icon"));
		// A soft ID of -1 marks the placeholder row of an empty group: it hides the icon and the
		// action, and shows "暂无应用".
		boolean empty = vo.getSoftID() == -1;
		title.setText(empty ? "暂无应用" : vo.getSoftName());
		desc.setText(empty ? "" : vo.getSoftRecomment());
		action.setVisibility(empty ? View.GONE : View.VISIBLE);
		// Group 0 shows the points to earn, such as "+50" plus the score unit; group 1 shows a
		// sign-in; any other group shows done in grey instead of orange.
		action.setText(group == 0 ? "+" + vo.getSoftScore() + DevScoreUtil.getInstance(context).getScoreUnit(context)
				: group == 1 ? "签到" : "已完成");
		action.setBackgroundColor(group == 2 ? 0xFF999999 : 0xFFE07800);
		icon.setVisibility(empty ? View.GONE : View.VISIBLE);
		DevVpStore store = DevVpStore.getInstance(context);
		if (!empty)
			store.displayImage(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					? vo.getSoftIconUrl() : null, icon, store.getDisplayOptions("list_defaultlogo"));
		return row;
	}
}
