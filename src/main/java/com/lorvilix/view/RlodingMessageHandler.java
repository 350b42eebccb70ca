/*
 * Swaps the frame image of a RlodingView for message code 1118224. It picks one of four asset
 * frames by the Integer index in msg.obj. Other codes, and indexes outside 0 to 3, leave the image
 * as it is.
 */
package com.lorvilix.view;

import android.os.Handler;
import android.os.Message;

import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.common.image.AssetImages;

class RlodingMessageHandler extends Handler {
	
	final RlodingView rlodingView;
	
	RlodingMessageHandler(final RlodingView rlodingView) {
		this.rlodingView = rlodingView;
	}

	@Override
	public void handleMessage(Message msg) {// 消息处理
		switch (msg.what) {

		case 1118224:
			if (rlodingView.frameImage != null) {

				// msg.obj must be an Integer here, or the cast throws.
				int index = (Integer) msg.obj;
				if (index == 0) {
					rlodingView.frameImage.setBackgroundDrawable(AssetImages.loadAssetDrawable(rlodingView.context,
							AppStrings.FRAME_0));
				} else if (index == 1) {
					rlodingView.frameImage.setBackgroundDrawable(AssetImages.loadAssetDrawable(rlodingView.context,
							AppStrings.FRAME_1));
				} else if (index == 2) {
					rlodingView.frameImage.setBackgroundDrawable(AssetImages.loadAssetDrawable(rlodingView.context,
							AppStrings.FRAME_2));
				} else if (index == 3) {
					rlodingView.frameImage.setBackgroundDrawable(AssetImages.loadAssetDrawable(rlodingView.context,
							AppStrings.FRAME_3));
				}
			}

			break;
		}
	}
}
