// Stand-in for the small outside bitmap library the app calls: decodes a drawable resource of
// the activity's into a Bitmap.
package com.bitmaps;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

    private final Activity activity;

    public BitmapLoader(Activity activity) {
        this.activity = activity;
    }

    public Bitmap load(int resource) {
        return BitmapFactory.decodeResource(activity.getResources(), resource);
    }
}
