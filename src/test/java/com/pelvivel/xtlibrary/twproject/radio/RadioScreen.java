/*
 * Records in public fields what the base radio activity and its presenter hand this screen, so
 * tests can read it after the main looper has run. Most callbacks append a short text to events,
 * the preset array is kept as given, and getPresenter counts its calls before deferring to the
 * base class.
 */
package com.pelvivel.xtlibrary.twproject.radio;

import com.pelvivel.xtlibrary.twproject.activity.BaseRadioActivity;
import com.pelvivel.xtlibrary.twproject.radio.bean.FreqPs;
import com.pelvivel.xtlibrary.twproject.radio.presenter.RadioPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio screen of an app, as tests build it; it notes what reaches it.
 */
public class RadioScreen extends BaseRadioActivity {
    public final List<String> events = new ArrayList<>();
    public FreqPs[] presets;
    public boolean layoutSetBeforeInitView;
    public int presentersMade;

    @Override
    protected int getContentView() {
        // simple_list_item_1 contains the view android.R.id.text1, which initView looks up.
        return android.R.layout.simple_list_item_1;
    }

    @Override
    protected void initView() {
        // This is non-null only if the content view was already set when initView runs, so it
        // records whether the base class sets the layout before it calls initView.
        layoutSetBeforeInitView = findViewById(android.R.id.text1) != null;
        super.initView();
    }

    @Override
    public RadioPresenter getPresenter() {
        presentersMade++;
        return super.getPresenter();
    }

    @Override
    public String initPresenterTag() {
        return "RadioScreen";
    }

    @Override
    public void onRadioFreq(int freq) {
        events.add("freq " + freq);
    }

    @Override
    public void onBandValue(int band) {
        events.add("band " + band);
    }

    @Override
    public void onRadioCollectList(FreqPs[] psList) {
        // The array itself is kept, not a copy, so presets shows later changes to its elements.
        presets = psList;
    }

    @Override
    public void onRadioCollectListItem(int index) {
        events.add("preset " + index);
    }

    @Override
    public void onRadioREG(boolean status) {
        events.add("reg " + status);
    }

    @Override
    public void setRadioRegion(int min, int max, int config, int band, int region) {
        // Band and region are dropped, so RadioTest matches only the text "region 8750 10800 7".
        events.add("region " + min + " " + max + " " + config);
    }

    @Override
    public void onRadioKeyNumRecive(int key) {
        events.add("key " + key);
    }
}
