/*
 * Builds the editor's style panel as a fragment. Its four bottom tab buttons switch among the
 * shape, background, frame and ratio panels, and its controls write directly into the shared
 * static WorkSpace state and its workLayer. onCreateView inflates the layout, binds the widgets,
 * seeds the seek bars from WorkSpace values and wires their listeners. onStart then fills the
 * ratio, background and frame rows with generated image buttons and opens the shape tab. Each
 * generated button carries its index as a tag, which the click listeners read back to pick a
 * ratio, background image or border.
 */
package com.minebex.editor;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StyleFragment extends Fragment {
	
	/**
	 * Refilled in onStart in tag order, so a button's list index equals its tag; the ratio click
	 * listener relies on this when it calls get(selectedRatio).
	 */
	List<ImageButton> ratioButtons = new ArrayList<ImageButton>();
	SeekBar seekBarStyleColor;
	/**
	 * Second color bar kept in step with seekBarStyleColor in both directions; it never writes to
	 * the workLayer itself.
	 */
	SeekBar seekBarStyleColorTmp;
	SeekBar seekBarBorder;
	SeekBar seekBarCorner;
	SeekBar seekBarShadow;
	LinearLayout linearLayoutStyleShape;
	LinearLayout linearLayoutStyleBg;
	LinearLayout linearLayoutStyleFrame;
	LinearLayout linearLayoutStyleRatio;
	LinearLayout linearLayoutStyleShapeCorner;
	ImageButton imageButtonStyleBottomShape;
	ImageButton imageButtonStyleBottomBg;
	ImageButton imageButtonStyleBottomFrame;
	ImageButton imageButtonStyleBottomRatio;
	
	/**
	 * Set in onAttach, which runs before onCreateView, so it is already set when the apply
	 * listener casts it to MainActivity.
	 */
	Activity activity;	
	
	 @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        this.activity = activity;
	 }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	   
	}	

	/**
	 * Each tab method marks exactly one bottom button selected and makes exactly one panel
	 * VISIBLE; the other panels are GONE, so they take no layout space. These methods use fields
	 * assigned in onCreateView, so they must only run after the view exists.
	 */
	void onButtonBg(){
		imageButtonStyleBottomShape.setSelected(false);
		imageButtonStyleBottomBg.setSelected(true);
		imageButtonStyleBottomFrame.setSelected(false);
		imageButtonStyleBottomRatio.setSelected(false);
		linearLayoutStyleShape.setVisibility(View.GONE);
		linearLayoutStyleBg.setVisibility(View.VISIBLE);
		linearLayoutStyleFrame.setVisibility(View.GONE);
		linearLayoutStyleRatio.setVisibility(View.GONE);
	}	
	
	void onButtonFrame(){
		imageButtonStyleBottomShape.setSelected(false);
		imageButtonStyleBottomBg.setSelected(false);
		imageButtonStyleBottomFrame.setSelected(true);
		imageButtonStyleBottomRatio.setSelected(false);
		linearLayoutStyleShape.setVisibility(View.GONE);
		linearLayoutStyleBg.setVisibility(View.GONE);
		linearLayoutStyleFrame.setVisibility(View.VISIBLE);
		linearLayoutStyleRatio.setVisibility(View.GONE);
	}
	
	void onButtonRatio(){
		imageButtonStyleBottomShape.setSelected(false);
		imageButtonStyleBottomBg.setSelected(false);
		imageButtonStyleBottomFrame.setSelected(false);
		imageButtonStyleBottomRatio.setSelected(true);
		linearLayoutStyleShape.setVisibility(View.GONE);
		linearLayoutStyleBg.setVisibility(View.GONE);
		linearLayoutStyleFrame.setVisibility(View.GONE);
		linearLayoutStyleRatio.setVisibility(View.VISIBLE);
	}
		
	/**
	 * Besides its click listener, onStart calls this, so every start reopens the shape tab.
	 */
	void onButtonShape(){
		imageButtonStyleBottomShape.setSelected(true);
		imageButtonStyleBottomBg.setSelected(false);
		imageButtonStyleBottomFrame.setSelected(false);
		imageButtonStyleBottomRatio.setSelected(false);
		linearLayoutStyleShape.setVisibility(View.VISIBLE);
		linearLayoutStyleBg.setVisibility(View.GONE);
		linearLayoutStyleFrame.setVisibility(View.GONE);
		linearLayoutStyleRatio.setVisibility(View.GONE);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_style, container, false);
		// Apply passes a null view to the host's handler, and the cast requires the host activity
		// to be a MainActivity.
		view.findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)activity).onButtonStyleOK(null);
			}
		});
		
		linearLayoutStyleShape = (LinearLayout)view.findViewById(R.id.linearLayoutStyleShape);
		linearLayoutStyleBg = (LinearLayout)view.findViewById(R.id.linearLayoutStyleBg);
		linearLayoutStyleFrame = (LinearLayout)view.findViewById(R.id.linearLayoutStyleFrame);
		linearLayoutStyleRatio = (LinearLayout)view.findViewById(R.id.linearLayoutStyleRatio);
		
		imageButtonStyleBottomShape = (ImageButton)view.findViewById(R.id.imageButtonStyleBottomShape);	
		imageButtonStyleBottomBg = (ImageButton)view.findViewById(R.id.imageButtonStyleBottomBg);
		imageButtonStyleBottomFrame = (ImageButton)view.findViewById(R.id.imageButtonStyleBottomFrame);
		imageButtonStyleBottomRatio = (ImageButton)view.findViewById(R.id.imageButtonStyleBottomRatio);		
		seekBarBorder = (SeekBar) view.findViewById(R.id.seekBarBorder);
		seekBarShadow = (SeekBar) view.findViewById(R.id.seekBarShadow);
		seekBarCorner = (SeekBar) view.findViewById(R.id.seekBarCorner);
		seekBarStyleColor = (SeekBar) view.findViewById(R.id.seekBarStyleColor);
		seekBarStyleColorTmp = (SeekBar) view.findViewById(R.id.seekBarStyleColorTmp);
		linearLayoutStyleShapeCorner = (LinearLayout) view.findViewById(R.id.linearLayoutStyleShapeCorner);

	
		// The corner-radius row is shown only while WorkSpace._gridNumber is below 256; for
		// example, 255 shows it and 256 hides it.
		if(WorkSpace._gridNumber>=256){
			linearLayoutStyleShapeCorner.setVisibility(View.GONE);
		}else{
			linearLayoutStyleShapeCorner.setVisibility(View.VISIBLE);
		}
		{
			// Both color bars use the range 0 to selColors.length-1, so their progress is an index
			// into selColors; with 12 colors the max is 11.
			seekBarStyleColorTmp.setMax(WorkSpace.selColors.length-1);
			seekBarStyleColorTmp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}	
				public void onProgressChanged(SeekBar seekBar, int val, boolean fromUser) {
					// The inequality check ends the mirroring: each bar updates the other only
					// when they differ, so one change settles after a single round instead of
					// bouncing back and forth.
					if(seekBarStyleColor.getProgress()!=val){
						seekBarStyleColor.setProgress(val);
					}
				}
			});
		}
		// This bar's thumb is replaced by the empty_bg drawable, while the main bar's thumb shows
		// the selected color.
		seekBarStyleColorTmp.setThumb(getResources().getDrawable(R.drawable.empty_bg));		
		{
			seekBarStyleColor.setMax(WorkSpace.selColors.length-1);
			seekBarStyleColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}	
				public void onProgressChanged(SeekBar seekBar, int val, boolean fromUser) {
					// Every progress change, from touch or from the mirror bar, sets the
					// workLayer's background color to this index.
					WorkSpace.workLayer.setCustomBackgroundColorId(val);
					seekBarStyleColor.setThumb(WorkSpace.getHintColorDrawable(getResources(), val));
					if(seekBarStyleColorTmp.getProgress()!=val){
						seekBarStyleColorTmp.setProgress(val);
					}
				}
			});
		}
		// The initial thumb uses color index 0. The bar's progress is not restored from WorkSpace
		// here.
		seekBarStyleColor.setThumb(WorkSpace.getHintColorDrawable(getResources(), 0));
		{
			// Maps thickness to progress as thickness/0.1*100, truncated: 0.05 becomes 50, and the
			// listener maps it back as 0.1*(50/100) = 0.05. The progress is set before the
			// listener is attached, so seeding it does not write back to the workLayer.
			int val = (int)(WorkSpace.lineThinkness/0.1f*100);
			seekBarBorder.setProgress(val);
			seekBarBorder.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}	
				public void onProgressChanged(SeekBar seekBar, int val, boolean fromUser) {
					WorkSpace.workLayer.setLineThickness(0.1f*(val/100f) );
				}
			});
		}
		{
			// Maps radius to progress as radius*2: 20 becomes 40, and the listener turns that back
			// into 50*(40/100) = 20.
			int val = (int)(WorkSpace.cornerRadius/50f*100);
			seekBarCorner.setProgress(val);
			seekBarCorner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}	
				public void onProgressChanged(SeekBar seekBar, int val, boolean fromUser) {
					WorkSpace.workLayer.setCornerRadious( 50f*(val/100f));
				}
			});
		}
		{
			// Maps shadow to progress as shadow*20: 2.5 becomes 50, and the listener turns that
			// back into 5*(50/100) = 2.5.
			int val = (int)(WorkSpace.shadowSize/5f*100);
			seekBarShadow.setProgress(val);
			seekBarShadow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}	
				public void onProgressChanged(SeekBar seekBar, int val, boolean fromUser) {
					WorkSpace.workLayer.setShadowSize( 5f*(val/100f));
				}
			});
		}
		
		imageButtonStyleBottomShape.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonShape();
			}
		});
		
		imageButtonStyleBottomBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonBg();
			}
		});

		imageButtonStyleBottomFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonFrame();
			}
		});
		
		imageButtonStyleBottomRatio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonRatio();
			}
		});
		
		return view;
	}
	@Override
	public void onStart() {
		// Created before super.onStart and later used as the frame row's index -1 entry.
		ImageButton imageButtonF = new ImageButton(getActivity());
        
		super.onStart();
		// Sizes scale with screen height: at 1920 px the padding is 16 and the square is 160,
		// giving 32 px side margins and 16 px top and bottom margins.
		int padding = WorkSpace.screenHeight/120;
		int squareSize = WorkSpace.screenHeight/12;

		// One params object is shared by every generated button in all three rows.
		LinearLayout.LayoutParams shapeBtnParams = new LinearLayout.LayoutParams( squareSize, squareSize);
		shapeBtnParams.setMargins(padding*2, padding, padding*2, padding);

		//比率
		{	
			// Cleared before rebuilding so the list never holds buttons from an earlier start.
			ratioButtons.clear();		
			// Looked up through the activity, so the row is found only once the fragment's view is
			// in the activity's hierarchy; if it is missing, that row is skipped.
			LinearLayout linearLayoutRatioButtons = (LinearLayout)  getActivity().findViewById(R.id.linearLayoutStyleRatioButtons);
			if ( linearLayoutRatioButtons != null ) {
				// A fragment started again (e.g. back from the background) rebuilds the row.
				linearLayoutRatioButtons.removeAllViews();
				for (int i=0; i< WorkSpace.ratioButtonResourceIds.length; i++ ) {
					ImageButton imageButton = new ImageButton( getActivity() );
					imageButton.setBackgroundResource(WorkSpace.ratioButtonResourceIds[i]);						
					imageButton.setLayoutParams(shapeBtnParams);					
					linearLayoutRatioButtons.addView(imageButton);
					imageButton.setTag(i);
					imageButton.setOnClickListener(onRatioImageClickListener);	
					ratioButtons.add(imageButton);						
					// Only the button matching WorkSpace.selectedRatio starts out selected,
					// restoring the previous choice.
					if(WorkSpace.selectedRatio==i){
						imageButton.setSelected(true);
					}
				}
			}			
		}
		
		//背景画像
		{
			LinearLayout linearLayoutBgButtons = (LinearLayout)  getActivity().findViewById(R.id.linearLayoutStyleBgButtons);
			if ( linearLayoutBgButtons != null ) {
				linearLayoutBgButtons.removeAllViews();
				// Background buttons keep no selection state; a click only sends the tag index to
				// the workLayer.
				for (int i=0; i< WorkSpace.bgImagePatternResourceIds.length; i++ ) {	
					ImageButton imageButton = new ImageButton( getActivity() );
					imageButton.setBackgroundResource(WorkSpace.bgImagePatternResourceIds[i]);
					imageButton.setLayoutParams(shapeBtnParams);					
					linearLayoutBgButtons.addView(imageButton);
					imageButton.setTag(i);
					imageButton.setOnClickListener(onBgImageClickListener);		
					
				}
			}
		}
		
		//縁飾り
		{
			// Builds 31 buttons, for i from -1 through 29, each with a preview image loaded from
			// assets.
			LinearLayout linearLayoutFrameButtons = (LinearLayout)  getActivity().findViewById(R.id.linearLayoutStyleFrameButtons);
			if ( linearLayoutFrameButtons != null ) {
				linearLayoutFrameButtons.removeAllViews();
				// index -1 is the default frame preview
				for (int i=-1; i< 30; i++ ) {

					final ImageButton imageButton ;
					if(i==-1){
						
						imageButton = imageButtonF;
						
						  String filePath;
						  filePath = "images/frames/s_frame_default_preview.png" ;
						  AssetManager as =getActivity().getAssets();
						  // If opening the asset fails, the stack trace is printed and the button
						  // is still added, just without that background.
						  try {
							InputStream is = as.open(filePath);
							final Bitmap bmp = BitmapFactory.decodeStream(is) ;
							is.close();
						    final Drawable imageDrawable = new BitmapDrawable(getResources(),bmp);
							imageButton.setBackgroundDrawable(imageDrawable);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else{
						
						imageButton = new ImageButton( getActivity() );
						
						  String filePath;
						  // For example, i = 7 loads "images/frames/s_frame_7_preview.png".
						  filePath = "images/frames/s_frame_" + i + "_preview.png" ;
						  AssetManager as =getActivity().getAssets();
						  try {
							InputStream is = as.open(filePath);
							final Bitmap bmp = BitmapFactory.decodeStream(is) ;
							is.close();
						    final Drawable imageDrawable = new BitmapDrawable(getResources(),bmp);
							imageButton.setBackgroundDrawable(imageDrawable);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					linearLayoutFrameButtons.addView(imageButton);
					imageButton.setLayoutParams(shapeBtnParams);
					// The default entry's tag is -1, so clicking it passes -1 to
					// setCustomBorderId.
					imageButton.setTag(i);
					imageButton.setOnClickListener(onFrameClickListener);					
				}
			}
		}
				
		onButtonShape();
	}		
	
	/**
	 * Reads the Integer tag set in onStart and uses it as the border id; the frame buttons use -1
	 * through 29.
	 */
	private OnClickListener onFrameClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = (Integer) v.getTag();
			WorkSpace.workLayer.setCustomBorderId( id );
		}
	};
	/**
	 * The tag is the index into WorkSpace.bgImagePatternResourceIds, passed on as the background
	 * image id.
	 */
	private OnClickListener onBgImageClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = (Integer) v.getTag();
			WorkSpace.workLayer.setCustomBackgroundImageId(id);
		}
	};
	private OnClickListener onRatioImageClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clears every selection first so only the clicked ratio stays highlighted.
			for(ImageButton tmp:ratioButtons){
				tmp.setSelected(false);
			}
			WorkSpace.selectedRatio = (Integer) v.getTag();
			ratioButtons.get(WorkSpace.selectedRatio).setSelected(true);
			
			// Index 0 is square; each following pair is a landscape size, then its portrait swap.
			// With maxWorkWidhtHeight 900, case 1 gives 900x600, case 4 gives 675x900, and case 5
			// gives 900x450.
			switch(WorkSpace.selectedRatio) {
			case 0:
				WorkSpace.workLayer.setSize(WorkSpace.maxWorkWidhtHeight, WorkSpace.maxWorkWidhtHeight);
				break;
			case 1:
				WorkSpace.workLayer.setSize(WorkSpace.maxWorkWidhtHeight, (int)(WorkSpace.maxWorkWidhtHeight*2f/3f));
				break;
			case 2:
				WorkSpace.workLayer.setSize((int)(WorkSpace.maxWorkWidhtHeight*2f/3f), WorkSpace.maxWorkWidhtHeight);
				break;
			case 3:
				WorkSpace.workLayer.setSize(WorkSpace.maxWorkWidhtHeight, (int)(WorkSpace.maxWorkWidhtHeight*3f/4f));
				break;
			case 4: 
				WorkSpace.workLayer.setSize((int)(WorkSpace.maxWorkWidhtHeight*3f/4f), WorkSpace.maxWorkWidhtHeight);
				break;
			case 5:
				WorkSpace.workLayer.setSize(WorkSpace.maxWorkWidhtHeight, (int)(WorkSpace.maxWorkWidhtHeight/2f));
				break;
			case 6: 
				WorkSpace.workLayer.setSize((int)(WorkSpace.maxWorkWidhtHeight/2f), WorkSpace.maxWorkWidhtHeight);
				break;
			// Any index above 6 leaves the workLayer size unchanged, but the sticker layer is
			// still re-laid out below.
			default:
			}
			// The sticker layer is resized to WorkSpace.width by WorkSpace.height and kept
			// centered.
			RelativeLayout.LayoutParams workSpaceParams = new RelativeLayout.LayoutParams(WorkSpace.width, WorkSpace.height);
			workSpaceParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			WorkSpace.layerStickers.setLayoutParams(workSpaceParams);
			
		}
	};
}
