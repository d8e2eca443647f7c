package com.pelvivel.xtlibrary.twproject.radio.bean;

/**
 * Plain holder for one radio station's data; fields are unvalidated.
 */
public class FreqPs {

    public int mFreq; // 频率

    public String mPs; // 短名

    public String mXPs; // 长名

    public int mPty; // 节目类别

}
