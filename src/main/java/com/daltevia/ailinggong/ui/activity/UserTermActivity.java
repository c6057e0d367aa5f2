package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.AppConfig;

/**
 * The user (registration) agreement, opened from the registration form. It is the agreement web
 * page shown in the in-app browser, titled until the page supplies its own title.
 */
public class UserTermActivity extends WebviewActivity {

    public static Intent startFromRegisiter(Context context) {
        Intent intent = new Intent(context, UserTermActivity.class);
        intent.putExtra(URL_KEY, AppConfig.webHost.getAppWebHost() + "/public/user_term.html");
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (title != null && title.getText().length() == 0) {
            title.setText(R.string.user_term_title);
        }
    }
}
