// Stand-in for the task API's OnCompleteListener (com.google.android.gms.tasks), under the shrunk
// name the app uses: a(task) is onComplete.
package c.f.b.a.l;

public interface c_2<T> {
    void a(h_2<T> task);
}
