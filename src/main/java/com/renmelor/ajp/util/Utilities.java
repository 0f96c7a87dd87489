package com.renmelor.ajp.util;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Class containing utilities for the Derventa application which are used in more than one class/activity/fragment/adapter..
 */
public class Utilities {

    /** A place to store bitmaps so they can be used in recycled views*/
    public static ConcurrentHashMap<String, Bitmap> imageDictionary=new ConcurrentHashMap<String, Bitmap>();

}
