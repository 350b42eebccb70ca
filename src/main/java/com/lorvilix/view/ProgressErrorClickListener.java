/*
 * Forwards clicks on the retry text to the listener set on the owning view at click time, and does
 * nothing when none is set.
 */
package com.lorvilix.view;

import android.view.View;
import android.view.View.OnClickListener;

class ProgressErrorClickListener implements OnClickListener {

	final ProgressErrorView owner;

	ProgressErrorClickListener(final ProgressErrorView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.clickListener != null) {
			owner.clickListener.onClick(v);
		}
	}

}
