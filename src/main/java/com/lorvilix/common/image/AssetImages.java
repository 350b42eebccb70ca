/*
 * Loads images bundled in the app's assets as a Drawable or a Bitmap. When the asset cannot be
 * opened or read, each method prints the stack trace and returns null.
 */
package com.lorvilix.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class AssetImages {
	
	public static Drawable loadAssetDrawable(Context context,String fileName){
		try {
			InputStream is = context.getResources().getAssets().open(fileName);
			Drawable drawable = new BitmapDrawable(is);
			is.close();
			return drawable;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The finally block closes the stream on every path, including the early return of the decoded
	 * bitmap.
	 */
	public static Bitmap loadAssetBitmap(Context context,String fileName){
		InputStream is = null;
		try {
			is = context.getResources().getAssets().open(fileName);
			BitmapDrawable drawable = new BitmapDrawable(is);
			return drawable.getBitmap();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(is!=null){
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
}
