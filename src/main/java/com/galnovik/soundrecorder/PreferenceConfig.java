/*
 * Keeps the recording names as one string set in private preferences. addRecorder reads the set
 * through getRecorders2, adds the name and commits a new set, so a repeated name is stored once
 * and no order is kept.
 */
package com.galnovik.soundrecorder;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The recording names kept in the preferences named Consts.PREFERENCE_NAME.
 */
public class PreferenceConfig {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Consts.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Gives an empty list when no set is stored yet.
     */
    public static List<String> getRecorders2(Context context) {
        return new ArrayList<String>(getPreferences(context).getStringSet(
                context.getString(R.string.pref_key_recorders), new HashSet<String>()));
    }

    public static void addRecorder(Context context, String name) {
        Set<String> names = new HashSet<String>(getRecorders2(context));
        names.add(name);
        getPreferences(context).edit()
                .putStringSet(context.getString(R.string.pref_key_recorders), names).commit();
    }
}
