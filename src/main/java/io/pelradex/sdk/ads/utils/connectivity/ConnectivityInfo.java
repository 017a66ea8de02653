/*
 * Reports the device's network state as simple values: a connection speed label, the carrier name,
 * and whether internet is available. retrieveConnectionSpeed asks getConnectionType, which reads
 * the active NetworkInfo through getNetworkInfo. Only for a mobile connection does it look up the
 * cellular network type. Most lookups catch exceptions and fall back to null, NO_CONNECTION or
 * false instead of throwing.
 */
package io.pelradex.sdk.ads.utils.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class ConnectivityInfo {

    /**
     * These private codes are returned by getConnectionType. They are separate from
     * ConnectivityManager's own TYPE_ values, so the caller only has to tell mobile and wifi apart
     * from everything else.
     */
    private static final int NO_CONNECTION = 100;
    private static final int TYPE_MOBILE = 101;
    private static final int TYPE_WIFI = 102;

    /**
     * These are the labels retrieveConnectionSpeed can return; null is the fourth possible result.
     */
    private static final String CONN_TYPE_EDGE = "edge";
    private static final String CONN_TYPE_3G = "3g";
    private static final String CONN_TYPE_4G = "4g";
    private static final String CONN_TYPE_WIRELESS = "wifi";

    public static String retrieveConnectionSpeed(Context context) {
        // result stays null when the connection is neither wifi nor mobile, when the mobile
        // network type is not listed below, or when the telephony lookup throws. For example, a
        // connected ethernet network maps to NO_CONNECTION and so returns null.
        String result = null;
        int connType = getConnectionType(context);
        if (connType == TYPE_WIFI) {
            result = CONN_TYPE_WIRELESS;
        } else if (connType == TYPE_MOBILE) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int networkType = tm.getNetworkType();
                // Sorts cellular network types into three labels; any type not listed, including
                // unknown ones, falls to the default and yields null.
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT://7
                    case TelephonyManager.NETWORK_TYPE_CDMA://4
                    case TelephonyManager.NETWORK_TYPE_EDGE://2
                    case TelephonyManager.NETWORK_TYPE_GPRS://1
                    case TelephonyManager.NETWORK_TYPE_IDEN://11
                        result = CONN_TYPE_EDGE;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD://14
                    case TelephonyManager.NETWORK_TYPE_EVDO_0://5
                    case TelephonyManager.NETWORK_TYPE_EVDO_A://6
                    case TelephonyManager.NETWORK_TYPE_EVDO_B://12
                    case TelephonyManager.NETWORK_TYPE_HSDPA://8
                    case TelephonyManager.NETWORK_TYPE_HSPA://10
                    case TelephonyManager.NETWORK_TYPE_HSPAP://15
                    case TelephonyManager.NETWORK_TYPE_HSUPA://9
                    case TelephonyManager.NETWORK_TYPE_UMTS://3
                        result = CONN_TYPE_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE://13
                        result = CONN_TYPE_4G;
                        break;
                    default:
                        result = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    private static int getConnectionType(Context context) {
        try {
            NetworkInfo info = getNetworkInfo(context);
            // Requires isConnected, so a network that is still connecting counts as NO_CONNECTION
            // here, unlike in isInternetAvailable.
            if (info != null && info.isConnected()) {
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        return TYPE_MOBILE;
                    case ConnectivityManager.TYPE_WIFI:
                        return TYPE_WIFI;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NO_CONNECTION;
    }

    /**
     * Returns null when the connectivity service is unavailable, when no network is active, or
     * when the lookup throws.
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return null;
            }
            return cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String retrieveCarrier(Context context) {
        String result = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // If the TelephonyManager is null, the resulting NullPointerException is caught and
            // the method returns null.
            result = tm.getNetworkOperatorName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isInternetAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = null;
            if (cm != null) {
                activeNetwork = cm.getActiveNetworkInfo();
            }
            // A network that is still connecting counts as available. Only NullPointerException is
            // caught, so other runtime exceptions from the system call reach the caller.
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        } catch (NullPointerException exc) {
            return false;
        }
    }
}
