/*
 * Pages through a fixed array of image resource ids, inflating one viewpager_item per page and
 * showing the close button only on the last page. Each page is added to the ViewPager when it is
 * instantiated and removed when it is destroyed, and isViewFromObject matches pages by identity.
 */
package it.pelvavo.guidatvlite.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import it.pelvavo.guidatvlite.R;

public class TutorialPagerAdapter extends PagerAdapter {

	Context context;
	LayoutInflater inflater;
	/**
	 * Holds one drawable resource id per page, so the array length is the page count.
	 */
	int[] pages;
	
	public TutorialPagerAdapter(Context context, int[] pages) {
		super();
		this.context = context;
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return this.pages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The cast requires the layout's root to be a RelativeLayout; instantiateItem returns the
		// inflated view itself as the page key.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.viewpager_item, container, false);
		ImageView imgStep = itemView.findViewById(R.id.imgStep);
		Button closeTutorial = itemView.findViewById(R.id.close_tutorial);
		// With three pages, positions 0 and 1 hide the button and position 2 shows it.
		if (position < this.pages.length - 1) {
			closeTutorial.setVisibility(View.GONE);
		} else {
			closeTutorial.setVisibility(View.VISIBLE);
		}
		imgStep.setImageResource(this.pages[position]);
		((ViewPager) container).addView(itemView);
		closeTutorial.setOnClickListener(new TutorialCloseListener(this));
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
		
	}

}
