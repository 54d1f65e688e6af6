/*
 * Shows a final page whose only wired control is a back button that closes it.
 */
package com.velrino.erawan.erawanfarmer;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class pagelast extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagelast);
        //ปุ่ม กลับ
        Button btback = (Button) findViewById(R.id.button5);
        btback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() pops this page off the back stack and returns to whichever activity
                // started it. For example, after a row click in the pageQ list, it returns to that
                // list.
                finish();
            }
        });
    }
}
