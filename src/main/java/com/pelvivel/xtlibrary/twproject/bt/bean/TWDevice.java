/*
 * Holds a device's name and MAC as the Bluetooth module reports them; equals is not overridden, so
 * lists compare these objects by identity.
 */
package com.pelvivel.xtlibrary.twproject.bt.bean;

/**
 * One paired device as the module reports it with RETURN_PAIR_INFO, kept in CommonData.pairList.
 * The MAC is what BTModel.deletePairDevice sends back to the module.
 */
public class TWDevice {

    protected String name;
    protected String mac;

    public TWDevice(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }
}
