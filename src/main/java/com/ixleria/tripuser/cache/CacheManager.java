package com.ixleria.tripuser.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.List;

/**
 * Keeps the last page of a list as JSON in the app's cache folder, one file a key.
 */
public class CacheManager {

    public static <T> List<T> readListJson(Context context, String key, Class<T> cls) {
        File file = new File(context.getCacheDir(), key);
        // Without the element class the JSON cannot be turned back into items.
        if (cls == null || !file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            return new Gson().fromJson(reader, TypeToken.getParameterized(List.class, cls).getType());
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveToJson(Context context, String key, List<?> list) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(context.getCacheDir(), key)), "UTF-8")) {
            new Gson().toJson(list, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
