/*
 * Stand-in for Account Kit, the SMS sign-in service, which can't be had here: AccountKitActivity
 * takes a phone number as typed, with no SMS and no server, and AccountKit answers with it.
 */
package com.facebook.accountkit;

public final class AccountKit {
    private static Account currentAccount;

    private AccountKit() {
    }

    /** Called by AccountKitActivity when a number has been confirmed. */
    public static void setCurrentAccount(Account account) {
        currentAccount = account;
    }

    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        if (currentAccount == null) {
            callback.onError(new AccountKitError());
        } else {
            callback.onSuccess(currentAccount);
        }
    }
}
