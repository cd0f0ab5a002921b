/*
 * Stand-in for Account Kit, the SMS sign-in service, which can't be had here: AccountKitActivity
 * takes a phone number as typed, with no SMS and no server, and AccountKit answers with it.
 */
package com.facebook.accountkit.ui;

import java.io.Serializable;

public class SkinManager implements Serializable {
    public enum Skin {
        CONTEMPORARY
    }

    private final int primaryColor;

    public SkinManager(Skin skin, int primaryColor) {
        this.primaryColor = primaryColor;
    }

    int getPrimaryColor() {
        return primaryColor;
    }
}
