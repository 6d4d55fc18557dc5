package app.poster.adapter;

import b.b.p.n0;

/**
 * n0.a_2 callback whose a has an empty body, so calls to it do nothing.
 */
public class EmptyMenuCallback implements n0.a_2 {
    public EmptyMenuCallback(GalleryAdapter adapter) {
    }

    public void a(n0 menu) {
    }
}
