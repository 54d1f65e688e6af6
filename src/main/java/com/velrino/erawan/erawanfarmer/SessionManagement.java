/*
 * Only keeps the Context it is given; nothing here reads it.
 */
package com.velrino.erawan.erawanfarmer;

import android.content.Context;

public class SessionManagement {
    Context context;

    public SessionManagement(Context context) {
        this.context = context;
    }
}
