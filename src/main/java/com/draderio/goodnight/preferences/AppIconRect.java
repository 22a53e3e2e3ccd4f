/*
 * Caches two square bounds rectangles, one for list icons and one for the main page icon. Each is
 * sized in pixels as a dp size times screen density and created on first request.
 */
package com.draderio.goodnight.preferences;

import android.content.Context;
import android.graphics.Rect;

public class AppIconRect{
    public static final int LIST_ICON_SIZE = 48;
    public static final int APP_ICON_SIZE = 48;
    private static AppIconRect LIST_ICON_RECT;
    private static AppIconRect MAIN_PAGE_ICON_RECT;
    private final Rect rect;

    private AppIconRect(Context context, int size) {
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates: 48 dp at density 1.5 gives 72 px, and at density 2.625 gives 126 px.
        int realSize = (int) (size * density);
        rect = new Rect(0, 0, realSize, realSize);
    }

    public static Rect getListIconRect(Context context) {
        if (LIST_ICON_RECT == null) {
            LIST_ICON_RECT = new AppIconRect(context, LIST_ICON_SIZE);
        }
        // The size comes from the first context's density. The same Rect instance is returned to
        // every caller, so altering it affects all of them.
        return LIST_ICON_RECT.rect;
    }

    public static Rect getMainPageIconRect(Context context) {
        if (MAIN_PAGE_ICON_RECT == null) {
            MAIN_PAGE_ICON_RECT = new AppIconRect(context, APP_ICON_SIZE);
        }
        return MAIN_PAGE_ICON_RECT.rect;
    }
}
