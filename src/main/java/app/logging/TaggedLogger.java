/*
 * Android log wrapper bound to one tag. The constructor builds a bracketed prefix from optional
 * components, rejects tags over 23 characters, and caches the lowest loggable priority so logDebug
 * can skip formatting when debug output is off.
 */
package app.logging;

import android.util.Log;

import java.util.Locale;

public final class TaggedLogger {
    public final int level;
    public final String prefix;
    public final String tag;

    public TaggedLogger(String str, String... components) {
        int length = components.length;
        String prefixText = "";
        // With components "a" and "b" the prefix becomes "[a,b] "; no components leave it empty.
        // The comma test uses the builder length, so an empty first component also drops the comma
        // that would follow it.
        if (length != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append('[');
            for (String component : components) {
                if (sb.length() > 1) {
                    sb.append(",");
                }
                sb.append(component);
            }
            sb.append("] ");
            prefixText = sb.toString();
        }
        this.prefix = prefixText;
        this.tag = str;
        int tagLength = str.length();
        if (tagLength > 23) {
            throw new IllegalArgumentException(String.format("tag \"%s\" is longer than the %d character maximum", str, 23));
        }
        // lowest loggable priority for this tag, 8 when none is loggable
        int candidate = 2;
        while (true) {
            if (candidate > 7) {
                break;
            } else if (Log.isLoggable(this.tag, candidate)) {
                break;
            } else {
                candidate++;
            }
        }
        this.level = candidate;
    }

    public String formatMessage(String str, Object... objArr) {
        // Formatting runs only when arguments are given, so a message containing % with no
        // arguments is logged unchanged; Locale.US keeps numbers independent of the device locale.
        return this.prefix.concat(objArr.length > 0 ? String.format(Locale.US, str, objArr) : str);
    }

    public final void logDebug(String str, Object... objArr) {
        // The message is emitted only when the lowest loggable priority is debug or verbose.
        if (this.level <= Log.DEBUG) {
            Log.d(this.tag, formatMessage(str, objArr));
        }
    }
}
