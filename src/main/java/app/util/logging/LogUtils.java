/*
 * Static helpers that assemble log text and write it to the Android log. Most of them append parts
 * to a StringBuilder the caller owns, and some then log or return its whole content; others build
 * a fresh string or builder from parts. The rest are one-off utilities: reading a binder from a
 * parcel, random and integer scaling arithmetic, a synchronized map and creating a
 * RemoteException. The class keeps no fields, so no call depends on another.
 */
package app.util.logging;

import android.net.Uri;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.umeng.commonsdk.debug.UMLogUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class LogUtils {
    /**
     * Joins the message and the exception's toString with no separator and logs it at error level
     * without a stack trace; a null exception prints as null.
     */
    public static void logException(String message, Exception exception, String tag) {
        Log.e(tag, message + exception);
    }

    public static void logThrowable(String message, Throwable error, String tag) {
        Log.e(tag, message + error);
    }

    public static void appendIntCharString(StringBuilder builder, int value, char separator, String text) {
        builder.append(value);
        builder.append(separator);
        builder.append(text);
    }

    /**
     * Logs everything the builder holds, including text the caller appended earlier, and not just
     * the new value; the builder keeps its content afterwards.
     */
    public static void appendIntAndLogDebug(StringBuilder builder, int value, String tag) {
        builder.append(value);
        Log.d(tag, builder.toString());
    }

    public static void appendIntStringIntString(StringBuilder builder, int value, String text, int value1, String text1) {
        builder.append(value);
        builder.append(text);
        builder.append(value1);
        builder.append(text1);
    }

    public static void appendIntStringAndLog(StringBuilder builder, int value, String text, String tag) {
        builder.append(value);
        builder.append(text);
        Log.d(tag, builder.toString());
    }

    public static void appendStringCharString(StringBuilder builder, String text, char separator, String text1) {
        builder.append(text);
        builder.append(separator);
        builder.append(text1);
    }

    public static void appendStringAndLog(StringBuilder builder, String text, String tag) {
        builder.append(text);
        Log.d(tag, builder.toString());
    }

    /**
     * Reads a strong binder and wraps it as an IObjectWrapper, then recycles the parcel, so the
     * caller must not touch the parcel after this call.
     */
    public static IObjectWrapper readObjectWrapper(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    public static void appendFourStrings(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
    }

    /**
     * The capacity only sizes the initial buffer; a value that is too small still works because
     * StringBuilder grows as needed.
     */
    public static String buildStringIntString(int initialCapacity, String prefix, int value) {
        return new StringBuilder(initialCapacity).append(prefix).append(value).toString();
    }

    public static String buildStringFiveParts(int initialCapacity, String first, int second, String third, int fourth) {
        return new StringBuilder(initialCapacity).append(first).append(second).append(third).append(fourth).toString();
    }

    public static String buildStringThreeParts(int initialCapacity, String first, String second) {
        return new StringBuilder(initialCapacity).append(first).append(second).toString();
    }

    public static String buildStringFourParts(int initialCapacity, String first, String second, String third) {
        return new StringBuilder(initialCapacity).append(first).append(second).append(third).toString();
    }

    /**
     * Appends the view's toString and returns the builder's entire content, including anything
     * already in it.
     */
    public static String appendViewPosition(RecyclerView view, StringBuilder builder) {
        builder.append(view.toString());
        return builder.toString();
    }

    /**
     * Math.random lies in [0, 1), so for positive arguments the result lies in [0,
     * multiplier/divisor): randomRatio(10, 4) falls in [0, 2.5). A zero divisor gives infinity or
     * NaN rather than an exception.
     */
    public static double randomRatio(double multiplier, double divisor) {
        return Math.random() * multiplier / divisor;
    }

    /**
     * Multiplies before dividing, so truncation happens only once: scaleAndOffset(7, 3, 2, 1) is
     * 21/2 = 10, plus 1, giving 11. A product beyond int range wraps before the division, and a
     * zero divisor throws ArithmeticException.
     */
    public static int scaleAndOffset(int index, int multiplier, int divisor, int offset) {
        return (index * multiplier / divisor) + offset;
    }

    /**
     * String concatenation turns a null argument into the text null rather than throwing, and the
     * same holds for the concat helpers below.
     */
    public static String concatStringInt(String left, int right) {
        return left + right;
    }

    public static String concatStringIntString(String first, int value, String second) {
        return first + value + second;
    }

    public static String concatStringLong(String prefix, long value) {
        return prefix + value;
    }

    public static String concatStringUri(String url, Uri uri) {
        return url + uri;
    }

    public static String concatStringFragmentString(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatStringObject(String message, Object obj) {
        return message + obj;
    }

    public static String concatTwoStrings(String prefix, String suffix) {
        return prefix + suffix;
    }

    public static String concatThreeStrings(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * The URL goes through UMLogUtils.makeUrl before it is appended, and the returned string
     * includes the builder's earlier content.
     */
    public static String appendUrl(String url, StringBuilder builder) {
        builder.append(UMLogUtils.makeUrl(url));
        return builder.toString();
    }

    public static String appendIntString(StringBuilder builder, int value, String text) {
        builder.append(value);
        builder.append(text);
        return builder.toString();
    }

    /**
     * String.valueOf turns null into the text null, so a null input counts as length 4:
     * lengthPlus(null, 2) is 6.
     */
    public static int lengthPlus(String text, int delta) {
        return String.valueOf(text).length() + delta;
    }

    public static String appendTwoStrings(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }

    public static String appendThreeStrings(StringBuilder builder, String a, String b, String c) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        return builder.toString();
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String text) {
        builder.append(parser.getPositionDescription());
        builder.append(text);
        return builder.toString();
    }

    /**
     * The helpers that return a builder leave it open, so callers can keep appending before
     * calling toString.
     */
    public static StringBuilder newBuilderFourParts(int capacity, String a, String b, String c, String d) {
        return new StringBuilder(capacity).append(a).append(b).append(c).append(d);
    }

    public static StringBuilder newBuilderString(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder newBuilderStringIntString(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder newBuilderFiveParts(String a, int b, String c, int d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    public static StringBuilder newBuilderStringLongString(String prefix, long value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder newBuilderTwoStrings(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static StringBuilder newBuilderThreeStrings(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    /**
     * The exception is returned for the caller to throw. It carries neither the message nor the
     * error, which are only logged.
     */
    public static RemoteException createRemoteException(String message, Throwable error) {
        Log.e("LogUtils", message, error);
        return new RemoteException();
    }

    /**
     * Returns a raw Map whose single calls are synchronized on the wrapper; to iterate it, the
     * caller must still hold the map's lock for the whole loop.
     */
    public static Map newSynchronizedMap() {
        return Collections.synchronizedMap(new HashMap<>());
    }

    /**
     * The value is joined to the message with no separator, so the message Count= with the value 5
     * logs Count=5.
     */
    public static void logDebugWithInt(String message, int value, String tag) {
        Log.d(tag, message + value);
    }
}
