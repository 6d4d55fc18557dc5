// Stand-in for the task API of the remote-config service (com.google.android.gms.tasks.Task with
// the parts of TaskCompletionSource/Tasks the stand-ins need), under the shrunk name the app uses.
// A task completes once with a result or an exception; callbacks run on the executor given to
// them, and the main-thread ones are posted to the main Looper.
package c.f.b.a.l;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class h_2<T> {
    /** Runs a command on the main thread, posted to the main Looper. */
    public static final Executor MAIN_THREAD = command -> new Handler(Looper.getMainLooper()).post(command);

    private boolean complete;
    private T result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    public static <T> h_2<T> forResult(T result) {
        h_2<T> task = new h_2<>();
        task.setResult(result);
        return task;
    }

    public void setResult(T result) {
        finish(result, null);
    }

    public void setException(Exception exception) {
        finish(null, exception);
    }

    /** isSuccessful: completed without an exception. */
    public synchronized boolean d() {
        return complete && exception == null;
    }

    /** continueWithTask: the continuation runs on the executor once this task completes. */
    public <R> h_2<R> b(Executor executor, Continuation<T, h_2<R>> continuation) {
        h_2<R> next = new h_2<>();
        whenComplete(executor, () -> {
            try {
                next.follow(continuation.a(this));
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next;
    }

    /** onSuccessTask on the main thread. */
    public <R> h_2<R> a(SuccessContinuation<T, R> continuation) {
        return a(MAIN_THREAD, continuation);
    }

    /** onSuccessTask: runs the continuation with the result; a failure passes on unchanged. */
    public <R> h_2<R> a(Executor executor, SuccessContinuation<T, R> continuation) {
        h_2<R> next = new h_2<>();
        whenComplete(executor, () -> {
            if (!d()) {
                next.setException(exception);
                return;
            }
            try {
                next.follow(continuation.a(result));
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next;
    }

    /**
     * addOnCompleteListener: the listener gets this task on the main thread once it completes.
     * The stand-in does not track the activity's lifecycle.
     */
    public h_2<T> a(Activity activity, c_2<T> listener) {
        whenComplete(MAIN_THREAD, () -> listener.a(this));
        return this;
    }

    private void follow(h_2<T> source) {
        if (source == null) {
            setException(new NullPointerException("Continuation returned null"));
            return;
        }
        source.whenComplete(Runnable::run, () -> finish(source.result, source.exception));
    }

    private void whenComplete(Executor executor, Runnable callback) {
        synchronized (this) {
            if (!complete) {
                pending.add(() -> executor.execute(callback));
                return;
            }
        }
        executor.execute(callback);
    }

    private void finish(T result, Exception exception) {
        List<Runnable> callbacks;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            callbacks = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable callback : callbacks) {
            callback.run();
        }
    }
}
