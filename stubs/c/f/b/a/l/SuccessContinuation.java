// Stand-in for the task API's SuccessContinuation (com.google.android.gms.tasks); the app passes
// the remote-config stand-in's instances of it to h_2.a (onSuccessTask).
package c.f.b.a.l;

public interface SuccessContinuation<T, R> {
    h_2<R> a(T result) throws Exception;
}
