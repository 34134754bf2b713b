/*
 * Hosts two SingleVideoFragment lists in one container and switches between them with two text
 * tabs. onCreateView adds both children once, showing the one built with "1" and hiding the one
 * built with "16". onClick shows one, hides the other and restyles the tabs. Hiding keeps the
 * hidden child alive, so its state survives each switch.
 */
package com.selnevo.app114.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnevo.app114.R;

public class SingleTypeFragment extends Fragment implements OnClickListener{
	
	SingleVideoFragment newVideoFragment,hotVideoFragment;
	View view;
	TextView textViewH,textViewN;
	/**
	 * Holds the transaction begun last; each one is committed before the next begins.
	 */
	FragmentTransaction t;
	public static SingleTypeFragment newInstance(Bundle bundle) {
		return new SingleTypeFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.single_type_layout_main, null);
		textViewH = (TextView) view.findViewById(R.id.text_h);
		textViewN = (TextView) view.findViewById(R.id.text_n);
		
		textViewH.setOnClickListener(this);
		textViewN.setOnClickListener(this);
		// A recreated view gets the children it already has back from the child manager.
		if(newVideoFragment != null) return view;
		newVideoFragment = SingleVideoFragment.newInstance("4", "1");
		hotVideoFragment = SingleVideoFragment.newInstance("4", "16");
		t = getChildFragmentManager().beginTransaction();
		t.add(R.id.content, newVideoFragment);
		// Both children share one container. show and hide decide which is visible instead of
		// replace, so switching never destroys either.
		t.add(R.id.content, hotVideoFragment);
		t.attach(newVideoFragment);
		t.attach(hotVideoFragment);
		t.show(newVideoFragment);
		t.hide(hotVideoFragment);
		// Commits even after the host's state is saved, at the cost that this change may not be
		// restored.
		t.commitAllowingStateLoss();
		return view;
	}

	@Override
	public void onClick(View v) {
		t = getChildFragmentManager().beginTransaction();
		switch(v.getId()){
		case R.id.text_n:
			t.show(newVideoFragment);
			t.hide(hotVideoFragment);
			t.commitAllowingStateLoss();
			
			// The selected tab gets the main_bottom colour at 16sp and the other gets
			// single_text_title at 13sp; setTextSize with one argument takes sp.
			textViewN.setTextColor(getResources().getColor(R.color.main_bottom));
			textViewH.setTextColor(getResources().getColor(R.color.single_text_title));
			textViewN.setTextSize(16);
			textViewH.setTextSize(13);
			break;
		case R.id.text_h:
			t.hide(newVideoFragment);
			t.show(hotVideoFragment);
			t.commitAllowingStateLoss();
			
			textViewN.setTextColor(getResources().getColor(R.color.single_text_title));
			textViewH.setTextColor(getResources().getColor(R.color.main_bottom));
			textViewH.setTextSize(16);
			textViewN.setTextSize(13);
			
			break;
			
		}
		
	}
}
