/*
 * Pages through a list of picture URLs, creating one PicReadFragment per URL with that URL and the
 * picture type given at construction. When a page leaves the pager, its fragment is removed from
 * the FragmentManager instead of only detached, so returning to that page builds a new one.
 */
package com.selnevo.app114.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.selnevo.app114.fragment.PicReadFragment;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {

	ArrayList<String> picUrlsArrayList = new ArrayList<String>();
	Context context;
	String picType;
	FragmentManager fm;

	public MainPagerAdapter(FragmentManager fm, Context context, String picType) {
		super(fm);
		this.context = context;
		this.picType = picType;
		this.fm = fm;
	}

	public ArrayList<String> getPictureList() {
		if (picUrlsArrayList == null) {
			picUrlsArrayList = new ArrayList<String>();
		}
		return picUrlsArrayList;
	}

	public void setPictureList(ArrayList<String> picUrlList) {
		// Stores the caller's list object itself. A null list becomes an empty one, so getCount
		// reports 0 pages.
		picUrlsArrayList = picUrlList == null ? new ArrayList<String>() : picUrlList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return picUrlsArrayList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		// After the base class detaches the fragment, it is also removed. A later visit to that
		// page then finds no fragment by tag, and getItem is called again.
		FragmentTransaction ft = fm.beginTransaction();
		ft.remove((Fragment) object);

		try {
			// Allowing state loss lets the removal commit even after the host has saved its state.
			// Any exception from the commit is ignored.
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}

	@Override
	public Fragment getItem(int position) {
		return PicReadFragment.newInstance(picUrlsArrayList.get(position), picType);
	}

}
