// Stand-in for the task API's Continuation (com.google.android.gms.tasks); the app never names
// this type, it only passes a lambda to h_2.b (continueWithTask).
package c.f.b.a.l;

public interface Continuation<T, R> {
    R a(h_2<T> task) throws Exception;
}
