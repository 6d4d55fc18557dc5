// Stand-in for the remote-config service's config cache (ConfigCacheClient), under the shrunk name
// the app uses. It holds one container in memory (the real one also keeps a file), so a put stores
// it whether or not the in-memory flag is set.
package c.f.c.m.n;

import c.f.b.a.l.h_2;

public class e_2 {
    private f_2 container;

    /** get. */
    public h_2<f_2> b() {
        return h_2.forResult(c());
    }

    /** getBlocking: the container, or null when none is stored. */
    public synchronized f_2 c() {
        return container;
    }

    /** updateInMemoryConfigContainer. */
    public synchronized void c(f_2 container) {
        this.container = container;
    }

    /** put(container, updateInMemory). */
    public h_2<f_2> a(f_2 container, boolean updateInMemory) {
        c(container);
        return h_2.forResult(container);
    }

    /** put. */
    public h_2<f_2> b(f_2 container) {
        return a(container, true);
    }

    public void clear() {
        c(null);
    }
}
