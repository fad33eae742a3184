/*
 * Builds a Gson that writes null fields as JSON null instead of dropping them.
 */
package com.ixleria.tripuser.bean.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class AppOperator {

    public static Gson createGson() {
        return new GsonBuilder().serializeNulls().create();
    }
}
