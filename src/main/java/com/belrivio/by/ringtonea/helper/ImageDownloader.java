/*
 * Fetches an image from a URL and decodes it into a bitmap, on the calling thread.
 */
package com.belrivio.by.ringtonea.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageDownloader {
    /**
     * The external-storage root plus a fixed Music subfolder, computed once when the class loads.
     */
    public static final String musicDir = Environment.getExternalStorageDirectory() + "/Music/MyMusic";

    public static Bitmap downloadBitmap(String url)
    {
        Bitmap image = null;
        try
        {
            URLConnection connection = new URL(url).openConnection();
            connection.connect();
            InputStream input = connection.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(input);
            // Null if the stream cannot be decoded as an image; an IOException also leaves the
            // result null.
            image = BitmapFactory.decodeStream(bis);
            bis.close();
            input.close();
        }
        catch(IOException ex)
        {
            Log.e("Error", "Error getting bitmap", ex);
        }
        return image;
    }
}
