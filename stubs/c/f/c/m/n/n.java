// Stand-in for the remote-config service's info (FirebaseRemoteConfigInfoImpl), under the shrunk name
// the app uses: a holds the stored settings.
package c.f.c.m.n;

import c.f.c.m.i;

public class n {
    public final i a;

    public n(i settings) {
        a = settings;
    }
}
