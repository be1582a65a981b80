/*
 * Holds the application id for the WX API as a shared constant.
 */
package com.brisatia.build;

public class WXConstants {
    public static final String APP_ID = "YOUR_WX_APP_ID";

}
