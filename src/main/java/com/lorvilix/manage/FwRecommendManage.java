/*
 * A thin facade over the ReDictory singleton that forwards SDK calls to it. Call init first so the
 * shared manager has a context; the getView and openAppWall paths depend on that context, while
 * the two Context-taking view methods can recover a missing one from their argument.
 */
package com.lorvilix.manage;

import android.content.Context;
import android.view.View;

import com.lorvilix.view.Rview;

public class FwRecommendManage {

    private static FwRecommendManage instance =null;

    private FwRecommendManage() {
    }

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static FwRecommendManage getInstance(){
        if (instance == null){
            synchronized (FwRecommendManage.class){
                if (instance == null){
                    instance = new FwRecommendManage();
                }
            }
        }
        return instance;
    }

    public int init(Context context,String appkey){
        return ReDictory.getInstance().init(context,appkey);
    }

    public View getView(){
        // Uses window type 1 with position 0 and throws NullPointerException when init has not
        // supplied a context.
        return ReDictory.getInstance().createView(1, 0);
    }

    public void openAppWall(){
        ReDictory.getInstance().openAppWall();
    }

    public Rview getBoundAView(Context context,int positionId){
        return ReDictory.getInstance().createViewWithContext(context,1,positionId);
    }

    /**
     * Same as getBoundAView but with window type 0.
     */
    public Rview getAView(Context context,int positionId){
        return ReDictory.getInstance().createViewWithContext(context,0,positionId);
    }
}
