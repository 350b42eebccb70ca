/*
 * Builds a StateListDrawable from up to four asset images. An empty asset name leaves the drawable
 * for that state null.
 */
package com.lorvilix.common.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

public class StateDrawableFactory {
	
	/**
	 *  创建StateListDrawable
	 */
	public static StateListDrawable createStateDrawable(Context context,String onNormalAsset,
			String onPressedAsset,String onFocusedAsset,String onFlyDonwAsset){
		StateListDrawable drawable = new StateListDrawable();
		Drawable normalDrawable = null;
		Drawable pressedDrawable = null;
		Drawable focusedDrawable = null;
		Drawable flyDownDrawable = null;
		
		if(!TextUtils.isEmpty(onNormalAsset)){
			normalDrawable = AssetImages.loadAssetDrawable(context,onNormalAsset);
		}
		if(!TextUtils.isEmpty(onPressedAsset)){
			pressedDrawable = AssetImages.loadAssetDrawable(context,onPressedAsset);
		}
		if(!TextUtils.isEmpty(onFocusedAsset)){
			focusedDrawable = AssetImages.loadAssetDrawable(context,onFocusedAsset);
		}
		if(!TextUtils.isEmpty(onFlyDonwAsset)){
			flyDownDrawable = AssetImages.loadAssetDrawable(context,onFlyDonwAsset);
		}
		
		// StateListDrawable uses the first state set that matches the view, so order matters.
		// Pressed+enabled must precede plain enabled, or a pressed view would show the normal
		// image.
		drawable.addState(new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled}, pressedDrawable);
		drawable.addState(new int[]{android.R.attr.state_enabled,android.R.attr.state_focused}, focusedDrawable);
		drawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);//state_enabled
		drawable.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);//state_focused
		drawable.addState(new int[]{android.R.attr.state_window_focused}, flyDownDrawable);//state_window_focused
		// An empty set matches any state, so it is the final fallback to the normal image.
		drawable.addState(new int[]{}, normalDrawable);
		
		return drawable;
	}
	
}
