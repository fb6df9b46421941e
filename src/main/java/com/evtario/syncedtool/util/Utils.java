package com.evtario.syncedtool.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();

    // Timestamps are stored and sent without a zone suffix.
    private static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    // PIN hashes are stored as "<iterations>:<salt hex>:<hash hex>".
    private static final String PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA1";
    private static final int PBKDF2_ITERATIONS = 1000;
    private static final int SALT_BYTES = 24;
    private static final int HASH_BYTES = 24;

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * The ConnectivityManager.TYPE_* of the active connection, or -1 when not connected.
     */
    public static int connectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /**
     * Storage read and write, in that order.
     */
    public static String[] permissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static boolean arePermissionsEnabled(Context context) {
        for (String permission : permissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static int convertDpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Encodes each segment of a file path for use in a URI, keeping the slashes.
     */
    public static String encodePath(String path) {
        return Uri.encode(path, "/");
    }

    /**
     * The current time in UTC.
     */
    public static Time getNow() {
        Time time = new Time(Time.TIMEZONE_UTC);
        time.set(System.currentTimeMillis());
        return time;
    }

    /**
     * The current UTC time as the server writes its timestamps, e.g. "2024-01-31T12:34:56".
     */
    public static String getNowFormatted() {
        return getNow().format("%Y-%m-%dT%H:%M:%S");
    }

    /**
     * Relative text such as "5 minutes ago" for a time in milliseconds.
     */
    public static String getTimeAgo(long time, Context context) {
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Milliseconds of a "yyyy-MM-dd'T'HH:mm:ss" text read in the default time zone, or 0 when
     * the text is missing or does not parse. Text after the seconds is ignored.
     */
    public static long parseTime(String time) {
        if (time == null || time.isEmpty()) {
            return 0;
        }
        try {
            return new SimpleDateFormat(TIME_FORMAT).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Shifts a server (UTC) time that parseTime read as local time to the real instant.
     */
    public static long toLocalTime(long time) {
        return time + TimeZone.getDefault().getOffset(time);
    }

    public static String createPBKDF2(String password) {
        byte[] salt = new byte[SALT_BYTES];
        new SecureRandom().nextBytes(salt);
        byte[] hash = pbkdf2(password.toCharArray(), salt, PBKDF2_ITERATIONS, HASH_BYTES);
        return PBKDF2_ITERATIONS + ":" + toHex(salt) + ":" + toHex(hash);
    }

    /**
     * Checks a password against a "<iterations>:<salt hex>:<hash hex>" hash. A missing or
     * malformed hash never matches.
     */
    public static boolean verifyPBKDF2(String password, String correctHash) {
        if (password == null || correctHash == null) {
            return false;
        }
        String[] params = correctHash.split(":");
        if (params.length != 3) {
            return false;
        }
        try {
            int iterations = Integer.parseInt(params[0]);
            byte[] salt = fromHex(params[1]);
            byte[] hash = fromHex(params[2]);
            byte[] testHash = pbkdf2(password.toCharArray(), salt, iterations, hash.length);
            return MessageDigest.isEqual(hash, testHash);
        } catch (RuntimeException e) {
            Log.e(TAG, "Invalid PIN hash: ", e);
            return false;
        }
    }

    private static byte[] pbkdf2(char[] password, byte[] salt, int iterations, int bytes) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, bytes * 8);
            return SecretKeyFactory.getInstance(PBKDF2_ALGORITHM).generateSecret(spec).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
