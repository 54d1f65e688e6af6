/*
 * Lists the farmer's queue entries, optionally filtered by a date typed in the search box.
 * onCreate sends signed-out users to Login_page, lets network calls run on the main thread through
 * a permissive StrictMode policy, then calls SearchData. SearchData posts the member id and the
 * current search text, parses a JSON array and binds it to the list. SearchData also assigns
 * etSearch, so it must run before the text watcher is attached. From then on every edit triggers
 * the watcher, which inserts a slash after two typed digits and reruns SearchData.
 */
package com.velrino.erawan.erawanfarmer;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class pageQ extends AppCompatActivity {
    EditText etSearch;
    UserHelper usrHelper;
    SessionManagement session;
    String strquota_code;
    String strquota_name;
    String strquota_id;

    ListView MlistView;
    /**
     * Rebuilt on each successful SearchData, with one map per JSON element keyed by the field
     * tags.
     */
    ArrayList<HashMap<String, String>> MyArrList;

    TextView textView;
    /**
     * Endpoint queried by SearchData; its reply must be a JSON array of objects.
     */
    String url = "https://portal.example/EFIService/QueueData.php";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_q);
        // Permitting everything lifts the main-thread network check, which the blocking getJSON
        // call needs because SearchData runs on the UI thread.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        session=new SessionManagement(getApplicationContext());
        usrHelper = new UserHelper(this);
        if(!usrHelper.getLoginStatus()){
            Intent intent = new Intent(getApplicationContext(),Login_page.class);
            startActivity(intent);
            finish();
            return;
        }
        strquota_id = usrHelper.getMemberID();

        // This call also assigns etSearch; it must come before addTextChangedListener below, which
        // would otherwise be called on a null field.
        SearchData();
        textView = (TextView) findViewById(R.id.textView7);
        Intent i = getIntent();
        // Missing extras leave strquota_code and strquota_name null, and the concatenation then
        // prints them as "null".
        if(i!=null){
            strquota_code = i.getStringExtra("strquota_code");
            strquota_name = i.getStringExtra("strquota_name");
            String strQ = "  โควต้า :"+strquota_code + " "+strquota_name;
            textView.setText(strQ);
        }

        //ปุ่ม กลับ
        Button btback = (Button) findViewById(R.id.button5);
        btback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /* Search Date */
        etSearch.addTextChangedListener(mDateEntryWatcher);
    }
    /**
     * Formats the search box as a date while typing and refreshes the list after every change,
     * including the changes the watcher makes itself.
     */
    private TextWatcher mDateEntryWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String clean = s.toString();

            // Two digits just typed, with before == 0 ruling out deletions: for "12" the text
            // becomes "12/" and the cursor moves to its end so the month can follow. That setText
            // re-enters this watcher with "12/", which matches no branch.
            if(clean.matches("\\d\\d") && before == 0 ){//dd
                int day = Integer.parseInt(clean);
                if( day >= 01 && day <= 99){
                    String dd = clean+"/";
                    etSearch.setText(dd);
                    etSearch.setSelection(dd.length());
                }
            }else if(clean.matches("\\d\\d/\\d\\d/\\d{4}") && before == 0 ){//dd/mm/yyyy
                String ds = clean.substring(6);
                int year = Calendar.getInstance().get(Calendar.YEAR);
                int y = Integer.parseInt(ds);

            }else if(clean.length()==8 && before == 1 || clean.length()==20 && before == 1){
                // backspace: leave the text unchanged
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Runs once per edit, so each keystroke and the inserted slash each issue a new blocking
        // request with the current text.
        public void afterTextChanged(Editable s) {
            SearchData();
        }
    };

    /**
     * Queries the queue service and rebuilds the list. PlotDateSearch carries the raw search text,
     * which is empty on the first load and may be a partial date such as "12/" mid-typing.
     */
    public void SearchData()
    {
        // etSearch is found here rather than in onCreate, which is why SearchData must run before
        // the watcher is attached.
        etSearch = (EditText) findViewById(R.id.editText);
        // Keeps the soft keyboard hidden when the window is shown; the mode is reapplied on every
        // search.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("quota_id",strquota_id));
        nameValuePairs.add(new BasicNameValuePair("PlotDateSearch",etSearch.getText().toString()));

        String strResult = "";

        String strQuota = "";
        String strPlotDate = "";
        String strDetail = "";
        String strUseQ = "";
        String strBalance = "";

        // These tags are both the JSON keys read from each element and the map keys the adapter
        // reads.
        final String TAG_QUOTA_ID = "quota_id";
        final String TAG_PLOTDATECUT = "plot_date_cut";
        final String TAG_DETAIL = "detail_value";
        final String TAG_USEQ = "UseQ";
        final String TAG_BALANCE = "balance";

        MlistView = (ListView) findViewById(R.id.listView1);

        // An empty member id skips the request entirely and leaves the previous list and adapter
        // unchanged.
        if(!strquota_id.equals("")){
            try {
                strResult = getJSON(url,nameValuePairs);
                // An empty or non-array reply throws here, before MyArrList is replaced, so the
                // old list stays and a toast appears; a missing key in any element aborts the same
                // way.
                JSONArray jsonArray = new JSONArray(strResult);
                MyArrList = new ArrayList<HashMap<String, String>>();
                JSONObject c;
                for(int i=0; i<jsonArray.length(); i++){
                    c = jsonArray.getJSONObject(i);
                    strQuota = c.getString(TAG_QUOTA_ID);
                    strPlotDate = c.getString(TAG_PLOTDATECUT);
                    strDetail = c.getString(TAG_DETAIL);
                    strUseQ = c.getString(TAG_USEQ);
                    strBalance = c.getString(TAG_BALANCE);

                    HashMap<String,String> map = new HashMap<String, String>();
                    map.put(TAG_QUOTA_ID, strQuota);
                    map.put(TAG_PLOTDATECUT, strPlotDate);
                    map.put(TAG_DETAIL, strDetail);
                    map.put(TAG_USEQ, strUseQ);
                    map.put(TAG_BALANCE, strBalance);
                    MyArrList.add(map);
                }

                // Each row shows four of the five stored fields: plot_date_cut in Ldate,
                // detail_value in LtanDate, UseQ in LqUse and balance in Lother; quota_id is kept
                // in the map but not displayed.
                SimpleAdapter adapter = new SimpleAdapter(
                        pageQ.this, MyArrList, R.layout.activity_column3,
                        new String[] {TAG_PLOTDATECUT,TAG_DETAIL,TAG_USEQ,TAG_BALANCE},
                        new int[] {R.id.Ldate,R.id.LtanDate,R.id.LqUse,R.id.Lother}
                );
                MlistView.setAdapter(adapter);

                // Every row opens pagelast the same way; neither the clicked position nor its data
                // is passed on.
                MlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view,
                                            int position, long id) {
                        Intent intent = new Intent(getApplicationContext(),pagelast.class);
                        startActivity(intent);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(pageQ.this, "ไม่สามารถโหลดข้อมูลได้", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same form-POST reader as the farmer page: it blocks, reads the body only on status 200,
     * joins lines without separators, and returns "" or a partial body on failure.
     */
    private String getJSON(String url,List<NameValuePair> params){
        StringBuilder str = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params));
            HttpResponse response = client.execute(httpPost);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if(statusCode == 200){ // Status OK
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while((line = reader.readLine()) != null){
                    str.append(line);
                }
                reader.close();
            } else {
                Log.e("Log","Failed");
            }
        } catch (ClientProtocolException e){
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str.toString();
    }
}
