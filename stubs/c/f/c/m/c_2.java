// Stand-in for the remote-config service (FirebaseRemoteConfig), under the shrunk name and fields the
// app uses. There is no server: settings go to the stand-in's preferences, config containers are
// held in memory, and a fetch completes with no server values. The application context comes
// from ConfigInitProvider, which the manifest declares and the host creates.
package c.f.c.m;

import android.content.Context;

import c.f.b.a.l.h_2;
import c.f.c.m.n.ConfigMetadata;
import c.f.c.m.n.e_2;
import c.f.c.m.n.f_2;
import c.f.c.m.n.j;

import java.util.concurrent.Executor;

import org.json.JSONException;

public class c_2 {
    private static Context appContext;
    private static c_2 instance;

    /** The application context. */
    public final Context a;
    public final Executor c_4;
    /** Fetched configs. */
    public final e_2 d;
    /** Activated configs. */
    public final e_2 e;
    /** Defaults. */
    public final e_2 f;
    public final j g;
    /** Settings metadata. */
    public final ConfigMetadata i;

    private c_2(Context context) {
        a = context;
        c_4 = h_2.MAIN_THREAD;
        d = new e_2();
        e = new e_2();
        f = new e_2();
        i = new ConfigMetadata(context.getSharedPreferences("frc_settings", Context.MODE_PRIVATE));
        g = new j(c_4, d, i);
    }

    static synchronized void attach(Context context) {
        if (appContext != context) {
            appContext = context;
            instance = null;
        }
    }

    /** getInstance. */
    public static synchronized c_2 a() {
        if (instance == null) {
            if (appContext == null) {
                throw new IllegalStateException("ConfigInitProvider has not been created in this process");
            }
            instance = new c_2(appContext);
        }
        return instance;
    }

    /** getLong: the activated value, else the default, else 0. */
    public long a(String key) {
        Long value = readLong(e.c(), key);
        if (value == null) {
            value = readLong(f.c(), key);
        }
        return value == null ? 0L : value;
    }

    private static Long readLong(f_2 container, String key) {
        if (container == null || !container.b.has(key)) {
            return null;
        }
        try {
            return Long.valueOf(container.b.getString(key));
        } catch (JSONException | NumberFormatException e) {
            return null;
        }
    }
}
