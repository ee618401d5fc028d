/*
 * Bundles several unrelated background jobs behind one Callable, picked by the type code fixed at
 * construction, and call() casts payload to whatever that job needs before running it. Type 0
 * executes an ArticleDao statement, 1 runs resetState under a lock, 2 to 5 and 7 build or fetch a
 * single object, 6 always ends in an exception, and 8 runs a task at background priority. Any
 * other type, negative or 9 and above, probes the billing service for supported API levels and
 * records the outcome. payload must already hold the matching object when call() is reached.
 */
package app.db;

import E1.J;

import F6.o_2;

import Q3.M_2;
import Q3.S_2;

import T4.V1_2;
import T4.f1_2;
import T4.n0_2;
import T4.u0_2;
import T4.x0_2;

import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.zzaux;
import com.google.android.gms.internal.ads.zzauz;
import com.google.android.gms.internal.ads.zzava;
import com.google.android.gms.internal.measurement.zzr;
import com.google.android.gms.internal.play_billing.zzb;
import com.lorlevex.news.db.PostDatabase_Impl;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class LifestyleViewHolder implements Callable {
    /**
     * Chosen once per instance and read only by call() to select its branch.
     */
    public final int type;
    /**
     * Cast to a different class in each branch of call(), so a type paired with the wrong kind of
     * payload fails with ClassCastException.
     */
    public Object payload;

    /**
     * Type 5 with no payload; payload stays null until assigned, and case 5 reads payload.k, so it
     * must be set before call().
     */
    public LifestyleViewHolder() {
        this.type = 5;
    }

    public LifestyleViewHolder(Object context, int type) {
        this.type = type;
        this.payload = context;
    }

    /**
     * Fixes type 6 and keeps only the binder as payload.
     */
    public LifestyleViewHolder(x0_2 binder, T4.z_2 request, String name) {
        this.type = 6;
        this.payload = binder;
    }

    /**
     * Re-reads payload inside the block synchronized on it, calls V() only when i is non-null, and
     * follows with R() and a zero k only when z() then returns true; it always yields null so
     * call() can return it directly.
     */
    private final Object resetState() throws IOException {
        G2.c_2 cache = (G2.c_2)this.payload;
        synchronized (cache) {
            G2.c_2 current = (G2.c_2)this.payload;
            if (current.i != null) {
                current.V();
                if (((G2.c_2)this.payload).z()) {
                    ((G2.c_2)this.payload).R();
                    ((G2.c_2)this.payload).k = 0;
                }
            }
            return null;
        }
    }

    @Override
    public final Object call() throws IOException {
        // Only listed types have their own case: 0 falls through to the statement code after the
        // switch, and every unlisted value runs the billing probe in default.
        switch (this.type) {
            default: {
                z2.m_2 connection = (z2.m_2)this.payload;
                boolean supported = true;
                Object lock = connection.a;
                // When b is true under the connection.a lock, the whole probe returns null without
                // contacting the service.
                synchronized (lock) {
                    if (connection.b) {
                        return null;
                    }
                }
                Bundle extras;
                if (!TextUtils.isEmpty(null)) {
                    extras = com.google.android.gms.internal.atv_ads_framework.a_2.j("accountName", null);
                } else {
                    extras = null;
                }
                // Starts at 3 rather than 0 so that a failure before any probe still takes the
                // failure branch at the end.
                int responseCode = 3;
                int resultCode;
                setup: {
                    Exception failure;
                    lookup: {
                        String packageName;
                        int inAppLevel;
                        int subsLevel;
                        try {
                            packageName = connection.d.e.getPackageName();
                            inAppLevel = 22;
                            subsLevel = 22;
                            responseCode = 3;
                        } catch (Exception exception) {
                            failure = exception;
                            break lookup;
                        }
                        try {
                            // Probe downwards for the highest API level that supports subscriptions
                            while (true) {
                                // Levels are tried from 22 downward and the search gives up below
                                // 3, recording 0; for example, if only level 5 answers 0, the loop
                                // makes 18 calls and stops at 5.
                                if (subsLevel < 3) {
                                    subsLevel = 0;
                                    break;
                                }
                                if (extras == null) {
                                    responseCode = connection.d.g.zzy(subsLevel, packageName, "subs");
                                } else {
                                    responseCode = connection.d.g.zzc(subsLevel, packageName, "subs", extras);
                                }
                                if (responseCode == 0) {
                                    zzb.zzj("BillingClient", "highestLevelSupportedForSubs: " + subsLevel);
                                    break;
                                }
                                subsLevel--;
                            }
                            connection.d.getClass();
                            // i records whether a subscription level of 3 or more answered 0;
                            // resultCode 9 marks that none did, 1 marks success so far.
                            connection.d.i = subsLevel >= 3;
                            if (subsLevel < 3) {
                                zzb.zzj("BillingClient", "In-app billing API does not support subscription on this device.");
                                resultCode = 9;
                            } else {
                                resultCode = 1;
                            }
                            // Probe downwards for the highest API level that supports in-app products
                            for (; inAppLevel >= 3; inAppLevel--) {
                                if (extras == null) {
                                    responseCode = connection.d.g.zzy(inAppLevel, packageName, "inapp");
                                } else {
                                    responseCode = connection.d.g.zzc(inAppLevel, packageName, "inapp", extras);
                                }
                                if (responseCode == 0) {
                                    // j changes only on a 0 response, so when every in-app level
                                    // fails it keeps its earlier value and responseCode keeps the
                                    // last failing answer.
                                    connection.d.j = inAppLevel;
                                    zzb.zzj("BillingClient", "mHighestLevelSupportedForInApp: " + inAppLevel);
                                    break;
                                }
                            }
                            z2.b_2 client = connection.d;
                            // Each flag is a threshold on the in-app level: with version 17, k, l,
                            // m, n, o and p become true while q, r and s stay false.
                            int version = client.j;
                            client.s = version >= 21;
                            client.r = version >= 20;
                            client.q = version >= 19;
                            client.p = version >= 17;
                            client.o = version >= 16;
                            client.n = version >= 15;
                            client.m = version >= 14;
                            client.l = version >= 9;
                            client.k = version < 6 ? false : supported;
                            // Below 3 the result code becomes 36, while the branch taken next
                            // still depends only on responseCode.
                            if (version < 3) {
                                zzb.zzk("BillingClient", "In-app billing API version 3 is not supported on this device.");
                                resultCode = 36;
                            }
                            // responseCode here is the last in-app probe answer, so 0 means an
                            // in-app level was found: a becomes 2 and d.d, when present, receives
                            // s; otherwise a is reset to 0 and g is dropped.
                            if (responseCode == 0) {
                                connection.d.a = 2;
                                if (connection.d.d != null) {
                                    connection.d.d.d(connection.d.s);
                                }
                                break setup;
                            }
                            connection.d.a = 0;
                            connection.d.g = null;
                            break setup;
                        } catch (Exception exception) {
                            failure = exception;
                        }
                    }
                    zzb.zzl("BillingClient", "Exception while checking if billing is supported; try to reconnect", failure);
                    // Exceptions map to fixed codes: DeadObjectException 101, any other
                    // RemoteException 100, SecurityException 102, anything else 42; the
                    // DeadObjectException test comes first because it is a RemoteException
                    // subclass.
                    resultCode = failure instanceof DeadObjectException ? 101
                            : failure instanceof RemoteException ? 100 : failure instanceof SecurityException ? 102 : 42;
                    connection.d.a = 0;
                    connection.d.g = null;
                }
                // Success sends n_2.b(6) to f.E and hands p_2.i to connection.a; failure sends
                // resultCode through n_2.a to f.D and hands p_2.a to connection.a.
                if (responseCode == 0) {
                    connection.d.f.E(z2.n_2.b(6));
                    connection.a(z2.p_2.i);
                } else {
                    o_2 logger = connection.d.f;
                    z2.d_2 failedResult = z2.p_2.a;
                    logger.D(z2.n_2.a(resultCode, 6, failedResult));
                    connection.a(failedResult);
                }
                return null;
            }
            case 8: {
                v0.a_2 task = (v0.a_2)this.payload;
                // d goes true before the work starts; priority 10 is Android's background level,
                // and pending Binder commands from e.d() are flushed before a(null) runs.
                task.d.set(true);
                try {
                    android.os.Process.setThreadPriority(10);
                    task.e.d();
                    Binder.flushPendingCommands();
                }
                catch (Throwable throwable) {
                    // On any throwable, c is set and the throwable rethrown, while the finally
                    // still calls a(null), so a(null) runs exactly once on each path.
                    try {
                        task.c.set(true);
                        throw throwable;
                    }
                    finally {
                        task.a(null);
                    }
                }
                task.a(null);
                return null;
            }
            case 7: {
                return ((X3.a_2)this.payload).getViewSignals();
            }
            case 6: {
                // Runs d0, V1_2.o and k on the scheduler in that order, then always throws
                // IllegalStateException, so type 6 never returns a value.
                x0_2 binder = (x0_2)this.payload;
                binder.a.d0();
                f1_2 scheduler = binder.a.h;
                V1_2.o(scheduler);
                scheduler.k();
                ((u0_2)scheduler.a).getClass();
                throw new IllegalStateException("Unexpected call on client side");
            }
            case 5: {
                n0_2 object = (n0_2)this.payload;
                Object object2 = new zzr(object.k);
                return object2;
            }
            case 4: {
                M_2 shared = S_2.l;
                S_2 registered = M3.m_2.C.c;
                return S_2.l((Uri)this.payload);
            }
            case 3: {
                Context context = (Context)this.payload;
                // Mode 0 is Context.MODE_PRIVATE; the preferences object is returned as is.
                Object object = context.getSharedPreferences("google_sdk_flags", 0);
                return object;
            }
            case 2: {
                M3.l_2 source = (M3.l_2)this.payload;
                String key = source.a.a;
                // The key from source.a.a is paired with false to build the options for the loader
                // that the returned zzava wraps.
                zzaux options = new zzaux(key, false);
                zzauz loader = zzauz.zzu(source.d, options);
                return new zzava(loader);
            }
            case 1: {
                return this.resetState();
            }
            case 0: 
        }
        // Type 0: the statement from statement.a() is run by d() between database.c() and
        // database.j(); p() is reached only when d() returns, and statement.c() gets the same
        // statement back even when something throws.
        ArticleDao dao = (ArticleDao)this.payload;
        E1.y_2 database = (PostDatabase_Impl)dao.database;
        J statement = (PostStatement)dao.statement;
        J1.k_2 sqlStatement = statement.a();
        Integer result;
        try {
            database.c();
            try {
                result = sqlStatement.d();
                database.p();
            }
            finally {
                database.j();
            }
        }
        finally {
            statement.c(sqlStatement);
        }
        return result;
    }
}
