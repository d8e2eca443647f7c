/*
 * Shared integer codes for the radio: activity pause and resume events, source and service request
 * codes, and minimum and maximum raw frequency values for the AM, FM, FM2 and FMJ bands.
 */
package com.pelvivel.xtlibrary.twproject.radio.utils;

public class Constant {

    public static final int ACTIVITY_PAUSE = 0x81;
    public static final int ACTIVITY_RUSEME = 1;

    public static final int REQUEST_SOURCE = 0x9E11;
    public static final int REQUEST_SERVICE = 0x9E00;

    /**
     * Each minimum is below its maximum; for example, AM_MIN 0x016C is 364 and AM_MAX 0x075A is
     * 1882.
     */
    public static final int AM_MIN = 0x016C;
    public static final int AM_MAX = 0x075A;
    public static final int FM_MIN = 0x1FEF;
    public static final int FM_MAX = 0x2C49;
    public static final int FM2_MIN = 0x18E2;
    public static final int FM2_MAX = 0x1DD3;
    public static final int FMJ_MIN = 0x1C89;
    public static final int FMJ_MAX = 0x23F2;
}
