/*
 * Drives a topic menu with plain, edit and sort modes. In edit mode each row shows a check box
 * bound to the topic's isRSS string. Toggling the box saves the topic through
 * MoFangApplication.application.manager, shows a toast and redraws. Sort mode shows a drag handle,
 * and remove and insert change the order in place. When showSelected is set, the row at
 * selecteItem gets the selected background and marker.
 */
package com.selnevo.app114.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.entity.Topic;

import java.util.ArrayList;

public class LeftMenuAdapter extends BaseAdapter{

/**
 * When false, unchecking a topic also removes it from this list. setRss does not redraw.
 */
private boolean rss;
ArrayList<Topic> topics = new ArrayList<Topic>();
	
	Context context;
	LayoutInflater inflater;
	int selecteItem;
	boolean edit;
	boolean sort;
	boolean showSelected;
	
	
	public LeftMenuAdapter(Context context,boolean showSelected) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.showSelected = showSelected;
		
	}
	
	

	public boolean isRss() {
		return rss;
	}


	public void setRss(boolean rss) {
		this.rss = rss;
	}



	public boolean isEdit() {
		return edit;
	}


	public void setEdit(boolean edit) {
		this.edit = edit;
		notifyDataSetChanged();
	}
	
	


	public boolean isSort() {
		return sort;
	}



	public void setSort(boolean sort) {
		this.sort = sort;
		notifyDataSetChanged();
	}



	public ArrayList<Topic> getTopics() {
		if(topics==null){
			 topics = new ArrayList<Topic>();
		}
		return topics;
	}
	
	
	/**
	 * The selection is by position, so after remove or insert the highlight stays on the same
	 * index, not on the same topic.
	 */
	public void setSelectItem(int selectItem) {
		this.selecteItem = selectItem;
		notifyDataSetChanged();
	}



	public int getSelecteItem() {
		return selecteItem;
	}



	public void setTopics(ArrayList<Topic> topics) {
		this.topics = topics==null?new ArrayList<Topic>():topics;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Topic getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Topic topic = topics.get(position);
		Holder holder;
		if(convertView==null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.left_menu_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.showBox = (CheckBox) convertView.findViewById(R.id.show);
			holder.dragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);
			holder.itemBgLayout = (RelativeLayout) convertView.findViewById(R.id.item_bg_layout);
			holder.leftItemSelected = (ImageView) convertView.findViewById(R.id.left_item_selected);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		if(isEdit()){
			// The old listener is cleared before setChecked. Otherwise, restoring the state of a
			// recycled row would fire the previous topic's listener and save a change the user
			// never made.
			holder.showBox.setOnCheckedChangeListener(null);
			holder.showBox.setVisibility(View.VISIBLE);
			// Boolean.valueOf gives true only for "true", ignoring case; null or any other text
			// leaves the box unchecked.
			holder.showBox.setChecked(Boolean.valueOf(topic.getIsRSS()));
			
			holder.showBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						topic.setIsRSS("true");
						MoFangApplication.application.manager.updateTopic(topic.getTitle(),topic.getIsRSS(),topic.getTypeid());
						Toast.makeText(context, context.getString(R.string.rss_choose).replace("$var", topic.getTitle()), Toast.LENGTH_SHORT).show();
					}else{
						topic.setIsRSS("false");
						// The topic leaves the list before the manager update, and the
						// notifyDataSetChanged below then drops its row.
						if(!isRss()){
							topics.remove(topic);
						}
						MoFangApplication.application.manager.updateTopic(topic.getTitle(),topic.getIsRSS(),topic.getTypeid());
						Toast.makeText(context, context.getString(R.string.rss_cancle).replace("$var", topic.getTitle()), Toast.LENGTH_SHORT).show();
					}
					notifyDataSetChanged();
				}
			});
			
		}else{
			// The listener is removed so that a row bound outside edit mode keeps no handler tied
			// to an earlier topic.
			holder.showBox.setOnCheckedChangeListener(null);
			holder.showBox.setVisibility(View.GONE);
		}
		
		if(sort){
			holder.dragHandle.setVisibility(View.VISIBLE);
		}else{
			holder.dragHandle.setVisibility(View.GONE);
			
		}
		holder.nameView.setText(topic.getTitle());
		if(selecteItem == position &&showSelected){
			holder.itemBgLayout.setBackgroundResource(R.color.left_selected);
			holder.leftItemSelected.setVisibility(View.VISIBLE);
		}else{
			holder.leftItemSelected.setVisibility(View.GONE);
			holder.itemBgLayout.setBackgroundResource(android.R.color.transparent);
		}
		
		
		return convertView;
	}
	
	/**
	 * Removes the first topic equal to the argument. If none matches, nothing changes, but the
	 * list still redraws.
	 */
	public void remove(Topic topic){
		topics.remove(topic);
		notifyDataSetChanged();
	}

	/**
	 * index must be between 0 and the current size, or ArrayList.add throws.
	 */
	public void insert(Topic topic,int index){
		topics.add(index, topic);
		System.out.println(topics);
		notifyDataSetChanged();
	}
	
	class Holder{
		TextView nameView;
		CheckBox showBox;
		ImageView dragHandle;
		RelativeLayout itemBgLayout;
		ImageView leftItemSelected;
	}
}
