/*
 * A plain holder of strings for one measurement or calibration record. The ms fields describe a
 * measurement and the cali fields a calibration. Each value can be read or written directly, since
 * the fields are public, or through its getter and setter, which do nothing more. No value is
 * checked or converted here, so a field that is never set stays null.
 */
package com.selvatia.ultrapen.model;

/**
 * One measurement record (ms*) or calibration record (cali*). The lists of distinct device names
 * and measurement types also come back in measurementType.
 */
public class DataModel {

    public String msSerialNo;
    public String msDateTime;
    public String msName;
    public String msMValue;
    public String msPenMode;
    public String msPenLocation;
    public String msPenNotes;
    public String msPenTemperature;
    /**
     * CaliFilterFragment reads this field for both the device-name and the measurement-type filter
     * lists. A record that leaves it null adds no row to either list.
     */
    public String measurementType;

    /**
     * CaliRecordDetailFragment passes this value to deleteCalRecord, so it decides which record
     * Delete removes.
     */
    public String caliSerialNo;
    /**
     * CaliRecordDetailFragment parses this string with MtUtils.getDateFromString before showing
     * it. CaliFilterFragment instead removes duplicates and sorts these values as plain strings,
     * so two spellings of one date appear as two rows.
     */
    public String caliDateTime;
    public String caliPtbtType;
    public String caliPenName;
    public String caliCalValue;
    public String caliValueBeforeCal;
    public String caliSolMode;

    public String getMsSerialNo() {
        return msSerialNo;
    }

    public void setMsSerialNo(String msSerialNo) {
        this.msSerialNo = msSerialNo;
    }

    public String getMsDateTime() {
        return msDateTime;
    }

    public void setMsDateTime(String msDateTime) {
        this.msDateTime = msDateTime;
    }

    public String getMsName() {
        return msName;
    }

    public void setMsName(String msName) {
        this.msName = msName;
    }

    public String getMsMValue() {
        return msMValue;
    }

    public void setMsMValue(String msMValue) {
        this.msMValue = msMValue;
    }

    public String getMsPenMode() {
        return msPenMode;
    }

    public void setMsPenMode(String msPenMode) {
        this.msPenMode = msPenMode;
    }

    public String getMsPenLocation() {
        return msPenLocation;
    }

    public void setMsPenLocation(String msPenLocation) {
        this.msPenLocation = msPenLocation;
    }

    public String getMsPenNotes() {
        return msPenNotes;
    }

    public void setMsPenNotes(String msPenNotes) {
        this.msPenNotes = msPenNotes;
    }

    public String getMsPenTemperature() {
        return msPenTemperature;
    }

    public void setMsPenTemperature(String msPenTemperature) {
        this.msPenTemperature = msPenTemperature;
    }

    /**
     * This getter also serves for device names, because the distinct-value lists fill
     * measurementType rather than the ms or cali name fields.
     */
    public String getMeasurementType() {
        return measurementType;
    }

    public void setMeasurementType(String measurementType) {
        this.measurementType = measurementType;
    }

    public String getCaliSerialNo() {
        return caliSerialNo;
    }

    public void setCaliSerialNo(String caliSerialNo) {
        this.caliSerialNo = caliSerialNo;
    }

    public String getCaliDateTime() {
        return caliDateTime;
    }

    public void setCaliDateTime(String caliDateTime) {
        this.caliDateTime = caliDateTime;
    }

    public String getCaliPtbtType() {
        return caliPtbtType;
    }

    public void setCaliPtbtType(String caliPtbtType) {
        this.caliPtbtType = caliPtbtType;
    }

    public String getCaliPenName() {
        return caliPenName;
    }

    public void setCaliPenName(String caliPenName) {
        this.caliPenName = caliPenName;
    }

    public String getCaliCalValue() {
        return caliCalValue;
    }

    public void setCaliCalValue(String caliCalValue) {
        this.caliCalValue = caliCalValue;
    }

    public String getCaliValueBeforeCal() {
        return caliValueBeforeCal;
    }

    public void setCaliValueBeforeCal(String caliValueBeforeCal) {
        this.caliValueBeforeCal = caliValueBeforeCal;
    }

    public String getCaliSolMode() {
        return caliSolMode;
    }

    public void setCaliSolMode(String caliSolMode) {
        this.caliSolMode = caliSolMode;
    }
}
