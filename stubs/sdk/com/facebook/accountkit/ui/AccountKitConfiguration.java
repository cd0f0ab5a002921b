/*
 * Stand-in for Account Kit, the SMS sign-in service, which can't be had here: AccountKitActivity
 * takes a phone number as typed, with no SMS and no server, and AccountKit answers with it.
 */
package com.facebook.accountkit.ui;

import java.io.Serializable;

public class AccountKitConfiguration implements Serializable {
    private final SkinManager uiManager;

    private AccountKitConfiguration(SkinManager uiManager) {
        this.uiManager = uiManager;
    }

    SkinManager getUIManager() {
        return uiManager;
    }

    public static class AccountKitConfigurationBuilder {
        private SkinManager uiManager;

        /** The stand-in signs in by phone and answers with a token, whatever is asked. */
        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
        }

        public AccountKitConfigurationBuilder setUIManager(SkinManager uiManager) {
            this.uiManager = uiManager;
            return this;
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration(uiManager);
        }
    }
}
