/*
 * Stores the app's measurement records, calibration records, saved locations and paired pens in
 * one SQLite file through Android's SQLiteOpenHelper. It creates the four tables when the file is
 * new and drops and recreates them when the version changes. Methods that read turn cursor rows
 * into DataModel, LocationModel or ItemModel objects; methods that write build ContentValues and
 * key rows by id, serial number or pen address passed as strings. The filtered measurement and
 * calibration listings take their filter values and sort labels from static MtUtils fields. The
 * labels become column names in private fields, and filterArgs binds the values as numbered
 * parameters. Every column except the integer keys is TEXT.
 */
package com.selvatia.ultrapen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.selvatia.ultrapen.model.DataModel;
import com.selvatia.ultrapen.model.ItemModel;
import com.selvatia.ultrapen.model.LocationModel;
import com.selvatia.ultrapen.utils.MtConfig;
import com.selvatia.ultrapen.utils.MtUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * SQLiteOpenHelper opens the file lazily and keeps the handle, so each method calls
 * getWritableDatabase or getReadableDatabase again rather than storing a handle itself.
 * getMsRecords and getCalRecords write their sort columns into instance fields before building the
 * query, so calls on one instance from different threads share that state.
 */
public class DataBase extends SQLiteOpenHelper {

    /**
     * Log tag passed to MtUtils.syso by isMSRecordSaved and saveCalRecord; it is an instance field
     * and takes no part in any SQL.
     */
    public String classname = "DataBAse";

    /*
     * All Static variables for Measurement Replace
     */
    // Database Version
    public static final int DATABASE_VERSION = 1;
    // Database Name
    public static final String DATABASE_NAME = "db_ultra_pen.db";
    // Measurement records table name
    public static final String T_MS_REPLACE = "t_ms_replace";
    // Measurement records table columns names
    public static final String F_MS_REPLACE_ID = "id";
    /**
     * m_value holds the reading as text, so any SQL comparison on it is by characters: a stored
     * "7.00" is not equal to "7.0", and "10" would sort before "9".
     */
    public static final String F_MS_REPLACE_M_VALUE = "m_value";
    /**
     * date_time holds the full timestamp exactly as the caller passed it; isMSRecordSaved and
     * isMsRecordsExists match it by exact text, and the "Date and Time" sort orders it as text.
     */
    public static final String F_MS_REPLACE_DATE_TIME = "date_time";
    public static final String F_MS_REPLACE_NAME = "name";
    public static final String F_MS_PEN_LOCATION = "pen_location";
    /**
     * date is never passed in by callers: saveMsRecords and updateMsRecords derive it from
     * date_time. The date filter in getMsRecords compares against this column, and getAllMrDates
     * lists its distinct values.
     */
    public static final String F_MS_RECORDS_DATE = "date";
    /**
     * The calibration table has a column with the same name; which table a query names decides
     * which one is meant.
     */
    public static final String F_MS_RECORDS_MEASUREMENT_TYPE = "measurement_type";

    /**
     * pen_notes is the one column that the clear operations set to an empty string instead of the
     * placeholder "-----".
     */
    public static final String F_MS_PEN_MODE = "pen_mode";
    public static final String F_MS_PEN_NOTES = "pen_notes";
    /**
     * Column names live in the file itself, so changing one of these strings needs a version
     * change, because onCreate runs only on a new file.
     */
    public static final String F_MS_PEN_TEMPERATUR = "pen_temperatur";

    // Create t_ms_replace
    String CREATE_T_MS_REPLACE = "CREATE TABLE "
            + T_MS_REPLACE
            + "("
            + F_MS_REPLACE_ID
            + " INTEGER PRIMARY KEY   AUTOINCREMENT,"
            + F_MS_REPLACE_DATE_TIME + " TEXT,"
            + F_MS_RECORDS_DATE + " TEXT,"
            + F_MS_REPLACE_NAME + " TEXT,"
            + F_MS_REPLACE_M_VALUE + " TEXT,"
            + F_MS_PEN_MODE + " TEXT,"
            + F_MS_PEN_LOCATION + " TEXT,"
            + F_MS_PEN_NOTES + " TEXT,"
            + F_MS_RECORDS_MEASUREMENT_TYPE + " TEXT,"
            + F_MS_PEN_TEMPERATUR + " TEXT"

            + ");";

    /*
     * All Static variables for Calibration Records
     */
    // Calibration records table name
    public static final String T_CAL_RECORDS = "t_cal_records";
    // Calibration records table columns names
    public static final String F_CAL_RECORDS_SERIAL_NO = "serial_no";
    /**
     * Calibration timestamp, stored as given and used by the "Date and Time" sort in
     * getCalRecords.
     */
    public static final String F_CAL_RECORDS_DATE_TIME = "date_time";
    public static final String F_CAL_RECORDS_PTBT_TYPE = "ptbt_type";
    public static final String F_CAL_RECORDS_PEN_NAME = "pen_name";
    public static final String F_CAL_RECORDS_CAL_VALUE = "cal_value";
    /**
     * The value before calibration and the calibrated value above are both kept as text, exactly
     * as the caller passed them.
     */
    public static final String F_CAL_RECORDS_VALUE_BEFORE_CAL = "value_before_cal";
    public static final String F_CAL_RECORDS_SOL_MODE = "sol_mode";
    public static final String F_CAL_RECORDS_PEN_ADDRESS = "pen_address";
    public static final String F_CAL_RECORDS_MEASUREMENT_TYPE = "measurement_type";
    /**
     * Calibration day, derived from date_time in saveCalRecord; the calibration date filter and
     * getAllCalibrationDates read this column.
     */
    public static final String F_CAL_RECORDS_DATE = "date";

    // Create Calibration records
    String CREATE_T_CAL_RECORDS = "CREATE TABLE "
            + T_CAL_RECORDS + "("
            + F_CAL_RECORDS_SERIAL_NO
            + " INTEGER PRIMARY KEY   AUTOINCREMENT,"
            + F_CAL_RECORDS_DATE_TIME + " TEXT,"
            + F_CAL_RECORDS_DATE + " TEXT,"
            + F_CAL_RECORDS_PTBT_TYPE + " TEXT,"
            + F_CAL_RECORDS_PEN_NAME + " TEXT,"
            + F_CAL_RECORDS_CAL_VALUE + " TEXT,"
            + F_CAL_RECORDS_VALUE_BEFORE_CAL + " TEXT,"
            + F_CAL_RECORDS_SOL_MODE + " TEXT,"
            + F_CAL_RECORDS_MEASUREMENT_TYPE + " TEXT,"
            + F_CAL_RECORDS_PEN_ADDRESS + " TEXT"
            + ");";

    /*
     * Here All static variables for name,latitude,longitude records
     */
    // name,latitude,longitude records table name
    public static final String T_LOCATION = "t_location";
    // name,latitude,longitude records table columns names
    public static final String F_LOCTION_ID = "location_id";
    public static final String F_LOCATION_NAME = "location_name";
    public static final String F_LOCATION_LONGITUTE = "location_longitude";
    public static final String F_LOCATION_LATITUTE = "location_latitude";
    /**
     * The GPS-split readers match the literal strings 'on' and 'off' here, case-sensitively; a row
     * holding any other value appears only in getLoctionRecords.
     */
    public static final String F_GPS_MODE = "gps";

    // Create name,latitude,longitude records
    String CREATE_T_LOCATIONS_RECORDS = "CREATE TABLE "
            + T_LOCATION
            + "("
            + F_LOCTION_ID
            + " INTEGER PRIMARY KEY   AUTOINCREMENT,"
            + F_LOCATION_NAME + " TEXT,"
            + F_LOCATION_LONGITUTE + " TEXT,"
            + F_LOCATION_LATITUTE + " TEXT,"
            + F_GPS_MODE + " TEXT"
            + ");";

    /*
     * Here All static variables for t_pen
     */
    // t_pen table name
    public static final String T_PEN = "t_pen";
    // t_pen table columns names
    public static final String F_PEN_SN = "pen_sn";
    public static final String F_PEN_NAME = "pen_name";
    /**
     * The pen's address is the lookup key for getPen(String), isPenSaved, updatePenName,
     * updatePenDel, removePen and updatePenInfo, even though pen_sn is the primary key. The schema
     * does not make it unique; addPen keeps it unique by checking before it inserts.
     */
    public static final String F_PEN_ADDRESS = "pen_address";
    public static final String F_PEN_PTBT = "pen_ptbt";
    public static final String F_PEN_PT_SOL = "pen_pt_sol";
    public static final String F_PEN_MODE = "pen_mode";
    public static final String F_PEN_CAL_SOL = "pen_cal_sol";
    public static final String F_PEN_VER = "pen_ver";
    public static final String F_PEN_ALT = "pen_alt";
    public static final String F_PEN_SAL = "pen_sal";
    /**
     * updatePenDel writes the text "true" here; addPen and updatePenInfo store whatever
     * ItemModel.penDel holds.
     */
    public static final String F_PEN_DEL = "pen_del";

    // Create t_pen
    String CREATE_T_PEN = "CREATE TABLE "
            + T_PEN
            + "("
            + F_PEN_SN
            + " INTEGER PRIMARY KEY   AUTOINCREMENT,"
            + F_PEN_NAME + " TEXT,"
            + F_PEN_ADDRESS + " TEXT,"
            + F_PEN_PTBT + " TEXT,"
            + F_PEN_PT_SOL + " TEXT,"
            + F_PEN_MODE + " TEXT,"
            + F_PEN_CAL_SOL + " TEXT,"
            + F_PEN_VER + " TEXT,"
            + F_PEN_ALT + " TEXT,"
            + F_PEN_SAL + " TEXT,"
            + F_PEN_DEL + " TEXT"
            + ");";

    /**
     * Passes a null CursorFactory, so queries return the platform's default cursors. The file is
     * not opened until the first getWritableDatabase or getReadableDatabase call, which also
     * triggers onCreate or onUpgrade when needed.
     */
    public DataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the file has no stored version. Edits to the CREATE
     * strings therefore reach existing installs only through onUpgrade after DATABASE_VERSION is
     * raised.
     */
    @Override
    public void onCreate(SQLiteDatabase _sqliteDataBase) {
        // Creating Tables
        _sqliteDataBase.execSQL(CREATE_T_MS_REPLACE);
        _sqliteDataBase.execSQL(CREATE_T_CAL_RECORDS);
        _sqliteDataBase.execSQL(CREATE_T_LOCATIONS_RECORDS);
        // The four tables have no foreign keys between them, so their creation order carries no
        // meaning.
        _sqliteDataBase.execSQL(CREATE_T_PEN);
    }

    /**
     * Runs when DATABASE_VERSION is higher than the version recorded in the file. Every table is
     * dropped and rebuilt, so all stored measurements, calibrations, locations and pens are lost
     * on an upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + T_MS_REPLACE);
        db.execSQL("DROP TABLE IF EXISTS " + T_CAL_RECORDS);
        db.execSQL("DROP TABLE IF EXISTS " + T_LOCATION);
        // IF EXISTS lets each drop succeed even when that table is absent, so the rebuild below
        // always starts from an empty schema.
        db.execSQL("DROP TABLE IF EXISTS " + T_PEN);
        // Create tables again
        onCreate(db);
    }

    /*
     * Below Methods is for Measurement Records
     */
    // get all Measurement Records which are saved in database
    public List<DataModel> getAllMsRecords() {
        // Reads every measurement row with no WHERE or ORDER BY, in the order SQLite returns it.
        // The measurement type and date columns are not copied into these models.
        List<DataModel> msRecordsToAdd = new ArrayList<DataModel>();
        Cursor cursor = null;
        try {
            // A writable handle is used even for this read; the first call opens or creates the
            // file and may run onCreate or onUpgrade.
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT  * FROM " + T_MS_REPLACE;
            cursor = db.rawQuery(selectQuery, null);
            // The loop starts before the first row, so an empty table yields an empty list, never
            // null.
            while (cursor != null && cursor.moveToNext()) {
                DataModel dm = new DataModel();
                // getColumnIndex looks each column up by name, so these reads do not depend on the
                // column order in CREATE_T_MS_REPLACE; the integer id comes back as a string.
                dm.setMsSerialNo(cursor.getString(cursor.getColumnIndex(F_MS_REPLACE_ID)));
                dm.setMsDateTime(cursor.getString(cursor.getColumnIndex(F_MS_REPLACE_DATE_TIME)));
                dm.setMsName(cursor.getString(cursor.getColumnIndex(F_MS_REPLACE_NAME)));
                dm.setMsMValue(cursor.getString(cursor.getColumnIndex(F_MS_REPLACE_M_VALUE)));
                dm.setMsPenMode(cursor.getString(cursor.getColumnIndex(F_MS_PEN_MODE)));
                dm.setMsPenLocation(cursor.getString(cursor.getColumnIndex(F_MS_PEN_LOCATION)));
                dm.setMsPenNotes(cursor.getString(cursor.getColumnIndex(F_MS_PEN_NOTES)));
                dm.setMsPenTemperature(cursor.getString(cursor.getColumnIndex(F_MS_PEN_TEMPERATUR)));
                msRecordsToAdd.add(dm);
            }
        } finally {
            // Closing in finally releases the cursor even when a getter throws, while the
            // exception still reaches the caller.
            if (cursor != null)
                cursor.close();
        }
        return msRecordsToAdd;
    }


    /*
     * Here we have all functions for measurement replace Records
     */
    private String mrOrder1, mrOrder2, mrOrder3, mrOrder4 = "";

    /**
     * Builds a filtered and sorted measurement query from MtUtils state. Four sort labels
     * (mrOrderBy1..4) pick one outer branch, and four filters (mrDate, mrMeasurmentType,
     * mrLocation, mrDeviceName) pick one of sixteen inner branches. An empty string means "off".
     * All eight fields must be non-null because their lengths are read. The chosen SQL and the
     * filter values go to filterArgs, which sends only as many values as the highest placeholder
     * number used.
     */
    public List<DataModel> getMsRecords() {
        List<DataModel> msRecordsToAdd = new ArrayList<DataModel>();
        Cursor cursor = null;
        try {
            // A writable handle is requested although the method only reads.
            SQLiteDatabase db = this.getWritableDatabase();
            // This unfiltered, unsorted query is kept only when no outer branch matches. That
            // happens when mrOrderBy1 is empty or the filled sort slots have a gap, for example
            // slots 1 and 3 filled with slot 2 empty; in that case every filter is ignored too.
            String selectQuery = "SELECT  * FROM " + T_MS_REPLACE;
            // This must run before the branches below, because they splice mrOrder1..mrOrder4
            // straight into ORDER BY. A label matching none of the known names leaves that field
            // unchanged from before.
            setMrRecordOrder();
            MtUtils.mrLocation = MtUtils.mrLocation.replaceAll("'", "'");
            // The outer branches test how many sort slots are filled from the first one: only slot
            // 1 here, then 1–2, 1–3 and all four.
            if (MtUtils.mrOrderBy1.length() > 0 && (MtUtils.mrOrderBy2.length() <= 0 && (MtUtils.mrOrderBy3.length() <= 0 && (MtUtils.mrOrderBy4.length() <= 0)))) {
                // The inner branches cover every on/off combination of the four filters. Each
                // filter has a fixed placeholder number: ?1 date, ?2 measurement type, ?3
                // location, ?4 device name. These numbers match the order of the values passed to
                // filterArgs, so a clause can appear anywhere in the WHERE text.
                if ((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() <= 0))))) {
                    // ASC sorts with SQLite's default BINARY collation, which is case-sensitive:
                    // "Zeta" comes before "alpha".
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " ORDER BY " + mrOrder1 + " ASC";
                } else if (MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() <= 0)))) {
                    // COLLATE NOCASE with no direction still sorts ascending but folds ASCII case,
                    // so "alpha" comes before "Zeta". In this one-key group, NOCASE is used
                    // whenever the measurement-type filter is on or no filter is on, and ASC
                    // otherwise.
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE";
                } else if ((MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() <= 0))))) {
                    // Both branches bind the location through ?3 and differ only in the spaces
                    // around it. An apostrophe in the location therefore reaches SQLite as a bound
                    // value, not as SQL text.
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_PEN_LOCATION + " = " + " ?3  " + " ORDER BY " + mrOrder1 + " ASC";
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_PEN_LOCATION + " = ?3" + " ORDER BY " + mrOrder1 + " ASC";
                    }
                } else if (MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() > 0)))) {
                    // The device-name filter alone uses ?4, so filterArgs sends all four values.
                    // The empty date, type and location strings fill slots that the WHERE text
                    // never reads.
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " ASC";
                } else if ((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() <= 0))))) {
                    // Numbered parameters bind by number, not by position, so ?2 may come before
                    // ?1 in the text. For date "d" and type "t", filterArgs sends ["d", "t"].
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_RECORDS_DATE + " = ?1" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE";
                } else if ((MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() <= 0))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " ORDER BY " + mrOrder1 + " COLLATE NOCASE";
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE";
                    }
                } else if ((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() <= 0))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " ORDER BY " + mrOrder1 + " ASC";
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " ORDER BY " + mrOrder1 + " ASC";
                    }
                } else if ((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() > 0))))) {
                    // Date with device name uses ?1 and ?4, so four values are sent. The unused ?2
                    // and ?3 slots receive the empty type and location strings and do not affect
                    // matching.
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " ASC";
                } else if ((MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() > 0))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_REPLACE_NAME + " = ?4" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " ORDER BY " + mrOrder1 + " ASC";
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_REPLACE_NAME + " = ?4" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " ORDER BY " + mrOrder1 + " ASC";
                    }
                } else if ((MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() > 0))))) {
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE";
                } else if ((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() <= 0))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " AND " + F_MS_RECORDS_DATE + " = ?1" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE";
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " AND " + F_MS_RECORDS_DATE + " = ?1" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE";
                    }
                } else if ((MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() > 0))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE";
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE";
                    }
                } else if ((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() > 0))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " ASC";
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " ASC";
                    }
                } else if ((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() > 0))))) {
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE";
                } else if ((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() > 0))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        // With every filter on, all four values are bound and a row must match
                        // each of them exactly.
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE";
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE";
                    }
                } else {
                    // With no filter, every row is returned, sorted by the first key only.
                    // filterArgs finds no placeholder and sends an empty array.
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " ORDER BY " + mrOrder1 + " COLLATE NOCASE";
                }
            } else if (MtUtils.mrOrderBy1.length() > 0 && (MtUtils.mrOrderBy2.length() > 0 && (MtUtils.mrOrderBy3.length() <= 0 && (MtUtils.mrOrderBy4.length() <= 0)))) {
                if (((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() <= 0)))))) {
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2;
                } else if (MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() <= 0)))) {
                    // Both keys here fold case, so two rows of the same type are then ordered
                    // case-insensitively by the second key.
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + " COLLATE NOCASE";
                } else if (MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() <= 0)))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_PEN_LOCATION + " = " + " ?3  " + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2;
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_PEN_LOCATION + " = ?3" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + " COLLATE NOCASE";
                    }
                } else if (MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() > 0)))) {
                    // Example: labels "Device name" then "Date and Time" with a device filter give
                    // ORDER BY name ASC, date_time, so rows of one pen are then in timestamp text
                    // order.
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2;
                } else if (MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() <= 0)))) {
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_RECORDS_DATE + " = ?1" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2;
                } else if (MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() <= 0)))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2;
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2;
                    }
                } else if ((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() <= 0))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2;
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2;
                    }
                } else if ((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() > 0))))) {
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2;
                } else if ((MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() > 0))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_REPLACE_NAME + " = ?4" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2;
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_REPLACE_NAME + " = ?4" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2;
                    }
                } else if ((MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() > 0))))) {
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2;
                } else if ((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() <= 0))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " AND " + F_MS_RECORDS_DATE + " = ?1" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2;
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " AND " + F_MS_RECORDS_DATE + " = ?1" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2;
                    }
                } else if ((MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() > 0))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2;
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2;
                    }
                } else if ((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() > 0))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2;
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2;
                    }
                } else if ((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() > 0))))) {
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2;
                } else if ((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() > 0))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2;
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2;
                    }
                } else {
                    // No filter and two keys: both are compared case-insensitively.
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + " COLLATE NOCASE";
                }
            } else if ((MtUtils.mrOrderBy1.length() > 0 && (MtUtils.mrOrderBy2.length() > 0 && (MtUtils.mrOrderBy3.length() > 0 && (MtUtils.mrOrderBy4.length() <= 0))))) {
                if ((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() <= 0))))) {
                    // Later keys only break ties in the earlier ones; rows with a distinct first
                    // key are never reordered by the second or third.
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2 + ", " + mrOrder3;
                } else if ((MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() <= 0))))) {
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + ", " + mrOrder3;
                } else if ((MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() <= 0))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_PEN_LOCATION + " = " + " ?3  " + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2 + ", " + mrOrder3;
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_PEN_LOCATION + " = ?3" + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2 + ", " + mrOrder3;
                    }
                } else if ((MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() > 0))))) {
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2 + ", " + mrOrder3;
                } else if ((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() <= 0))))) {
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_RECORDS_DATE + " = ?1" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + ", " + mrOrder3;
                } else if ((MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() <= 0))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2 + ", " + mrOrder3;
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + ", " + mrOrder3;
                    }
                } else if ((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() <= 0))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2 + ", " + mrOrder3;
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2 + ", " + mrOrder3;
                    }
                } else if ((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() > 0))))) {
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2 + ", " + mrOrder3;
                } else if ((MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() > 0))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_REPLACE_NAME + " = ?4" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2 + ", " + mrOrder3;
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_REPLACE_NAME + " = ?4" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2 + ", " + mrOrder3;
                    }
                } else if ((MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() > 0))))) {
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + ", " + mrOrder3;
                } else if ((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() <= 0))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " AND " + F_MS_RECORDS_DATE + " = ?1" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + ", " + mrOrder3;
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " AND " + F_MS_RECORDS_DATE + " = ?1" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + ", " + mrOrder3;
                    }
                } else if ((MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() > 0))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + ", " + mrOrder3;
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + ", " + mrOrder3;
                    }
                } else if ((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() > 0))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2 + ", " + mrOrder3;
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2 + ", " + mrOrder3;
                    }
                } else if ((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() > 0))))) {
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + ", " + mrOrder3;
                } else if ((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() > 0))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + ", " + mrOrder3;
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + ", " + mrOrder3;
                    }
                } else {
                    // Without a filter, the first key alone is case-insensitive here.
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + ", " + mrOrder3;
                }
            } else if ((MtUtils.mrOrderBy1.length() > 0 && (MtUtils.mrOrderBy2.length() > 0 && (MtUtils.mrOrderBy3.length() > 0 && (MtUtils.mrOrderBy4.length() > 0))))) {
                if ((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() <= 0))))) {
                    // Example: labels "Date and Time", "Device name", "Location", "Measurement
                    // Type" with a date filter give ORDER BY date_time ASC, name, pen_location,
                    // measurement_type.
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2 + ", " + mrOrder3 + ", " + mrOrder4;
                } else if ((MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() <= 0))))) {
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + ", " + mrOrder3 + ", " + mrOrder4;
                } else if ((MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() <= 0))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_PEN_LOCATION + " = " + " ?3  " + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2 + ", " + mrOrder3 + ", " + mrOrder4;
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_PEN_LOCATION + " = ?3" + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2 + ", " + mrOrder3 + ", " + mrOrder4;
                    }
                } else if ((MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() > 0))))) {
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2 + ", " + mrOrder3 + ", " + mrOrder4;
                } else if (((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() <= 0)))))) {
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_RECORDS_DATE + " = ?1" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + ", " + mrOrder3 + ", " + mrOrder4;
                } else if (((MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() <= 0)))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2 + ", " + mrOrder3 + ", " + mrOrder4;
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + ", " + mrOrder3 + ", " + mrOrder4;
                    }
                } else if (((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() <= 0)))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2 + ", " + mrOrder3 + ", " + mrOrder4;
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2 + ", " + mrOrder3 + ", " + mrOrder4;
                    }
                } else if (((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() > 0)))))) {
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2 + ", " + mrOrder3 + ", " + mrOrder4;
                } else if (((MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() > 0)))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_REPLACE_NAME + " = ?4" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2 + ", " + mrOrder3 + ", " + mrOrder4;
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_REPLACE_NAME + " = ?4" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2 + ", " + mrOrder3 + ", " + mrOrder4;
                    }
                } else if (((MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() > 0)))))) {
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + ", " + mrOrder3 + ", " + mrOrder4;
                } else if (((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() <= 0)))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " AND " + F_MS_RECORDS_DATE + " = ?1" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + ", " + mrOrder3 + ", " + mrOrder4;
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " AND " + F_MS_RECORDS_DATE + " = ?1" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + ", " + mrOrder3 + ", " + mrOrder4;
                    }
                } else if (((MtUtils.mrDate.length() <= 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() > 0)))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + ", " + mrOrder3 + ", " + mrOrder4;
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + ", " + mrOrder3 + ", " + mrOrder4;
                    }
                } else if (((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() <= 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() > 0)))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2 + ", " + mrOrder3 + ", " + mrOrder4;
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " ASC" + ", " + mrOrder2 + ", " + mrOrder3 + ", " + mrOrder4;
                    }
                } else if (((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() <= 0 && (MtUtils.mrDeviceName.length() > 0)))))) {
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + ", " + mrOrder3 + ", " + mrOrder4;
                } else if (((MtUtils.mrDate.length() > 0 && (MtUtils.mrMeasurmentType.length() > 0 && (MtUtils.mrLocation.length() > 0 && (MtUtils.mrDeviceName.length() > 0)))))) {
                    if (MtUtils.mrLocation.contains("'")) {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_PEN_LOCATION + " = " + " ?3  " + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + ", " + mrOrder3 + ", " + mrOrder4;
                    } else {
                        selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_MS_RECORDS_DATE + " = ?1" + " AND " + F_MS_PEN_LOCATION + " = ?3" + " AND " + F_MS_REPLACE_NAME + " = ?4" + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + ", " + mrOrder3 + ", " + mrOrder4;
                    }
                } else {
                    // No filter with four keys: only the first key folds case; the other three use
                    // the default BINARY order.
                    selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " ORDER BY " + mrOrder1 + " COLLATE NOCASE" + ", " + mrOrder2 + ", " + mrOrder3 + ", " + mrOrder4;
                }
            }
            // filterArgs trims the four values to the highest placeholder number in the chosen
            // SQL. rawQuery then gets exactly as many arguments as the statement's parameter
            // count, since Android rejects more bind arguments than a statement declares.
            cursor = db.rawQuery(selectQuery, filterArgs(selectQuery, MtUtils.mrDate, MtUtils.mrMeasurmentType, MtUtils.mrLocation, MtUtils.mrDeviceName));

            while (cursor != null && cursor.moveToNext()) {
                DataModel dm = new DataModel();
                dm.setMsSerialNo(cursor.getString(cursor.getColumnIndex(F_MS_REPLACE_ID)));
                dm.setMsDateTime(cursor.getString(cursor.getColumnIndex(F_MS_REPLACE_DATE_TIME)));
                dm.setMsName(cursor.getString(cursor.getColumnIndex(F_MS_REPLACE_NAME)));
                dm.setMsMValue(cursor.getString(cursor.getColumnIndex(F_MS_REPLACE_M_VALUE)));
                dm.setMsPenMode(cursor.getString(cursor.getColumnIndex(F_MS_PEN_MODE)));
                // Unlike getAllMsRecords, this listing also fills the measurement type.
                dm.setMeasurementType(cursor.getString(cursor.getColumnIndex(F_MS_RECORDS_MEASUREMENT_TYPE)));
                dm.setMsPenLocation(cursor.getString(cursor.getColumnIndex(F_MS_PEN_LOCATION)));
                dm.setMsPenNotes(cursor.getString(cursor.getColumnIndex(F_MS_PEN_NOTES)));
                dm.setMsPenTemperature(cursor.getString(cursor.getColumnIndex(F_MS_PEN_TEMPERATUR)));
                msRecordsToAdd.add(dm);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // Returns an empty list, not null, when the filters match nothing.
        return msRecordsToAdd;
    }

    /** The values of a filter query's numbered parameters ?1, ?2, ...: as many as the highest one it names. */
    private static String[] filterArgs(String selectQuery, String... values) {
        // Counting starts at the highest possible placeholder number, one per value, and goes down
        // until that placeholder appears in the query.
        int count = values.length;
        // Example with four values: a query holding ?1 and ?3 fails the "?4" test and stops at 3,
        // returning [date, type, location]. A query with no placeholder drops to 0. The test is a
        // plain substring match on the SQL text.
        while (count > 0 && !selectQuery.contains("?" + count)) {
            count--;
        }
        // Arrays.copyOf keeps the first count values in their original order, which is why callers
        // must pass values in placeholder-number order. With count 0 it returns an empty array,
        // matching a statement with no parameters.
        return Arrays.copyOf(values, count);
    }

    /**
     * Maps each of the four sort labels to a measurement column name, ignoring case, and clears a
     * slot to "" when its label is empty. Only four labels are known, so ORDER BY can name only
     * measurement_type, pen_location, date_time or name.
     */
    private void setMrRecordOrder() {
        if (MtUtils.mrOrderBy1.length() > 0) {
            // The ifs are independent rather than chained, but the four labels differ, so at most
            // one matches per slot.
            if (MtUtils.mrOrderBy1.equalsIgnoreCase("Measurement Type")) {
                mrOrder1 = F_MS_RECORDS_MEASUREMENT_TYPE;
            }
            if (MtUtils.mrOrderBy1.equalsIgnoreCase("Location")) {
                mrOrder1 = F_MS_PEN_LOCATION;
            }
            if (MtUtils.mrOrderBy1.equalsIgnoreCase("Date and Time")) {
                // "Date and Time" sorts by the full date_time text, not by the day column.
                mrOrder1 = F_MS_REPLACE_DATE_TIME;
            }
            if (MtUtils.mrOrderBy1.equalsIgnoreCase("Device name")) {
                mrOrder1 = F_MS_REPLACE_NAME;
            }
        } else {
            // The fields persist between calls; getMsRecords splices a slot only when its label is
            // non-empty, so a cleared slot's value is not read.
            mrOrder1 = "";
        }

        // Slots 2 to 4 repeat the same mapping, which lets any label be chosen in any slot.
        if (MtUtils.mrOrderBy2.length() > 0) {
            if (MtUtils.mrOrderBy2.equalsIgnoreCase("Measurement Type")) {
                mrOrder2 = F_MS_RECORDS_MEASUREMENT_TYPE;
            }
            if (MtUtils.mrOrderBy2.equalsIgnoreCase("Location")) {
                mrOrder2 = F_MS_PEN_LOCATION;
            }
            if (MtUtils.mrOrderBy2.equalsIgnoreCase("Date and Time")) {
                mrOrder2 = F_MS_REPLACE_DATE_TIME;
            }
            if (MtUtils.mrOrderBy2.equalsIgnoreCase("Device name")) {
                mrOrder2 = F_MS_REPLACE_NAME;
            }
        } else {
            mrOrder2 = "";
        }

        if (MtUtils.mrOrderBy3.length() > 0) {
            if (MtUtils.mrOrderBy3.equalsIgnoreCase("Measurement Type")) {
                mrOrder3 = F_MS_RECORDS_MEASUREMENT_TYPE;
            }
            if (MtUtils.mrOrderBy3.equalsIgnoreCase("Location")) {
                mrOrder3 = F_MS_PEN_LOCATION;
            }
            if (MtUtils.mrOrderBy3.equalsIgnoreCase("Date and Time")) {
                mrOrder3 = F_MS_REPLACE_DATE_TIME;
            }
            if (MtUtils.mrOrderBy3.equalsIgnoreCase("Device name")) {
                mrOrder3 = F_MS_REPLACE_NAME;
            }
        } else {
            mrOrder3 = "";
        }

        if (MtUtils.mrOrderBy4.length() > 0) {
            if (MtUtils.mrOrderBy4.equalsIgnoreCase("Measurement Type")) {
                mrOrder4 = F_MS_RECORDS_MEASUREMENT_TYPE;
            }
            if (MtUtils.mrOrderBy4.equalsIgnoreCase("Location")) {
                mrOrder4 = F_MS_PEN_LOCATION;
            }
            if (MtUtils.mrOrderBy4.equalsIgnoreCase("Date and Time")) {
                mrOrder4 = F_MS_REPLACE_DATE_TIME;
            }
            if (MtUtils.mrOrderBy4.equalsIgnoreCase("Device name")) {
                mrOrder4 = F_MS_REPLACE_NAME;
            }
        } else {
            mrOrder4 = "";
        }
    }

    /**
     * Lists each distinct day from the date column, one DataModel per day, with the day placed in
     * msDateTime. No ORDER BY is given, so the order is whatever SQLite produces; rows with a null
     * date collapse into one entry with a null value.
     */
    public List<DataModel> getAllMrDates() {
        Cursor cursor = null;
        List<DataModel> msDates = new ArrayList<DataModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // SQLiteDatabase.query takes, in order: distinct, table, columns, selection,
            // selectionArgs, groupBy, having, orderBy and limit. Here both distinct and groupBy
            // collapse repeats of the one column.
            cursor = db.query(true, T_MS_REPLACE,
                    new String[]{F_MS_RECORDS_DATE},
                    null, null,
                    F_MS_RECORDS_DATE, null, null,
                    null);
            while (cursor != null && cursor.moveToNext()) {
                DataModel dm = new DataModel();
                dm.setMsDateTime(cursor.getString(cursor.getColumnIndex(F_MS_RECORDS_DATE)));
                msDates.add(dm);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return msDates;
    }

    /**
     * Distinct device names from the measurement table, each returned through the measurementType
     * field of a DataModel, so callers read the name with the measurement-type getter.
     */
    public List<DataModel> getAllMrDeviceName() {
        Cursor cursor = null;
        List<DataModel> msDeviceNames = new ArrayList<DataModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.query(true, T_MS_REPLACE,
                    new String[]{F_MS_REPLACE_NAME},
                    null, null,
                    F_MS_REPLACE_NAME, null, null,
                    null);
            while (cursor != null && cursor.moveToNext()) {
                DataModel dm = new DataModel();
                dm.setMeasurementType(cursor.getString(cursor.getColumnIndex(F_MS_REPLACE_NAME)));
                msDeviceNames.add(dm);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return msDeviceNames;
    }

    /**
     * Distinct measurement types from the measurement table. Because getMsRecords filters by exact
     * equality, these values, like the dates, names and locations from the sibling methods, match
     * its filters exactly.
     */
    public List<DataModel> getAllMrMeasurementType() {
        Cursor cursor = null;
        List<DataModel> msMeasurementTypes = new ArrayList<DataModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.query(true, T_MS_REPLACE,
                    new String[]{F_MS_RECORDS_MEASUREMENT_TYPE},
                    null, null,
                    F_MS_RECORDS_MEASUREMENT_TYPE, null, null,
                    null);
            while (cursor != null && cursor.moveToNext()) {
                DataModel dm = new DataModel();
                dm.setMeasurementType(cursor.getString(cursor.getColumnIndex(F_MS_RECORDS_MEASUREMENT_TYPE)));
                msMeasurementTypes.add(dm);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return msMeasurementTypes;
    }

    // delete a record
    public void deleteRecord(String index) {
        // The delete runs first so the following count sees the table without this row.
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as text; "" + index turns a null into the string "null", which matches
        // no row, so nothing is deleted.
        db.delete(T_MS_REPLACE, F_MS_REPLACE_ID + "= ?", new String[]{"" + index});
        // cursor if table will be empty then this code will reset auto increment to start with 0.
        Cursor cur = db.rawQuery("SELECT COUNT(*) FROM T_MS_REPLACE", null);
        // SELECT COUNT(*) always yields one row. The unquoted table name T_MS_REPLACE matches
        // t_ms_replace because SQLite identifiers are case-insensitive.
        if (cur != null) {
            cur.moveToFirst(); // always one record,  but still...
            if (cur.getInt(0) == 0) {
                // Removing this table's entry from SQLITE_SEQUENCE resets AUTOINCREMENT, so the
                // next saveMsRecords insert gets id 1 rather than one past the largest id ever
                // used. It runs only when the table is empty, so no stored id can be reused.
                db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 't_ms_replace'");
            }
            cur.close();
        }
    }

    /**
     * Distinct locations from the measurement table, each in the msPenLocation field; these are
     * the texts the location filter of getMsRecords compares against.
     */
    public List<DataModel> getAllMrLocations() {
        Cursor cursor = null;
        List<DataModel> msLocations = new ArrayList<DataModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.query(true, T_MS_REPLACE,
                    new String[]{F_MS_PEN_LOCATION},
                    null, null,
                    F_MS_PEN_LOCATION, null, null,
                    null);
            while (cursor != null && cursor.moveToNext()) {
                DataModel dm = new DataModel();
                dm.setMsPenLocation(cursor.getString(cursor.getColumnIndex(F_MS_PEN_LOCATION)));
                msLocations.add(dm);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return msLocations;
    }

    /**
     * Inserts one measurement row; AUTOINCREMENT supplies its id. Both date_time and the derived
     * day are stored, so the row can be matched by exact timestamp and filtered by day. No
     * duplicate check is made here: isMsRecordsExists and isMSRecordSaved are separate calls.
     */
    public void saveMsRecords(String dateTime, String penName,
                              String measurement, String penMode,
                              String penLocation, String penNotes,
                              String penTemperature, String measurementType) {

        // The day is computed through MtUtils.getDateFromString and getDateString1, the same pair
        // updateMsRecords uses. This call passes "" as the second argument, while updateMsRecords
        // passes null.
        Date date = MtUtils.getDateFromString(dateTime, "");
        String msDate = MtUtils.getDateString1(date);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(F_MS_REPLACE_DATE_TIME, dateTime);
        values.put(F_MS_RECORDS_DATE, msDate);
        values.put(F_MS_REPLACE_NAME, penName);
        values.put(F_MS_REPLACE_M_VALUE, measurement);
        values.put(F_MS_PEN_MODE, penMode);
        values.put(F_MS_PEN_LOCATION, penLocation);
        values.put(F_MS_PEN_NOTES, penNotes);
        values.put(F_MS_PEN_TEMPERATUR, penTemperature);
        values.put(F_MS_RECORDS_MEASUREMENT_TYPE, measurementType);
        // The new row id returned by insert is not passed back; later reads expose it as
        // msSerialNo.
        db.insert(T_MS_REPLACE, null, values);
    }

    /**
     * Returns true when a row matches all five values exactly, compared as text with
     * case-sensitive BINARY collation. Location, notes and temperature take no part. Any exception
     * is printed and reported as false; a null argument, which cannot be bound, ends up that way.
     */
    public boolean isMsRecordsExists(String penName,
                                     String measurement, String penMode,
                                     String measurementType, String dateTimeString) {
        Cursor cursor = null;
        boolean isMsRecordSaved = false;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // The selection arguments follow the order of the ? marks (name, value, mode,
            // date_time, type). That differs from the parameter list, where measurementType comes
            // before dateTimeString, so keep them paired when editing.
            cursor = db.query(T_MS_REPLACE, new String[]{F_MS_REPLACE_NAME, F_MS_REPLACE_M_VALUE, F_MS_PEN_MODE, F_MS_REPLACE_DATE_TIME, F_MS_RECORDS_MEASUREMENT_TYPE}, F_MS_REPLACE_NAME + " = ?" + " and " + F_MS_REPLACE_M_VALUE + " = ?" + " and " + F_MS_PEN_MODE + " = ?" + " and " + F_MS_REPLACE_DATE_TIME + " = ?" + " and " + F_MS_RECORDS_MEASUREMENT_TYPE + " = ?",
                    new String[]{penName, measurement, penMode, dateTimeString, measurementType}, null, null, null, null);


            // Only the presence of a first row matters; the selected columns are not read.
            if (cursor.moveToFirst()) {

                isMsRecordSaved = true;
            } else {
                isMsRecordSaved = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isMsRecordSaved;
    }

    /**
     * Rewrites every content column of the row whose id equals listItemId; an absent id changes
     * nothing. The day is recomputed from dateTime, so date and date_time stay consistent after an
     * edit.
     */
    public void updateMsRecords(int no, String dateTime, String penName, String mValue, String listItemId,
                                String penMode, String penTemperature, String penLocation, String penNotes,
                                String measurementType) {
        // null is passed as the second argument here, where saveMsRecords passes "".
        Date date = MtUtils.getDateFromString(dateTime, null);
        String msDate = MtUtils.getDateString1(date);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(F_MS_REPLACE_DATE_TIME, dateTime);
        values.put(F_MS_RECORDS_DATE, msDate);
        values.put(F_MS_REPLACE_NAME, penName);
        values.put(F_MS_REPLACE_M_VALUE, mValue);
        values.put(F_MS_PEN_MODE, penMode);
        values.put(F_MS_PEN_TEMPERATUR, penTemperature);
        values.put(F_MS_PEN_LOCATION, penLocation);
        values.put(F_MS_PEN_NOTES, penNotes);
        values.put(F_MS_RECORDS_MEASUREMENT_TYPE, measurementType);
        db.update(T_MS_REPLACE, values, F_MS_REPLACE_ID + "= ?",
                new String[]{listItemId});
    }

    /**
     * Blanks one record instead of deleting it. The row and its id stay, every field becomes the
     * placeholder "-----" and the notes become empty. While any cleared row exists, the
     * distinct-value lists also return "-----" as a date, name, type and location.
     */
    public void updateClearRecord(String index) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(F_MS_REPLACE_DATE_TIME, "-----");
        values.put(F_MS_RECORDS_DATE, "-----");
        values.put(F_MS_REPLACE_NAME, "-----");
        values.put(F_MS_REPLACE_M_VALUE, "-----");
        values.put(F_MS_PEN_MODE, "-----");
        values.put(F_MS_PEN_LOCATION, "-----");
        values.put(F_MS_PEN_NOTES, "");
        values.put(F_MS_PEN_TEMPERATUR, "-----");
        values.put(F_MS_RECORDS_MEASUREMENT_TYPE, "-----");
        db.update(T_MS_REPLACE, values, F_MS_REPLACE_ID + "= ?",
                new String[]{"" + index});
    }

    /**
     * selectAll is compared with the string "1" and must not be null. Any other value deletes only
     * the listed ids. When selectAll is "1", listSelectedItems is not read.
     */
    public void deleteMsRecord(String selectAll, ArrayList<String> listSelectedItems) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (selectAll.equals("1")) {
            db.delete(T_MS_REPLACE, null, null);
            // After every row is deleted the counter is reset unconditionally, so the next
            // measurement gets id 1.
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 't_ms_replace'");
        } else {
            // Each id is deleted by its own statement; an id that is absent or repeated has no
            // further effect.
            for (int i = 0; i < listSelectedItems.size(); i++) {
                db.delete(T_MS_REPLACE, F_MS_REPLACE_ID + "= ?", new String[]{
                        "" + listSelectedItems.get(i)});
            }
            // cursor if table will be empty then this code will reset auto increment to start with 0.
            Cursor cur = db.rawQuery("SELECT COUNT(*) FROM T_MS_REPLACE", null);

            if (cur != null) {
                cur.moveToFirst(); // always one record,  but still...

                // The counter is reset only if these deletions emptied the table.
                if (cur.getInt(0) == 0) {
                    db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 't_ms_replace'");
                }
                cur.close();
            }
        }
    }

    /**
     * Returns full models either for all rows, when selectAll is "1", or for the listed ids in
     * list order. An id matching no row adds nothing, and a repeated id adds the same row twice.
     */
    public List<DataModel> getMrRecords(String selectAll, ArrayList<String> listSelectedItems) {
        List<DataModel> msRecordsToAdd = new ArrayList<DataModel>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (selectAll.equals("1")) {
                String selectQuery = "SELECT  * FROM " + T_MS_REPLACE;
                cursor = db.rawQuery(selectQuery, null);
                while (cursor != null && cursor.moveToNext()) {
                    DataModel dm = new DataModel();
                    dm.setMsSerialNo(cursor.getString(cursor.getColumnIndex(F_MS_REPLACE_ID)));
                    dm.setMsDateTime(cursor.getString(cursor.getColumnIndex(F_MS_REPLACE_DATE_TIME)));
                    dm.setMsName(cursor.getString(cursor.getColumnIndex(F_MS_REPLACE_NAME)));
                    dm.setMsMValue(cursor.getString(cursor.getColumnIndex(F_MS_REPLACE_M_VALUE)));
                    dm.setMsPenMode(cursor.getString(cursor.getColumnIndex(F_MS_PEN_MODE)));
                    dm.setMsPenLocation(cursor.getString(cursor.getColumnIndex(F_MS_PEN_LOCATION)));
                    dm.setMsPenNotes(cursor.getString(cursor.getColumnIndex(F_MS_PEN_NOTES)));
                    dm.setMsPenTemperature(cursor.getString(cursor.getColumnIndex(F_MS_PEN_TEMPERATUR)));
                    dm.setMeasurementType(cursor.getString(cursor.getColumnIndex(F_MS_RECORDS_MEASUREMENT_TYPE)));
                    msRecordsToAdd.add(dm);
                }
            } else {
                for (int i = 0; i < listSelectedItems.size(); i++) {
                    String selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_REPLACE_ID + " = ?";
                    // The previous cursor is closed before the variable is replaced, because the
                    // finally block closes only the last one.
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Each lookup binds one id, so the list can hold any number of ids without
                    // building a long IN clause.
                    cursor = db.rawQuery(selectQuery, new String[]{"" + listSelectedItems.get(i)});
                    while (cursor != null && cursor.moveToNext()) {
                        DataModel dm = new DataModel();
                        dm.setMsSerialNo(cursor.getString(cursor.getColumnIndex(F_MS_REPLACE_ID)));
                        dm.setMsDateTime(cursor.getString(cursor.getColumnIndex(F_MS_REPLACE_DATE_TIME)));
                        dm.setMsName(cursor.getString(cursor.getColumnIndex(F_MS_REPLACE_NAME)));
                        dm.setMsMValue(cursor.getString(cursor.getColumnIndex(F_MS_REPLACE_M_VALUE)));
                        dm.setMsPenMode(cursor.getString(cursor.getColumnIndex(F_MS_PEN_MODE)));
                        dm.setMsPenLocation(cursor.getString(cursor.getColumnIndex(F_MS_PEN_LOCATION)));
                        dm.setMsPenNotes(cursor.getString(cursor.getColumnIndex(F_MS_PEN_NOTES)));
                        dm.setMsPenTemperature(cursor.getString(cursor.getColumnIndex(F_MS_PEN_TEMPERATUR)));
                        dm.setMeasurementType(cursor.getString(cursor.getColumnIndex(F_MS_RECORDS_MEASUREMENT_TYPE)));
                        msRecordsToAdd.add(dm);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msRecordsToAdd;
    }

    /**
     * Bulk form of updateClearRecord: writes the same placeholder values to every row when
     * selectAll is "1", or to each listed id. Rows and ids remain.
     */
    public void udpateMsRecord(String selectAll, ArrayList<String> listSelectedItems) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(F_MS_REPLACE_DATE_TIME, "-----");
        values.put(F_MS_RECORDS_DATE, "-----");
        values.put(F_MS_REPLACE_NAME, "-----");
        values.put(F_MS_REPLACE_M_VALUE, "-----");
        values.put(F_MS_PEN_MODE, "-----");
        values.put(F_MS_PEN_LOCATION, "-----");
        values.put(F_MS_PEN_NOTES, "");
        values.put(F_MS_PEN_TEMPERATUR, "-----");
        values.put(F_MS_RECORDS_MEASUREMENT_TYPE, "-----");
        if (selectAll.equals("1")) {
            db.update(T_MS_REPLACE, values, null, null);
        } else {
            for (int i = 0; i < listSelectedItems.size(); i++) {
                db.update(T_MS_REPLACE, values, F_MS_REPLACE_ID + "= ?",
                        new String[]{"" + listSelectedItems.get(i)});
            }
        }
    }

    /**
     * Changes only pen_notes of one record; the other columns and the id stay as they are.
     */
    public void udpateMsRecordNote(String recordId, String penNote) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(F_MS_PEN_NOTES, penNote);
        db.update(T_MS_REPLACE, values, F_MS_REPLACE_ID + "= ?",
                new String[]{"" + recordId});
    }

    /**
     * Returns true when at least one measurement has date_time exactly equal to recordDate. The
     * loop only logs each matching timestamp; the answer comes from the row count afterwards.
     * Exceptions are printed and yield false.
     */
    public boolean isMSRecordSaved(String recordDate) {
        Cursor cursor = null;
        boolean isMsRecordSaved = false;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT  * FROM " + T_MS_REPLACE + " WHERE " + F_MS_REPLACE_DATE_TIME + "= ?";
            cursor = db.rawQuery(selectQuery, new String[]{"" + recordDate});

            MtUtils.syso("DataBAse", "coloumn count  " + cursor.getCount());
            while (cursor != null && cursor.moveToNext()) {

                MtUtils.syso(classname, "Date in db  " + cursor.getString(cursor.getColumnIndex(F_MS_REPLACE_DATE_TIME)));


            }


            // getCount does not depend on the cursor position, so reading it after the loop
            // reached the end still gives the full match count.
            if (cursor.getCount() > 0) {
                isMsRecordSaved = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isMsRecordSaved;

    }

    /*
     * Here All functions For Calibration Records
     */
    // Get All Calibration records from db

    public List<DataModel> getCalAllRecords(String penName) {
        // Returns every calibration, or only those of one pen, in the order SQLite returns them.
        List<DataModel> calRecordsToAdd = new ArrayList<DataModel>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery;
            String[] selectionArgs = null;
            // Trimming means a blank name such as "  " counts as no filter; penName itself must
            // not be null. A non-blank name is matched as given, untrimmed, so " Pen" matches only
            // a stored " Pen".
            if (TextUtils.isEmpty(penName.trim())) {
                selectQuery = "SELECT  * FROM " + T_CAL_RECORDS;
            } else {
                selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " WHERE " + F_CAL_RECORDS_PEN_NAME + " = ?";
                selectionArgs = new String[]{penName};
            }

            // selectionArgs stays null for the unfiltered statement, which has no ? to bind.
            cursor = db.rawQuery(selectQuery, selectionArgs);
            while (cursor != null && cursor.moveToNext()) {
                DataModel dm = new DataModel();
                dm.setCaliSerialNo(cursor.getString(cursor.getColumnIndex(F_CAL_RECORDS_SERIAL_NO)));
                dm.setCaliDateTime(cursor.getString(cursor.getColumnIndex(F_CAL_RECORDS_DATE_TIME)));
                dm.setCaliPtbtType(cursor.getString(cursor.getColumnIndex(F_CAL_RECORDS_PTBT_TYPE)));
                dm.setCaliPenName(cursor.getString(cursor.getColumnIndex(F_CAL_RECORDS_PEN_NAME)));
                dm.setCaliCalValue(cursor.getString(cursor.getColumnIndex(F_CAL_RECORDS_CAL_VALUE)));
                dm.setCaliValueBeforeCal(cursor.getString(cursor.getColumnIndex(F_CAL_RECORDS_VALUE_BEFORE_CAL)));
                dm.setCaliSolMode(cursor.getString(cursor.getColumnIndex(F_CAL_RECORDS_SOL_MODE)));
                calRecordsToAdd.add(dm);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return calRecordsToAdd;
    }

    private String calOrder1, calOrder2, calOrder3 = "";

    /**
     * Calibration counterpart of getMsRecords, with three sort slots and three filters from
     * MtUtils. The date binds as ?1, the measurement type as ?2 and the pen name as ?3, matching
     * the value order given to filterArgs. If calibrationOrderBy1 is empty, or slot 2 is empty
     * while slot 3 is filled, the plain unsorted SELECT runs and every filter is ignored.
     */
    public List<DataModel> getCalRecords() {
        List<DataModel> calRecordsToAdd = new ArrayList<DataModel>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT  * FROM " + T_CAL_RECORDS;
            // Sets calOrder1..3 before the branches below splice them into ORDER BY.
            setCalRecordOrder();
            if (MtUtils.calibrationOrderBy1.length() > 0 && (MtUtils.calibrationOrderBy2.length() <= 0 && (MtUtils.calibrationOrderBy3.length() <= 0))) {
                if ((MtUtils.calibrationDate.length() > 0 && (MtUtils.calibrationMeasurmentType.length() <= 0 && (MtUtils.calibrationDeviceName.length() <= 0)))) {
                    // In every group here, a query with any filter sorts its first key with ASC
                    // (BINARY, case-sensitive), and the unfiltered query uses COLLATE NOCASE.
                    // Later keys use the default ascending BINARY order.
                    selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " WHERE " + F_CAL_RECORDS_DATE + " = ?1" + " ORDER BY " + calOrder1 + " ASC";
                } else if (MtUtils.calibrationDate.length() <= 0 && (MtUtils.calibrationMeasurmentType.length() > 0 && (MtUtils.calibrationDeviceName.length() <= 0))) {
                    selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " WHERE " + F_CAL_RECORDS_MEASUREMENT_TYPE + " = ?2" + " ORDER BY " + calOrder1 + " ASC";
                } else if (MtUtils.calibrationDate.length() <= 0 && (MtUtils.calibrationMeasurmentType.length() <= 0 && (MtUtils.calibrationDeviceName.length() > 0))) {
                    selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " WHERE " + F_CAL_RECORDS_PEN_NAME + " = ?3" + " ORDER BY " + calOrder1 + " ASC";
                } else if ((MtUtils.calibrationDate.length() > 0 && (MtUtils.calibrationMeasurmentType.length() > 0 && (MtUtils.calibrationDeviceName.length() <= 0)))) {
                    // ?2 may come before ?1 because parameters bind by number; filterArgs sends
                    // [date, type].
                    selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " WHERE " + F_CAL_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_CAL_RECORDS_DATE + " = ?1" + " ORDER BY " + calOrder1 + " ASC";
                } else if ((MtUtils.calibrationDate.length() > 0 && (MtUtils.calibrationDeviceName.length() > 0 && (MtUtils.calibrationMeasurmentType.length() <= 0)))) {
                    // Date with pen name uses ?1 and ?3, so all three values are sent; the unused
                    // ?2 slot gets the measurement-type string and does not affect matching.
                    selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " WHERE " + F_CAL_RECORDS_PEN_NAME + " = ?3" + " AND " + F_CAL_RECORDS_DATE + " = ?1" + " ORDER BY " + calOrder1 + " ASC";
                } else if ((MtUtils.calibrationDeviceName.length() > 0 && (MtUtils.calibrationMeasurmentType.length() > 0 && (MtUtils.calibrationDate.length() <= 0)))) {
                    selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " WHERE " + F_CAL_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_CAL_RECORDS_PEN_NAME + " = ?3" + " ORDER BY " + calOrder1 + " ASC";
                } else if ((MtUtils.calibrationDeviceName.length() > 0 && (MtUtils.calibrationMeasurmentType.length() > 0 && (MtUtils.calibrationDate.length() > 0)))) {
                    selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " WHERE " + F_CAL_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_CAL_RECORDS_PEN_NAME + " = ?3" + " AND " + F_CAL_RECORDS_DATE + " = ?1" + " ORDER BY " + calOrder1 + " ASC";
                } else {
                    // Unfiltered, one key: every calibration sorted case-insensitively by that
                    // key.
                    selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " ORDER BY " + calOrder1 + " COLLATE NOCASE";
                }
            } else if (MtUtils.calibrationOrderBy1.length() > 0 && (MtUtils.calibrationOrderBy2.length() > 0 && (MtUtils.calibrationOrderBy3.length() <= 0))) {
                if ((MtUtils.calibrationDate.length() > 0 && (MtUtils.calibrationMeasurmentType.length() <= 0 && (MtUtils.calibrationDeviceName.length() <= 0)))) {
                    selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " WHERE " + F_CAL_RECORDS_DATE + " = ?1" + " ORDER BY " + calOrder1 + " ASC" + ", " + calOrder2;
                } else if (MtUtils.calibrationDate.length() <= 0 && (MtUtils.calibrationMeasurmentType.length() > 0 && (MtUtils.calibrationDeviceName.length() <= 0))) {
                    selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " WHERE " + F_CAL_RECORDS_MEASUREMENT_TYPE + " = ?2" + " ORDER BY " + calOrder1 + " ASC" + ", " + calOrder2;
                } else if (MtUtils.calibrationDate.length() <= 0 && (MtUtils.calibrationMeasurmentType.length() <= 0 && (MtUtils.calibrationDeviceName.length() > 0))) {
                    selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " WHERE " + F_CAL_RECORDS_PEN_NAME + " = ?3" + " ORDER BY " + calOrder1 + " ASC" + ", " + calOrder2;
                } else if ((MtUtils.calibrationDate.length() > 0 && (MtUtils.calibrationMeasurmentType.length() > 0 && (MtUtils.calibrationDeviceName.length() <= 0)))) {
                    selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " WHERE " + F_CAL_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_CAL_RECORDS_DATE + " = ?1" + " ORDER BY " + calOrder1 + " ASC" + ", " + calOrder2;
                } else if ((MtUtils.calibrationDate.length() > 0 && (MtUtils.calibrationDeviceName.length() > 0 && (MtUtils.calibrationMeasurmentType.length() <= 0)))) {
                    selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " WHERE " + F_CAL_RECORDS_PEN_NAME + " = ?3" + " AND " + F_CAL_RECORDS_DATE + " = ?1" + " ORDER BY " + calOrder1 + " ASC" + ", " + calOrder2;
                } else if ((MtUtils.calibrationDeviceName.length() > 0 && (MtUtils.calibrationMeasurmentType.length() > 0 && (MtUtils.calibrationDate.length() <= 0)))) {
                    selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " WHERE " + F_CAL_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_CAL_RECORDS_PEN_NAME + " = ?3" + " ORDER BY " + calOrder1 + " ASC" + ", " + calOrder2;
                } else if ((MtUtils.calibrationDeviceName.length() > 0 && (MtUtils.calibrationMeasurmentType.length() > 0 && (MtUtils.calibrationDate.length() > 0)))) {
                    selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " WHERE " + F_CAL_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_CAL_RECORDS_PEN_NAME + " = ?3" + " AND " + F_CAL_RECORDS_DATE + " = ?1" + " ORDER BY " + calOrder1 + " ASC" + ", " + calOrder2;
                } else {
                    // Unfiltered with two keys: only the first folds case.
                    selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " ORDER BY " + calOrder1 + " COLLATE NOCASE" + ", " + calOrder2;
                }
            } else if ((MtUtils.calibrationOrderBy1.length() > 0 && (MtUtils.calibrationOrderBy2.length() > 0 && (MtUtils.calibrationOrderBy3.length() > 0)))) {
                if ((MtUtils.calibrationDate.length() > 0 && (MtUtils.calibrationMeasurmentType.length() <= 0 && (MtUtils.calibrationDeviceName.length() <= 0)))) {
                    selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " WHERE " + F_CAL_RECORDS_DATE + " = ?1" + " ORDER BY " + calOrder1 + " ASC" + ", " + calOrder2 + ", " + calOrder3;
                } else if (MtUtils.calibrationDate.length() <= 0 && (MtUtils.calibrationMeasurmentType.length() > 0 && (MtUtils.calibrationDeviceName.length() <= 0))) {
                    selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " WHERE " + F_CAL_RECORDS_MEASUREMENT_TYPE + " = ?2" + " ORDER BY " + calOrder1 + " ASC" + ", " + calOrder2 + ", " + calOrder3;
                } else if (MtUtils.calibrationDate.length() <= 0 && (MtUtils.calibrationMeasurmentType.length() <= 0 && (MtUtils.calibrationDeviceName.length() > 0))) {
                    selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " WHERE " + F_CAL_RECORDS_PEN_NAME + " = ?3" + " ORDER BY " + calOrder1 + " ASC" + ", " + calOrder2 + ", " + calOrder3;
                } else if ((MtUtils.calibrationDate.length() > 0 && (MtUtils.calibrationMeasurmentType.length() > 0 && (MtUtils.calibrationDeviceName.length() <= 0)))) {
                    selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " WHERE " + F_CAL_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_CAL_RECORDS_DATE + " = ?1" + " ORDER BY " + calOrder1 + " ASC" + ", " + calOrder2 + ", " + calOrder3;
                } else if ((MtUtils.calibrationDate.length() > 0 && (MtUtils.calibrationDeviceName.length() > 0 && (MtUtils.calibrationMeasurmentType.length() <= 0)))) {
                    selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " WHERE " + F_CAL_RECORDS_PEN_NAME + " = ?3" + " AND " + F_CAL_RECORDS_DATE + " = ?1" + " ORDER BY " + calOrder1 + " ASC" + ", " + calOrder2 + ", " + calOrder3;
                } else if ((MtUtils.calibrationDeviceName.length() > 0 && (MtUtils.calibrationMeasurmentType.length() > 0 && (MtUtils.calibrationDate.length() <= 0)))) {
                    selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " WHERE " + F_CAL_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_CAL_RECORDS_PEN_NAME + " = ?3" + " ORDER BY " + calOrder1 + " ASC" + ", " + calOrder2 + ", " + calOrder3;
                } else if ((MtUtils.calibrationDeviceName.length() > 0 && (MtUtils.calibrationMeasurmentType.length() > 0 && (MtUtils.calibrationDate.length() > 0)))) {
                    selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " WHERE " + F_CAL_RECORDS_MEASUREMENT_TYPE + " = ?2" + " AND " + F_CAL_RECORDS_PEN_NAME + " = ?3" + " AND " + F_CAL_RECORDS_DATE + " = ?1" + " ORDER BY " + calOrder1 + " ASC" + ", " + calOrder2 + ", " + calOrder3;
                } else {
                    selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " ORDER BY " + calOrder1 + " COLLATE NOCASE" + ", " + calOrder2 + ", " + calOrder3;
                }
            }
            // The three values must stay in date, type, pen-name order to line up with ?1, ?2 and
            // ?3.
            cursor = db.rawQuery(selectQuery, filterArgs(selectQuery, MtUtils.calibrationDate, MtUtils.calibrationMeasurmentType, MtUtils.calibrationDeviceName));
            while (cursor != null && cursor.moveToNext()) {
                DataModel dm = new DataModel();
                dm.setCaliSerialNo(cursor.getString(cursor.getColumnIndex(F_CAL_RECORDS_SERIAL_NO)));
                dm.setCaliDateTime(cursor.getString(cursor.getColumnIndex(F_CAL_RECORDS_DATE_TIME)));
                dm.setCaliPtbtType(cursor.getString(cursor.getColumnIndex(F_CAL_RECORDS_PTBT_TYPE)));
                dm.setCaliPenName(cursor.getString(cursor.getColumnIndex(F_CAL_RECORDS_PEN_NAME)));
                dm.setCaliCalValue(cursor.getString(cursor.getColumnIndex(F_CAL_RECORDS_CAL_VALUE)));
                dm.setCaliValueBeforeCal(cursor.getString(cursor.getColumnIndex(F_CAL_RECORDS_VALUE_BEFORE_CAL)));
                dm.setCaliSolMode(cursor.getString(cursor.getColumnIndex(F_CAL_RECORDS_SOL_MODE)));
                calRecordsToAdd.add(dm);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return calRecordsToAdd;

    }

    /**
     * Only three labels are mapped here; there is no "Location" sort for calibrations. Any other
     * non-empty label leaves that slot unchanged from before.
     */
    private void setCalRecordOrder() {
        if (MtUtils.calibrationOrderBy1.length() > 0) {
            if (MtUtils.calibrationOrderBy1.equalsIgnoreCase("Measurement Type")) {
                calOrder1 = F_CAL_RECORDS_MEASUREMENT_TYPE;
            }
            if (MtUtils.calibrationOrderBy1.equalsIgnoreCase("Date and Time")) {
                // Sorting by date_time orders the full timestamp text, not the derived day.
                calOrder1 = F_CAL_RECORDS_DATE_TIME;
            }
            if (MtUtils.calibrationOrderBy1.equalsIgnoreCase("Device name")) {
                calOrder1 = F_CAL_RECORDS_PEN_NAME;
            }
        } else {
            calOrder1 = "";
        }

        if (MtUtils.calibrationOrderBy2.length() > 0) {
            if (MtUtils.calibrationOrderBy2.equalsIgnoreCase("Measurement Type")) {
                calOrder2 = F_CAL_RECORDS_MEASUREMENT_TYPE;
            }
            if (MtUtils.calibrationOrderBy2.equalsIgnoreCase("Date and Time")) {
                calOrder2 = F_CAL_RECORDS_DATE_TIME;
            }
            if (MtUtils.calibrationOrderBy2.equalsIgnoreCase("Device name")) {
                calOrder2 = F_CAL_RECORDS_PEN_NAME;
            }
        } else {
            calOrder2 = "";
        }

        if (MtUtils.calibrationOrderBy3.length() > 0) {
            if (MtUtils.calibrationOrderBy3.equalsIgnoreCase("Measurement Type")) {
                calOrder3 = F_CAL_RECORDS_MEASUREMENT_TYPE;
            }
            if (MtUtils.calibrationOrderBy3.equalsIgnoreCase("Date and Time")) {
                calOrder3 = F_CAL_RECORDS_DATE_TIME;
            }
            if (MtUtils.calibrationOrderBy3.equalsIgnoreCase("Device name")) {
                calOrder3 = F_CAL_RECORDS_PEN_NAME;
            }
        } else {
            calOrder3 = "";
        }

    }

    /**
     * Distinct pen names from the calibration table, not the pen table, each returned in the
     * measurementType field of a DataModel.
     */
    public List<DataModel> getAllDeviceName() {
        Cursor cursor = null;
        List<DataModel> calDeviceNames = new ArrayList<DataModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.query(true, T_CAL_RECORDS,
                    new String[]{F_CAL_RECORDS_PEN_NAME},
                    null, null,
                    F_CAL_RECORDS_PEN_NAME, null, null,
                    null);
            while (cursor != null && cursor.moveToNext()) {
                DataModel dm = new DataModel();
                dm.setMeasurementType(cursor.getString(cursor.getColumnIndex(F_CAL_RECORDS_PEN_NAME)));
                calDeviceNames.add(dm);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return calDeviceNames;
    }

    /**
     * Distinct measurement types from the calibration table, suitable as exact values for the
     * calibration type filter.
     */
    public List<DataModel> getAllMeasurmentTypes() {
        Cursor cursor = null;
        List<DataModel> calMeasurementTypes = new ArrayList<DataModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.query(true, T_CAL_RECORDS,
                    new String[]{F_CAL_RECORDS_MEASUREMENT_TYPE},
                    null, null,
                    F_CAL_RECORDS_MEASUREMENT_TYPE, null, null,
                    null);
            while (cursor != null && cursor.moveToNext()) {
                DataModel dm = new DataModel();
                dm.setMeasurementType(cursor.getString(cursor.getColumnIndex(F_CAL_RECORDS_MEASUREMENT_TYPE)));
                calMeasurementTypes.add(dm);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return calMeasurementTypes;
    }

    /**
     * Distinct calibration days, each in the caliDateTime field; no ORDER BY is given.
     */
    public List<DataModel> getAllCalibrationDates() {
        Cursor cursor = null;
        List<DataModel> calDates = new ArrayList<DataModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.query(true, T_CAL_RECORDS,
                    new String[]{F_CAL_RECORDS_DATE},
                    null, null,
                    F_CAL_RECORDS_DATE, null, null,
                    null);
            while (cursor != null && cursor.moveToNext()) {
                DataModel dm = new DataModel();
                dm.setCaliDateTime(cursor.getString(cursor.getColumnIndex(F_CAL_RECORDS_DATE)));
                calDates.add(dm);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return calDates;
    }

    /**
     * Stores one calibration result. With multirecord 1 a new row is always added. With any other
     * value, the last row an unordered SELECT returns is overwritten, or a row is inserted when
     * the table is empty, so repeated saves in that mode replace a row instead of adding one.
     * Errors are printed and not thrown.
     */
    public void saveCalRecord(String dateTime, String ptbtType, String penName,
                              String calValue, String valueBeforeCal, String solMode, String measurementType, int multirecord, String penAddress) {
        MtUtils.syso(classname, " cal records to be inserted " + dateTime + " " + ptbtType + "  " + penName + " " + calValue + " " + valueBeforeCal + " " + solMode + "  " + measurementType + " " + multirecord);
        Cursor cursor = null;
        // The day column is derived from dateTime through the same MtUtils pair the measurement
        // methods use.
        Date date = MtUtils.getDateFromString(dateTime, "");
        String calDate = MtUtils.getDateString1(date);
        MtUtils.syso(classname, "cal date in cali record method " + calDate);
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(F_CAL_RECORDS_DATE_TIME, dateTime);
            values.put(F_CAL_RECORDS_DATE, calDate);
            values.put(F_CAL_RECORDS_PTBT_TYPE, ptbtType);
            values.put(F_CAL_RECORDS_PEN_NAME, penName);
            values.put(F_CAL_RECORDS_CAL_VALUE, calValue);
            values.put(F_CAL_RECORDS_VALUE_BEFORE_CAL, valueBeforeCal);
            values.put(F_CAL_RECORDS_SOL_MODE, solMode);
            values.put(F_CAL_RECORDS_MEASUREMENT_TYPE, measurementType);
            values.put(F_CAL_RECORDS_PEN_ADDRESS, penAddress);

            // Example: with serials 1 to 3 stored, multirecord 1 adds serial 4. Any other value
            // rewrites the last row the cursor returns, which keeps its serial number.
            if (multirecord == 1) {
                db.insert(T_CAL_RECORDS, null, values);
            } else {
                // overwrite the most recently stored calibration record, or store it when there is none
                String lastRecordId = "";
                String selectQuery = "SELECT * FROM " + T_CAL_RECORDS;
                cursor = db.rawQuery(selectQuery, null);
                // moveToLast steps through the whole result to its final row; that row's serial
                // number becomes the update key.
                if (cursor != null && cursor.moveToLast()) {
                    lastRecordId = cursor.getString(cursor.getColumnIndex(F_CAL_RECORDS_SERIAL_NO));
                }
                // On an empty table lastRecordId stays "", which matches no serial number. update
                // then reports 0 rows and the insert stores the first calibration.
                if (db.update(T_CAL_RECORDS, values, F_CAL_RECORDS_SERIAL_NO + "= ?",
                        new String[]{lastRecordId}) == 0) {
                    db.insert(T_CAL_RECORDS, null, values);
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        } finally {

            if (cursor != null) {

                cursor.close();
            }

        }
    }

    /**
     * Returns the newest calibration, meaning the highest serial number, for a PT/BT type and
     * solution mode, or null when none matches. Only the calibrated value, solution mode,
     * measurement type and timestamp are set on the model.
     */
    public DataModel getCalLastRecord(String ptbtType, String solMode) {
        Cursor cursor = null;
        DataModel calRecords = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // LIMIT 0,1 means offset 0 and count 1, so combined with the descending sort only the
            // top serial is read.
            String selectQuery = "SELECT  * FROM " + T_CAL_RECORDS + " WHERE " + F_CAL_RECORDS_PTBT_TYPE + "= ? AND " + F_CAL_RECORDS_SOL_MODE + " = ? ORDER BY " + F_CAL_RECORDS_SERIAL_NO + " DESC LIMIT 0,1";
            cursor = db.rawQuery(selectQuery, new String[]{"" + ptbtType, "" + solMode});
            if (cursor != null && cursor.moveToNext()) {
                calRecords = new DataModel();
                calRecords.caliCalValue = cursor.getString(cursor.getColumnIndex(F_CAL_RECORDS_CAL_VALUE));
                calRecords.caliSolMode = cursor.getString(cursor.getColumnIndex(F_CAL_RECORDS_SOL_MODE));
                calRecords.measurementType = cursor.getString(cursor.getColumnIndex(F_CAL_RECORDS_MEASUREMENT_TYPE));
                calRecords.caliDateTime = cursor.getString(cursor.getColumnIndex(F_CAL_RECORDS_DATE_TIME));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return calRecords;
    }

    /**
     * Deletes one calibration by serial number and returns how many rows went, 0 or 1 since
     * serial_no is the primary key. When the table becomes empty, the AUTOINCREMENT counter is
     * reset so the next calibration gets serial 1.
     */
    public int deleteCalRecord(String serialNo) {
        SQLiteDatabase db = this.getWritableDatabase();
        // serialNo is bound directly, so it must not be null; Android refuses to bind a null
        // string argument.
        int rowDeleted = db.delete(T_CAL_RECORDS, F_CAL_RECORDS_SERIAL_NO + "= ?", new String[]{serialNo});
        // cursor if table will be empty then this code will reset auto increment to start with 0.
        Cursor cur = db.rawQuery("SELECT COUNT(*) FROM " + T_CAL_RECORDS, null);

        if (cur != null) {
            cur.moveToFirst(); // always one record,  but still...

            if (cur.getInt(0) == 0) {
                db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 't_cal_records'");
            }
            cur.close();
        }
        return rowDeleted;
    }

    /**
     * Deletes only the listed serial numbers, one statement each, whatever selectAll holds. It
     * then applies the same counter reset when the table ends up empty.
     */
    public void deleteCalRecord(String selectAll, ArrayList<String> listSelectedItems) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i = 0; i < listSelectedItems.size(); i++) {
            db.delete(T_CAL_RECORDS, F_CAL_RECORDS_SERIAL_NO + "= ?", new String[]{"" + listSelectedItems.get(i)});
        }
        Cursor cur = db.rawQuery("SELECT COUNT(*) FROM " + T_CAL_RECORDS, null);
        if (cur != null) {
            cur.moveToFirst(); // always one record,  but still...

            if (cur.getInt(0) == 0) {
                db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 't_cal_records'");
            }
            cur.close();
        }
    }

    /*
     * Here All Functions For Location name entry From list
     */
    // Get All name From List

    public List<LocationModel> getLoctionRecords() {
        // Every saved location, whatever its gps value, in the order SQLite returns them.
        List<LocationModel> lmList = new ArrayList<LocationModel>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT  * FROM " + T_LOCATION;
            cursor = db.rawQuery(selectQuery, null);
            while (cursor != null && cursor.moveToNext()) {
                LocationModel lm = new LocationModel();
                lm.setLocationId(cursor.getString(cursor.getColumnIndex(F_LOCTION_ID)));
                lm.setLocationName(cursor.getString(cursor.getColumnIndex(F_LOCATION_NAME)));
                lm.setLongitude(cursor.getString(cursor.getColumnIndex(F_LOCATION_LONGITUTE)));
                lm.setLatitude(cursor.getString(cursor.getColumnIndex(F_LOCATION_LATITUTE)));
                lm.setIsGps(cursor.getString(cursor.getColumnIndex(F_GPS_MODE)));
                lmList.add(lm);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return lmList;
    }

    /**
     * Returns GPS locations ('on') first and then the others ('off'), each group in the order
     * SQLite returns it. Rows with any other gps text are left out. The groups are read into
     * separate lists and joined after the cursor is closed.
     */
    public List<LocationModel> getLoctionSortedRecords() {
        List<LocationModel> lmListLatest = new ArrayList<LocationModel>();
        Cursor cursor = null;
        List<LocationModel> lmList = new ArrayList<LocationModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // The literal 'on' is compared with BINARY collation, so a stored "ON" is not
            // included.
            String selectQuery = "SELECT  * FROM " + T_LOCATION + " WHERE " + F_GPS_MODE + " = 'on'";
            cursor = db.rawQuery(selectQuery, null);
            while (cursor != null && cursor.moveToNext()) {
                LocationModel lm = new LocationModel();
                lm.setLocationId(cursor.getString(cursor.getColumnIndex(F_LOCTION_ID)));
                lm.setLocationName(cursor.getString(cursor.getColumnIndex(F_LOCATION_NAME)));
                lm.setLongitude(cursor.getString(cursor.getColumnIndex(F_LOCATION_LONGITUTE)));
                lm.setLatitude(cursor.getString(cursor.getColumnIndex(F_LOCATION_LATITUTE)));
                lm.setIsGps(cursor.getString(cursor.getColumnIndex(F_GPS_MODE)));
                lmListLatest.add(lm);
            }
            String selectQuery1 = "SELECT  * FROM " + T_LOCATION + " WHERE " + F_GPS_MODE + " = 'off'";
            // The first cursor is closed before being replaced, since the finally block closes
            // only the second.
            if (cursor != null)
                cursor.close();
            cursor = db.rawQuery(selectQuery1, null);
            while (cursor != null && cursor.moveToNext()) {
                LocationModel lm = new LocationModel();
                lm.setLocationId(cursor.getString(cursor.getColumnIndex(F_LOCTION_ID)));
                lm.setLocationName(cursor.getString(cursor.getColumnIndex(F_LOCATION_NAME)));
                lm.setLongitude(cursor.getString(cursor.getColumnIndex(F_LOCATION_LONGITUTE)));
                lm.setLatitude(cursor.getString(cursor.getColumnIndex(F_LOCATION_LATITUTE)));
                lm.setIsGps(cursor.getString(cursor.getColumnIndex(F_GPS_MODE)));
                lmList.add(lm);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // Appending keeps GPS locations ahead of non-GPS ones in the returned list.
        lmListLatest.addAll(lmList);
        return lmListLatest;
    }

    /**
     * Only locations whose gps column is exactly 'on'.
     */
    public List<LocationModel> getLoctionGPSRecords() {
        List<LocationModel> lmList = new ArrayList<LocationModel>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT  * FROM " + T_LOCATION + " WHERE " + F_GPS_MODE + " = 'on'";
            cursor = db.rawQuery(selectQuery, null);
            while (cursor != null && cursor.moveToNext()) {
                LocationModel lm = new LocationModel();
                lm.setLocationId(cursor.getString(cursor.getColumnIndex(F_LOCTION_ID)));
                lm.setLocationName(cursor.getString(cursor.getColumnIndex(F_LOCATION_NAME)));
                lm.setLongitude(cursor.getString(cursor.getColumnIndex(F_LOCATION_LONGITUTE)));
                lm.setLatitude(cursor.getString(cursor.getColumnIndex(F_LOCATION_LATITUTE)));
                lm.setIsGps(cursor.getString(cursor.getColumnIndex(F_GPS_MODE)));
                lmList.add(lm);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lmList;
    }

    /**
     * Only locations whose gps column is exactly 'off'.
     */
    public List<LocationModel> getLoctionNON_GPSRecords() {
        List<LocationModel> lmList = new ArrayList<LocationModel>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT  * FROM " + T_LOCATION + " WHERE " + F_GPS_MODE + " = 'off'";
            cursor = db.rawQuery(selectQuery, null);
            while (cursor != null && cursor.moveToNext()) {
                LocationModel lm = new LocationModel();
                lm.setLocationId(cursor.getString(cursor.getColumnIndex(F_LOCTION_ID)));
                lm.setLocationName(cursor.getString(cursor.getColumnIndex(F_LOCATION_NAME)));
                lm.setLongitude(cursor.getString(cursor.getColumnIndex(F_LOCATION_LONGITUTE)));
                lm.setLatitude(cursor.getString(cursor.getColumnIndex(F_LOCATION_LATITUTE)));
                lm.setIsGps(cursor.getString(cursor.getColumnIndex(F_GPS_MODE)));
                lmList.add(lm);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lmList;
    }

    /**
     * Inserts a location; nothing here stops two rows with the same name. For the row to appear in
     * the GPS-split lists, gpsStatus must be 'on' or 'off'.
     */
    public void saveLocationRecord(String locationName, String longitude, String latitude, String gpsStatus) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(F_LOCATION_NAME, locationName);
        values.put(F_LOCATION_LONGITUTE, longitude);
        values.put(F_LOCATION_LATITUTE, latitude);
        values.put(F_GPS_MODE, gpsStatus);
        db.insert(T_LOCATION, null, values);
    }

    /**
     * Overwrites name, coordinates and gps flag of the row whose location_id equals serialNo; the
     * id itself never changes.
     */
    public void updateLocationRecord(String serialNo, String locationName, String longitude, String latitude, String gpsStatus) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(F_LOCATION_NAME, locationName);
        values.put(F_LOCATION_LONGITUTE, longitude);
        values.put(F_LOCATION_LATITUTE, latitude);
        values.put(F_GPS_MODE, gpsStatus);

        db.update(T_LOCATION, values, F_LOCTION_ID + "= ?",
                new String[]{serialNo});
    }

    // swaps the data of the given location with the first stored location
    public void updateLocationRecordPosition(String locationId) {
        // The swap runs in four steps: read the given row, read the first row of an unordered
        // table scan, copy the given row's data into that first id, then write the first row's old
        // data into the given id. Ids stay; only name, coordinates and gps flag move. If
        // locationId is already the first row, both writes store its own data.
        SQLiteDatabase db;
        Cursor cursor = null;
        List<LocationModel> lmList = new ArrayList<LocationModel>();
        List<LocationModel> lmListTemp = new ArrayList<LocationModel>();
        try {
            db = this.getWritableDatabase();
            String selectQuery = "SELECT  * FROM " + T_LOCATION + " WHERE " + F_LOCTION_ID + " = ?";
            cursor = db.rawQuery(selectQuery, new String[]{"" + locationId});
            while (cursor != null && cursor.moveToNext()) {
                LocationModel lm = new LocationModel();
                lm.setLocationId(cursor.getString(cursor.getColumnIndex(F_LOCTION_ID)));
                lm.setLocationName(cursor.getString(cursor.getColumnIndex(F_LOCATION_NAME)));
                lm.setLongitude(cursor.getString(cursor.getColumnIndex(F_LOCATION_LONGITUTE)));
                lm.setLatitude(cursor.getString(cursor.getColumnIndex(F_LOCATION_LATITUTE)));
                lm.setIsGps(cursor.getString(cursor.getColumnIndex(F_GPS_MODE)));
                lmList.add(lm);
            }
        } finally {
            if (cursor != null)
                cursor.close();
            // The variable is reset so the next finally block does not act on a cursor that is
            // already closed.
            cursor = null;
        }

        try {
            db = this.getWritableDatabase();
            String selectQuery1 = "SELECT  * FROM " + T_LOCATION;
            cursor = db.rawQuery(selectQuery1, null);
            // Only the first row of the scan is taken, using if rather than while.
            if (cursor != null && cursor.moveToNext()) {
                LocationModel lm = new LocationModel();
                lm.setLocationId(cursor.getString(cursor.getColumnIndex(F_LOCTION_ID)));
                lm.setLocationName(cursor.getString(cursor.getColumnIndex(F_LOCATION_NAME)));
                lm.setLongitude(cursor.getString(cursor.getColumnIndex(F_LOCATION_LONGITUTE)));
                lm.setLatitude(cursor.getString(cursor.getColumnIndex(F_LOCATION_LATITUTE)));
                lm.setIsGps(cursor.getString(cursor.getColumnIndex(F_GPS_MODE)));
                lmListTemp.add(lm);
            }
        } finally {
            if (cursor != null)
                cursor.close();
            cursor = null;
        }

        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // lmList.get(0) requires that locationId matched a row; with no match it throws
            // IndexOutOfBoundsException before anything is written.
            values.put(F_LOCATION_NAME, lmList.get(0).getLocationName());
            values.put(F_LOCATION_LONGITUTE, lmList.get(0).getLongitude());
            values.put(F_LOCATION_LATITUTE, lmList.get(0).getLatitude());
            values.put(F_GPS_MODE, lmList.get(0).getIsGps());
            // This write overwrites the first row; that row's old values survive only in
            // lmListTemp, which the next step writes back.
            db.update(T_LOCATION, values, F_LOCTION_ID + "= ?", new String[]{lmListTemp.get(0).getLocationId()});
        } finally {
            if (cursor !=null)
            cursor.close();
            cursor = null;
        }

        try {

            db = this.getWritableDatabase();
            ContentValues valuesTemp = new ContentValues();
            valuesTemp.put(F_LOCATION_NAME, lmListTemp.get(0).getLocationName());
            valuesTemp.put(F_LOCATION_LONGITUTE, lmListTemp.get(0).getLongitude());
            valuesTemp.put(F_LOCATION_LATITUTE, lmListTemp.get(0).getLatitude());
            valuesTemp.put(F_GPS_MODE, lmListTemp.get(0).getIsGps());
            // Completes the swap by giving the requested id the data the first row held before the
            // previous update.
            db.update(T_LOCATION, valuesTemp, F_LOCTION_ID + "= ?", new String[]{lmList.get(0).getLocationId()});
        } finally {

            if (cursor != null)
                cursor.close();
        }

    }

    /**
     * Returns the number of rows removed, 0 when no id matches. Unlike the measurement and
     * calibration deletes, this never resets the AUTOINCREMENT counter, so location ids keep
     * rising.
     */
    public int deleteLocationRecord(String serialNo) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(T_LOCATION, F_LOCTION_ID + "= ?", new String[]{serialNo});
    }

    /**
     * selectAll "1" empties the table; any other value deletes each listed id, and missing ids are
     * ignored.
     */
    public void deleteLocationRecord(String selectAll, ArrayList<String> listSelectedItems) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (selectAll.equals("1")) {
            db.delete(T_LOCATION, null, null);
        } else {
            for (int i = 0; i < listSelectedItems.size(); i++) {
                db.delete(T_LOCATION, F_LOCTION_ID + "= ?", new String[]{"" + listSelectedItems.get(i)});
            }
        }
    }


    /*
     * Below Methods are for pen , add ,delete
     */
    // pen , add ,delete
    public List<ItemModel> getPen() {
        // Every stored pen, copied into public ItemModel fields, in the order SQLite returns them;
        // the pen_sn key is not copied.
        List<ItemModel> imList = new ArrayList<ItemModel>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT  * FROM " + T_PEN;
            cursor = db.rawQuery(selectQuery, null);

            while (cursor != null && cursor.moveToNext()) {
                ItemModel im = new ItemModel();
                im.penName = cursor.getString(cursor
                        .getColumnIndex(F_PEN_NAME));
                im.penAddress = cursor.getString(cursor
                        .getColumnIndex(F_PEN_ADDRESS));
                im.penPTType = cursor.getString(cursor
                        .getColumnIndex(F_PEN_PTBT));
                im.penPTSol = cursor.getString(cursor
                        .getColumnIndex(F_PEN_PT_SOL));
                im.penPTMode = cursor.getString(cursor
                        .getColumnIndex(F_PEN_MODE));
                im.penCalSol = cursor.getString(cursor
                        .getColumnIndex(F_PEN_CAL_SOL));
                im.penVersion = cursor.getString(cursor
                        .getColumnIndex(F_PEN_VER));
                im.penAlt = cursor.getString(cursor
                        .getColumnIndex(F_PEN_ALT));
                im.penSal = cursor.getString(cursor
                        .getColumnIndex(F_PEN_SAL));
                im.penDel = cursor.getString(cursor
                        .getColumnIndex(F_PEN_DEL));
                imList.add(im);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return imList;
    }

    /**
     * Renames the pen stored under penAddress only when the new name differs ignoring case. It
     * then also saves the name in shared preferences under MtConfig.SP_KEY_PEN_NAME. Example:
     * stored "Pen 1" and new "PEN 1" leave both untouched, while "Pen 2" updates both. No row for
     * the address means no change; exceptions are printed.
     */
    public void updatePenName(Context ctx, String penAddress, String name) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT  " + F_PEN_NAME + " FROM " + T_PEN + " WHERE " + F_PEN_ADDRESS + "= ?";
            cursor = db.rawQuery(selectQuery, new String[]{"" + penAddress});
            if (cursor != null && cursor.moveToNext()) {
                ItemModel im = new ItemModel();
                String penname = cursor.getString(cursor
                        .getColumnIndex(F_PEN_NAME));

                if (!name.equalsIgnoreCase(penname)){
                ContentValues values = new ContentValues();
                values.put(F_PEN_NAME, name);
                db.update(T_PEN, values, F_PEN_ADDRESS + "= ?",
                        new String[]{penAddress});
                MtUtils.setSP(ctx, MtConfig.SP_KEY_PEN_NAME, name);
            }}
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sets pen_del to the text "true" for the pen with this address. The helper's database is
     * closed afterwards; the next getWritableDatabase call reopens it.
     */
    public void updatePenDel(String address) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(F_PEN_DEL, "true");
            db.update(T_PEN, values, F_PEN_ADDRESS + "= ?",
                    new String[]{address});

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.close();
            }
        }

    }


    /**
     * Returns the first pen row with this address, or null when none matches or any exception is
     * raised, since the catch block is empty.
     */
    public ItemModel getPen(String penAddress) {

        Cursor cursor = null;
        ItemModel imPen = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT  * FROM " + T_PEN + " WHERE " + F_PEN_ADDRESS + "= ?";
            cursor = db.rawQuery(selectQuery, new String[]{"" + penAddress});
            if (cursor != null && cursor.moveToNext()) {
                imPen = new ItemModel();
                imPen.penName = cursor.getString(cursor
                        .getColumnIndex(F_PEN_NAME));
                imPen.penAddress = cursor.getString(cursor
                        .getColumnIndex(F_PEN_ADDRESS));
                imPen.penPTType = cursor.getString(cursor
                        .getColumnIndex(F_PEN_PTBT));
                imPen.penPTSol = cursor.getString(cursor
                        .getColumnIndex(F_PEN_PT_SOL));
                imPen.penPTMode = cursor.getString(cursor
                        .getColumnIndex(F_PEN_MODE));
                imPen.penAlt = cursor.getString(cursor
                        .getColumnIndex(F_PEN_ALT));
                imPen.penSal = cursor.getString(cursor
                        .getColumnIndex(F_PEN_SAL));
                imPen.penVersion = cursor.getString(cursor
                        .getColumnIndex(F_PEN_VER));
                imPen.penDel = cursor.getString(cursor
                        .getColumnIndex(F_PEN_DEL));
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return imPen;
    }

    /**
     * Reports whether a pen with this address is stored, by address alone. An exception is
     * swallowed and yields false.
     */
    public boolean isPenSaved(String penAddress, String name) {
        Cursor cursor = null;
        boolean isPenSaved = false;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT  * FROM " + T_PEN + " WHERE " + F_PEN_ADDRESS + "= ?";
            cursor = db.rawQuery(selectQuery, new String[]{"" + penAddress});

            // getCount counts the matching rows without reading any column.
            if (cursor.getCount() > 0) {
                isPenSaved = true;
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isPenSaved;
    }

    /**
     * Inserts the pen only when its address is not stored yet, which keeps pen_address unique. A
     * later addPen with a known address does nothing even if the settings differ; updatePenInfo
     * changes a stored pen.
     */
    public void addPen(ItemModel im) {
        if (!isPenSaved(im.penAddress, im.penName)) {
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(F_PEN_NAME, im.penName);
                values.put(F_PEN_ADDRESS, im.penAddress);
                values.put(F_PEN_PTBT, im.penPTType);
                values.put(F_PEN_PT_SOL, im.penPTSol);
                values.put(F_PEN_MODE, im.penPTMode);
                values.put(F_PEN_CAL_SOL, im.penCalSol);
                values.put(F_PEN_VER, im.penVersion);
                values.put(F_PEN_ALT, im.penAlt);
                values.put(F_PEN_SAL, im.penSal);
                values.put(F_PEN_DEL, im.penDel);
                db.insert(T_PEN, null, values);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * Empties the pen table with a raw statement; the AUTOINCREMENT counter for pen_sn is left as
     * it is.
     */
    public void deltePenTable() {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from " + T_PEN);
        } catch (Exception ee) {
            ee.printStackTrace();
        }

    }

    /**
     * Returns the number of pens deleted for this address, 0 when none matches or when the delete
     * throws.
     */
    public int removePen(String penAddress) {
        int rowChanged = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            rowChanged = db.delete(T_PEN, F_PEN_ADDRESS + "= ?",
                    new String[]{penAddress});
        } catch (Exception e) {
        }
        return rowChanged;
    }

    /**
     * Writes every pen column except the address to the row keyed by imPen.penAddress. A null
     * address becomes the text "null" through string concatenation and matches no row. Unlike
     * addPen, a missing pen is not inserted.
     */
    public void updatePenInfo(ItemModel imPen) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(F_PEN_NAME, imPen.penName);
            values.put(F_PEN_PTBT, imPen.penPTType);
            values.put(F_PEN_PT_SOL, imPen.penPTSol);
            values.put(F_PEN_MODE, imPen.penPTMode);
            values.put(F_PEN_CAL_SOL, imPen.penCalSol);
            values.put(F_PEN_ALT, imPen.penAlt);
            values.put(F_PEN_SAL, imPen.penSal);
            values.put(F_PEN_VER, imPen.penVersion);
            values.put(F_PEN_DEL, imPen.penDel);
            db.update(T_PEN, values, F_PEN_ADDRESS + "= ?",
                    new String[]{"" + imPen.penAddress});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
