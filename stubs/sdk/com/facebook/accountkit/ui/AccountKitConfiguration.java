/*
 * Stand-in for Account Kit, the SMS sign-in service, which can't be had here: AccountKitActivity
 * takes a phone number as typed, with no SMS and no server, and AccountKit answers with it.
 */
package com.facebook.accountkit.ui;

import java.io.Serializable;

public class AccountKitConfiguration implements Serializable {
    private final LoginType loginType;
    private final AccountKitActivity.ResponseType responseType;
    private final SkinManager uiManager;

    private AccountKitConfiguration(AccountKitConfigurationBuilder builder) {
        loginType = builder.loginType;
        responseType = builder.responseType;
        uiManager = builder.uiManager;
    }

    SkinManager getUIManager() {
        return uiManager;
    }

    public static class AccountKitConfigurationBuilder {
        private final LoginType loginType;
        private final AccountKitActivity.ResponseType responseType;
        private SkinManager uiManager;

        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
            this.loginType = loginType;
            this.responseType = responseType;
        }

        public AccountKitConfigurationBuilder setUIManager(SkinManager uiManager) {
            this.uiManager = uiManager;
            return this;
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration(this);
        }
    }
}
