/*
 * Menu shown after sign-in. Each of three buttons opens another page, and every opened page
 * receives a copy of the extras this menu was started with.
 */
package com.velrino.erawan.erawanfarmer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class page2_menu extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page2_menu);
        // Each call to open builds a separate listener bound to one target class, so the three
        // buttons share no state.
        findViewById(R.id.button1).setOnClickListener(open(page3_farmerIn.class));
        findViewById(R.id.button2).setOnClickListener(open(pageQ.class));
        findViewById(R.id.button3).setOnClickListener(open(pageQR.class));
    }

    // each page gets this page's extras: strquota_code and strquota_name
    private View.OnClickListener open(final Class<?> page) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), page);
                // Copies every extra from the intent that started the menu. If that intent has no
                // extras, nothing is added and the opened page gets none.
                intent.putExtras(getIntent());
                startActivity(intent);
            }
        };
    }
}
