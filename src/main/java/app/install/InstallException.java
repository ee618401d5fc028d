/*
 * An install failure carrying a Status with a numeric error code and a readable message built from
 * lookup tables, or wrapping a Status supplied by the caller.
 */
package app.install;

import app.dispatch.CommonUtils;
import app.installerror.InstallErrorCodes;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.j;

import java.util.Locale;

public final class InstallException extends j {
    public InstallException(int i) {
        super(new Status(i, buildMessage(i), null, null));
        // Code 0 is rejected, but only after the Status has already been built.
        if (i == 0) {
            throw new IllegalArgumentException("errorCode should not be 0.");
        }
    }

    public InstallException(Status status) {
        super(status);
    }

    private static String buildMessage(int i) {
        Locale locale = Locale.getDefault();
        Integer valueOf = Integer.valueOf(i);
        String str = "";
        // Text is added only when both tables hold the code; otherwise the message has an empty
        // description, for example "Install Error(7): " if 7 were missing from either table.
        if (InstallErrorCodes.errorMessages.containsKey(valueOf) && InstallErrorCodes.docLinks.containsKey(valueOf)) {
            str = CommonUtils.concat((String) InstallErrorCodes.errorMessages.get(valueOf), " (https://developer.android.com/reference/com/google/android/play/core/install/model/InstallErrorCode#", (String) InstallErrorCodes.docLinks.get(valueOf), ")");
        }
        // The default locale controls how %d renders the code.
        return String.format(locale, "Install Error(%d): %s", valueOf, str);
    }
}
