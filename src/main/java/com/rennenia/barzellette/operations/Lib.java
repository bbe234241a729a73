package com.rennenia.barzellette.operations;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class Lib {

    private int screenWidth;
    private int screenHeight;

    /**
     * Stores the screen size for later fitView calls and also returns it as {width, height} in
     * pixels. The view size arguments are not used.
     */
    public int[] getDisplaySize(Activity activity, int viewWidth, int viewHeight){

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        Log.d("SLEEP_SHEEP","width: " + screenWidth);
        Log.d("SLEEP_SHEEP","height: " + screenHeight);

        return new int[]{screenWidth, screenHeight};

    }

    /**
     * changes width & height of view to fit it to screen
     *
     * @param v     view to set width & height
     * @param width fraction of screen width by which width will be set <br/>
     *              if 0.5 is set then width of screen will be divided by 2 and set as width of the view
     * @param res   Used Resources
     * @param id    Image Resource ID
     * @param forceScaling If true, will force scaling
     * @return the computed target width
     */
    public int fitView(Resources res, View v, double width, int id, boolean setMarginInsteadOfWidth, boolean forceScaling, boolean fixedHeight) {
        // Call getDisplaySize on this instance first. Until then screenWidth is 0, so the scale is
        // 0 and the target width is 0.
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image's dimensions into options. No bitmap is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);

        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        // Example: a 1080 px screen, width 0.5 and a 270 px wide image give a scale of 2.0, so a
        // 100 px tall image becomes 200 px.
        double scale = (screenWidth * width) / imageWidth;

        if (!fixedHeight)
            imageHeight = (int) (imageHeight * scale);

        // With setMarginInsteadOfWidth the target is the full screen width, but the height above
        // is still scaled by the fraction.
        int realWidth = setMarginInsteadOfWidth ? screenWidth : (int) (screenWidth * width);

        // Images narrower than the target keep their natural size unless forceScaling is set.
        if (options.outWidth > realWidth || forceScaling) {
            layoutParams.height = imageHeight;
            layoutParams.width = realWidth;
            v.setLayoutParams(layoutParams);
        } else {
            layoutParams.height = options.outHeight;
            layoutParams.width = options.outWidth;
            v.setLayoutParams(layoutParams);

        }

        return realWidth;
    }

    /**
     * Passing -1 for a side leaves that margin unchanged. The view must sit in a RelativeLayout,
     * or the cast throws.
     */
    public void addMargins(View v, int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        if (bottom != -1)
            params.bottomMargin = bottom;
        if (top != -1)
            params.topMargin = top;
        if (left != -1)
            params.leftMargin = left;
        if (right != -1)
            params.rightMargin = right;
        v.setLayoutParams(params);
    }
}
