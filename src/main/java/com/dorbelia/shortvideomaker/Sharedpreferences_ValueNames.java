/*
 * Holds the string keys that the activities pass to MyUtilClass to read and write preference
 * values; each key's text matches its field name.
 */
package com.dorbelia.shortvideomaker;

public class Sharedpreferences_ValueNames {

    public static String video_url="video_url";
    public static String videoUrl_Status="videoUrl_Status";
    public static String videoName_Status="videoName_Status";
    public static String videoLastId_Status="videoLastId_Status";
    public static String videoSize_Status="videoSize_Status";
    public static String firstTime="firstTime";

    public static String oneTime="oneTime";
    public static String unique_no="unique_no";
}
