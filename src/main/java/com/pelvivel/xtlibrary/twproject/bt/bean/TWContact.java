/*
 * Holds one phone-book entry with a name, number, pin text, id and favorite flag, all set through
 * constructors or setters without checks. Identity rests on the number alone, so hashed
 * collections treat two entries with the same number and different names as one.
 */
package com.pelvivel.xtlibrary.twproject.bt.bean;

import android.tw.john.PinyinConv;

public class TWContact {

    protected int id;
    protected String contactName;
    protected String contactNumber;
    protected String contactPin;
    protected boolean favorite;

    public TWContact() {
    }

    public TWContact(String contactName, String contactNumber) {
        this.contactName = contactName;
        this.contactNumber = contactNumber;
    }

    public TWContact(String contactName, String contactNumber, String contactPin) {
        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.contactPin = contactPin;
    }

    /**
     * Compares numbers only. If this entry's number is null, the call throws inside the try and
     * returns false, so such an entry is not equal even to itself.
     */
    @Override
    public boolean equals(Object obj) {
        try {
            return obj instanceof TWContact && contactNumber.equals(((TWContact) obj).contactNumber);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Agrees with equals by hashing the number alone; a null number hashes to 0.
     */
    @Override
    public int hashCode() {
        return contactNumber == null ? 0 : contactNumber.hashCode();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getContactPin() {
        return contactPin;
    }

    public void setContactPin(String contactPin) {
        this.contactPin = contactPin;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Joins name, number and pin, each followed by '#'. For example, Ann, 123 and A give
     * "Ann#123#A#"; a null field appears as the text null.
     */
    public String getLoveString() {
        StringBuilder sb = new StringBuilder();
        sb.append(contactName).append("#");
        sb.append(contactNumber).append("#");
        sb.append(contactPin).append("#");
        return sb.toString();
    }

    public static String getPinyinConv(String input) {
        return PinyinConv.cn2py(input);
    }
}
