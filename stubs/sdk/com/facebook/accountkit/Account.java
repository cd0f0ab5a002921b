/*
 * Stand-in for Account Kit, the SMS sign-in service, which can't be had here: AccountKitActivity
 * takes a phone number as typed, with no SMS and no server, and AccountKit answers with it.
 */
package com.facebook.accountkit;

public class Account {
    private final String id;
    private final PhoneNumber phoneNumber;

    public Account(String id, PhoneNumber phoneNumber) {
        this.id = id;
        this.phoneNumber = phoneNumber;
    }

    public String getId() {
        return id;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }
}
