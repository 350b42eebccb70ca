/*
 * Stateless bitmap helpers. They rasterize a drawable, scale or rotate a bitmap, convert dp to
 * pixels, fit a size to a portrait screen, and pick the closest width from a size list string.
 */
package com.lorvilix.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lorvilix.common.DeviceInfo;
import com.lorvilix.model.ScreenSize;

public class ImageUtils {

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Bitmaps for non-opaque drawables keep alpha in ARGB_8888, while opaque ones use the
		// smaller RGB_565. The intrinsic size must be positive, or Bitmap.createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static ScreenSize computeScreenSize(Context context, int width,
			int height) {
		ScreenSize deviceScreen = DeviceInfo.getScreenSize(context);
		ScreenSize targetScreen = new ScreenSize();
		float cacheRatio = (float) width / (float) height;
		int computeWidth = width;
		int computeHeight = height;
		// Only a portrait screen limits the width and rescales the height
		if (deviceScreen.getScreenWidth() < deviceScreen.getScreenHeight()) {
			computeWidth = (width > deviceScreen.getScreenWidth()) ? deviceScreen
					.getScreenWidth() : width;
			// Example: on a 720x1280 screen, a 1440x900 size has ratio 1.6 and becomes 720x450.
			computeHeight = (int) ((float) computeWidth / cacheRatio);
		}
		targetScreen.setScreenWidth(computeWidth);
		targetScreen.setScreenHeight(computeHeight);
		return targetScreen;
	}
	
	public static Drawable rotateDrawable(Drawable drawable, float degress){
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		
		Bitmap bitmap = drawableToBitmap(drawable);
		Matrix matrix = new Matrix();
		matrix.postRotate(degress);
		// The matrix enlarges the result to hold the rotated image; a 90-degree turn swaps width
		// and height.
		Bitmap roatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return new BitmapDrawable(roatedBitmap);
	}
	
	/**
	 * localSize is "W*H", and imageSizes holds ";"-separated "W*H:rest" entries. Only widths are
	 * compared, and the first closest entry wins a tie. For example, "720*1280" against
	 * "480*800:a;720*1280:b" returns ["720*1280", "b"]. At least one entry must contain ":".
	 */
	public static String[] pickClosestSize(String localSize, String imageSizes) {
		String[] localSizeElement = localSize.split("\\*");
		String localWidth = localSizeElement[0];
		String localHeight = localSizeElement[1];
		String[] imageSizeElements = imageSizes.split(";");
		int min = Integer.MAX_VALUE;
		int temp;
		String targetSize = null;
		for (String imageSize : imageSizeElements) {
			String[] imageSizeWidthHeight = imageSize.split(":");
			if (imageSizeWidthHeight != null && imageSizeWidthHeight.length >= 2) {
				String[] imgSizeElement = imageSizeWidthHeight[0].split("\\*");
				temp = Math.abs(Integer.parseInt(imgSizeElement[0]) - Integer.parseInt(localWidth));
				if (temp < min) {
					min = temp;
					targetSize = imageSize;
				}
			}
		}
		return targetSize.split(":");
	}

}
