package com.lorvilix.view;

class DelayedShowTask implements Runnable {
    
    final InterstitialView view;
     
    DelayedShowTask(InterstitialView view){
        this.view = view;
    }

    @Override
    public void run() {
        // Shows the ad whose id was last saved with type 1.
        view.loadAd(view.director.getLastAdId(1));
    }
    
}
