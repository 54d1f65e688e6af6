/*
 * Shows the signed-in farmer's profile. onCreate sends users without a login status to Login_page
 * and stops. Otherwise it takes the member id from UserHelper and calls showInfo. showInfo posts
 * that id as the form field quota_id, parses the reply as one JSON object, writes its fields into
 * labelled text views and loads the photo with Picasso. getHttpPost does the blocking request and
 * returns the body as one string, or whatever it collected before a failure, usually empty.
 */
package com.velrino.erawan.erawanfarmer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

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

public class page3_farmerIn extends AppCompatActivity{
    UserHelper usrHelper;
    SessionManagement session;

    /**
     * Endpoint that showInfo posts to; its reply must be a single JSON object containing every key
     * read in showInfo.
     */
    String url = "https://portal.example/EFIService/FarmerData.php";
    /**
     * Holds the member id from UserHelper until showInfo has sent it, after which showInfo
     * overwrites it with "0".
     */
    String strquota_id;
    String strquota_code;
    String strquota_name;

    ImageView fpic;

    /**
     * Wraps the base context with Calligraphy so the fonts it configures apply to this activity's
     * views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page3_farmer_in);
        session=new SessionManagement(getApplicationContext());
        usrHelper = new UserHelper(this);
        // Login is checked before the member id is read, and finish plus return keep the rest of
        // onCreate from running, so showInfo never posts for a signed-out user.
        if(!usrHelper.getLoginStatus()){
            Intent intent = new Intent(getApplicationContext(),Login_page.class);
            startActivity(intent);
            finish();
            return;
        }
        strquota_id = usrHelper.getMemberID();

        // showInfo runs synchronously here, so the screen is filled only after the request
        // returns.
        showInfo();
        //ปุ่ม กลับ
        Button btback = (Button) findViewById(R.id.button5);
        btback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Looks up every label view, fetches the farmer record for strquota_id and fills the labels in
     * one pass; on any parse failure the views keep their layout text and a toast is shown.
     */
    public void showInfo()
    {
        TextView txtQuota = (TextView) findViewById(R.id.txtquota);
        TextView txtName = (TextView) findViewById(R.id.txtname);
        TextView txtSale = (TextView) findViewById(R.id.txtsale);
        TextView txtAddr = (TextView) findViewById(R.id.txtaddress);
        TextView txtPhone = (TextView) findViewById(R.id.txtphone);
        TextView txtSupport = (TextView) findViewById(R.id.txtsupport);
        TextView txtCall = (TextView) findViewById(R.id.txtcall);
        TextView txtLocation = (TextView) findViewById(R.id.txtlocation);
        TextView txtLocationMain = (TextView) findViewById(R.id.txtlocationMain);
        TextView txtStaffName2 = (TextView) findViewById(R.id.txtstaffname2);
        TextView txtCode_staff_tel2 = (TextView) findViewById(R.id.txtcodestafftel2);
        TextView txtStaffName3 = (TextView) findViewById(R.id.txtstaffname3);
        TextView txtCodestafftel3 = (TextView) findViewById(R.id.txtcodestafftel3);
        TextView txtSentCaneNet = (TextView) findViewById(R.id.txtsentcanenet);
        fpic = (ImageView) findViewById(R.id.pic1);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The server looks the farmer up by this single form field.
        nameValuePairs.add(new BasicNameValuePair("quota_id",strquota_id));

        // When the request fails strResult is empty, so new JSONObject below throws and the toast
        // appears instead of any text.
        String strResult = getHttpPost(url, nameValuePairs);

        // These defaults are set after the request has already used strquota_id; the code and name
        // stay "0" when parsing fails before they are read.
        strquota_id = "0";
        strquota_code = "0";
        strquota_name = "0";
        try {
            // Every key is read with getString, which throws JSONException when the key is
            // missing, so one missing key skips all setText calls below and shows the load-failure
            // toast; numeric values come back as their text.
            JSONObject jsonObject = new JSONObject(strResult);
            strquota_code = jsonObject.getString("quota_code");
            strquota_name = jsonObject.getString("quota_name");
            String strfarmer_caneTmp = jsonObject.getString("farmer_cane");
            String strfarmer_houseTmp = jsonObject.getString("farmer_house");
            String strvchrtelTmp = jsonObject.getString("vchrtel");
            String strcode_staff_nameTmp = jsonObject.getString("code_staff_name");
            String strcode_staff_telTmp = jsonObject.getString("code_staff_tel");
            String strlocation_nameTmp = jsonObject.getString("location_name");
            String strlocation_main_nameTmp = jsonObject.getString("location_main_name");
            String strpicture_nameTmp = jsonObject.getString("picture_name");
            String strstaff_name2Tmp = jsonObject.getString("staff_name2");
            String strcode_staff_tel2Tmp = jsonObject.getString("code_staff_tel2");
            String strstaff_name3Tmp = jsonObject.getString("staff_name3");
            String strcode_staff_tel3Tmp = jsonObject.getString("code_staff_tel3");
            String strsent_cane_netTmp = jsonObject.getString("sent_cane_net");

            if(strquota_id.equals("")){
                txtQuota.setText("-");
                txtName.setText("-");
                txtSale.setText("-");
                txtAddr.setText("-");
                txtPhone.setText("-");
                txtSupport.setText("-");
                txtLocation.setText("-");
                txtLocationMain.setText("-");
                txtCall.setText("-");
            }else{
                // Each label is a Thai caption followed by the raw server value; the cane contract
                // and delivered amount also get a tonnes suffix.
                txtQuota.setText(" โควต้า : "+strquota_code);
                txtName.setText(" ชื่อ-สกุล : "+strquota_name);
                txtSale.setText(" สัญญาขาย : "+strfarmer_caneTmp+" ตัน");
                txtAddr.setText(" ที่อยู่ : "+strfarmer_houseTmp);
                txtPhone.setText(" เบอร์โทรศัพท์ : "+strvchrtelTmp);
                txtSupport.setText(" เจ้าหน้าที่ส่งเสริม : "+strcode_staff_nameTmp);
                txtCall.setText(" เบอร์เจ้าหน้าที่ส่งเสริม : "+strcode_staff_telTmp);
                txtLocation.setText(" เขตส่งเสริมย่อย : "+strlocation_nameTmp);
                txtLocationMain.setText(" เขตส่งเสริมหลัก : "+strlocation_main_nameTmp);
                txtStaffName2.setText(" ชื่อผู้จัดการเขต : "+strstaff_name2Tmp);
                txtCode_staff_tel2.setText(" เบอร์โทรผู้จัดการเขต : "+strcode_staff_tel2Tmp);
                txtStaffName3.setText(" ชื่อผู้จัดการฝ่าย : "+strstaff_name3Tmp);
                txtCodestafftel3.setText(" เบอร์โทรผู้จัดการฝ่าย : "+strcode_staff_tel3Tmp);
                txtSentCaneNet.setText(" จำนวนส่งอ้อย(ตัน) : "+strsent_cane_netTmp+" ตัน");

                // Picasso loads picture_name as an image address without blocking; the farmer
                // drawable shows while loading and stays if the load fails.
                Picasso.with(fpic.getContext())
                        .load(strpicture_nameTmp)
                        .error(R.drawable.farmer)
                        .placeholder(R.drawable.farmer)
                        .into(fpic);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "ไม่สามารถโหลดข้อมูลได้", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends params as a form-encoded POST and blocks until the reply arrives. Only a 200 response
     * has its body read; any other status is logged, and exceptions are printed, so the caller
     * gets "" or a partial body instead of an error.
     */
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
                // readLine drops line breaks, so a body split over lines as {"a": and 1} is joined
                // to {"a":1}, which still parses as JSON.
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
