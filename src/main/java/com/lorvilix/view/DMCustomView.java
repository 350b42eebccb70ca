/*
 * Wraps a Button in a RelativeLayout and forwards ids and click listeners to it. setImages gives
 * the Button a normal and pressed state background, then sizes it from the normal asset bitmap,
 * whose pixel width and height are passed to dpToPx as dp values.
 */
package com.lorvilix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lorvilix.common.image.AssetImages;
import com.lorvilix.common.image.ImageUtils;
import com.lorvilix.common.image.StateDrawableFactory;

public class DMCustomView extends RelativeLayout {

	private final String logTag = DMCustomView.class.getSimpleName();
	private Button button;
	public DMCustomView(Context context) {
		super(context);
		button=new Button(getContext());
	}
	
	public void setImages(String normalImage,String pressedImage){
		button.setBackgroundDrawable(StateDrawableFactory.createStateDrawable(getContext(), normalImage, pressedImage, null, null));
		removeAllViews();
		addView(button);
		loadImages(normalImage,pressedImage);
	}
	
	@Override
	public void setId(int id) {
		// The layout keeps no id of its own, so findViewById with this id returns the inner
		// Button.
		button.setId(id);
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		button.setOnClickListener(l);
	}
	
	public void loadImages(final String normalImage,final String pressedImage){
		resizeButton(normalImage,pressedImage);
	}
	
	private void resizeButton(String normalImage, String pressedImage) {
		Bitmap normal=AssetImages.loadAssetBitmap(getContext().getApplicationContext(),normalImage);
		int w=ImageUtils.dpToPx(getContext().getApplicationContext(), normal.getWidth());
		int h=ImageUtils.dpToPx(getContext().getApplicationContext(), normal.getHeight());
		
		button.setLayoutParams(new LayoutParams(w, h));
	}

}
