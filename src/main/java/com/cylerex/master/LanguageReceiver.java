/*
 * Whenever any broadcast reaches this receiver, it sets the "is_change_language" flag to true in
 * the private "com.cylerex.master" preferences, so other code can detect a language change later.
 */
package com.cylerex.master;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class LanguageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        SharedPreferences preferences =
                context.getSharedPreferences("com.cylerex.master", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_change_language", true);
        editor.apply();
    }
}
