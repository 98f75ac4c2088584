/*
 * Shows two swipeable sets of grid-frame buttons, a normal set and a fancy set, and marks the
 * button that matches the current grid number. onCreateView inflates the layout and adds a fancy
 * pager built in code. It wires both pagers to adapters, page indicators and this fragment as page
 * listener, then turns each pager to the page holding WorkSpace._gridNumber. Each adapter builds a
 * page of six buttons from asset images, tags every filled button with its grid number, and
 * highlights the button whose tag equals that number. Normal grids use numbers 0 to 62, fancy
 * grids 256 to 319.
 */
package com.minebex.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.InputStream;

public class GridFragment extends Fragment implements ViewPager.OnPageChangeListener{
	ViewPager viewPagerGridNormal, viewPagerGridFancy;
	LinearLayout gridLayoutRoot;
	/**
	 * Set in onAttach, so it is null until the fragment has been attached to its activity.
	 */
	private Activity activity;
	private AdView adView = null;
	/**
	 * Button last highlighted by either adapter; both adapters write it, so it holds the match
	 * from the most recently built page that contained one.
	 */
	ImageButton currentGridImageButton = null;
	
	//for setting activity reference
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_grid, container, false);
		viewPagerGridNormal = (ViewPager)v.findViewById(R.id.viewPagerGridNormal);
		
		// The fancy pager is created in code and placed inside the layout's relative container
		// rather than taken from the XML; it has to exist before its adapter and indicator are
		// attached below.
		viewPagerGridFancy = new ViewPager(getActivity());
		RelativeLayout relativeLayoutGridFancy = (RelativeLayout) v.findViewById(R.id.relativeLayoutGridFancy);
		relativeLayoutGridFancy.addView(viewPagerGridFancy);
		
		viewPagerGridNormal.setAdapter(new GridNormalPagerAdapter(getActivity()));
		viewPagerGridFancy.setAdapter(new GridFancyPagerAdapter(getActivity()));
		
		// Both pagers report to the same callbacks, which receive only a position and so cannot
		// tell which pager changed.
		viewPagerGridNormal.setOnPageChangeListener(this);
		viewPagerGridFancy.setOnPageChangeListener(this);
		
		CirclePageIndicator indNormal = (CirclePageIndicator) v.findViewById(R.id.pagerIndicatorGridNormal);
        // The indicator follows this pager's pages; stroke width 0 draws the circles without an
        // outline, and the fill color marks the current page.
        indNormal.setViewPager(viewPagerGridNormal);
        indNormal.setFillColor(getResources().getColor(R.color.color_title));
        indNormal.setStrokeWidth(0);
        indNormal.setPageColor(getResources().getColor(R.color.color_page_indicator_color));
		
		CirclePageIndicator indFancy = (CirclePageIndicator) v.findViewById(R.id.pagerIndicatorGridFancy);
        indFancy.setViewPager(viewPagerGridFancy);
        indFancy.setFillColor(getResources().getColor(R.color.color_title));
        indFancy.setStrokeWidth(0);
        indFancy.setPageColor(getResources().getColor(R.color.color_page_indicator_color));
        
        //SHOW THE PAGE HOLDING THE CURRENT GRID (FANCY GRIDS START AT 256)
        if(WorkSpace._gridNumber>0 && WorkSpace._gridNumber<256){

        	viewPagerGridNormal.setCurrentItem(WorkSpace._gridNumber/6);
        }else
        if(WorkSpace._gridNumber>=256){

        	viewPagerGridFancy.setCurrentItem((WorkSpace._gridNumber-256)/6);
        }
        
		
		
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	//GRID NORMAL ADAPTER
	private class GridNormalPagerAdapter extends PagerAdapter{
		Context mContext;
		
		public GridNormalPagerAdapter(Context context) {
			mContext  = context;
		}

		@Override
		public int getCount() {
			// 11 pages give 66 slots, of which only the first 63 (grid numbers 0 to 62) receive an
			// image.
			return 11;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity test is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.grid_one_page, null, false);
			
			ImageButton ib0 = (ImageButton) itemView.findViewById(R.id.imageButtonGrid0);
			ImageButton ib1 = (ImageButton) itemView.findViewById(R.id.imageButtonGrid1);
			ImageButton ib2 = (ImageButton) itemView.findViewById(R.id.imageButtonGrid2);
			ImageButton ib3 = (ImageButton) itemView.findViewById(R.id.imageButtonGrid3);
			ImageButton ib4 = (ImageButton) itemView.findViewById(R.id.imageButtonGrid4);
			ImageButton ib5 = (ImageButton) itemView.findViewById(R.id.imageButtonGrid5);
			// First grid number on this page: page 3 starts at 18.
			int pos = position * 6;
			
			
			// Each slot below loads its frame image from assets and stores its grid number as the
			// button's tag. On the last page pos is 60, so only the first three buttons are
			// filled; the other three keep no image and a null tag. An exception from any asset
			// read ends the filling and highlighting at that point.
			try {
				if(pos<63){
					String filePath = "images/grid_buttons/btnFrame"+pos+".png";
					InputStream is = mContext.getAssets().open(filePath);
					ib0.setImageBitmap(BitmapFactory.decodeStream(is));
					is.close();
					ib0.setTag(pos);
				}
				if(pos+1<63){
					String filePath = "images/grid_buttons/btnFrame"+(pos + 1)+".png";
					InputStream is = mContext.getAssets().open(filePath);
					ib1.setImageBitmap(BitmapFactory.decodeStream(is));
					is.close();
					ib1.setTag(pos + 1);
				}
				if(pos+2<63){
					String filePath = "images/grid_buttons/btnFrame"+(pos + 2)+".png";
					InputStream is = mContext.getAssets().open(filePath);
					ib2.setImageBitmap(BitmapFactory.decodeStream(is));
					is.close();
					ib2.setTag(pos + 2);
				}
				if(pos+3<63){
					String filePath = "images/grid_buttons/btnFrame"+(pos + 3)+".png";
					InputStream is = mContext.getAssets().open(filePath);
					ib3.setImageBitmap(BitmapFactory.decodeStream(is));
					is.close();
					ib3.setTag(pos + 3);
				}
				if(pos+4<63){
					String filePath = "images/grid_buttons/btnFrame"+(pos + 4)+".png";
					InputStream is = mContext.getAssets().open(filePath);
					ib4.setImageBitmap(BitmapFactory.decodeStream(is));
					is.close();
					ib4.setTag(pos + 4);
					
				}
				if(pos+5<63){
					String filePath = "images/grid_buttons/btnFrame"+(pos + 5)+".png";
					InputStream is = mContext.getAssets().open(filePath);
					ib5.setImageBitmap(BitmapFactory.decodeStream(is));
					is.close();
					ib5.setTag(pos + 5);
					
				}
				
				// A grid number of 0 skips highlighting, even though the first button on page 0
				// carries tag 0.
				if(WorkSpace._gridNumber!=0){
					
					// The null checks skip buttons left empty on the last page, whose tag would
					// otherwise be unboxed from null and throw. Tags on one page are distinct, so
					// at most one button is highlighted.
					if(ib0.getTag()!=null && WorkSpace._gridNumber==(Integer)ib0.getTag()){
						ib0.setBackgroundResource(R.drawable.blue_button_bg);
						currentGridImageButton = ib0;
					}else if(ib1.getTag()!=null && WorkSpace._gridNumber==(Integer)ib1.getTag()){
						ib1.setBackgroundResource(R.drawable.blue_button_bg);
						currentGridImageButton = ib1;
					}else if(ib2.getTag()!=null && WorkSpace._gridNumber==(Integer)ib2.getTag()){
						ib2.setBackgroundResource(R.drawable.blue_button_bg);
						currentGridImageButton = ib2;
					}else if(ib3.getTag()!=null && WorkSpace._gridNumber==(Integer)ib3.getTag()){
						ib3.setBackgroundResource(R.drawable.blue_button_bg);
						currentGridImageButton = ib3;
					}else if(ib4.getTag()!=null && WorkSpace._gridNumber==(Integer)ib4.getTag()){
						ib4.setBackgroundResource(R.drawable.blue_button_bg);
						currentGridImageButton = ib4;
					}else if(ib5.getTag()!=null && WorkSpace._gridNumber==(Integer)ib5.getTag()){
						ib5.setBackgroundResource(R.drawable.blue_button_bg);
						currentGridImageButton = ib5;
					}
				}
				
				
			} catch (Exception e) {
			}
			
			// Reached even after an exception in the block above, so the page is always added,
			// possibly with some buttons left blank.
			container.addView(itemView);
			return itemView;
		}
		
		/**
		 * Removes the page view that instantiateItem added.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
	}
	
	/**
	 * Same page layout as the normal adapter but over the fancy frame images, with every tag
	 * offset by 256 so fancy grid numbers never collide with normal ones.
	 */
	private class GridFancyPagerAdapter extends PagerAdapter{
		Context mContext;
		
		public GridFancyPagerAdapter(Context context) {
			mContext  = context;
		}

		@Override
		public int getCount() {
			// 11 pages give 66 slots, of which the first 64 are filled; the last page (pos 60)
			// fills four buttons, tagged 316 to 319.
			return 11;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.grid_one_page, null, false);
			
			ImageButton ib0 = (ImageButton) itemView.findViewById(R.id.imageButtonGrid0);
			ImageButton ib1 = (ImageButton) itemView.findViewById(R.id.imageButtonGrid1);
			ImageButton ib2 = (ImageButton) itemView.findViewById(R.id.imageButtonGrid2);
			ImageButton ib3 = (ImageButton) itemView.findViewById(R.id.imageButtonGrid3);
			ImageButton ib4 = (ImageButton) itemView.findViewById(R.id.imageButtonGrid4);
			ImageButton ib5 = (ImageButton) itemView.findViewById(R.id.imageButtonGrid5);
			int pos = position * 6;
			
			try {
				// The bound 64 applies to the asset index pos, while the tag adds 256: slot 2 on
				// page 1 loads fancy frame 8 and is tagged 264.
				if(pos<64){
					String filePath = "images/grid_buttons/fancyBtnFrame"+pos+".png";
					InputStream is = mContext.getAssets().open(filePath);
					ib0.setImageBitmap(BitmapFactory.decodeStream(is));
					is.close();
					ib0.setTag(pos+256);
				}
				if(pos+1<64){
					String filePath = "images/grid_buttons/fancyBtnFrame"+(pos + 1)+".png";
					InputStream is = mContext.getAssets().open(filePath);
					ib1.setImageBitmap(BitmapFactory.decodeStream(is));
					is.close();
					ib1.setTag(pos + 1+256);
				}
				if(pos+2<64){
					String filePath = "images/grid_buttons/fancyBtnFrame"+(pos + 2)+".png";
					InputStream is = mContext.getAssets().open(filePath);
					ib2.setImageBitmap(BitmapFactory.decodeStream(is));
					is.close();
					ib2.setTag(pos + 2+256);
				}
				if(pos+3<64){
					String filePath = "images/grid_buttons/fancyBtnFrame"+(pos + 3)+".png";
					InputStream is = mContext.getAssets().open(filePath);
					ib3.setImageBitmap(BitmapFactory.decodeStream(is));
					is.close();
					ib3.setTag(pos + 3+256);
				}
				if(pos+4<64){
					String filePath = "images/grid_buttons/fancyBtnFrame"+(pos + 4)+".png";
					InputStream is = mContext.getAssets().open(filePath);
					ib4.setImageBitmap(BitmapFactory.decodeStream(is));
					is.close();
					ib4.setTag(pos + 4+256);
				}
				if(pos+5<64){
					String filePath = "images/grid_buttons/fancyBtnFrame"+(pos + 5)+".png";
					InputStream is = mContext.getAssets().open(filePath);
					ib5.setImageBitmap(BitmapFactory.decodeStream(is));
					is.close();
					ib5.setTag(pos + 5+256);
				}
				
				// Fancy tags are all at least 256, so a match is found here only when the current
				// grid is a fancy one.
				if(WorkSpace._gridNumber!=0){
					
					if(ib0.getTag()!=null && WorkSpace._gridNumber==(Integer)ib0.getTag()){
						ib0.setBackgroundResource(R.drawable.blue_button_bg);
						currentGridImageButton = ib0;
					}else if(ib1.getTag()!=null && WorkSpace._gridNumber==(Integer)ib1.getTag()){
						ib1.setBackgroundResource(R.drawable.blue_button_bg);
						currentGridImageButton = ib1;
					}else if(ib2.getTag()!=null && WorkSpace._gridNumber==(Integer)ib2.getTag()){
						ib2.setBackgroundResource(R.drawable.blue_button_bg);
						currentGridImageButton = ib2;
					}else if(ib3.getTag()!=null && WorkSpace._gridNumber==(Integer)ib3.getTag()){
						ib3.setBackgroundResource(R.drawable.blue_button_bg);
						currentGridImageButton = ib3;
					}else if(ib4.getTag()!=null && WorkSpace._gridNumber==(Integer)ib4.getTag()){
						ib4.setBackgroundResource(R.drawable.blue_button_bg);
						currentGridImageButton = ib4;
					}else if(ib5.getTag()!=null && WorkSpace._gridNumber==(Integer)ib5.getTag()){
						ib5.setBackgroundResource(R.drawable.blue_button_bg);
						currentGridImageButton = ib5;
					}
				}
			} catch (Exception e) {
			}
			
			// As in the normal adapter, the page is added even if an asset read failed above.
			container.addView(itemView);
			return itemView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added, which is also the key it returned.
			container.removeView((View) object);
		}
		
	}
	

	/**
	 * Reads the grid number that an adapter stored in the clicked button's tag.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int gridNumber = (Integer) v.getTag();
		}
	};

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
	}
}
