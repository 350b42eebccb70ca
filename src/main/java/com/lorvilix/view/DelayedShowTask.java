package com.lorvilix.view;

class DelayedShowTask implements Runnable {
    
    final InterstitialView view;
     
    DelayedShowTask(InterstitialView view){
        this.view = view;
    }

    @Override
    public void run() {
        // Loads the ad after the one whose id was last saved with type 1.
        view.loadAd(view.director.getLastAdId(1));
    }
    
}
