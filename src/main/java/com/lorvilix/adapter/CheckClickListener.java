package com.lorvilix.adapter;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Toggles the checked flag for the row whose position is stored in the clicked view's tag.
 */
class CheckClickListener implements OnClickListener {
   final AppWallSelectAdapter owner;

   CheckClickListener(AppWallSelectAdapter adapter) {
      this.owner = adapter;
   }

   @Override
   public void onClick(View view) {
      int i = ((Integer)view.getTag()).intValue();
      if(((Boolean)this.owner.checkedStates.get(Integer.valueOf(i))).booleanValue()) {
         this.owner.setChecked(Integer.valueOf(i), Boolean.valueOf(false));
      } else {
         this.owner.setChecked(Integer.valueOf(i), Boolean.valueOf(true));
      }

      // Redraws the list so getView swaps in the checked or unchecked image for the toggled row.
      this.owner.notifyDataSetChanged();
   }
}
