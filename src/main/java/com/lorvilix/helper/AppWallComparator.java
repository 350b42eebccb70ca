/*
 * Orders app wall ads by their recommendation flag only.
 */
package com.lorvilix.helper;

import com.lorvilix.model.ad.bean.AppWallAdInfo;

import java.util.Comparator;

/**
 * 推荐的广告(isRecommend == 1)排在前面，其余保持原顺序
 */
class AppWallComparator implements Comparator<AppWallAdInfo> {

    @Override
    public int compare(AppWallAdInfo first, AppWallAdInfo second) {
        boolean firstRecommended = first.getIsRecommend() == 1;
        boolean secondRecommended = second.getIsRecommend() == 1;
        // Equal rank returns 0, so a stable sort such as Collections.sort keeps the incoming order
        // within each group. Any value other than 1 counts as not recommended.
        if (firstRecommended == secondRecommended) {
            return 0;
        }
        return firstRecommended ? -1 : 1;
    }
}
