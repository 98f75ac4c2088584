/*
 * Builds the sticker picker for the editor. It shows a row of sticker-group buttons and, for the
 * chosen group, a row of preview buttons loaded from assets. Tapping a preview adds a new
 * StickerImageView to WorkSpace.layerStickers, using the opacity set on the seek bar. The seek bar
 * sets the alpha of the first active sticker in that layer, and onStart rebuilds the rows and
 * syncs the bar from that sticker. Button sizes come from WorkSpace.screenHeight, and the counts
 * come from WorkSpace arrays.
 */
package com.minebex.editor;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.minebex.editor.classes.StickerImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends Fragment {
    /**
     * Row holding one button per sticker group.
     */
    LinearLayout linearLayoutStickerGroupButtons;
    /**
     * Row holding the preview buttons of the current group; it is rebuilt on each group change.
     */
    LinearLayout linearLayoutStickerButtons;

    ImageButton imageButtonStickerOpacity;
    SeekBar seekBarStickerOpacity;

    private View view;
    public StickerFragment() {
        // Required empty public constructor
    }

    /**
     * Index of the selected group. It picks the entry of WorkSpace.stickerCountofGroup, the asset
     * folder, and the group given to new stickers.
     */
    int stickergroup = 0;

    /**
     * Holds the group buttons so a group click can clear the selected state on all of them.
     */
    List<ImageButton> groupButtons = new ArrayList<ImageButton>();



    /**
     * Clears the list and the row first, so repeated onStart calls do not add duplicate buttons.
     * With screenHeight 1200, padding is 10 and buttons are 120 px square, with side margins of 12
     * and top and bottom margins of 5.
     */
    void initScrollViews() {

        groupButtons.clear();
        linearLayoutStickerGroupButtons.removeAllViews();

        int padding = WorkSpace.screenHeight / 120;
        int buttonsize = WorkSpace.screenHeight / 10;

        LinearLayout.LayoutParams floatparams = new LinearLayout.LayoutParams( buttonsize,buttonsize);
        floatparams.setMargins(padding + 2,padding/2,padding + 2,padding/2);

        // Each button's tag is its group index, which onGroupClickListener reads back.
        for(int i=0; i < WorkSpace.stickerGroupButtonResourceIds.length; i++)
        {
            ImageButton imagebutton = new ImageButton(getActivity());
            linearLayoutStickerGroupButtons.addView(imagebutton);
            imagebutton.setBackgroundResource(WorkSpace.stickerGroupButtonResourceIds[i]);
            imagebutton.setLayoutParams(floatparams);
            imagebutton.setTag(i);

            imagebutton.setOnClickListener(onGroupClickListener);
            groupButtons.add(imagebutton);
        }

        stickergroup = 0;
        // Calling the listener directly selects group 0 and fills the sticker row. This needs at
        // least one group resource id, or get(0) throws IndexOutOfBoundsException.
        onGroupClickListener.onClick(groupButtons.get(stickergroup));

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_sticker, container, false);
        linearLayoutStickerGroupButtons = (LinearLayout) view.findViewById(R.id.linearLayoutStickerGroupButtons);
        linearLayoutStickerButtons = (LinearLayout) view.findViewById(R.id.linearLayoutStickerButtons);

        imageButtonStickerOpacity = (ImageButton) view.findViewById(R.id.imageButtonStickerOpacity);
        seekBarStickerOpacity = (SeekBar) view.findViewById(R.id.seekBarStickerOpacity);
        // The fromUser flag is ignored, so calls to setProgress from code also change the
        // sticker's alpha. The new alpha is progress divided by max; for example, 50 of 100 gives
        // 0.5. Only the first active sticker changes, and with no active sticker nothing happens.
        seekBarStickerOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                for(int i = 0; i < WorkSpace.layerStickers.getChildCount(); i++){
                    View v = WorkSpace.layerStickers.getChildAt(i);
                    if(v instanceof StickerImageView){
                        StickerImageView sticker = (StickerImageView)v;
                        if(sticker.isActive()) {
                            sticker.setAlpha(((float) progress) / seekBar.getMax());
                            return;
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The opacity button starts unselected. Each tap toggles the seek bar between visible and
        // enabled, and invisible and disabled.
        imageButtonStickerOpacity.setSelected(false);
        imageButtonStickerOpacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageButtonStickerOpacity.setSelected(!imageButtonStickerOpacity.isSelected());
                if(imageButtonStickerOpacity.isSelected()) {
                    seekBarStickerOpacity.setVisibility(View.VISIBLE);
                    seekBarStickerOpacity.setEnabled(true);
                } else {
                    seekBarStickerOpacity.setVisibility(View.INVISIBLE);
                    seekBarStickerOpacity.setEnabled(false);
                }
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the rows are rebuilt from the WorkSpace arrays each time the
        // fragment is shown.
        initScrollViews();

        for(int i = 0; i < WorkSpace.layerStickers.getChildCount(); i++){
            View v = WorkSpace.layerStickers.getChildAt(i);
            if(v instanceof StickerImageView){
                StickerImageView sticker = (StickerImageView)v;
                if(sticker.isActive()) {
                    // Converts alpha back to a progress value, truncating; for example, 0.75 with
                    // max 100 gives 75. Setting it calls onProgressChanged, which writes the alpha
                    // back to the same sticker.
                    int progress = (int)(sticker.getMyAlpha() * seekBarStickerOpacity.getMax());
                    seekBarStickerOpacity.setProgress(progress);
                    break;
                }
            }
        }

    }

    void resetSubScrollView() {
        // Returns early when the group index is out of range or the view has not been inflated
        // yet.
        if(stickergroup < 0 || stickergroup >= WorkSpace.stickerCountofGroup.length) return;
        if(linearLayoutStickerButtons == null) return;
        linearLayoutStickerButtons.removeAllViews();

        int padding = WorkSpace.screenHeight / 120;
        // Preview buttons are a twelfth of the screen height, smaller than the tenth used for
        // group buttons. With a height of 1200, they are 100 px with margins of 20 and 10.
        int buttonsize = WorkSpace.screenHeight / 12;

        LinearLayout.LayoutParams floatparams = new LinearLayout.LayoutParams( buttonsize,buttonsize);
        floatparams.setMargins(padding * 2, padding, padding * 2, padding);

        for(int i=0; i < WorkSpace.stickerCountofGroup[stickergroup]; i++) {
            ImageButton imagebutton = new ImageButton(getActivity());

            // For example, group 2 and sticker 3 give images/stickers/s2/s2_3_preview.png.
            String stickerpreview = "images/stickers/s" + stickergroup + "/s" + stickergroup + "_" + i + "_preview.png";
            try {
                InputStream is = getActivity().getAssets().open(stickerpreview);
                imagebutton.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeStream(is)));
                is.close();
            } catch (IOException e1) {
                // If the asset cannot be opened, the button is still added, just without a
                // background.
                e1.printStackTrace();
            }

            linearLayoutStickerButtons.addView(imagebutton);
            imagebutton.setLayoutParams(floatparams);
            imagebutton.setTag(i);
            imagebutton.setOnClickListener(onStickerClickListener);

        }
    }



    private View.OnClickListener onGroupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tags set in initScrollViews run from 0 upward, so every group button passes this
            // test.
            if(((Integer) v.getTag())>= 0)
            {
                stickergroup = (Integer) v.getTag();
                for(ImageButton o: groupButtons){
                    o.setSelected(false);
                }
                v.setSelected(true);
                resetSubScrollView();
            }
        }
    };

    private View.OnClickListener onStickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Existing stickers lose their active state before the new one is added to the layer.
            WorkSpace.resetAllStickerActive();
            int stickernum = (Integer) v.getTag();
            StickerImageView sticker = new StickerImageView(getActivity(), stickergroup, stickernum);
            // A new sticker starts at the opacity currently set on the bar.
            sticker.setAlpha(seekBarStickerOpacity.getProgress() / (float)seekBarStickerOpacity.getMax());
            WorkSpace.layerStickers.addView(sticker);
        }
    };

    /**
     * Does nothing before onCreateView has run. Otherwise it scales the opacity to the bar range,
     * for example 0.4 with max 100 gives 40. The listener then also applies that opacity to the
     * active sticker.
     */
    public void setOpacitySeekBar(float opacity) {
        if(seekBarStickerOpacity != null) {
            int progress = (int)(seekBarStickerOpacity.getMax() * opacity);
            seekBarStickerOpacity.setProgress(progress);
        }
    }
}
