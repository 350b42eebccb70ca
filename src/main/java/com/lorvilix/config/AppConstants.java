/*
 * Static configuration: the server base read from one system property, plus paths, headers, cache
 * keys, directories, broadcast actions, extras and ad switch names. The server-derived values are
 * computed once, when the class initializes.
 */
package com.lorvilix.config;

/**
 * 常量。服务器地址只来自一个设置：系统属性 lorvilix.server（默认本机 8080 端口）。
 */
public class AppConstants {

    /** 服务器地址的唯一设置 */
    public static final String SERVER_PROPERTY = "lorvilix.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

    /** 请求主机、备用主机、资源地址、网页地址都取自该设置 */
    public static String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    /**
     * server is read once at class initialization, and this array is built from its value at that
     * moment. Assigning server later does not update hosts or the final URLs below.
     */
    public static String[] hosts = {server};
    /**
     * Index into hosts; with a single entry, only 0 is in range.
     */
    public static int hostIndex = 0;
    /**
     * The pieces are concatenated directly, so the server value must end with a slash, as the
     * default does. Without it, "web/" would be glued onto the port.
     */
    public static final String BASE_URL = server + "web/";
    public static final String RESOURCE_URL = server + "res/";

    /** 接口路径，请求地址为 主机 + 路径 + 广告类型 */
    public static final String ACTION_LOAD_AD = "api/ad/";
    public static final String ACTION_REPORT = "api/action/";
    public static final String ACTION_UPDATE_AD = "api/update/";
    public static final String ACTION_UPDATE_DEVICE = "api/device/";

    /** 报文 */
    public static final String DES_KEY = "lorvilix";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String CONTENT_TYPE_OCTET_STREAM = "application/octet-stream";
    public static final String HEADER_GZIP = "X-Lorvilix-Gzip";
    public static final String HEADER_CLIENT_NAME = "X-Lorvilix-Client";
    public static final String HEADER_CLIENT_VALUE = "lorvilix-sdk/1.0";
    public static final String HEADER_APP_KEY = "X-Lorvilix-AppKey";

    /** 缓存键 */
    public static final String AD_LIST_KEY = "ad_list";
    public static final String USER_INFO_KEY = "user_info";
    public static final String ACTION_LIST_KEY = "action_list";
    public static final String GLOBAL_INFO_KEY = "global_info";
    public static final String SETTING_KEY = "setting";
    public static final String KEY_SUFFIX = "_file";
    public static final Integer DEFAULT_NEXT_REQUEST_AD_ID = 0;

    /** 目录 */
    public static final String DOWNLOAD_DIR = "lorvilix/download";
    public static final String IMAGE_CACHE_DIR = "lorvilix/image";

    /** 广播与Intent参数 */
    public static final String ACTION_CLOSE_INTERSTITIAL = "com.lorvilix.action.CLOSE_INTERSTITIAL";
    public static final String ACTION_DOWNLOAD_PROGRESS = "com.lorvilix.action.DOWNLOAD_PROGRESS";
    public static final String EXTRA_SHOW_STYLE = "show_style";
    public static final String EXTRA_AD_ID = "ad_id";
    /**
     * These are used as extra keys set to true to mark the broadcast's stage; see
     * buildProgressIntent in AdEventCallback.
     */
    public static final String EXTRA_IS_START = "is_start";
    public static final String EXTRA_IS_UPDATE = "is_update";
    public static final String EXTRA_IS_END = "is_end";
    public static final String EXTRA_IS_SUCCESS = "is_success";
    public static final String EXTRA_PROGRESS = "progress";
    /**
     * The key strings differ from the constant names: the package name travels under "key_base"
     * and the file path under "value", so receivers must read those keys.
     */
    public static final String EXTRA_PACKAGE_NAME = "key_base";
    public static final String EXTRA_FILE_PATH = "value";
    public static final String JS_INTERFACE_NAME = "lorvilix";

    /** 广告开关类型 */
    public static final String CLICK_DOWN = "clickdown";
    public static final String AUTO_DOWN = "autodown";
    public static final String SHOW_STALL_BAR = "showstallbar";
    public static final String UNINSTALL_BAR = "uninstallbar";
    public static final String AUTO_OPEN = "autoopen";
    public static final String FULLSCREEN_DOWN = "fullscreendown";
}
