package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

/**
 * Contact-us recipient entry: shown by its subject, and carrying the address and contact id the
 * comment is sent to.
 */
public class ComboBoxContactAddress extends ComboBoxCouplet {
    private String address;
    private long contactId;

    public ComboBoxContactAddress(String subject, String address, long contactId) {
        this.text = subject;
        this.address = address;
        this.contactId = contactId;
    }

    public String getSubject() {
        return text;
    }

    public String getAddress() {
        return address;
    }

    public long getContactId() {
        return contactId;
    }
}
