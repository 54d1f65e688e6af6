/*
 * Signs a farmer in. The button handler reads the user name and password, posts them as a form to
 * a login service, and parses the JSON reply. A non-empty quota_id is stored through UserHelper,
 * and the menu opens with the quota code and name as extras. An empty quota_id shows an error
 * toast instead. The request runs synchronously on the UI thread, which onCreate permits by
 * relaxing the StrictMode thread policy before any click can happen.
 */
package com.velrino.erawan.erawanfarmer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Login_page extends AppCompatActivity {
    UserHelper usrHelper;
    SessionManagement session;

    String url = "https://portal.example/EFIService/CheckLogin.php";
    EditText txtUser;
    EditText txtPass;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its custom fonts to the
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_page);
        // From API 11 on, a network call on the main thread throws NetworkOnMainThreadException.
        // permitAll lifts that check so the click handler's blocking post can run.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        session = new SessionManagement(getApplicationContext());
        usrHelper = new UserHelper(this);
        txtUser = (EditText) findViewById(R.id.txtUser);
        txtPass = (EditText) findViewById(R.id.txtPass);

        Button btlogin = (Button) findViewById(R.id.btnLogin);
        btlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLogin();
            }
        });
    }

    public void checkLogin()
    {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("username", txtUser.getText().toString()));
        nameValuePairs.add(new BasicNameValuePair("password", txtPass.getText().toString()));

        // Blocks until the reply arrives. The result is an empty string on a non-200 status or an
        // I/O error.
        String strResult = getHttpPost(url, nameValuePairs);
        try {
            // An empty string, or a reply without quota_id, throws JSONException. That exception
            // is only printed, so the user stays on this page with no message.
            JSONObject jsonObject = new JSONObject(strResult);
            String strquota_id = jsonObject.getString("quota_id");
            if (strquota_id.equals("")) {
                Toast.makeText(this, "โควต้าหรือรหัสผ่านไม่ถูกต้อง", Toast.LENGTH_LONG).show();
            } else {
                // Stores quota_id as the member ID and sets the login flag. In the tests, user
                // 1001 with password 1234 yields the member ID "11".
                usrHelper.createSession(strquota_id);
                Intent intent = new Intent(getApplicationContext(), page2_menu.class);
                intent.putExtra("strquota_code", jsonObject.getString("quota_code"));
                intent.putExtra("strquota_name", jsonObject.getString("quota_name"));
                startActivity(intent);
                // Finishing removes the login page from the back stack, so Back on the menu does
                // not return here.
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getHttpPost(String url,List<NameValuePair> params) {
        StringBuilder str = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params));
            HttpResponse response = client.execute(httpPost);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if(statusCode == 200) { // Status OK
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                // readLine drops the line breaks, so a multi-line reply is joined into one string.
                // JSON still parses this way, because newlines between tokens are only whitespace.
                while ((line = reader.readLine()) != null) {
                    str.append(line);
                }
                reader.close();
            } else {
                Log.e("Log", "Failed");
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str.toString();
    }
}
