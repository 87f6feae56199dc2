package app.coroutines;

import android.os.Build;

import b8.t_2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import app.coroutines.context.a_2;
import app.coroutines.context.g_2;

/**
 * Exceptions are forwarded to the thread's uncaught-exception pre-handler only below API 28. On 28
 * and above, handleException does nothing.
 */
public final class ReflectiveExceptionHandler extends a_2 implements g_2 {
    // Holds "this" until the pre-handler getter has been looked up, then the Method or null
    private volatile Object _preHandler;

    public ReflectiveExceptionHandler() {
        super(t_2.b);
        this._preHandler = this;
    }

    public final void handleException(Throwable exception) throws IllegalAccessException, InvocationTargetException {
        Method method;
        if (Build.VERSION.SDK_INT < 28) {
            Object cached = this._preHandler;
            Object handlerObject = null;
            if (cached != this) {
                method = (Method) cached;
            } else {
                Method lookedUp = null;
                try {
                    Method declaredMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
                    // Only a public static getter is accepted. Otherwise null is cached, and the
                    // lookup is never retried.
                    if (Modifier.isPublic(declaredMethod.getModifiers()) && Modifier.isStatic(declaredMethod.getModifiers())) {
                        lookedUp = declaredMethod;
                    }
                } catch (Throwable ignored) {
                }
                // Concurrent first calls may each repeat the lookup. The volatile write makes
                // whichever result lands visible to later calls.
                this._preHandler = lookedUp;
                method = lookedUp;
            }
            if (method != null) {
                handlerObject = method.invoke((Object) null, new Object[0]);
            }
            // A null result, or one that is not an UncaughtExceptionHandler, means the exception
            // is not reported.
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = handlerObject instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) handlerObject : null;
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }
}
