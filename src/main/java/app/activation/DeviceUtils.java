/*
 * Static helpers for the activation code: network state, a SHA-256 digest of the signing
 * certificate compared against two stored digests, the debuggable flag, and a date-time string for
 * the support mail. isSignatureValid relies on getSignatureHash; the other helpers stand alone.
 */
package app.activation;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public final class DeviceUtils {
    /**
     * 32-byte SHA-256 digests; isSignatureValid accepts a match with either one.
     */
    public static final byte[] signatureHashA =
            new byte[] {
            0x17, 0x52, (byte) 0xe0, 0x36, (byte) 0x8b,
            (byte) 0xb8, (byte) 0xd8, 0x0f, 0x27, 0x09,
            0x01, 0x10, (byte) 0xab, 0x66, (byte) 0xd7,
            0x7b, (byte) 0x85, 0x6f, (byte) 0xb1,
            (byte) 0x83, (byte) 0xd1, (byte) 0xa7,
            (byte) 0xfc, (byte) 0xaa, (byte) 0x9c,
            0x7e, 0x25, (byte) 0xb7, (byte) 0xb0,
            0x08, (byte) 0xe6, 0x2d };
    public static final byte[] signatureHashB =
            new byte[] {
            (byte) 0xd8, (byte) 0xed, 0x7e, (byte) 0x9c,
            (byte) 0xb5, (byte) 0x8b, 0x10, (byte) 0xf5,
            (byte) 0xb1, (byte) 0xfd, (byte) 0xca,
            (byte) 0x8d, (byte) 0xe3, 0x50, (byte) 0xd6,
            (byte) 0xa8, 0x2a, 0x50, (byte) 0x80, 0x0c,
            0x53, 0x62, (byte) 0xb6, 0x55, 0x79,
            (byte) 0xa4, (byte) 0xae, (byte) 0x92, 0x54,
            0x6b, (byte) 0xdf, (byte) 0xb8 };

    /**
     * True only when mobile network info exists and its state is CONNECTED. Missing info or any
     * exception gives false.
     */
    public static final boolean isMobileNetworkConnected(Context context) {
        NetworkInfo.State state = NetworkInfo.State.DISCONNECTED;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
                state = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                        .getState();
            }
            return (state == NetworkInfo.State.CONNECTED);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isSignatureValid(Context c) {
        // The hash is computed once per comparison. A null hash from a failed lookup equals
        // neither array, so the result is false.
        if (Arrays.equals(getSignatureHash(c), signatureHashA)) {
            return true;
        } else if (Arrays.equals(getSignatureHash(c), signatureHashB)) {
            return true;
        }
        return false;
    }

    /**
     * Hashes the text form of the first signature, using the platform default charset. Returns
     * null if the package lookup fails or SHA-256 is unavailable.
     */
    public static byte[] getSignatureHash(Context c) {
        try {
            PackageInfo packageinfo = c.getPackageManager().getPackageInfo(
                    c.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageinfo.signatures;
            String sig = "";
            if (signatures.length > 0) {
                sig = signatures[0].toCharsString();
            }
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte encryption[] = md.digest(sig.getBytes());
            return encryption;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A null context or an unknown package gives false. Otherwise it tests the FLAG_DEBUGGABLE bit
     * of the application flags.
     */
    public static boolean isDebuggable(Context ctx) {
        if (ctx == null) {
            return false;
        }
        PackageManager pm = ctx.getPackageManager();
        ApplicationInfo appinfo = null;
        try {
            appinfo = pm.getApplicationInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return ((appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE);
    }

    /**
     * Joins the locale's long date format from system settings, a space and a 24-hour time such as
     * 14:03:09. Any exception is logged and gives an empty string.
     */
    public static final String formatTime(Context context, long timeInMilliSeconds) {
        Calendar cal = null;
        String date = "";
        String time = "";
        try {
            cal = Calendar.getInstance();
            cal.setTimeInMillis(timeInMilliSeconds);

            java.text.DateFormat df = android.text.format.DateFormat
                    .getLongDateFormat(context);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            df.setCalendar(cal);
            date = df.format(timeInMilliSeconds);
            time = sdf.format(timeInMilliSeconds);

            StringBuilder sb = new StringBuilder();
            sb.append(date).append(" ").append(time);
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
