/*
 * Supplies one view per entry in host.screenshotUrls: a RelativeLayout wrapping a 147 by 244 dp
 * ImageView. host.imageLoader fetches the image, and ThumbnailLoadCallback applies it. Built views
 * are cached by position and handed back on later calls instead of recycling convertView, so each
 * screenshot is requested once for the life of the adapter.
 */
package com.lorvilix.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvilix.common.image.ImageUtils;

import java.util.HashMap;

/**
 * 截图列表适配器
 */
class ImageAdapter extends BaseAdapter {
    /**
     * Position-to-view cache. Entries are never removed, so it keeps one view for every position
     * ever shown.
     */
    private HashMap<Integer, View> viewCache = new HashMap<>();
    private RelativeLayout.LayoutParams itemParams;
    private RelativeLayout.LayoutParams itemParamsBackup;

    final DA host;

    ImageAdapter(DA host) {
        this.host = host;
        itemParams = new RelativeLayout.LayoutParams(ImageUtils.dpToPx(host, 147.0F), ImageUtils.dpToPx(host, 244.0F));
        itemParamsBackup = new RelativeLayout.LayoutParams(ImageUtils.dpToPx(host, 147.0F), ImageUtils.dpToPx(host, 244.0F));
    }

    @Override
    public int getCount() {
        return host.screenshotUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return host.screenshotUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored. A cached view for this position wins; otherwise a new one is
        // built and stored.
        View resultView = viewCache.get(position);
        if (resultView == null) {
            final ThumbnailHolder holder = new ThumbnailHolder();
            RelativeLayout rootView = new RelativeLayout(host);
            holder.imageView = new ImageView(host);
            // Every item shares the single itemParams instance.
            holder.imageView.setLayoutParams(itemParams);
            // The loaded drawable reaches this item through the callback, which carries the
            // holder, so the result lands on this ImageView and not on a recycled one.
            host.imageLoader.loadImage(host, host.resourceUrl, host.screenshotUrls.get(position), new ThumbnailLoadCallback(this, holder));
            rootView.addView(holder.imageView);
            resultView = rootView;
            viewCache.put(position, resultView);
        }
        return resultView;
    }
}
