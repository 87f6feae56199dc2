/*
 * Coroutine exception handler that, on Android versions below API 28, forwards an uncaught
 * coroutine exception to the pre-handler returned by Thread.getUncaughtExceptionPreHandler, found
 * by reflection. The lookup runs once, and its outcome, a Method or null, is cached in
 * _preHandler. The handler itself is fetched again on every call and given the current thread and
 * the exception. On API 28 and above the call does nothing.
 */
package app.coroutines;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class ReflectiveExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    // Holds "this" until the pre-handler getter has been looked up, then the Method or null
    private volatile Object _preHandler;

    public ReflectiveExceptionHandler() {
        super(CoroutineExceptionHandler.Key);
        this._preHandler = this;
    }

    /** An uncaught coroutine exception. */
    @Override
    public final void handleException(CoroutineContext context, Throwable exception) {
        try {
            handleException(exception);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
                    // Only a public static getter is accepted. Any other shape, or any throwable
                    // raised during the lookup, caches null, so later calls skip both the lookup
                    // and the invocation.
                    if (Modifier.isPublic(declaredMethod.getModifiers()) && Modifier.isStatic(declaredMethod.getModifiers())) {
                        lookedUp = declaredMethod;
                    }
                } catch (Throwable ignored) {
                }
                this._preHandler = lookedUp;
                method = lookedUp;
            }
            if (method != null) {
                handlerObject = method.invoke((Object) null, new Object[0]);
            }
            // A null result or a result of an unexpected type is dropped silently rather than
            // failing.
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = handlerObject instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) handlerObject : null;
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }
}
