package com.velrino.erawan.erawanfarmer;

import android.content.Context;
import android.content.SharedPreferences;

public class UserHelper {
    SharedPreferences sharedPerfs;

    public UserHelper(Context context) {
        sharedPerfs = context.getSharedPreferences("UserHelper", Context.MODE_PRIVATE);
    }

    public boolean getLoginStatus() {
        return sharedPerfs.getBoolean("LoginStatus", false);
    }

    public String getMemberID() {
        return sharedPerfs.getString("MemberID", "");
    }

    public void createSession(String sMemberID) {
        sharedPerfs.edit().putBoolean("LoginStatus", true).putString("MemberID", sMemberID).apply();
    }
}
