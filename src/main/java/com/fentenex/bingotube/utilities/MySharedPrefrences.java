/*
 * Wraps the private "PlayerSetting" preferences file to read and write one boolean, autoplay. A
 * single editor is made in the constructor and reused for every write.
 */
package com.fentenex.bingotube.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPrefrences {


    Context ctx;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    boolean autoplay;

    public MySharedPrefrences(Context ctx){
        this.ctx = ctx;
        prefs = ctx.getSharedPreferences("PlayerSetting",Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public boolean isAutoplay() {

        // With nothing stored, the default is the field autoplay. That field keeps its initial
        // false because setAutoplay never assigns it.
        return prefs.getBoolean("autoplay",autoplay);
    }

    public void setAutoplay(boolean autoplay) {

        editor.putBoolean("autoplay",autoplay);
        // commit writes to disk synchronously before it returns.
        editor.commit();
    }
}
