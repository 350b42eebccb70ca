/*
 * Turns a comma-separated switch string into six named Switch objects that callers query with isOn
 * or isOff. All parsing happens once in the constructor, which compares each entry's type with
 * constants in AppConstants and stores a new Switch; setters can replace any of them later. Switch
 * is an inner class, so each instance belongs to an enclosing AdSwitches.
 */
package com.lorvilix.model.ad.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lorvilix.config.AppConstants;

/**
 * Download and display switches parsed from one string of "type:value" pairs. A switch not named
 * in the string stays null, except fullscreenDown, which starts off once the string is not empty.
 */
public class AdSwitches {
    
    /**
     * The serialized names match the field names, so Gson keys are the same as the Java names.
     */
    @SerializedName("clickDown")
    private Switch clickDown;          //点击下载
    
    @SerializedName("autoDown")
    private Switch autoDown;           //自动下载
    
    @SerializedName("showStallBar")
    private Switch showStallBar;
    
    @SerializedName("uninstallBar")
    private Switch uninstallBar;       //卸载提醒
    
    @SerializedName("autoOpen")
    private Switch autoOpen;           //自动打开
    
    @SerializedName("fullscreenDown")
    private Switch fullscreenDown;     //全屏提示下载
    
    
    /** parses comma-separated "type:value" pairs; value 1 means on **/
    public AdSwitches(String adSwitches){
        
        // Null and empty input both return here, so every switch, fullscreenDown included, stays
        // null.
        if(TextUtils.isEmpty(adSwitches)){
            return;
        }
        String[] adSw = adSwitches.split(",");
        for(int i=0;i<adSw.length;i++){
            // Entries are not trimmed, and each must have the form type:integer or the [1] index
            // or parseInt throws. For example, "x" throws ArrayIndexOutOfBoundsException and "x:1
            // " throws NumberFormatException.
            String as=adSw[i].toLowerCase();
            String asType = as.split(":")[0].toLowerCase();
            final int asIsOpen = Integer.parseInt(as.split(":")[1]);
            
            // This runs on the first entry before matching, so fullscreenDown defaults to off. A
            // FULLSCREEN_DOWN entry anywhere in the string, even the first one, then overrides it.
            if(getFullscreenDown() == null){
                setFullscreenDown(new Switch(2));
            }
            
            
            // Unknown types are ignored, and a repeated type keeps its last value: the same type
            // given :1 and then :0 ends off.
            if (asType.equalsIgnoreCase(AppConstants.CLICK_DOWN)) {
                setClickDown(new Switch(asIsOpen ));
            }else if(asType.equalsIgnoreCase(AppConstants.AUTO_DOWN)){
                setAutoDown(new Switch(asIsOpen ));
            }else if(asType.equalsIgnoreCase(AppConstants.SHOW_STALL_BAR)){
                setShowStallBar(new Switch(asIsOpen));
            }else if(asType.equalsIgnoreCase(AppConstants.UNINSTALL_BAR)){
                setUninstallBar(new Switch(asIsOpen));
            }else if(asType.equalsIgnoreCase(AppConstants.AUTO_OPEN)){
                setAutoOpen(new Switch(asIsOpen));
            }else if(asType.equalsIgnoreCase(AppConstants.FULLSCREEN_DOWN)){
                setFullscreenDown(new Switch(asIsOpen));
            }
        } 
    }

    public Switch getClickDown() {
        return clickDown;
    }

    public void setClickDown(Switch clickDown) {
        this.clickDown = clickDown;
    }

    public Switch getAutoDown() {
        return autoDown;
    }

    public void setAutoDown(Switch autoDown) {
        this.autoDown = autoDown;
    }

    public Switch getShowStallBar() {
        return showStallBar;
    }

    public void setShowStallBar(Switch showStallBar) {
        this.showStallBar = showStallBar;
    }

    public Switch getUninstallBar() {
        return uninstallBar;
    }

    public void setUninstallBar(Switch uninstallBar) {
        this.uninstallBar = uninstallBar;
    }

    public Switch getAutoOpen() {
        return autoOpen;
    }

    public void setAutoOpen(Switch autoOpen) {
        this.autoOpen = autoOpen;
    }

    public Switch getFullscreenDown() {
        return fullscreenDown;
    }

    public void setFullscreenDown(Switch fullscreenDown) {
        this.fullscreenDown = fullscreenDown;
    }

    public class Switch {
        private boolean on;
        
        /**
         * Only 1 means on; 0, 2 or any other number is off.
         */
        public Switch(int isOn) {
            super();
            if (1 == isOn) {
                this.on = true;
            } else {
                this.on = false;
            }
        }


        public boolean isOn() {
            return on;
        }
        
        public boolean isOff() {
            return !on;
        }
        
        /**
         * Writes 1 for on and 2 for off, so a Switch built from 0 prints 2, not 0.
         */
        @Override 
        public String toString() {
            if (on) {
                return "1";
            } else {
                return "2";
            }
        }
    }
    
}
