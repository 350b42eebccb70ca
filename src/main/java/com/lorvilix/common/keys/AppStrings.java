/*
 * Central string constants: asset image file names, English UI text, cache keys, intent extra
 * names and log tags. These are compile-time constants, so other classes inline them and must be
 * rebuilt when one changes.
 */
package com.lorvilix.common.keys;

/**
 * 界面文字、资源文件名与缓存键
 */
public class AppStrings {

    /** assets 图片 */
    public static final String ARROW_KEY = "lv_arrow.png";
    public static final String BOTTOM_IMAGE = "lv_bottom.png";
    public static final String CHECKED_KEY = "lv_checked.png";
    public static final String UNCHECKED_KEY = "lv_unchecked.png";
    public static final String DIVIDER = "lv_divider.png";
    public static final String FRAME_0 = "lv_frame0.png";
    public static final String FRAME_1 = "lv_frame1.png";
    public static final String FRAME_2 = "lv_frame2.png";
    public static final String FRAME_3 = "lv_frame3.png";
    public static final String LOADING_BUTTON_IMAGE = "lv_loading.png";
    public static final String BUTTON_NORMAL = "lv_btn_normal.png";
    public static final String BUTTON_PRESSED = "lv_btn_pressed.png";
    public static final String BUTTON_NORMAL_IMAGE = "lv_download_normal.png";
    public static final String BUTTON_PRESSED_IMAGE = "lv_download_pressed.png";
    /**
     * These are aliases, not separate files: the DM images are the same assets as the download
     * button images.
     */
    public static final String DM_IMAGE_NORMAL = BUTTON_NORMAL_IMAGE;
    public static final String DM_IMAGE_PRESSED = BUTTON_PRESSED_IMAGE;
    /**
     * The retry button reuses the download button's normal and pressed assets, so replacing those
     * files changes the retry button too.
     */
    public static final String retryButtonImage = BUTTON_NORMAL_IMAGE;
    public static final String retryButtonAltImage = BUTTON_PRESSED_IMAGE;
    public static final String closeButtonImage = "lv_close.png";
    public static final String floorIconImage = "lv_floor_icon.png";
    public static final String loadFailIconImage = "lv_load_fail.png";

    /** 界面文字 */
    public static final String LOADING_TEXT = "Loading...";
    public static final String NO_MORE_TEXT = "No more apps";
    public static final String loadMoreText = "Load more";
    public static final String TITLE_LINE_1 = "Network error";
    public static final String TITLE_LINE_2 = "Please check your connection";
    public static final String RETRY_TEXT = "Retry";
    public static final String TEXT_EXPAND = "More";
    public static final String TEXT_COLLAPSE = "Less";
    public static final String TEXT_DOWNLOAD = "Download";
    public static final String TEXT_INSTALL = "Install";
    public static final String TEXT_OPEN = "Open";
    public static final String floorTitle = "More apps";
    public static final String floorSubtitle = "See the whole list";
    public static final String loadFailText = "Failed to load";
    public static final String loadFailHintText = "Please try again later";
    /**
     * The trailing space lets an app name follow directly, so appending "App" gives "Downloading
     * App".
     */
    public static final String DOWNLOADING_TEXT = "Downloading ";
    /**
     * The leading spaces are there because these follow an app name, as in name + " is
     * downloading".
     */
    public static final String DOWNLOAD_DONE_TEXT = " downloaded, tap to install";
    public static final String DOWNLOAD_START_TOAST = " is downloading";
    /**
     * DOWNLOAD_ERROR and TOAST_DOWNLOAD_FAILED hold the same text but are separate constants, so
     * either can change without the other.
     */
    public static final String DOWNLOAD_ERROR = "Download failed";
    public static final String DOWNLOAD_INCOMPLETE = "Download incomplete";
    public static final String TOAST_DOWNLOAD_DONE = "Download complete";
    public static final String TOAST_DOWNLOAD_FAILED = "Download failed";

    /** 缓存键 */
    public static final String CACHE_DIR = "lorvilix";
    public static final String APP_WALL_AD_LIST_KEY = "app_wall_list";
    public static final String APP_WALL_APPENDED_LIST_KEY = "app_wall_appended";
    public static final String APP_WALL_LAST_ID_KEY = "app_wall_last_id";
    /**
     * This is a prefix only; the full cache key is this text plus whatever is appended after it.
     */
    public static final String APP_WALL_IS_END_PREFIX = "is_end_";
    public static final String KEY_PACKAGE_NAME = "packageName";

    /** Intent参数 */
    public static final String EXTRA_AD_INFO = "ad_info";
    public static final String EXTRA_UUID = "uuid";
    public static final String EXTRA_TYPE = "type";
    public static final String KEY_ONE = "key_one";
    public static final String KEY_TWO = "key_two";
    public static final String KEY_THREE = "key_three";
    public static final String KEY_FOUR = "key_four";

    /** 日志 */
    public static final String LOG_TAG = "Lorvilix";
    /**
     * Same value as LOG_TAG, so both tags appear as a single tag in the log.
     */
    public static final String TAG_AD = "Lorvilix";
    public static final String CATEGORY_AD = "ad";
    /**
     * Ends in a space so the removed item's text can follow directly.
     */
    public static final String LOG_REMOVE_AD_PREFIX = "remove ad ";
}
