/*
 * Posts and cancels status-bar notifications described by a NotificationInfo. showNotification
 * picks the small icon, adjusts the flags and wraps the info's intent in a PendingIntent keyed by
 * notiId. When a custom icon is supplied, it puts the icon into the image that
 * findNotificationImage locates in the inflated standard layout. showNotification and
 * cancelNotification act on the same notification when given the same id.
 */
package com.lorvilix.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvilix.common.image.ImageUtils;
import com.lorvilix.model.NotificationInfo;

@SuppressWarnings("deprecation")
public class NotificationHelper {
    private static final String TAG = NotificationHelper.class.getSimpleName();

    public static void showNotification(Context context, NotificationInfo noInfo) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // A pushIcon of -1 means no icon was given. In that case the stock download icon is used
        // while isDownloading is true, and the download-done icon otherwise.
        int icon = noInfo.pushIcon != -1 ? noInfo.pushIcon : noInfo.isDownloading ?
                android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done;
        CharSequence tickerText = noInfo.pushContent;
        long when = noInfo.notiTime;
        Notification notifyDetails = new Notification(icon, tickerText, when);

        notifyDetails.flags = noInfo.notiFlag;
        // Only a flag value exactly equal to FLAG_NO_CLEAR is also marked ongoing; combinations
        // that merely include that bit keep their flags as given.
        if (notifyDetails.flags == Notification.FLAG_NO_CLEAR) {
            notifyDetails.flags = noInfo.notiFlag | Notification.FLAG_ONGOING_EVENT;
        }

        // 在通知栏中添加此通知的详细信息
        CharSequence contentTitle = noInfo.notiTitle;
        CharSequence contentText = noInfo.notiContent;
        Intent notificationIntent = noInfo.notiIntent;

        // With notiId as the request code and FLAG_UPDATE_CURRENT, reposting the same id updates
        // the extras of the existing pending intent instead of creating a second one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, noInfo.notiId,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notifyDetails.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

        // set icon
        if (noInfo.notiIcon != null) {
            // Inflate the custom notification view
            View view = View.inflate(context, notifyDetails.contentView.getLayoutId(), null);
            // Now dive in recursively and get the icon
            ImageView replacedNotificationImage = findNotificationImage(view);
            Bitmap bm = ImageUtils.drawableToBitmap(noInfo.notiIcon);
            // The custom icon is converted to a bitmap and scaled to a 45 dp square before it
            // replaces the image in the notification's remote views.
            int s = ImageUtils.dpToPx(context, 45.0F);
            bm = ImageUtils.scaleBitmap(bm, s, s);
            // We have the image on our hands. Replace it with the scaled icon
            notifyDetails.contentView.setImageViewBitmap(replacedNotificationImage.getId(), bm);
        }

        // 把Notification传递给NotificationManager
        notificationManager.notify(noInfo.notiId, notifyDetails);
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    /**
     * This method recursively looks for an image within an {@link android.view.ViewGroup}
     *
     * @param root View group to start to look
     */
    private static ImageView findNotificationImage(View root) {
        if (root instanceof ViewGroup) {
            ViewGroup vGroup = (ViewGroup) root;
            // Children are searched depth-first from last to first. A leaf ImageView comes back
            // from the recursion and is kept only if its id is the platform icon id, so the first
            // such ImageView in reverse order wins.
            for (int i = vGroup.getChildCount(); i > 0; i--) {
                ImageView iv = findNotificationImage(vGroup.getChildAt(i - 1));
                if (iv != null && iv.getId() == android.R.id.icon) { // id = 16908294
                    return iv;
                }
            }
        } else if (root instanceof ImageView) {
            // Only at the top level is an ImageView returned without its id being checked.
            return (ImageView) root;
        }

        return null;
    }

}
