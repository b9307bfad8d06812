package com.selvatia.ultrapen.utils;

/**
 * Keys of the values the app keeps in its default SharedPreferences (read and written through
 * MtUtils.getSP / setSP).
 */
public class MtConfig {

    // Address of the paired pen: "0" or "" = none, "demo" = the demo pen
    public static final String SP_KEY_CONNECT_DISCONNECT = "sp_key_connect_disconnect";
    // Name of the paired pen, "0" = none
    public static final String SP_KEY_PEN_NAME = "sp_key_pen_name";
    // Name of the selected location, "" = none
    public static final String SP_KEY_LOCATION = "sp_key_location";
    // "true" = °F, anything else °C
    public static final String SP_KEY_TEMP = "sp_key_temp";
    // "DD-MM-YYYY (int)", "MM-DD-YY (USA)" or "YYYY-MM-DD (int)"
    public static final String SP_KEY_DATE_FORMAT = "sp_key_date_format";
    // "true" / "false"
    public static final String SP_KEY_24_HOUR = "sp_key_24_hour";
    // ".xls", ".xlsx", ".csv" or ".mlc"
    public static final String SP_KEY_EMAIL_FORMAT = "sp_key_email_format";
    // MtUtils.getDateTimeDb time of the last Measure press
    public static final String SP_MS_TIME = "sp_ms_time";
    // "true" / "false"
    public static final String SP_KEY_PEN_IS_OFFLINE = "sp_key_pen_is_offline";
    // Last messages received from the live pen
    public static final String SP_KEY_LAST_LIVE_PEN_INFO = "sp_key_last_live_pen_info";
    public static final String SP_KEY_LAST_LIVE_PEN_RESULT = "sp_key_last_live_pen_result";
    public static final String SP_KEY_LAST_LIVE_PEN_CAL = "sp_key_last_live_pen_cal";
    public static final String SP_KEY_LAST_LIVE_PEN_CAL_NEXT = "sp_key_last_live_pen_cal_next";
    public static final String SP_KEY_LAST_LIVE_PEN_RESULT_PH_CHECK = "sp_key_last_live_pen_result_ph_check";
}
