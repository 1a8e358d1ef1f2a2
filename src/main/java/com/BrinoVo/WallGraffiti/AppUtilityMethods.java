/*
 * Two small helpers reached through one shared instance: one fills a new DisplayMetrics from the
 * default display, the other shows a message in a long Snackbar.
 */
package com.BrinoVo.WallGraffiti;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class AppUtilityMethods {
    /**
     * Created when the class loads, so getInstance never returns null and every caller gets this
     * same object.
     */
    private static final AppUtilityMethods instance = new AppUtilityMethods();

    public static AppUtilityMethods getInstance() {
        return instance;
    }

    /** The default display's metrics, as EffectFragment reads them when it decodes the photo. */
    public DisplayMetrics getDisplayMatrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public void showSnakeBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }
}
