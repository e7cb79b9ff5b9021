/*
 * Captures a photo with the camera or picks one from the gallery, then writes a downsampled copy
 * into the app cache and reports its path through onPhotoCopy. takePhoto or fromAlbums stores the
 * target file name in tmpPhotoName and hands off to AvatarUtil. onActivityResult then sends
 * request code 2 to copyPhoto with the file at AvatarUtil.filePath, and code 3 with the content
 * URI from the result. The name is kept in the saved-instance bundle, so it is still set if the
 * activity is recreated while the picker is open.
 */
package com.gensee.glivesdk.glive;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.gensee.glivesdk.imgse.AvatarUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 该类简单的逻辑实现拍照 或者从相册获取照片 并给予了回调<br>
 * 开发者可根据自己的需要对回调的图片进行后继处理<br>
 * 逻辑相对简单 未做特异处理
 */
public abstract class ImageBaseActivity extends NetStatusActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if(null != savedInstanceState){
			tmpPhotoName = savedInstanceState.getString("tmpPhotoName");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick returns here, so onPhotoCopy is not called at all in that
		// case.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 2:
			copyPhoto(AvatarUtil.filePath, tmpPhotoName, requestCode);
			break;
		case 3:
			Uri originalUri = data.getData();
			String path = originalUri.toString();
			copyPhoto(path, tmpPhotoName, requestCode);
			try {
				getContentResolver().openInputStream(originalUri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * All decoding runs on a new thread, so onPhotoCopy is called off the main thread. An empty
	 * path means the size could not be read or the decode failed.
	 */
	private void copyPhoto(final String filePath, final String tmpName, final int type) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String newNath = getCacheDir() + File.separator + tmpName;
				Bitmap b = null;
				float scale = 1f;
				int nWidth = 0;
				int nHeight = 0;
				if (2 == type) {
					BitmapFactory.Options mOptions = new BitmapFactory.Options();
					// This first pass reads only the pixel size and does not allocate a bitmap.
					mOptions.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(filePath, mOptions);
					nWidth = mOptions.outWidth;
					nHeight = mOptions.outHeight;
				} else {
					try {
						BitmapFactory.Options mOptions = new BitmapFactory.Options();
						mOptions.inJustDecodeBounds = true;
						InputStream input = getContentResolver().openInputStream(Uri.parse(filePath));
						BitmapFactory.decodeStream(input, null, mOptions);
						input.close();
						nWidth = mOptions.outWidth;
						nHeight = mOptions.outHeight;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// This also catches a source that could not be opened, because the sizes stay at
				// zero.
				if (nWidth <= 0 || nHeight <= 0) {
					onPhotoCopy("");
					return;
				}

				int size = nWidth * nHeight;
				if (size > 512000) {
					scale = size / 512000.0f;
					scale = (float) Math.sqrt(scale);
				}

				Bitmap tmp = null;
				BitmapFactory.Options mOptions = new BitmapFactory.Options();
				mOptions.inJustDecodeBounds = false;
				// The target is about 512000 pixels. For 1600x1200, size 1920000 gives 3.75, whose
				// square root is about 1.94, so inSampleSize becomes 2. A picture at or below the
				// limit keeps scale 1 and also gets 2.
				mOptions.inSampleSize = (int) (scale + 1.0f);
				if (2 == type) {
					tmp = BitmapFactory.decodeFile(filePath, mOptions);
				} else {
					try {
						InputStream input = getContentResolver().openInputStream(Uri.parse(filePath));
						tmp = BitmapFactory.decodeStream(input, null, mOptions);
						input.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (null == tmp) {
					onPhotoCopy("");
				} else {
					AvatarUtil.saveBitmap(tmp, newNath);
					// The bitmap is freed once it is saved, and only then is the path reported.
					tmp.recycle();
					tmp = null;
					onPhotoCopy(newNath);
				}

			}
		}).start();
	}
	
	protected void onPhotoCopy(String path) {
	}
	
	/**
	 * Reads the DATA column of the first row the media store returns and keeps the text before the
	 * first dot, so IMG_1.tmp.jpg yields IMG_1.
	 */
	protected String getFileName(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		File f = new File(path);
		String fn = f.getName();
		if (null != fn) {
			String[] arr = fn.split("\\.");
			if (null != arr && arr.length > 0)
				fn = arr[0];
		}
		return fn;
	}
	
	/**
	 * 拍照
	 * 
	 * @param tmpSourcePath
	 *            原始图片路径
	 */
	protected boolean onTakaPhoto(String tmpSourcePath) {
		return true;
	}

	/**
	 * 相册获取
	 * 
	 * @param tmpPath
	 *            图片路径
	 */
	protected boolean onAlbums(String tmpPath) {
		return true;
	}
	
	private String tmpPhotoName;
    public void takePhoto(String tmpFileName)
    {
    	tmpPhotoName = tmpFileName;
    	AvatarUtil.takePhoto(this);
    }
    
    public void fromAlbums(String tmpFileName)
    {
    	tmpPhotoName = tmpFileName;
    	AvatarUtil.fromAlbums(this);
    }
    
    @Override  
    protected void onSaveInstanceState(Bundle outState) {  
    	outState.putString("tmpPhotoName",tmpPhotoName);
    	super.onSaveInstanceState(outState);  
    }  

}
