package com.eldero.android.hljqss.activity;

/**
 * The build's settings, read by reflection through getBuildConfigValue and initUrl.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.eldero.android.hljqss.activity";
    public static final String BASE_URL = "https://www.portal.example/";
    public static final String HOST_NAME = "203.0.113.10";
    public static final String UPDATE_SERVER = "http://www.update.example/mobileupdate/hljqss/";
    public static final String UPDATE_APKNAME = "hljqss.apk";
    public static final String UPDATE_VERJSON = "hljqss.json";
    public static final String BASIC_PATH = "hljqss";
    public static final Boolean IS_ALPHA_STATUS_BAR = true;
    /** The page the main screen shows, and the two agreements the splash screen links to. */
    public static final String WEB_URL = "https://www.portal.example/zwfwApp/h5/index.html";
    public static final String USER_AGREEMENT_URL = "https://www.portal.example/zwfwApp/h5/agreement.html";
    public static final String PRIVACY_POLICY_URL = "https://www.portal.example/zwfwApp/h5/privacy.html";
}
