/*
 * Keeps the login state in a private preferences file named UserHelper. It holds a boolean login
 * flag and the member ID, and createSession writes both in one edit.
 */
package com.velrino.erawan.erawanfarmer;

import android.content.Context;
import android.content.SharedPreferences;

public class UserHelper {
    SharedPreferences sharedPrefs;

    public UserHelper(Context context) {
        sharedPrefs = context.getSharedPreferences("UserHelper", Context.MODE_PRIVATE);
    }

    public boolean getLoginStatus() {
        return sharedPrefs.getBoolean("LoginStatus", false);
    }

    public String getMemberID() {
        // Returns an empty string until createSession has run.
        return sharedPrefs.getString("MemberID", "");
    }

    public void createSession(String sMemberID) {
        sharedPrefs.edit().putBoolean("LoginStatus", true).putString("MemberID", sMemberID).apply();
    }
}
