/*
 * Wraps the default SharedPreferences. Every put writes asynchronously with apply. A list is
 * stored as the text of a JSONArray under an ordinary string key, so getString on a list key
 * returns the raw JSON, for example ["a","b"]. Both list readers go through getArray, which turns
 * an unset key, or text that does not parse as a JSON array, into an empty array.
 */
package max.player.app.video.player.other.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The app's settings in the default SharedPreferences. Lists are kept as JSON arrays; an unset
 * string reads "" and an unset list reads empty.
 */
public class Preferenc {
       private final SharedPreferences preferences;

       public Preferenc(Context context) {
              preferences = PreferenceManager.getDefaultSharedPreferences(context);
       }

       public String getString(String key) {
              return preferences.getString(key, "");
       }

       public void putString(String key, String value) {
              // apply updates the in-memory copy at once and writes to disk later, so a get
              // straight after a put already sees the new value.
              preferences.edit().putString(key, value).apply();
       }

       public boolean getBoolean(String key, boolean defaultValue) {
              return preferences.getBoolean(key, defaultValue);
       }

       public void putBoolean(String key, boolean value) {
              preferences.edit().putBoolean(key, value).apply();
       }

       public ArrayList<String> getListString(String key) {
              ArrayList<String> list = new ArrayList<String>();
              JSONArray array = getArray(key);
              // One entry is added per JSON element, in stored order.
              for (int i = 0; i < array.length(); i++) {
                     list.add(array.optString(i));
              }
              return list;
       }

       public void putListString(String key, ArrayList<String> list) {
              putString(key, new JSONArray(list).toString());
       }

       public ArrayList<Integer> getListInt(String key) {
              ArrayList<Integer> list = new ArrayList<Integer>();
              JSONArray array = getArray(key);
              // optInt yields 0 for an element that cannot be read as a number.
              for (int i = 0; i < array.length(); i++) {
                     list.add(array.optInt(i));
              }
              return list;
       }

       public void putListInt(String key, ArrayList<Integer> list) {
              putString(key, new JSONArray(list).toString());
       }

       private JSONArray getArray(String key) {
              try {
                     // A key holding a plain string that is not JSON, such as "Name", throws
                     // JSONException here and so reads as an empty list.
                     return new JSONArray(preferences.getString(key, "[]"));
              } catch (JSONException e) {
                     return new JSONArray();
              }
       }
}
