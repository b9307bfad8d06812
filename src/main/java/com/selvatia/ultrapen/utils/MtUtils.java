package com.selvatia.ultrapen.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.selvatia.ultrapen.BluetoothLeService;
import com.selvatia.ultrapen.model.DataModel;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.Cell;
import com.syterel.office.spreadsheet.Workbook;
import com.syterel.office.spreadsheet.Worksheet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.UUID;

/**
 * Shared state of the screens and the helpers they use: preferences, date and time texts, pen
 * model and mode decoding, units, and the demo pen's simulated readings.
 */
public class MtUtils {

    public static final UUID BRSP_SERVICE_UUID = BluetoothLeService.BRSP_SERVICE_UUID;

    // Pen state per screen, see StateMachine
    public static int measState;
    public static int calState;

    public static String currentFragment = "";
    public static int currentFragmentCount = 0;
    public static boolean lastMeasured = false;
    public static boolean tryToConnect = false;

    // Measurement record filters and sort labels, read by DataBase.getMsRecords
    public static String mrDate = "";
    public static String mrLocation = "";
    public static String mrDeviceName = "";
    public static String mrMeasurmentType = "";
    public static String mrOrderBy1 = "";
    public static String mrOrderBy2 = "";
    public static String mrOrderBy3 = "";
    public static String mrOrderBy4 = "";

    // Calibration record filters and sort labels, read by DataBase.getCalRecords
    public static String calibrationDate = "";
    public static String calibrationDeviceName = "";
    public static String calibrationMeasurmentType = "";
    public static String calibrationOrderBy1 = "";
    public static String calibrationOrderBy2 = "";
    public static String calibrationOrderBy3 = "";

    private static final String DATE_TIME_DB = "yyyy-MM-dd HH:mm:ss";
    private static final Random random = new Random();

    /*
     * Preferences
     */
    public static String getSP(Context ctx, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, defValue);
    }

    // A null value removes the key, so the next getSP gives its default
    public static void setSP(Context ctx, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(key, value).apply();
    }

    public static void syso(String tag, String msg) {
        Log.d(tag, msg);
    }

    /*
     * Dates and times. Stored: the fixed, sortable getDateTimeDb form. Shown: the date format
     * (MtConfig.SP_KEY_DATE_FORMAT) and the 12/24-hour setting (MtConfig.SP_KEY_24_HOUR).
     */
    public static Date getDate() {
        return new Date();
    }

    public static String getDateTimeDb(Context ctx, Date date) {
        return new SimpleDateFormat(DATE_TIME_DB, Locale.US).format(date);
    }

    // Date column of the records, also listed as is by the date filters
    public static String getDateString1(Date date) {
        if (date == null) {
            return "-----";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public static String getDateTimeString(Context ctx, Date date) {
        if (date == null) {
            return "-----";
        }
        return getDateString(ctx, date) + " " + getTimeString(ctx, date);
    }

    public static String getDateString(Context ctx, Date date) {
        if (date == null) {
            return "-----";
        }
        String format = getSP(ctx, MtConfig.SP_KEY_DATE_FORMAT, "");
        String pattern;
        if (format.equals("DD-MM-YYYY (int)")) {
            pattern = "dd-MM-yyyy";
        } else if (format.equals("YYYY-MM-DD (int)")) {
            pattern = "yyyy-MM-dd";
        } else {
            pattern = "MM-dd-yy";
        }
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String getTimeString(Context ctx, Date date) {
        if (date == null) {
            return "-----";
        }
        String pattern = getSP(ctx, MtConfig.SP_KEY_24_HOUR, "false").equals("true") ? "HH:mm" : "hh:mm a";
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Reads back a getDateTimeDb text or any text getDateTimeString gives, whatever the settings
     * were when it was made: the date format is told by its shape (a 4-digit year first or last,
     * or a 2-digit year), the time by AM/PM and seconds. Anything else ("-----") gives null.
     */
    public static Date getDateFromString(String dateTime) {
        if (dateTime == null) {
            return null;
        }
        String text = dateTime.trim();
        String pattern;
        if (text.matches("\\d{4}-\\d{2}-\\d{2} .*")) {
            pattern = "yyyy-MM-dd";
        } else if (text.matches("\\d{2}-\\d{2}-\\d{4} .*")) {
            pattern = "dd-MM-yyyy";
        } else if (text.matches("\\d{2}-\\d{2}-\\d{2} .*")) {
            pattern = "MM-dd-yy";
        } else {
            return null;
        }
        if (text.matches(".*[AaPp][Mm]")) {
            pattern += " hh:mm a";
        } else if (text.matches(".*\\d:\\d{2}:\\d{2}")) {
            pattern += " HH:mm:ss";
        } else {
            pattern += " HH:mm";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        sdf.setLenient(false);
        try {
            return sdf.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    // The second argument is not needed: every stored form is told by its shape
    public static Date getDateFromString(String dateTime, String format) {
        return getDateFromString(dateTime);
    }

    /**
     * A stored temperature such as "23.4  °C" or "75.2  °F", in the unit of MtConfig.SP_KEY_TEMP
     * ("true" = °F). The number stays the first token; anything that is not a temperature gives
     * "-----".
     */
    public static String getTemperatureAndUnit(Context ctx, String temperature) {
        boolean fahrenheit = getSP(ctx, MtConfig.SP_KEY_TEMP, "").equals("true");
        try {
            float value = Float.parseFloat(new StringTokenizer(temperature).nextToken());
            boolean storedFahrenheit = temperature.contains("F");
            if (storedFahrenheit && !fahrenheit) {
                value = (float) ((value - 32) / 1.8);
            } else if (!storedFahrenheit && fahrenheit) {
                value = (float) ((value * 1.8) + 32);
            }
            return String.format("%.1f", value) + "  " + (fahrenheit ? "°F" : "°C");
        } catch (Exception e) {
            return "-----";
        }
    }

    public static Animation getTranslateAnim(float fromX, float toX, float fromY, float toY, long duration) {
        Animation anim = new TranslateAnimation(fromX, toX, fromY, toY);
        anim.setDuration(duration);
        return anim;
    }

    /*
     * Pen models: 1 conductivity/TDS/salinity, 2 pH, 3 ORP, 4 FCᵉ and ORPpr, 5 DO. A pen's PTType
     * and PTSol are lists such as "Conductivity>TDS>Salinity" whose first entry is the current one.
     */

    /**
     * The model digit "1".."5" of a PTType (with or without its "PTType>" prefix) or of a
     * measurement type such as "COND-KCl"; "" when unknown.
     */
    public static String getPenNo(String ptType) {
        if (ptType == null) {
            return "";
        }
        String no = "";
        for (String word : ptType.toLowerCase(Locale.US).split("[>_\\-\\s]+")) {
            if (word.equals("fce") || word.equals("fcᵉ") || word.equals("orppr")) {
                return "4";
            } else if (no.length() == 0) {
                if (word.equals("orp")) {
                    no = "3";
                } else if (word.equals("do")) {
                    no = "5";
                } else if (word.equals("ph")) {
                    no = "2";
                } else if (word.startsWith("cond") || word.equals("tds") || word.startsWith("sal")) {
                    no = "1";
                }
            }
        }
        return no;
    }

    /**
     * The measurement type a pen is set to: "COND-KCl", "TDS-442", "TDS-NaCl", "Salinity-442",
     * "Salinity-NaCl", "pH", "ORP", "FCᵉ", "ORPpr", "DO Default", "DO Concentration" or
     * "DO Saturation".
     */
    public static String getPenMode(int penNo, String penPTSol, String penPTType) {
        String type = firstEntry(penPTType).toLowerCase(Locale.US);
        switch (penNo) {
            case 1:
                String solution = firstEntry(penPTSol).equalsIgnoreCase("NaCl") ? "-NaCl" : "-442";
                if (type.startsWith("tds")) {
                    return "TDS" + solution;
                } else if (type.startsWith("sal")) {
                    return "Salinity" + solution;
                }
                return "COND-KCl";
            case 2:
                return "pH";
            case 3:
                return "ORP";
            case 4:
                return type.startsWith("orp") ? "ORPpr" : "FCᵉ";
            case 5:
                return getDoType(type);
            default:
                return "";
        }
    }

    /**
     * The same measurement types from a "setting_sol_mode" value such as "COND - KCl" (the demo
     * pen), or from "" for a live pen.
     */
    public static String getPenMeasurementType(int ptbt, String solMode) {
        String mode = solMode == null ? "" : solMode.replace(" ", "");
        switch (ptbt) {
            case 1:
                for (String type : new String[]{"TDS-442", "TDS-NaCl", "Salinity-442", "Salinity-NaCl"}) {
                    if (type.equalsIgnoreCase(mode)) {
                        return type;
                    }
                }
                return "COND-KCl";
            case 2:
                return "pH";
            case 3:
                return "ORP";
            case 4:
                return mode.equalsIgnoreCase("ORPpr") ? "ORPpr" : "FCᵉ";
            case 5:
                return getDoType(mode.toLowerCase(Locale.US));
            default:
                return "";
        }
    }

    private static String getDoType(String mode) {
        if (mode.contains("sat")) {
            return "DO Saturation";
        } else if (mode.contains("con")) {
            return "DO Concentration";
        }
        return "DO Default";
    }

    private static String firstEntry(String list) {
        return list == null ? "" : list.split(">")[0].trim();
    }

    // The current PTBT1 quantity of a PTType: "cond", "tds" or "salinity"
    public static String getptbt1UnitLive(String penPTType) {
        String type = firstEntry(penPTType).toLowerCase(Locale.US);
        if (type.startsWith("tds")) {
            return "tds";
        } else if (type.startsWith("sal")) {
            return "salinity";
        }
        return "cond";
    }

    /**
     * Unit of a model's mode, given as a "setting_sol_mode" value ("TDS - 442") or a measurement
     * type ("TDS-442").
     */
    public static String getMeasurementUnit(int ptbt, String mode) {
        String m = mode == null ? "" : mode.replace(" ", "").toLowerCase(Locale.US);
        switch (ptbt) {
            case 1:
                return m.startsWith("tds") ? "ppm" : m.startsWith("sal") ? "ppt" : "µS";
            case 2:
                return "pH";
            case 3:
                return "mV";
            case 4:
                return m.startsWith("orp") ? "mV" : "ppm";
            case 5:
                return m.contains("sat") ? "%" : "ppm";
            default:
                return "";
        }
    }

    // Unit of a PTBT4 calibration or check: "pH" or "ORPpr"
    public static String getMeasurementUnit(String calChecked) {
        return getMeasurementUnit(calChecked.equalsIgnoreCase("pH") ? 2 : 4, calChecked);
    }

    public static String getMeasurementUnitLive(int penNo, String penPTType) {
        return getMeasurementUnit(penNo, getPenMode(penNo, "", penPTType));
    }

    /**
     * Range a pen measures in a mode, as {lowest, highest, decimals shown}.
     */
    private static float[] getRange(int ptbt, String mode) {
        String unit = getMeasurementUnit(ptbt, mode);
        if (unit.equals("µS")) {
            return new float[]{0, 20000, 0};
        } else if (unit.equals("ppt")) {
            return new float[]{0, 70, 2};
        } else if (unit.equals("pH")) {
            return new float[]{0, 14, 2};
        } else if (unit.equals("mV")) {
            return new float[]{-1000, 1000, 0};
        } else if (unit.equals("%")) {
            return new float[]{0, 200, 1};
        } else if (ptbt == 1) {
            return new float[]{0, 10000, 0}; // TDS
        } else if (ptbt == 4) {
            return new float[]{0, 10, 2}; // FCᵉ
        }
        return new float[]{0, 20, 1}; // DO concentration
    }

    private static String format(float value, float[] range) {
        return String.format(Locale.US, "%." + (int) range[2] + "f", value);
    }

    /**
     * A live reading as shown for the pen's measurement type, or "Out Of Range".
     */
    public static String getLiveMeasurementValue(int penNo, String measurementType, float reading) {
        float[] range = getRange(penNo, measurementType);
        if (reading < range[0] || reading > range[1]) {
            return "Out Of Range";
        }
        return format(reading, range);
    }

    /*
     * The demo pen
     */
    public static int randomNumber(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    public static float randomFloatNumber(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    // A simulated reading "value unit", anywhere in the mode's range
    public static String getMeasurementValue(int ptbt, String solMode) {
        float[] range = getRange(ptbt, solMode);
        return format(randomFloatNumber(range[0], range[1]), range) + " " + getMeasurementUnit(ptbt, solMode);
    }

    /**
     * The reference solutions of a model and mode, in calibration order: three pH buffers for the
     * multi-point pH calibration, one solution otherwise.
     */
    public static float[] getRefeSolution(int ptbt, String solMode) {
        String unit = getMeasurementUnit(ptbt, solMode);
        String mode = solMode == null ? "" : solMode.replace(" ", "");
        if (unit.equals("pH") || (ptbt == 4 && unit.equals("ppm"))) {
            return new float[]{7.0f, 4.0f, 10.0f};
        } else if (unit.equals("mV")) {
            return new float[]{225.0f};
        } else if (unit.equals("µS")) {
            return new float[]{1413.0f};
        } else if (unit.equals("ppt")) {
            return new float[]{mode.equalsIgnoreCase("Salinity-NaCl") ? 35.0f : 3.0f};
        } else if (unit.equals("%")) {
            return new float[]{100.0f};
        } else if (ptbt == 1) {
            return new float[]{1000.0f}; // TDS
        }
        return new float[]{8.26f}; // DO concentration of air-saturated water at 25 °C
    }

    // References of a PTBT4 calibration or check ("pH", "ORPpr") or of the DO sensor check
    public static float[] getRefeSolution(String calChecked) {
        if (calChecked.equalsIgnoreCase("pH")) {
            return getRefeSolution(2, calChecked);
        } else if (calChecked.toLowerCase(Locale.US).startsWith("orp")) {
            return getRefeSolution(3, calChecked);
        }
        return getRefeSolution(5, calChecked);
    }

    // References of the default demo mode (PTBT1, COND - KCl)
    public static float[] getRefeSolution() {
        return getRefeSolution(1, "");
    }

    /**
     * The simulated reading "value unit" of the first reference before calibration: up to 5 % off.
     * A DO pen calibrates in % saturation.
     */
    public static String getCalibrationValue(int ptbt, String solMode) {
        String mode = ptbt == 5 ? "DO Saturation" : solMode;
        float[] range = getRange(ptbt, mode);
        float value = getRefeSolution(ptbt, mode)[0] * randomFloatNumber(0.95f, 1.05f);
        return format(value, range) + " " + getMeasurementUnit(ptbt, mode);
    }

    // The same for a PTBT4 calibration: "pH" or "ORPpr"
    public static String getCalibrationValue(String calChecked) {
        return getCalibrationValue(calChecked.equalsIgnoreCase("pH") ? 2 : 3, calChecked);
    }

    // What a calibration calibrates, as named in "Calibrating <type>..."
    public static String getCalType(int ptbt, String solMode) {
        switch (getMeasurementUnit(ptbt, solMode)) {
            case "µS":
                return "Conductivity";
            case "ppt":
                return "Salinity";
            case "pH":
                return "pH";
            case "mV":
                return "ORP";
            default:
                return ptbt == 1 ? "TDS" : ptbt == 4 ? "pH" : "DO";
        }
    }

    /**
     * The solution part of a stored pen mode: "PTBT1:TDS-NaCl" gives "NaCl", "PTBT2:pH" gives "".
     */
    public static String getSolution(String penMode) {
        if (penMode == null || penMode.equals("-----")) {
            return penMode == null ? "" : penMode;
        }
        String mode = penMode.substring(penMode.indexOf(':') + 1);
        return mode.contains("-") ? mode.substring(mode.lastIndexOf('-') + 1) : "";
    }

    /**
     * The service UUIDs (16, 32 and 128 bit lists) of an LE advertisement.
     */
    public static List<UUID> parseUUIDs(byte[] scanRecord) {
        List<UUID> uuids = new ArrayList<UUID>();
        int i = 0;
        while (scanRecord != null && i + 1 < scanRecord.length && scanRecord[i] != 0) {
            int length = scanRecord[i] & 0xFF;
            int type = scanRecord[i + 1] & 0xFF;
            int end = Math.min(i + 1 + length, scanRecord.length);
            int size = type == 0x02 || type == 0x03 ? 2 : type == 0x04 || type == 0x05 ? 4
                    : type == 0x06 || type == 0x07 ? 16 : 0;
            for (int p = i + 2; size > 0 && p + size <= end; p += size) {
                // Little-endian; short UUIDs sit in the Bluetooth base UUID
                long low = 0, high = 0;
                for (int k = Math.min(size, 8) - 1; k >= 0; k--) {
                    low = (low << 8) | (scanRecord[p + k] & 0xFF);
                }
                for (int k = size - 1; k >= 8; k--) {
                    high = (high << 8) | (scanRecord[p + k] & 0xFF);
                }
                uuids.add(size == 16 ? new UUID(high, low) : new UUID((low << 32) | 0x1000L, 0x800000805F9B34FBL));
            }
            i += length + 1;
        }
        return uuids;
    }

    /*
     * Sort and filter state of the record screens
     */
    public static List<String> getMrSortOrder() {
        return sortOrder(mrOrderBy1, mrOrderBy2, mrOrderBy3, mrOrderBy4);
    }

    public static List<String> getCalSortOrder() {
        return sortOrder(calibrationOrderBy1, calibrationOrderBy2, calibrationOrderBy3);
    }

    // The sort labels in use, first key first
    private static List<String> sortOrder(String... orderBy) {
        List<String> order = new ArrayList<String>();
        for (String label : orderBy) {
            if (label.length() > 0) {
                order.add(label);
            }
        }
        return order;
    }

    // As the measurement sort screen's Reset: no sort key, no filter
    public static void resetMrSortFilterKey(Context ctx) {
        for (int i = 1; i <= 4; i++) {
            setSP(ctx, "mr_sort_key_" + i, "");
            setSP(ctx, "mr_sort_" + i + "_text", "");
        }
        setSP(ctx, "key_mr_date_time", "");
        setSP(ctx, "key_mr_location", "");
        setSP(ctx, "key_mr_measurement_type", "");
        setSP(ctx, "key_mr_device_name", "");
        mrOrderBy1 = mrOrderBy2 = mrOrderBy3 = mrOrderBy4 = "";
        mrDate = mrLocation = mrMeasurmentType = mrDeviceName = "";
    }

    // As the calibration sort screen's Reset: no sort key, no filter
    public static void resetCalSortFilterKey(Context ctx) {
        for (int i = 1; i <= 3; i++) {
            setSP(ctx, "cal_sort_key_" + i, "");
            setSP(ctx, "sort_" + i + "_text", "");
        }
        setSP(ctx, "key_cal_device_name", "");
        setSP(ctx, "key_cal_date_time", "");
        setSP(ctx, "key_cal_measurement_type", "");
        calibrationOrderBy1 = calibrationOrderBy2 = calibrationOrderBy3 = "";
        calibrationDate = calibrationDeviceName = calibrationMeasurmentType = "";
    }

    /**
     * Forgets what the last pen sent and the last reading kept for the Measure screen, when a
     * pen is paired or unpaired.
     */
    public static void resetTheSavedData(Context ctx) {
        for (String key : new String[]{MtConfig.SP_KEY_LAST_LIVE_PEN_INFO, MtConfig.SP_KEY_LAST_LIVE_PEN_RESULT,
                MtConfig.SP_KEY_LAST_LIVE_PEN_CAL, MtConfig.SP_KEY_LAST_LIVE_PEN_CAL_NEXT,
                MtConfig.SP_KEY_LAST_LIVE_PEN_RESULT_PH_CHECK, MtConfig.SP_MS_TIME,
                "ms_pre_pen_temperature", "ms_pre_measurement_solvalue", "ms_pre_measurement_unit",
                "ms_pre_battery", "ms_pre_measurement_type", "ms_pre_temp_unit",
                "ms_predictive_orp_fce", "ms_do_default_saturation"}) {
            setSP(ctx, key, null);
        }
    }

    /**
     * A message with an OK button, over the screen that asks for it while that screen is still
     * shown (its fragment is passed).
     */
    public static void errorDialog(Context ctx, String title, String msg, Fragment fragment) {
        if (fragment.isAdded()) {
            new AlertDialog.Builder(ctx)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    /**
     * Writes the records to <external storage>/PTBTx/PTBTx_Export.csv, with the columns and
     * values of MrFragment's .xls export.
     */
    public static String exportToMailCSV(Context ctx, List<DataModel> records) {
        StringBuilder csv = new StringBuilder();
        for (String[] row : exportRows(ctx, records)) {
            for (int i = 0; i < row.length; i++) {
                String field = row[i];
                if (field.contains(",") || field.contains("\"") || field.contains("\n")) {
                    field = "\"" + field.replace("\"", "\"\"") + "\"";
                }
                csv.append(i > 0 ? "," : "").append(field);
            }
            csv.append("\r\n");
        }
        try (OutputStream out = new FileOutputStream(exportFile("/PTBTx_Export.csv"))) {
            out.write(csv.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "/PTBTx_Export.csv";
    }

    /**
     * Writes the records to <external storage>/PTBTx/PTBTx_Export.xlsx, one worksheet with the
     * columns and values of MrFragment's .xls export, and returns the file's name.
     */
    public static String exportToMailXLSX(Context ctx, List<DataModel> records) {
        Workbook workbook = new Workbook();
        Worksheet sheet = new Worksheet();
        sheet.setName("PTBTx_Export");
        workbook.getSheets().add(sheet);
        List<String[]> rows = exportRows(ctx, records);
        for (int i = 0; i < rows.size(); i++) {
            for (int j = 0; j < rows.get(i).length; j++) {
                if (rows.get(i)[j].length() > 0) {
                    Cell cell = new Cell(rows.get(i)[j]);
                    cell.setReference(Util.convertColumnIndex(j + 1) + (i + 1));
                    sheet.set(cell);
                }
            }
        }
        try {
            workbook.save(exportFile("/PTBTx_Export.xlsx").getPath(), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "/PTBTx_Export.xlsx";
    }

    private static File exportFile(String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PTBTx");
        dir.mkdirs();
        return new File(dir, fileName);
    }

    /**
     * The headers, then a row a record, as MrFragment's .xls export fills them: variant suffixes
     * dropped from the measurement, the value split into value and unit ("Out of range" takes the
     * unit of its type), the temperature number in the unit of the setting, and the FCe and LSI
     * columns left blank.
     */
    private static List<String[]> exportRows(Context ctx, List<DataModel> records) {
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"Record #", "Measurement", "Value", "Unit", "Solution",
                getSP(ctx, MtConfig.SP_KEY_TEMP, "").equals("true") ? "Temp (\u00b0F)" : "Temp (\u00b0C)",
                "Date", "Time", "FC\u1d49-ORP", "FC\u1d49-pH", "LSI_ALK", "LSI_HARD", "LSI_pH", "Instrument",
                "Location"});
        for (DataModel record : records) {
            String measurement = record.getMeasurementType();
            if (measurement.matches("(?i)COND-KCl|TDS-442|TDS-NaCl|Salinity-NaCl|Salinity-442")) {
                measurement = measurement.substring(0, measurement.indexOf('-'));
            }
            // An empty value is read as "Out of range", as the records list shows it
            StringTokenizer values = new StringTokenizer(record.getMsMValue().equals("") ? "Out of range" : record.getMsMValue());
            String value = values.nextToken();
            String unit = "";
            if (value.equals("Out")) {
                value = "Out of range";
            } else if (value.equals("-----")) {
                unit = "-----";
            }
            if (!value.equals("-----")) {
                unit = values.nextToken();
            }
            if (unit.equals("of")) {
                unit = getMeasurementUnit(Integer.parseInt(getPenNo(record.measurementType)), record.measurementType);
            }
            String temp = new StringTokenizer(getTemperatureAndUnit(ctx, record.getMsPenTemperature())).nextToken();
            String date = record.getMsDateTime();
            String time = date;
            if (!date.equals("-----")) {
                date = getDateString(ctx, getDateFromString(record.getMsDateTime()));
                time = getTimeString(ctx, getDateFromString(record.getMsDateTime()));
            }
            rows.add(new String[]{record.getMsSerialNo(), measurement, value, unit,
                    getSolution(record.getMsPenMode()), temp, date, time, "", "", "", "", "", record.getMsName(),
                    record.getMsPenLocation()});
        }
        return rows;
    }
}
