/*
 * Stand-in for Account Kit, the SMS sign-in service, which can't be had here: AccountKitActivity
 * takes a phone number as typed, with no SMS and no server, and AccountKit answers with it.
 */
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;

/** Shows a phone number field (android.R.id.edit) and a confirm button (android.R.id.button1). */
public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";
    static final String RESULT_KEY = "account_kit_log_in_result";

    public enum ResponseType {
        TOKEN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountKitConfiguration configuration = (AccountKitConfiguration)
                getIntent().getSerializableExtra(ACCOUNT_KIT_ACTIVITY_CONFIGURATION);

        EditText number = new EditText(this);
        number.setId(android.R.id.edit);
        number.setHint("Phone number");
        number.setInputType(InputType.TYPE_CLASS_PHONE);
        Button confirm = new Button(this);
        confirm.setId(android.R.id.button1);
        confirm.setText("Confirm");
        confirm.setBackgroundColor(configuration.getUIManager().getPrimaryColor());
        confirm.setOnClickListener(v -> {
            String typed = number.getText().toString().trim();
            if (typed.isEmpty()) {
                number.setError("Enter your phone number");
                return;
            }
            // Any non-empty text is taken as the confirmed number, with no format check and no
            // code to enter. Account Kit instead sends a code by SMS and sets the current account
            // only after that code is checked.
            AccountKit.setCurrentAccount(new Account(new PhoneNumber(typed)));
            finishWith(RESULT_OK, new AccountKitLoginResult(false));
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(number);
        layout.addView(confirm);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        finishWith(RESULT_CANCELED, new AccountKitLoginResult(true));
    }

    private void finishWith(int resultCode, AccountKitLoginResult result) {
        setResult(resultCode, new Intent().putExtra(RESULT_KEY, result));
        finish();
    }
}
