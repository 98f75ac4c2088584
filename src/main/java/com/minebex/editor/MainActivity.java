/*
 * Runs the main screen of an image-grid editor. It sizes a square work area, builds a grid view of
 * picked images with a sticker layer on top, and swaps editing screens (grid, style, sticker,
 * text, recents) into one fragment container. Shared state lives in static WorkSpace fields, and
 * WorkSpace.currentView names the open screen; each screen opener and gotoMainPage keep it, the
 * container's visibility and the options menu in step. Images come back through activity results
 * whose request codes carry the target cell index, and they can be sent on to the Aviary editor.
 * Saving renders the work layer to JPEG, registers it with MediaStore and offers to share it.
 */
package com.minebex.editor;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import badabing.lib.ServerUtilities;
import badabing.lib.apprater.AppRater;

import com.aviary.android.feather.sdk.AviaryIntent;
import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;
import com.aviary.android.feather.sdk.internal.utils.DecodeUtils;
import com.aviary.android.feather.sdk.internal.utils.ImageInfo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.minebex.editor.classes.GridImagesView;
import com.minebex.editor.classes.GridImagesViewFancy;
import com.minebex.editor.classes.GridImagesViewSimple;
import com.minebex.editor.classes.StickerImageView;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.zentertain.util.DeviceTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class MainActivity extends FragmentActivity implements GridImagesView.OnGridImagesViewListener {
	/**
	 * Set to the latest created activity in onCreate so other code can reach it statically.
	 */
	public static MainActivity instance = null;

	/**
	 * Request codes: picks use SELECT_PICTURE + cell index and edits use EDIT_AVIARY_PICTURE +
	 * cell index, so each result tells which cell it belongs to.
	 */
	private static final int ACTION_REQUEST_GALLERY = 99;
	private static final String ADDITIONAL_PERMISSIONS = "publish_actions";

	private static final String APPLICATION_NAME = "MineBex";
	private static final int ACTION_REQUEST_FEATHER = 0x64;
	private static final String FOLDER_NAME = "aviary-sample";
	private final static int EXTERNAL_STORAGE_UNAVAILABLE = 1;
	/**
	 * Built once from the external storage root plus the application name; saved collages and the
	 * editor output folder are placed under it.
	 */
	private static final String IMAGE_SAVE_PATH = new StringBuilder().append(
			Environment.getExternalStorageDirectory().toString()).append("/")
			.append(APPLICATION_NAME).toString();

	/**
	 * Static so the overflow menu's open state is shared by every handler that toggles or closes
	 * menu_more, and by onBackPressed.
	 */
	static boolean menuOpen = false;

	/**
	 * Size of the popup background drawable, read in onCreate and used to keep the cell popup on
	 * screen.
	 */
	int popupW, popupH;
	FrameLayout fragment_continer;
	LinearLayout linearLayoutMenuPad;
	LinearLayout linearLayoutMainBottom;
	int imageWidth, imageHeight;

	/**
	 * Cleared in onStop once the app leaves the foreground and set again by the next onResume; it
	 * separates a return from the background from ordinary resumes.
	 */
	private static boolean isActive = false;

	private SimpleFacebook mSimpleFacebook;

	private Feed feed;
	
	/**
	 * 0x1000 is 4096 and 0x2000 is 8192, which leaves room for thousands of cell indexes before
	 * the two ranges overlap.
	 */
	private static final int SELECT_PICTURE = 0x1000;
	private static final int EDIT_AVIARY_PICTURE = 0x2000;
	File mGalleryFolder;

	/**
	 * Writes the image to folder/fileName and inserts a matching row into the external images
	 * table, returning that row's uri, or null when any step throws. A non-null bitmap is
	 * compressed at quality 75; otherwise the raw jpeg bytes are written as given.
	 */
	private Uri addImageAsApplication(ContentResolver cr, String name,
			long dateTaken, String folder, String fileName, Bitmap bitmap,
			byte[] jpeg) {

		String path = new StringBuilder().append(folder).append("/")
				.append(fileName).toString();

		File target = new File(folder);
		Uri uri = null;
		try {
			// The save folder may not exist on first use; mkdirs creates every missing parent
			// directory.
			if (!target.exists()) {
				target.mkdirs();
			}

			File savedFile = new File(folder, fileName);
			FileOutputStream out = null;

			// createNewFile is false when the name already exists, so an existing file is left
			// untouched while the media row below is still inserted.
			if (savedFile.createNewFile()) {
				out = new FileOutputStream(savedFile);
				try {
					if (bitmap == null) {
						out.write(jpeg);
					} else {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
					}
				} finally {
					out.close();
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (Throwable t) {
				}
			}

			// The DATA column holds the absolute file path, which is what lets gallery apps find
			// the file.
			ContentValues values = new ContentValues(7);
			values.put(Images.Media.TITLE, name);
			values.put(Images.Media.DISPLAY_NAME, fileName);
			values.put(Images.Media.DATE_TAKEN, dateTaken);
			values.put(Images.Media.MIME_TYPE, "image/jpeg");
			values.put(Images.Media.DATA, path);

			uri = cr.insert(IMAGE_URI, values);
		} catch (Exception e) {
		}

		return uri;
	}

	/**
	 * Pixel budget for getBitmap; 921600 is 960 x 960. onButtonGridItem lowers it to 640000 (800 x
	 * 800) for grid numbers above 43.
	 */
	public int IMAGE_MAX_SIZE = 921600;

	/**
	 * Decodes the image at the uri to about IMAGE_MAX_SIZE pixels and applies its EXIF rotation.
	 * Returns null if any step throws, including a failed EXIF path lookup.
	 */
	public Bitmap getBitmap(Uri selectedImageUri) {
		Bitmap bitmap = null;
		try {
			InputStream inputStream = getContentResolver().openInputStream(
					selectedImageUri);
			// decode with inJustDecodeBounds = true to check dimensions
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Reading only the bounds costs no pixel memory, so the real size is known before the
			// full decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();

			// calculate sample size
			int scale = 1;
			// Finds the smallest integer scale whose square brings the pixel count under the
			// budget. For 4000 x 3000 (12,000,000 pixels) and 921600 the loop tries 1, 2 and 3,
			// then stops at 4 (750,000 pixels).
			while ((options.outWidth * options.outHeight)
					* (1 / Math.pow(scale, 2)) > IMAGE_MAX_SIZE) {
				scale++;
			}
			// decode bitmap with inSampleSize
			inputStream = getContentResolver().openInputStream(
					selectedImageUri);

			Bitmap resizedBitmap;
			if (scale <= 1) {
				resizedBitmap = BitmapFactory.decodeStream(inputStream);
			} else {
				// Stepping back one keeps the decoded image at or above the budget, so the exact
				// resize below scales it down rather than up.
				scale--;
				options = new BitmapFactory.Options();
				options.inSampleSize = scale;
				resizedBitmap = BitmapFactory.decodeStream(inputStream, null,
						options);
				// resize to desired dimensions
				int height = resizedBitmap.getHeight();
				int width = resizedBitmap.getWidth();

				// Picks the height that gives exactly IMAGE_MAX_SIZE pixels at the decoded aspect
				// ratio. For a 4:3 image, y = sqrt(921600 / 1.333) ≈ 831 and x ≈ 1108, which is
				// about 920,700 pixels.
				double y = Math.sqrt(IMAGE_MAX_SIZE
						/ (((double) width) / height));
				double x = (y / height) * width;

				Bitmap scaledBitmap = Bitmap.createScaledBitmap(resizedBitmap,
						(int) x, (int) y, true);
				resizedBitmap.recycle();
				resizedBitmap = scaledBitmap;

				System.gc();
			}
			inputStream.close();
			ExifInterface exif;
			// Below API 19 and from API 19 on, content uris are mapped to file paths by different
			// DeviceTool helpers before the EXIF data is read.
			if (Build.VERSION.SDK_INT < 19) {
				exif = new ExifInterface(DeviceTool.getRealImagePathFromURI(
						this, selectedImageUri));
			} else {
				exif = new ExifInterface(
						DeviceTool.getRealImagePathFromURIKITKAT(this,
								selectedImageUri));
			}
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			bitmap = DeviceTool.rotateBitmap(resizedBitmap,orientation);
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * Returns the DATA path only when the query yields exactly one row. A null uri, no row,
	 * several rows, a null cursor (whose exception is caught below) or any other error all give
	 * null.
	 */
	private String getFilePathByContentResolver(Context context, Uri uri) {
		if (null == uri)
			return null;
		String path = null;
		try {
			Cursor c = context.getContentResolver().query(uri, null, null,
					null, null);

			if (c == null) {
				throw new IllegalArgumentException("Query on " + uri
						+ " returns null result.");
			}

			if ((c.getCount() != 1) || !c.moveToFirst()) {
				c.close();
			} else {
				path = c.getString(c.getColumnIndexOrThrow(Images.ImageColumns.DATA));
				c.close();
			}

		} catch (Exception ex) {
			path = null;
		}
		return path;
	}

	/**
	 * Shows the layout for gridNumber, reusing the current work layer when its class already fits.
	 * Numbers below 256 need GridImagesViewSimple (0 to 62); numbers from 256 need
	 * GridImagesViewFancy (256 to 319).
	 */
	void applyGridNumber(int gridNumber) {
		WorkSpace._gridNumber = gridNumber;
		RelativeLayout relativeLayoutMainWork = (RelativeLayout) findViewById(R.id.relativeLayoutMainWork);
		// The layer is kept only when a number of 256 or more meets a fancy view, or a number
		// below 256 meets a simple view.
		if ((null != WorkSpace.workLayer)
				&& ((WorkSpace._gridNumber >= 256) || (WorkSpace.workLayer instanceof GridImagesViewSimple))
				&& ((WorkSpace._gridNumber < 256) || (WorkSpace.workLayer instanceof GridImagesViewFancy))) {
			// The current layer already has the right type.
			WorkSpace.workLayer.setGridNumber(WorkSpace._gridNumber);
		} else {
			if (null != WorkSpace.workLayer) {
				// The sticker layer is detached from the old view first, so it can be added to the
				// new one without still having a parent.
				if (null != WorkSpace.layerStickers)
					WorkSpace.workLayer.removeView(WorkSpace.layerStickers);
				relativeLayoutMainWork.removeView(WorkSpace.workLayer);
			}
			if (WorkSpace._gridNumber >= 256) {
				if ((WorkSpace._gridNumber - 256) >= 64) {
					throw new AssertionError();
				}
				WorkSpace.workLayer = new GridImagesViewFancy(this);
			} else {
				if (WorkSpace._gridNumber >= 63) {
					throw new AssertionError();
				}
				WorkSpace.workLayer = new GridImagesViewSimple(this);
			}
			// The new layer takes the square work size computed in onCreate and is centered in the
			// work area.
			RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(
					WorkSpace.width, WorkSpace.height);
			flp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			WorkSpace.workLayer.setLayoutParams(flp);
			relativeLayoutMainWork.addView(WorkSpace.workLayer);
			WorkSpace.workLayer.setGridNumber(WorkSpace._gridNumber);
			WorkSpace.workLayer.setCornerRadious(WorkSpace.cornerRadius);
			// A background color takes precedence; the background image id is applied only when no
			// color is set (negative means unset).
			if (WorkSpace.bgColorNum >= 0) {
				WorkSpace.workLayer
						.setCustomBackgroundColorId(WorkSpace.bgColorNum);
			} else if (WorkSpace.bgImageNum >= 0) {
				WorkSpace.workLayer
						.setCustomBackgroundImageId(WorkSpace.bgImageNum);
			}
			WorkSpace.workLayer.setCustomBorderId(WorkSpace.borderImageNum);
			if (null != WorkSpace.layerStickers)
				WorkSpace.workLayer.addView(WorkSpace.layerStickers);
		}
		// The sticker layer is created once and then moved between work layers; bringing it to the
		// front keeps stickers drawn above the image cells.
		if (null == WorkSpace.layerStickers) {
			WorkSpace.layerStickers = new RelativeLayout(this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					WorkSpace.width, WorkSpace.height);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			WorkSpace.layerStickers.setLayoutParams(lp);
			WorkSpace.workLayer.addView(WorkSpace.layerStickers);
		}
		WorkSpace.layerStickers.bringToFront();

	}

	public void displayInterstitial() {
	}

	/**
	 * Returns the DATA column of the first row of a managed query for the uri.
	 */
	public String getPath(Uri uri) {
		String[] projection = { Images.ImageColumns.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(Images.ImageColumns.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	RelativeLayout relativeLayoutRoot;
	RelativeLayout relativeLayoutMainTop;
	LinearLayout linearLayoutMain;
	RelativeLayout relativeLayoutMainTopButtons;
	ImageButton imageButtonMainTopSave;
	ImageButton imageButtonMainTopRandom;
	TextView textViewMainTopAlert;

	/**
	 * Leaves whichever editing screen is open and returns to the bare work area. The fragment is
	 * removed and pending transactions are run before the container is emptied, so nothing is left
	 * half attached. currentView becomes null, which makes onCreateOptionsMenu show the main menu.
	 */
	public void gotoMainPage() {
		WorkSpace.resetAllStickerActive();
		if (null != WorkSpace.currentView) {
			getSupportFragmentManager().beginTransaction().remove(WorkSpace.currentView).commit();
		}
		WorkSpace.currentView = null;
		getSupportFragmentManager().popBackStack();
		getSupportFragmentManager().executePendingTransactions();
		// Remove all views.
		fragment_continer.removeAllViews();
		fragment_continer.setVisibility(View.GONE);
		linearLayoutMainBottom.setVisibility(View.VISIBLE);
		linearLayoutMenuPad.setVisibility(View.GONE);

		invalidateOptionsMenu();
	}

	/**
	 * True only when a running process named after this package reports foreground importance;
	 * onStop uses it to tell leaving the app apart from opening another of its own screens.
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	private void updateMedia(final String newFile) {
		MediaScannerConnection.scanFile(getApplicationContext(),
				new String[] { newFile }, null, null);
	}

	/**
	 * Uses the editor output folder under IMAGE_SAVE_PATH, creating it if needed, and falls back
	 * to the external storage root when it cannot be created.
	 */
	private File createFolders() {
		File baseDir = new File(IMAGE_SAVE_PATH);

		File aviaryFolder = new File(baseDir, FOLDER_NAME);

		if (aviaryFolder.exists())
			return aviaryFolder;
		if (aviaryFolder.mkdirs())
			return aviaryFolder;

		return Environment.getExternalStorageDirectory();
	}

	private boolean adMobFlag = false;
	private boolean internalActivityFlag = false;

	/**
	 * Every result goes to SimpleFacebook first so its login flow can finish. Edit codes are
	 * tested before pick codes because edit codes are also at least SELECT_PICTURE. For example,
	 * 8195 is an edit of cell 3 and 4099 is a pick for cell 3.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
		// Marks that control is coming back from an activity started here, which onResume reads.
		internalActivityFlag = true;
		if (resultCode == RESULT_OK) {
			if (requestCode >= EDIT_AVIARY_PICTURE) {
				Uri contentUri = data.getData();
				Bundle extra = data.getExtras();
				if (null != extra) {
					// The editor is started with saveWithNoChanges, so a result arrives even
					// without edits; only a changed image replaces the cell.
					if (extra.getBoolean("bitmap-changed")) {
				        int imageIndex = requestCode - EDIT_AVIARY_PICTURE;
				        ImageInfo imageInfo = new ImageInfo();
				        // DecodeUtils bounds the decode to 1024 x 1024, the same size onButtonSave
				        // renders.
				        Bitmap bitmap = DecodeUtils.decode(MainActivity.this, contentUri, 1024, 1024,imageInfo);
				        WorkSpace.workLayer.setImageBitmap(bitmap, imageIndex);
				        WorkSpace.imageUris[imageIndex] = contentUri;				
					}
				}
			} else if (requestCode >= SELECT_PICTURE) {
		        int imageIndex = requestCode - SELECT_PICTURE;
		        Uri contentUri = data.getData();
		        if (null != contentUri) {
			        ImageInfo imageInfo = new ImageInfo();
					Bitmap bitmap = DecodeUtils.decode(MainActivity.this, contentUri, 1024, 1024,imageInfo);				        
			        WorkSpace.workLayer.setImageBitmap(bitmap, imageIndex);
			        WorkSpace.imageUris[imageIndex] = contentUri;				
		        } else {
					Toast toast = Toast
							.makeText(
									getApplicationContext(),
									"Select image error, please check your SD card and try again!",
									Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
					toast.show();
		        }
			}
		}
	}

	/**
	 * Back closes the overflow menu first, then any open editing screen, and only from the bare
	 * work area sends the task to the background instead of finishing it.
	 */
	@Override
	public void onBackPressed() {
		findViewById(R.id.menu).setVisibility(View.VISIBLE);
		if (menuOpen) {
			findViewById(R.id.menu_more).setVisibility(View.GONE);
			menuOpen = false;
		} else if (null != WorkSpace.currentView) {
			gotoMainPage();
		} else {
			moveTaskToBack(false);
		}
	}

	/**
	 * Screen openers share one pattern. They do nothing while another screen is open, hide the
	 * cell popup, make the bottom bar INVISIBLE (it keeps its space), put the fragment in the
	 * container, record it as currentView, run the transaction at once, deselect stickers and
	 * rebuild the options menu.
	 */
	public void onButtonGrid(View v) {
		if (null != WorkSpace.currentView)
			return;

		linearLayoutMenuPad.setVisibility(View.GONE);
		linearLayoutMainBottom.setVisibility(View.INVISIBLE);
		fragment_continer.setVisibility(View.VISIBLE);
		GridFragment gridFragment = new GridFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_continer, gridFragment).commit();
		WorkSpace.currentView = gridFragment;
		getSupportFragmentManager().executePendingTransactions();
		WorkSpace.resetAllStickerActive();
		invalidateOptionsMenu();
	}

	/**
	 * Forgets every cell's bitmap and uri, then reapplies the grid number so the layer redraws
	 * empty cells. The cast expects the open screen, if any, to be the GridFragment.
	 */
	public void onButtonGridClear(View v) {
		for (int h = 0; h < WorkSpace.imageBitmaps.length; h++) {
			WorkSpace.imageBitmaps[h] = null;
			WorkSpace.imageUris[h] = null;
		}
		WorkSpace.workLayer.setGridNumber(WorkSpace._gridNumber);
		if (null != WorkSpace.currentView) {
			GridFragment gridFragment = (GridFragment) WorkSpace.currentView;
			if (null != gridFragment.currentGridImageButton) {
				gridFragment.currentGridImageButton.setBackgroundResource(0);
			}
		}
	}

	public void onButtonRecent(View v) {
		linearLayoutMenuPad.setVisibility(View.GONE);
		linearLayoutMainBottom.setVisibility(View.INVISIBLE);
		fragment_continer.setVisibility(View.VISIBLE);
		Recents recentsFragment = new Recents();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_continer, recentsFragment).commit();
		WorkSpace.currentView = recentsFragment;
		getSupportFragmentManager().executePendingTransactions();
		WorkSpace.resetAllStickerActive();
		invalidateOptionsMenu();
	}

	/**
	 * Grid buttons carry their grid number as an Integer tag; choosing one applies it and closes
	 * the grid screen unless the overflow menu is open.
	 */
	public void onButtonGridItem(View v) {
		if (menuOpen) {
			return;
		}
		int _gridNumber = (Integer) v.getTag();
		if (_gridNumber > 43) {
			IMAGE_MAX_SIZE = 640000;
		} else {
			IMAGE_MAX_SIZE = 921600;
		}
		applyGridNumber(_gridNumber);
		gotoMainPage();
	}

	public void onButtonHelp(View v) {
		if (null != WorkSpace.currentView)
			return;
		linearLayoutMenuPad.setVisibility(View.GONE);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativeLayoutHelp);
		layout.setVisibility(View.VISIBLE);
		invalidateOptionsMenu();
	}

	public void onButtonHelpClose(View v) {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativeLayoutHelp);
		layout.setVisibility(View.GONE);
		invalidateOptionsMenu();
	}

	/**
	 * Chooses either family with equal odds. % 63 gives simple numbers 0 to 62 and % 64 + 256
	 * gives fancy numbers 256 to 319, which match the limits applyGridNumber checks.
	 */
	public void onButtonRandom(View v) {
		if (null != WorkSpace.currentView)
			return;
		if (Math.random() < 0.5)
			applyGridNumber(((int) (Math.random() * 100000.0)) % 63);
		else
			applyGridNumber(((int) (Math.random() * 100000.0)) % 64 + 256);
		linearLayoutMenuPad.setVisibility(View.GONE);
	}

	public void onButtonRotate(View v) {
		// Starts the rotate service by its action, limited to this package.
		Intent startServiceIntent = new Intent("com.zentertain.service.RotateService");
		startServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startServiceIntent.setPackage(getPackageName());
		startService(startServiceIntent);
	}

	/**
	 * Renders the layer at 1024 x 1024 and saves it under a name built from the current time to
	 * the second. Once the save succeeds it asks the media scanner to index the file, offers to
	 * share it, saves the collage state under the same name and stores that name for
	 * restorePreview.
	 */
	public void onButtonSave(View v) {
		if (null != WorkSpace.currentView)
			return;
		linearLayoutMenuPad.setVisibility(View.GONE);
		WorkSpace.resetAllStickerActive();
		Bitmap bitmap = WorkSpace.workLayer.getContentBitmap(1024, 1024);
		ByteArrayOutputStream jpegByteArrayOutputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
				jpegByteArrayOutputStream);
		long dateTaken = System.currentTimeMillis();
		String filename = DateFormat.format("yyyy-MM-dd_kk.mm.ss", dateTaken)
				.toString()
				+ ".jpg";
		Uri finalURI = addImageAsApplication(getContentResolver(), filename,
				dateTaken, IMAGE_SAVE_PATH, filename, bitmap, null);
		// The bitmap is recycled only after addImageAsApplication has compressed it.
		bitmap.recycle();
		// A null uri means nothing was saved, e.g. storage that cannot be written.
		if (null == finalURI) {
			Toast.makeText(this, "Saving failed!", Toast.LENGTH_LONG).show();
			return;
		}
		final Uri uri = finalURI;
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(uri);
		getApplicationContext().sendBroadcast(mediaScanIntent);
		new AlertDialog.Builder(this)
				.setTitle(R.string.share_dialog_title)
				.setMessage(R.string.share_dialog_message)
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(R.string.share_dialog_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
						        Intent intent = new Intent();
						        intent.setAction(Intent.ACTION_SEND);
						        intent.putExtra(Intent.EXTRA_STREAM, uri);
						        intent.setType("image/jpeg");
						        startActivity(Intent.createChooser(intent, "Share"));
							}
						})
				.setNegativeButton(R.string.share_dialog_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
						        dialog.dismiss();
							}
				})
				.create()
				.show();
		CurrentSate.URI = uri.toString();
		CurrentSate.saveState(filename, this);
		// restorePreview reopens the last saved collage from this name.
		getSharedPreferences("temp", MODE_PRIVATE).edit().putString("load", filename).commit();
	}

	public void onButtonSticker(View v) {
		if (null != WorkSpace.currentView)
			return;
		MyApplication.showInterstital();
		
		linearLayoutMenuPad.setVisibility(View.GONE);
		linearLayoutMainBottom.setVisibility(View.INVISIBLE);
		fragment_continer.setVisibility(View.VISIBLE);
		findViewById(R.id.menu).setVisibility(View.GONE);
		StickerFragment stickerFragment = new StickerFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_continer, stickerFragment).commit();
		WorkSpace.currentView = stickerFragment;
		getSupportFragmentManager().executePendingTransactions();
		WorkSpace.resetAllStickerActive();
		invalidateOptionsMenu();
	}

	public void onButtonStickerOK(View v) {
		findViewById(R.id.menu).setVisibility(View.VISIBLE);
		gotoMainPage();
	}

	public void onButtonStyle(View v) {
		if (null != WorkSpace.currentView)
			return;
		MyApplication.showInterstital();
		
		findViewById(R.id.menu).setVisibility(View.GONE);
		linearLayoutMenuPad.setVisibility(View.GONE);
		linearLayoutMainBottom.setVisibility(View.INVISIBLE);
		fragment_continer.setVisibility(View.VISIBLE);
		StyleFragment styleFragment = new StyleFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_continer, styleFragment).commit();
		WorkSpace.currentView = styleFragment;
		getSupportFragmentManager().executePendingTransactions();
		WorkSpace.resetAllStickerActive();
		invalidateOptionsMenu();
	}

	public void onButtonStyleOK(View v) {

		findViewById(R.id.menu).setVisibility(View.VISIBLE);
		gotoMainPage();
	}

	public void onButtonText(View v) {
		if (null != WorkSpace.currentView)
			return;
		MyApplication.showInterstital();
		// A null current sticker makes the text screen start with no text sticker selected.
		WorkSpace.currentStickerImageView = null;
		openTextFragment();
	}

	public void onButtonTextBack(View v) {
		gotoMainPage();
	}

	public void onButtonTextOK(View v) {
		// Expects the open screen to be the TextFragment.
		TextFragment textFragment = (TextFragment) WorkSpace.currentView;
		textFragment.onOkButton(null);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keyboard state is recorded only for the definite values, so KEYBOARDHIDDEN_UNDEFINED
		// leaves the last value in place.
		if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
			WorkSpace.isKeyBoard = true;
		} else if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
			WorkSpace.isKeyBoard = false;
		}
		Intent startServiceIntent = new Intent(
				"com.zentertain.service.RotateService");
		startServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startServiceIntent.setPackage(getPackageName());
		startService(startServiceIntent);
	}

	public void goToKiwio(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.studio.example"));
		startActivity(intent);
	}

	/**
	 * Builds the share feed, the folders and the window, then computes the work size as min(500 x
	 * screenHeight / 800, screenWidth), scaled by 0.8 on extra-large screens. A 480 x 800 screen
	 * gives min(500, 480) = 480; 1080 x 1920 gives min(1200, 1080) = 1080.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSimpleFacebook = SimpleFacebook.getInstance(this);
		feed = new Feed.Builder()
			.setName(getString(R.string.app_name))
			.setDescription(getString(R.string.share_app_default_text))
			.setPicture("http://www.publisher.example/facebook/collage-preview-image.png")
			.setLink("https://play.google.com/store/apps/details?id=com.minebex.editor").build();

		mGalleryFolder = createFolders();
		instance = this;
		// Window features have to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);

		ServerUtilities.registerWithGCM(getApplicationContext());

		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest.Builder builder = new AdRequest.Builder();
		AdRequest adRequest = builder.build();
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// A loaded ad replaces the offline banner placeholder.
				findViewById(R.id.banner_offline).setVisibility(View.GONE);
				if (adView.getVisibility() == View.VISIBLE) {
					return;
				} else {
					adView.setVisibility(View.VISIBLE);
				}
			}
		});
		adView.loadAd(adRequest);

		Display display = getWindowManager().getDefaultDisplay();
		WorkSpace.screenWidth = display.getWidth();
		WorkSpace.screenHeight = display.getHeight();
		Bitmap popBmp = BitmapFactory.decodeResource(getResources(), R.drawable.popup_menu_bg);
		popupW = popBmp.getWidth();
		popupH = popBmp.getHeight();
		double workSize = Math.min(500.0f * WorkSpace.screenHeight / 800.0f, WorkSpace.screenWidth);
		double scale;
		if (WorkSpace.isXLargeScreen(this)) {
			scale = 0.8;
		} else {
			scale = 1.0;
		}
		WorkSpace.maxWorkWidhtHeight = (int) (scale * workSize);
		WorkSpace.width = WorkSpace.maxWorkWidhtHeight;
		WorkSpace.height = WorkSpace.maxWorkWidhtHeight;
		WorkSpace.bitmapAddImage = BitmapFactory.decodeResource(getResources(), R.drawable.add_image);
		GridFragment fragment = new GridFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_continer, fragment).commit();
		WorkSpace.currentView = fragment;
		WorkSpace.mainActivity = this;
		// WorkSpace fields are static and can outlive an earlier instance of this activity, so the
		// layers and bitmaps are reset before the first layout is built.
		WorkSpace.workLayer = null;
		WorkSpace.layerStickers = null;
		for (int h = 0; h < WorkSpace.imageBitmaps.length; h++) {
			WorkSpace.imageBitmaps[h] = null;
		}
		// Grid number 0 creates the first simple layer and the sticker layer on top of it.
		applyGridNumber(0);

		relativeLayoutRoot = (RelativeLayout) findViewById(R.id.relativeLayoutRoot);

	}


	/**
	 * Publishes the feed when a session exists; otherwise it only starts login, and since the
	 * listener does nothing, the user has to tap share again after logging in.
	 */
	@SuppressWarnings("deprecation")
	public void onShareOption(View v) {
		menuOpen = false;
		findViewById(R.id.menu_more).setVisibility(View.GONE);
		if (mSimpleFacebook.isLogin()) {
			mSimpleFacebook.publish(feed, true, new OnPublishListener() {
				@Override
				public void onComplete(String response) {
					super.onComplete(response);
				}
			});
		} else {
			OnLoginListener onLoginListener = new OnLoginListener() {

				@Override
				public void onException(Throwable throwable) {
				}

				@Override
				public void onFail(String reason) {
				}

				@Override
				public void onLogin() {
				}

				@Override
				public void onNotAcceptingPermissions(Permission.Type type) {
				}

				@Override
				public void onThinking() {
				}
			};

			mSimpleFacebook.login(onLoginListener);
		}
	}

	public void onRateOption(View v) {
		menuOpen = false;
		AppRater.rateNow(this);
		findViewById(R.id.menu_more).setVisibility(View.GONE);
	}

	public void onMoreApp(View v) {
		menuOpen = false;
		Intent intent = new Intent(this, OutrasAppsActivity.class);
		startActivity(intent);
		findViewById(R.id.menu_more).setVisibility(View.GONE);
	}

	public void onInvite(View v) {
		menuOpen = false;
    	Intent sendIntent = new Intent();
    	sendIntent.setAction(Intent.ACTION_SEND);
    	String shareLink = this.getString(R.string.share_app_default_text) + ".MineBex Editor Link: https://play.google.com/store/apps/details?id=com.minebex.editor";
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
		findViewById(R.id.menu_more).setVisibility(View.GONE);
	}

	/**
	 * Toggles the overflow panel and keeps menuOpen in step with its visibility.
	 */
	public void showWall(View v) {
		if (!menuOpen) {
			menuOpen = true;
			findViewById(R.id.menu_more).setVisibility(View.VISIBLE);
		} else {
			menuOpen = false;
			findViewById(R.id.menu_more).setVisibility(View.GONE);
		}
	}

	public void closeMenu(View v) {
		menuOpen = false;
		findViewById(R.id.menu_more).setVisibility(View.GONE);
	}

	/**
	 * The help overlay wins over any screen. After that the menu follows the class of currentView,
	 * and returning false shows no menu, as for Recents.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The items of the open screen; Recents has none.
		if (findViewById(R.id.relativeLayoutHelp).getVisibility() == View.VISIBLE)
			getMenuInflater().inflate(R.menu.help, menu);
		else if (null == WorkSpace.currentView)
			getMenuInflater().inflate(R.menu.main, menu);
		else if (WorkSpace.currentView instanceof GridFragment)
			getMenuInflater().inflate(R.menu.grid, menu);
		else if (WorkSpace.currentView instanceof StickerFragment)
			getMenuInflater().inflate(R.menu.sticker, menu);
		else if (WorkSpace.currentView instanceof TextFragment)
			getMenuInflater().inflate(R.menu.text, menu);
		else if (WorkSpace.currentView instanceof StyleFragment)
			getMenuInflater().inflate(R.menu.style, menu);
		else
			return false;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.action_grid_rotate:
			onButtonRotate(null);
			break;
		case R.id.action_grid_clear:
			onButtonGridClear(null);
			break;
		case R.id.action_save:
			onButtonSave(null);
			break;
		case R.id.action_text_ok:
			((TextFragment) WorkSpace.currentView).onOkButton(null);
			break;
		case R.id.grid_title:
			restorePreview();
			break;
		case R.id.action_random:
			onButtonRandom(null);
			break;
		case R.id.recents:
			MyApplication.showInterstital();
			onButtonRecent(null);
	        break;
		case R.id.action_sticker_ok:
			onButtonStickerOK(null);
			break;
		case R.id.action_help:
			onButtonHelp(null);
			break;
		case R.id.action_help_ok:
			onButtonHelpClose(null);
			break;
		case R.id.action_style_ok:
			onButtonStyleOK(null);
			break;
		default:
			break;
		}
		return true;
	}

	public void onRestore() {
		// Restores the project that the Recents screen has selected.
		CurrentSate.restore(Recents.current_proyect, this);
	}

	public void onShare() {
		Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + Recents.current_path));
        intent.setType("image/jpeg");
        startActivity(Intent.createChooser(intent, "Share"));
	}

	/**
	 * Reopens the collage saved last by onButtonSave; when nothing was saved the name passed on is
	 * empty.
	 */
	private void restorePreview() {
		SharedPreferences prefs = getSharedPreferences("temp",MODE_PRIVATE);
		String fileName = prefs.getString("load", "");
		CurrentSate.restore(fileName, this);
	}

	public void onPopupCancel(View v) {
		linearLayoutMenuPad.setVisibility(View.GONE);
	}

	/**
	 * Opens a picker over external images; the result comes back with code SELECT_PICTURE + index.
	 */
	@Override
	public void onRequestImage(int index) {
		Intent intent = new Intent();
		intent.setData(Uri.parse("content://media/external/images/media"));
		intent.setAction(Intent.ACTION_PICK);
		startActivityForResult(intent, SELECT_PICTURE + index);
	}

	/**
	 * The popup's tag holds the cell index set by onRequestPopupMenu; indexes outside the bitmap
	 * array are ignored.
	 */
	public void onPopupChange(View v) {
		linearLayoutMenuPad.setVisibility(View.GONE);
		int imageIndex = (Integer) linearLayoutMenuPad.getTag();
		if ((imageIndex < 0) || (imageIndex >= WorkSpace.imageBitmaps.length))
			return;
		onRequestImage(imageIndex);
	}

	public void onPopupDelete(View v) {
		linearLayoutMenuPad.setVisibility(View.GONE);
		int imageIndex = (Integer) linearLayoutMenuPad.getTag();
		if ((imageIndex < 0) || (imageIndex >= WorkSpace.imageBitmaps.length))
			return;
		WorkSpace.workLayer.setImageBitmap(null, imageIndex);
		WorkSpace.imageUris[imageIndex] = null;
	}

	public void onPopupEdit(View v) {
		linearLayoutMenuPad.setVisibility(View.GONE);
		int imageIndex = (Integer) linearLayoutMenuPad.getTag();
		if ((imageIndex < 0) || (imageIndex >= WorkSpace.imageBitmaps.length))
			return;
		// Only cells filled from a picked or edited uri can be edited; a cell without a uri does
		// nothing.
		if (WorkSpace.imageUris[imageIndex] != null) {
		    startFeather(WorkSpace.imageUris[imageIndex], imageIndex + EDIT_AVIARY_PICTURE);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The only dialog that showDialog asks for.
		if (id == EXTERNAL_STORAGE_UNAVAILABLE)
			return new AlertDialog.Builder(this)
					.setTitle(android.R.string.dialog_alert_title)
					.setMessage("External storage is not available").create();
		return super.onCreateDialog(id);
	}

	/**
	 * Needs mounted external storage. The editor writes a JPEG of up to 5 megapixels to a new
	 * timestamped file in the gallery folder and returns with the request code given in index.
	 */
	private void startFeather(final Uri uri, int index) {
		// check that the device has external storage ...
		if (!isExternalStorageAvailable()) {
			showDialog(EXTERNAL_STORAGE_UNAVAILABLE);
		} else {
			// Create new Intent
			File output = getNextFileName();
			if (null != output) {
				mOutputFilePath = output.getAbsolutePath();
				Intent newIntent = new AviaryIntent.Builder(this)
				.setData(uri)
				.withOutput(
						Uri.parse("file://" + mOutputFilePath))
						.withOutputFormat(Bitmap.CompressFormat.JPEG)
						.withOutputSize(MegaPixels.Mp5).withNoExitConfirmation(true)
						.saveWithNoChanges(true)
						.withPreviewSize(1024).build();
				startActivityForResult(newIntent, index);
			} else {
				new AlertDialog.Builder(this)
				.setTitle(android.R.string.dialog_alert_title)
				.setMessage("Failed to create a new File").show();
			}
		}
	}

	String mOutputFilePath;
	Button mEditButton;
	Button mGalleryButton;


	/**
	 * Names the file after the current time in milliseconds; it returns null when the gallery
	 * folder is unset or missing, which startFeather reports as a failure.
	 */
	private File getNextFileName() {
		if (mGalleryFolder != null) {
			if (mGalleryFolder.exists()) {
				File file = new File(mGalleryFolder, System.currentTimeMillis()
						+ ".jpg");
				return file;
			}
		}
		return null;
	}

	private boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}

	ImageView mImage;
	View mImageContainer;
	Uri mImageUri;

	@Override
	public void onRequestPopupMenu(int index, Point point) {
		linearLayoutMenuPad.setVisibility(View.VISIBLE);
		linearLayoutMenuPad.setTag(index);

		RelativeLayout.LayoutParams marginLayoutParams = new RelativeLayout.LayoutParams (
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		marginLayoutParams.setMargins(Math.min(WorkSpace.workLayer.getLeft() + point.x, WorkSpace.screenWidth - popupW), Math.min(WorkSpace.workLayer.getTop() + point.y, WorkSpace.screenHeight - popupH), 0, 0);
		linearLayoutMenuPad.setLayoutParams(marginLayoutParams);
	}

	/**
	 * The body runs only on the first resume after onStop has cleared isActive. A return from an
	 * activity started by onActivityResult just clears the flag; any other return calls
	 * displayInterstitial.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!isActive) {
			isActive = true;
			if (internalActivityFlag) {
				// Second onResume ... coming from an internal Activity
				internalActivityFlag = false;
			} else {
				// Second onResume ... coming from the home button or another
				// app
				if (!adMobFlag && isActive && !internalActivityFlag) {
					displayInterstitial();
				}
			}
		}
	}

	@Override
	public void onSelectedSticker(StickerImageView object) {

	}

    public void reloadAd() {
    	if (adView == null)
    		return;
    }

    public void removeAdDirectly() {
    }

    public void removeAd() {
    }

    public AdView adView = null;

	/**
	 * The container, bottom bar and popup references are looked up on each start, and the popup is
	 * hidden again.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		fragment_continer = (FrameLayout) findViewById(R.id.fragment_continer);
		linearLayoutMainBottom = (LinearLayout) findViewById(R.id.linearLayoutMainBottom);
		linearLayoutMenuPad = (LinearLayout) findViewById(R.id.linearLayoutMenuPad);
		linearLayoutMenuPad.setVisibility(View.GONE);
		reloadAd();
	}

	/**
	 * Stops the rotate service and marks the app inactive only when no process of this package is
	 * in the foreground.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (!isAppOnForeground()) {
			isActive = false;
			Intent startServiceIntent = new Intent(
					"com.zentertain.service.RotateService");
			startServiceIntent.setPackage(getPackageName());
			stopService(startServiceIntent);
		}
	}

	/**
	 * Unlike the other screen openers, this does not deselect stickers, and it opens the text
	 * screen even when another screen is open.
	 */
	public void openTextFragment() {
		linearLayoutMenuPad.setVisibility(View.GONE);
		linearLayoutMainBottom.setVisibility(View.INVISIBLE);
		fragment_continer.setVisibility(View.VISIBLE);
		TextFragment textFragment = new TextFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_continer, textFragment).commit();
		WorkSpace.currentView = textFragment;
		getSupportFragmentManager().executePendingTransactions();
		invalidateOptionsMenu();
	}

	public void onClose(View v) {
		MyApplication.showInterstital();
		finish();
	}

	/**
	 * Target table for the rows inserted in addImageAsApplication.
	 */
	private static final Uri IMAGE_URI = Images.Media.EXTERNAL_CONTENT_URI;

	private ProgressDialog progressDialog;

}
