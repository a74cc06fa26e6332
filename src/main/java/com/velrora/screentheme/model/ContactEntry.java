package com.velrora.screentheme.model;

/**
 * One contact row: the contact's id, display name and number, and whether the row starts a new
 * initial-letter group (section flag 0) or continues one (1).
 */
public class ContactEntry {

    private String contactId;
    private String name;
    private String number;
    private int sectionFlag;

    public ContactEntry(String contactId, String name, String number, int sectionFlag) {
        this.contactId = contactId;
        this.name = name;
        this.number = number;
        this.sectionFlag = sectionFlag;
    }

    public String getContactId() {
        return contactId;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public int getSectionFlag() {
        return sectionFlag;
    }

    public void setSectionFlag(int sectionFlag) {
        this.sectionFlag = sectionFlag;
    }
}
