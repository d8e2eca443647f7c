/*
 * Carries one call-log entry as a name, a number and an int type, with plain getters and setters
 * and no checks on any value.
 */
package com.pelvivel.xtlibrary.twproject.bt.bean;

public class TWRecorder {

    protected String recorderName;
    protected String recorderNumber;
    protected int recorderType;

    public TWRecorder() {
    }

    /**
     * Leaves recorderType at its default 0, so a caller that needs a type must use the
     * three-argument constructor or setRecorderType.
     */
    public TWRecorder(String recorderName, String recorderNumber) {
        this.recorderName = recorderName;
        this.recorderNumber = recorderNumber;
    }

    public TWRecorder(String recorderName, String recorderNumber, int recorderType) {
        this.recorderName = recorderName;
        this.recorderNumber = recorderNumber;
        this.recorderType = recorderType;
    }

    public String getRecorderName() {
        return recorderName;
    }

    public void setRecorderName(String recorderName) {
        this.recorderName = recorderName;
    }

    public String getRecorderNumber() {
        return recorderNumber;
    }

    public void setRecorderNumber(String recorderNumber) {
        this.recorderNumber = recorderNumber;
    }

    public int getRecorderType() {
        return recorderType;
    }

    public void setRecorderType(int recorderType) {
        this.recorderType = recorderType;
    }
}
