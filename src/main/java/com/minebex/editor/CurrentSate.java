/*
 * Saves and restores a collage workspace in a private SharedPreferences file named by the caller.
 * saveState reads the shared WorkSpace statics (grid layer, sticker layer, image URIs and style
 * values) and encodes them as strings, with "@" between fields and ";" between records, committing
 * each key. restore reads the same keys back and rebuilds the grid through MainActivity. It then
 * reapplies line positions, per-slot matrices and scales, image stickers, text stickers and style,
 * in that order. The static contenido, grid and uri fields are filled at the start of saveState
 * and cleared at its end.
 */
package com.minebex.editor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aviary.android.feather.sdk.internal.utils.DecodeUtils;
import com.aviary.android.feather.sdk.internal.utils.ImageInfo;
import com.minebex.editor.classes.CustomImageView;
import com.minebex.editor.classes.FuncyImageView;
import com.minebex.editor.classes.GridImagesViewFancy;
import com.minebex.editor.classes.GridImagesViewSimple;
import com.minebex.editor.classes.LineDescription;
import com.minebex.editor.classes.StickerImageView;

import java.util.List;

/***
 * Class storing the current state on Collage
 */
public class CurrentSate {
	/**
	 * Set from WorkSpace.layerStickers when saveState starts and set back to null when it ends.
	 */
	public static RelativeLayout contenido = null;
	public static int grid = 0;
	/**
	 * Starts with twelve empty slots; saveState replaces it with WorkSpace.imageUris and then sets
	 * it to null.
	 */
	public static Uri[] uri = new Uri[12]; 

	/**
	 * Written under the "dir" key by saveState.
	 */
	public static String URI = "";
	
	public static RelativeLayout getContenido() {
		return contenido;
	}
	public static void setContenido(RelativeLayout contenido) {
		CurrentSate.contenido = contenido;
	}
	public static int getGrid() {
		return grid;
	}
	public static void setGrid(int grid) {
		CurrentSate.grid = grid;
	}
	public static Uri[] getUri() {
		return uri;
	}
	public static void setUri(Uri[] uri) {
		CurrentSate.uri = uri;
	}

	
	/***
	 * Save current workspace state
	 * @param workingfile filename
	 * @param context from we save it
	 */
	public static void saveState(String workingfile, Context context ){
		
		
		// Each commit below writes to disk on its own, one key at a time.
		SharedPreferences sp = context.getSharedPreferences(workingfile, Context.MODE_PRIVATE);
		
		String resultStickerText = "";
		String resultStickerImages = "";
		
		// contenido must not be null here, because the sticker loop below calls getChildCount on
		// it.
		contenido = WorkSpace.layerStickers;
		grid = WorkSpace._gridNumber;
		uri = WorkSpace.imageUris;
		
		//saving working directory
		sp.edit().putString("dir", URI ).commit();
		
		/// Getting matrix of each image
		if(WorkSpace.workLayer instanceof GridImagesViewFancy){
			List<FuncyImageView> imageViews = ((GridImagesViewFancy)WorkSpace.workLayer).get_imageViews();
			String zoom = "";
			String scale = "";
            for(FuncyImageView imageView : imageViews){
            	float[] values = new float[9];
            	imageView.getmMatrix().getValues(values);
            	zoom+=values[0]+"@"+values[1]+"@"+values[2]+
            			"@"+values[3]+"@"+values[4]+"@"+values[5]+
            			"@"+values[6]+"@"+values[7]+"@"+values[8]+";";
            	scale+=imageView.getmScale()+"@";
            }
            sp.edit().putString("zoom", zoom ).commit();
            sp.edit().putString("scale", scale ).commit();
		}
		if(WorkSpace.workLayer instanceof GridImagesViewSimple){
			List<CustomImageView> imageViews = ((GridImagesViewSimple)WorkSpace.workLayer).get_imageViews();
			String zoom = "";
			String scale = "";
            for(CustomImageView imageView : imageViews){
            	float[] values = new float[9];
            	imageView.getmMatrix().getValues(values);
            	zoom+=values[0]+"@"+values[1]+"@"+values[2]+
            			"@"+values[3]+"@"+values[4]+"@"+values[5]+
            			"@"+values[6]+"@"+values[7]+"@"+values[8]+";";
            	scale+=imageView.getmScale()+"@";
            }
            sp.edit().putString("zoom", zoom ).commit();
            sp.edit().putString("scale", scale ).commit();

            // The vPoint strings are joined with ";" and passed back to refreshMe on restore.
            String iDescriptionP = "";
            if(((GridImagesViewSimple)WorkSpace.workLayer).get_vPoint() != null){
				for(String temp : ((GridImagesViewSimple)WorkSpace.workLayer).get_vPoint() ){
					if(temp != "" && temp != null)
						iDescriptionP+=temp+";";
				}
			}
            sp.edit().putString("iDescription", iDescriptionP ).commit();
            
            //Saving Horizontal Lines
            String varpH = "";
            if(((GridImagesViewSimple)WorkSpace.workLayer).get_hLines() != null){
            	for(LineDescription l : ((GridImagesViewSimple)WorkSpace.workLayer).get_hLines()){
            		// Values are appended in list order; restore assigns the i-th value to the
            		// i-th line, so the line order must stay the same between save and restore.
            		varpH += l.varp+"@";
            	}
            }
            // Only written when at least one line value was appended.
            if(varpH != "")
            	sp.edit().putString("hLines", varpH ).commit();
            
            
            //Saving Vertical Lines
            String varp = "";
            if(((GridImagesViewSimple)WorkSpace.workLayer).get_vLines() != null){
            	for(LineDescription l : ((GridImagesViewSimple)WorkSpace.workLayer).get_vLines()){
            		varp += l.varp+"@";
            	}
            }
            if(varp != "")
            	sp.edit().putString("vLines", varp ).commit();
		}
        
        // Only StickerImageView children are saved; any other view in the layer is skipped.
        for (int i = 0; i < contenido.getChildCount(); i++) {
			View o = contenido.getChildAt(i);

			if (o instanceof StickerImageView){
				StickerImageView sticker =(StickerImageView) o;
            	// Null text marks an image sticker, saved as group@image@x@y@scale@rotation. x and y
            	// are the offset from the laid-out place, which restore sets before the sticker is
            	// laid out.
            	if(sticker.getText() == null)
            		resultStickerImages += sticker.getGroupIndex()+"@"+
            				sticker.getImageIndex()+"@"+
            				sticker.getTranslationX()+"@"+
            				sticker.getTranslationY()+"@"+
            				sticker.getMscale()+"@"+
            				sticker.getRotation()+";";
            	else{
                	// Text stickers keep twelve fields. The font number is stored at index 5 and
                	// again at index 11, and restore reads both. The text is Uri-encoded, so an "@"
                	// or ";" in it does not split the fields.
                	resultStickerText += Uri.encode(sticker.getText())+"@"+
            				sticker.getTextColor()+"@"+
            				sticker.getTextAlpha()+"@"+
            				sticker.getShadowColor()+"@"+
            				sticker.getShadowSize()+"@"+
            				sticker.getFontNum()+"@"+
            				sticker.getTextBackground()+"@"+
            				sticker.getTranslationX()+"@"+
            				sticker.getTranslationY()+"@"+
            				sticker.getMscale()+"@"+
            				sticker.getRotation()+"@"+
            				sticker.getFontNum()+";";
            	}
			}		
        }
        // Both keys are always written, even when empty, so a restore does not bring back stickers
        // from an earlier save to the same file.
        if(!resultStickerImages.equals(""))
			sp.edit().putString("sticker", resultStickerImages ).commit();
        else
        	sp.edit().putString("sticker", "" ).commit();
		if(!resultStickerText.equals(""))
			sp.edit().putString("text", resultStickerText ).commit();
		else
        	sp.edit().putString("text", "" ).commit();
        sp.edit().putInt("grid", grid ).commit();
        
        
        String res = "";
        // Each slot becomes one ";"-ended entry, with "1" for an empty slot; restore skips entries
        // equal to "1". Two slots with only the second filled give "1;X;".
        for(int g=0; g<uri.length; g++){
        	if(uri[g]==null)
        		res+="1;";
        	else
        		res+=uri[g].toString()+";";
        }
		sp.edit().putString("uri", res ).commit();
		
		// Fields in order are border, background image, background colour, line thickness, shadow
		// size, width, height, and the maximum size twice; restore reads fields 0 to 6.
		String style = WorkSpace.borderImageNum+"@"+
					WorkSpace.bgImageNum+"@"+
					WorkSpace.bgColorNum+"@"+
					WorkSpace.lineThinkness+"@"+
					WorkSpace.shadowSize+"@"+
					WorkSpace.width+"@"+
					WorkSpace.height+"@"+
					WorkSpace.maxWorkWidhtHeight+"@"+
					WorkSpace.maxWorkWidhtHeight;
		sp.edit().putString("style", style ).commit();
        
		// After a save, getContenido and getUri return null and getGrid returns 0 until they are
		// set again.
		contenido = null;
		grid = 0;
		uri = null;
	}
	
	/***
	 * Restores a saved Collage.
	 * @param workingfile the file name
	 * @param context from which to restore
	 */
	public static void restore(String workingfile, Activity context){
		SharedPreferences sp = context.getSharedPreferences(workingfile, Context.MODE_PRIVATE);

		// Entry x of this array is the saved URI of slot x and is matched with zoom record x
		// below.
		String[] uris = sp.getString("uri", "").split(";");
		// Every saveState writes "grid", so a missing value (the -1 default) means this file holds
		// no saved collage.
		if( sp.getInt("grid", -1)!= -1  ){
			// Existing stickers are removed first. applyGridNumber and gotoMainPage then rebuild
			// WorkSpace.workLayer, so the type checks below see the new layer. The context must be
			// a MainActivity, or the casts throw.
			WorkSpace.layerStickers.removeAllViews();
			((MainActivity)context).applyGridNumber( sp.getInt("grid", -1) );
			((MainActivity)context).gotoMainPage();
			
			if(WorkSpace.workLayer instanceof GridImagesViewSimple){			
				String[] varp = sp.getString("vLines","").split("@");
				if(varp.length > 0 && varp[0] != ""){
					// The loop runs over the rebuilt layer's lines, so the saved string needs at
					// least that many values, or indexing or parseFloat throws.
					for(int i=0; i<((GridImagesViewSimple)WorkSpace.workLayer).get_vLines().size();i++)
						((GridImagesViewSimple)WorkSpace.workLayer).get_vLines().get(i).varp = Float.parseFloat(varp[i]);
				}
				
				String[] varpH = sp.getString("hLines","").split("@");
				if(varpH.length > 0 && varpH[0] != ""){
					for(int i=0; i<((GridImagesViewSimple)WorkSpace.workLayer).get_hLines().size();i++)
						((GridImagesViewSimple)WorkSpace.workLayer).get_hLines().get(i).varp = Float.parseFloat(varpH[i]);
				}
				
			    // Holds the vPoint strings saved by saveState, handed back to the layer through
			    // refreshMe.
			    String data = sp.getString("iDescription", "");
		        if(data != "" && data != null ){
			        String[] vPoint = data.split(";");
			        ((GridImagesViewSimple)WorkSpace.workLayer).refreshMe(vPoint);
				}
			}
			
	        //restoring matrix
	        String[] zoom = sp.getString("zoom", "").split(";");
	        // Scales are split on "@", so scales[x] is the scale saved for slot x.
	        String[] scales = sp.getString("scale", "").split("@");
	        // x is the slot index; zoom[x] and scales[x] must belong to that same slot, so only the
	        // slots that have a saved zoom are restored.
	        for(int x=0; x<zoom.length; x++){

	        	// A slot is restored only when it has a saved URI; "1" marks a slot that had no
	        	// image.
	        	if(! uris[x].equals("1") &&
	        			!uris[x].equals("") &&
	        			uris[x] != null){
	        		String[] data = zoom[x].split("@");
	        		float[] z = new float[9];
	        		z[0] = Float.parseFloat(data[0]);
	        		z[1] = Float.parseFloat(data[1]);
	        		z[2] = Float.parseFloat(data[2]);
	        		z[3] = Float.parseFloat(data[3]);
	        		z[4] = Float.parseFloat(data[4]);
	        		z[5] = Float.parseFloat(data[5]);
	        		z[6] = Float.parseFloat(data[6]);
	        		z[7] = Float.parseFloat(data[7]);
	        		z[8] = Float.parseFloat(data[8]);
	        		Matrix matrix = new Matrix();
	        		// setValues takes the nine values in the same row order that getValues wrote
	        		// them.
	        		matrix.setValues(z);
	        		ImageInfo oldInfos = new ImageInfo();
		    		// The image is decoded from its URI with bounds of 1024 by 1024 and placed in
		    		// slot x before that slot's matrix and scale are set.
		    		Bitmap bitmap = DecodeUtils.decode(context, Uri.parse(uris[x]), 1024, 1024, oldInfos);
		    		WorkSpace.workLayer.setImageBitmap(bitmap, x);
		    		if(WorkSpace.workLayer instanceof GridImagesViewSimple){
			    		CustomImageView imageView = ((GridImagesViewSimple)WorkSpace.workLayer).get_imageViews().get(x);
		                imageView.setmMatrix(matrix);
		                imageView.setRestoring(true);
		                imageView.setmScale( Float.parseFloat(scales[x]));
		    		}else{
		    			FuncyImageView imageView = ((GridImagesViewFancy)WorkSpace.workLayer).get_imageViews().get(x);
		                imageView.setmMatrix(matrix);
		                imageView.setRestoring(true);
		                imageView.setmScale( Float.parseFloat(scales[x]));
		    		}
		    		// Putting the URI back into WorkSpace.imageUris lets a later saveState write
		    		// the slot again.
		    		WorkSpace.imageUris[x] =  Uri.parse(uris[x]);
	        	}
	        }
		
			//restoring stickers
	        String[] sticker = sp.getString("sticker", "").split(";");
	        // Splitting an empty string yields one empty element, so this check skips restoring
	        // when no image stickers were saved.
	        if(sticker.length > 0 && ! sticker[0].equals("") ){
		        for(String temp : sticker){
		        	String[] position = temp.split("@");
		        	// Fields follow save order: group, image, x, y, scale, rotation.
		        	float positionx = Float.parseFloat(position[2]);
					float positiony = Float.parseFloat(position[3]);
					float scale = Float.parseFloat(position[4]);
					float rotation = Float.parseFloat(position[5]);
					
		        	// Fields 0 and 1 are the group and image index, then position, scale and
		        	// rotation, in save order.
		        	StickerImageView stickerimageview = new StickerImageView(context, Integer.parseInt(position[0]), 
		        			 Integer.parseInt(position[1]), positionx, positiony, scale, rotation);
		        	WorkSpace.layerStickers.addView(stickerimageview);
		        }
	        }
	        //restoring text
	        String[] stickerText = sp.getString("text", "").split(";");
	        if(stickerText.length > 0 && ! stickerText[0].equals("") ){
		        for(String temp : stickerText){
		        	String[] position = temp.split("@");
		        	// Text records use indexes 7 to 10 for x, y, scale and rotation, and index 11
		        	// for the repeated font number.
		        	float positionx = Float.parseFloat(position[7]);
					float positiony = Float.parseFloat(position[8]);
					float scale = Float.parseFloat(position[9]);
					float rotation = Float.parseFloat(position[10]);
					int font = Integer.parseInt(position[11]);

					// Empty text and a zero are passed to the constructor; the real text and
					// styles are applied by the setters that follow.
					StickerImageView stickerimageview = new StickerImageView(context, "", 0 , positionx, positiony, scale, rotation, font);
					stickerimageview.setText(Uri.decode(position[0]));
					stickerimageview.setTextColor( Integer.parseInt(position[1]));
					// The saved text alpha is applied with setAlpha, which acts on the whole view.
					stickerimageview.setAlpha( Float.parseFloat( position[2] ) );
					stickerimageview.setShadowColor( Integer.parseInt(position[3]) );
					stickerimageview.setShadowSize( Float.parseFloat( position[4] ) );
					stickerimageview.setFont( Integer.parseInt( position[5] ) );
					stickerimageview.setTextBackground( Integer.parseInt( position[6] ) );
					// The view is added to the layer first; scale, position and rotation are
					// applied after it is added.
					WorkSpace.layerStickers.addView(stickerimageview);
					
					
					stickerimageview.setScaleX( scale ) ;
					stickerimageview.setScaleY( scale ) ;
					stickerimageview.setX( positionx );
					stickerimageview.setY( positiony );
					// A saved rotation of exactly -1 is not applied.
					if( rotation != -1 )
						stickerimageview.setRotation(rotation);
		        }
	        }
	        
	        
	        //restoring style
	        String[] style = sp.getString("style", "").split("@");
	        // Only fields 0 to 6 are read back; the two trailing maximum-size fields are ignored.
	        if(style.length > 0 && ! style[0].equals("") ){
	        	WorkSpace.workLayer.setCustomBorderId(Integer.parseInt(style[0]));
	        	WorkSpace.workLayer.setCustomBackgroundImageId(Integer.parseInt(style[1]));
	        	WorkSpace.workLayer.setCustomBackgroundColorId(Integer.parseInt(style[2]));
	        	WorkSpace.workLayer.setLineThickness(Float.parseFloat(style[3]));
	        	WorkSpace.workLayer.setShadowSize(Float.parseFloat(style[4]));
	        	WorkSpace.workLayer.setSize(Integer.parseInt(style[5]),Integer.parseInt(style[6]));
	        }
		}else{
			// Shown when the file has no "grid" value, for example when nothing was ever saved
			// under this name.
			Toast.makeText(context, "Restore files mising!", Toast.LENGTH_LONG).show();
		}
	}

	
}
