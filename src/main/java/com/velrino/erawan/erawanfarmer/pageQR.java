/*
 * Shows the current quota code as a QR image. The code and name come from intent extras, and the
 * code is written into txtTest and read back trimmed. An empty value sets a "Required" error
 * instead of encoding. A non-empty value is encoded as text by QRGEncoder into a square bitmap
 * sized to three quarters of the screen's shorter side, and an encoding error is only logged.
 */
package com.velrino.erawan.erawanfarmer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidmads.library.qrgenearator.QRGEncoder;

import com.google.zxing.WriterException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class pageQR extends AppCompatActivity {
    UserHelper usrHelper;
    SessionManagement session;

    String url = "https://portal.example/EFIService/FarmerData.php";
    String strquota_id;
    String strquota_code;
    String strquota_name;

    String TAG = "GenerateQRCode";
    String inputValue;

    TextView textView;
    TextView txtTest;
    ImageView qrImage;
    Button btback;
    Button btgene;

    String strQR;
    QRGEncoder qrgEncoder;
    Bitmap bitmap;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_qr);
        // The permissive StrictMode policy here lifts the main-thread network check for this
        // activity.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        session = new SessionManagement(getApplicationContext());
        textView = (TextView) findViewById(R.id.textView3);
        txtTest = (TextView) findViewById(R.id.txtTest);

        qrImage = (ImageView) findViewById(R.id.imageView2);

        Intent i = getIntent();
        if (i != null) {
            strquota_code = i.getStringExtra("strquota_code");
            strquota_name = i.getStringExtra("strquota_name");
            String strQ = "  โควต้า :" + strquota_code + " " + strquota_name;
            textView.setText(strQ);
            // String.valueOf on a null extra yields "null", which is not empty, so a missing quota
            // code still produces a QR image of that text.
            txtTest.setText(String.valueOf(strquota_code));
        }

        //ปุ่ม กลับ
        btback = (Button) findViewById(R.id.button3);
        btback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The value is read back from the view, so what gets encoded is exactly what txtTest
        // shows, without surrounding spaces.
        inputValue = txtTest.getText().toString().trim();
        // initializing a variable for default display.
        if (inputValue.length() > 0) {
            WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;
            // Example: a 1080x1920 display gives a shorter side of 1080 and a QR size of 1080 * 3
            // / 4 = 810 pixels, with integer division truncating.
            int smallerDimension = width < height ? width : height;
            smallerDimension = smallerDimension * 3 / 4;
            // setting this smaller dimesion to qr code
            qrgEncoder = new QRGEncoder(
                    inputValue, null,
                    "TEXT_TYPE",
                    smallerDimension);

            try {
                // Getting QR-Code as Bitmap
                bitmap = qrgEncoder.encodeAsBitmap();
                // Setting Bitmap to ImageView
                qrImage.setImageBitmap(bitmap);
            } catch (WriterException e) {
                // On failure nothing is set, so the image view keeps whatever it already showed.
                Log.v(TAG, e.toString());
            }

        } else {
            txtTest.setError("Required");
        }

    }
}
