/*
 * Selects and orders app wall ads, either capping and sorting them or passing the list through.
 */
package com.lorvilix.helper;

import com.lorvilix.model.ad.bean.AppWallAdInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 排序类
 */
public class AppWallSorter {

    /**
     * 排序
     */
    public synchronized static List<AppWallAdInfo> select(List<AppWallAdInfo> infos, int startIndex, int endIndex, boolean isRandom) {
        // 此处进行筛选

        List<AppWallAdInfo> selected = null;

        // In random mode the first four ads whose id differs from endIndex are kept in list order
        // and then sorted with AppWallComparator. Otherwise the same list object is returned
        // unchanged.
        if (isRandom) {
            selected = new ArrayList<AppWallAdInfo>();
            int i = 0;
            while (i < infos.size()) {

                AppWallAdInfo  wallAdInfo = infos.get(i);
                // Example: ids 3, 5, 7, 9, 11 with endIndex 5 keep 3, 7, 9 and 11; a sixth
                // qualifying ad would be skipped.
                if (wallAdInfo.getAdId() != endIndex && selected.size() < 4) {
                    selected.add(wallAdInfo);
                }

                i++;
            }

            /**
             * 重新进行排序
             */
            Collections.sort(selected, new AppWallComparator());

            return selected;
        } else {

            return infos;
        }
    }

    /**
     * 排序
     */
    public synchronized static List<AppWallAdInfo> select(List<AppWallAdInfo> infos) {
        // Passes isRandom false, so the input list comes back as is.
        return select(infos, 1, 0, false);
    }

}
