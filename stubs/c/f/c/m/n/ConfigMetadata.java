// Stand-in for the remote-config service's metadata client (ConfigMetadataClient); the app reaches it
// as c_2.i and j.h without naming the type. The settings are stored in its preferences a.
package c.f.c.m.n;

import android.content.SharedPreferences;

import c.f.c.m.i;

public class ConfigMetadata {
    public final SharedPreferences a;

    public ConfigMetadata(SharedPreferences preferences) {
        a = preferences;
    }

    /** setConfigSettings. */
    public void a(i settings) {
        a.edit().putBoolean("is_developer_mode_enabled", settings.a).commit();
    }

    /** getInfo. */
    public n b() {
        i.b_2 builder = new i.b_2();
        builder.a = a.getBoolean("is_developer_mode_enabled", false);
        return new n(new i(builder, null));
    }
}
