/*
 * Base class that holds one click listener for subclasses to forward their clicks to.
 */
package com.lorvilix.view;

import android.view.View.OnClickListener;

public abstract class ClickTarget {
	
	public OnClickListener clickListener;
	
	public void setClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

}
