/*
 * Sets up the text screen from WorkSpace.currentStickerImageView, or from defaults when it is
 * null, and lets the colour bar and font buttons update colorNum and fontNum while previewing them
 * in the text field. onOkButton then applies both indexes to a new or existing sticker. It relies
 * on onCreateView having run first, because it reads editTextText. All shared state lives in
 * WorkSpace's static fields.
 */
package com.minebex.editor;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.minebex.editor.classes.StickerImageView;

/**
 * The text screen: a text, its colour (the bar runs over WorkSpace.selColors) and its font
 * (WorkSpace.fontNames). OK adds a text sticker, or changes WorkSpace.currentStickerImageView when
 * a text sticker was double-tapped.
 */
public class TextFragment extends Fragment {
	EditText editTextText;
	SeekBar seekBarTextColor;
	/**
	 * colorNum indexes WorkSpace.selColors and fontNum indexes WorkSpace.fontNames; both stay 0
	 * for a new sticker.
	 */
	int colorNum = 0;
	int fontNum = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_text, container, false);
		editTextText = (EditText) view.findViewById(R.id.editTextText);
		seekBarTextColor = (SeekBar) view.findViewById(R.id.seekBarTextColor);
		StickerImageView sticker = WorkSpace.currentStickerImageView;
		if (null != sticker) {
			editTextText.setText(sticker.getText());
			fontNum = sticker.getFontNum();
			// Where two colours match, the last one wins; where none matches, colorNum stays 0.
			for (int i = 0; i < WorkSpace.selColors.length; i++) {
				if (WorkSpace.selColors[i] == sticker.getTextColor())
					colorNum = i;
			}
		}
		seekBarTextColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			// Progress 0 to 100 runs over the colours.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// With 16 colours, progress 50 gives 50 * 15 / 100 = 7.5, which rounds to index 8.
				colorNum = Math.round(progress * (WorkSpace.selColors.length - 1) / 100f);
				editTextText.setTextColor(WorkSpace.selColors[colorNum]);
			}
		});
		// This is the inverse of the listener's mapping: index 8 gives 800 / 15 = 53, and 53 maps
		// back to 8. It needs at least two colours, or it divides by zero.
		seekBarTextColor.setProgress(colorNum * 100 / (WorkSpace.selColors.length - 1));
		// setProgress(0) on a bar already at 0 does not call the listener, so the colour is set
		// here as well.
		editTextText.setTextColor(WorkSpace.selColors[colorNum]);

		LinearLayout fonts = (LinearLayout) view.findViewById(R.id.linearLayoutTextFonts);
		for (int i = 0; i < WorkSpace.fontNames.length; i++) {
			Button button = new Button(getActivity());
			button.setText("Aa");
			button.setTypeface(getTypeface(i));
			// onFontClickListener reads this tag back as the font index.
			button.setTag(i);
			button.setOnClickListener(onFontClickListener);
			fonts.addView(button);
		}
		editTextText.setTypeface(getTypeface(fontNum));
		return view;
	}

	// The same faces as StickerImageView.setFont.
	Typeface getTypeface(int font) {
		if (font == 0)
			return Typeface.create("System", Typeface.BOLD);
		return Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + WorkSpace.fontNames[font]);
	}

	private View.OnClickListener onFontClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			fontNum = (Integer) v.getTag();
			editTextText.setTypeface(getTypeface(fontNum));
		}
	};

	/**
	 * Adds a text sticker, or changes the double-tapped one, then returns to the main page. An
	 * empty text changes nothing.
	 */
	public void onOkButton(View v) {
		String text = editTextText.getText().toString();
		StickerImageView sticker = WorkSpace.currentStickerImageView;
		if (text.length() > 0) {
			if (null == sticker) {
				// Other stickers are deactivated before the new one is added to the layer.
				WorkSpace.resetAllStickerActive();
				sticker = new StickerImageView(getActivity(), text, 0);
				WorkSpace.layerStickers.addView(sticker);
			} else {
				sticker.setText(text);
			}
			// Colour and font are applied in both branches.
			sticker.setTextColor(WorkSpace.selColors[colorNum]);
			sticker.setFont(fontNum);
		}
		// Cleared so that the next time the screen opens, it starts a new sticker instead of
		// editing this one.
		WorkSpace.currentStickerImageView = null;
		((MainActivity) getActivity()).gotoMainPage();
	}
}
