/*
 * Swaps the typeface of TextViews as an activity inflates them, and also offers a direct setter
 * for a single view. setupVivoFont installs a LayoutInflater factory that lets AppCompat create
 * each view, then picks the bold or normal custom typeface based on that view's current style.
 */
package com.vivo.video.baselibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class FontUtils {

    /**
     * Both typefaces are created once, when the class loads, and are shared by every activity that
     * uses them.
     */
    private static Typeface sTypefaceNormal = Typeface
            .create("vivo-font-medium", Typeface.NORMAL);

    private static Typeface sTypefaceBold = Typeface
            .create("vivo-font-medium", Typeface.BOLD);

    public static void setupVivoFont(final AppCompatActivity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // A LayoutInflater accepts only one factory, so this has to run before one is installed;
        // AppCompatActivity installs its own in onCreate.
        LayoutInflaterCompat.setFactory2(inflater, new LayoutInflater.Factory2() {
            @SuppressLint ("SwitchIntDef")
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                View view = null;
                AppCompatDelegate delegate = activity.getDelegate();
                // Views the delegate does not create come back null and are returned unchanged, so
                // the inflater builds them itself without the custom font.
                view =  delegate.createView(parent, name, context, attrs);
                if (view != null && view instanceof TextView) {
                    TextView tv = (TextView) view;
                    if (tv.getTypeface() == null) return view;
                    int style = tv.getTypeface().getStyle();
                    // Only an exact BOLD style maps to the bold typeface. ITALIC, BOLD_ITALIC and
                    // NORMAL all take the normal one.
                    switch (style){
                        case Typeface.BOLD:
                            if (sTypefaceBold != null) {
                                tv.setTypeface(sTypefaceBold);
                            }
                            break;
                        default:
                            if (sTypefaceNormal != null) {
                                tv.setTypeface(sTypefaceNormal);
                            }
                            break;
                    }
                }
                return view;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // Returning null hands this older callback back to the inflater's default view
                // creation.
                return null;
            }
        });
    }

    public static void setCustomNormal(TextView tv) {
        if (tv == null || sTypefaceNormal == null) return;
        tv.setTypeface(sTypefaceNormal);
    }

}
