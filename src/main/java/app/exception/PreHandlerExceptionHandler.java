/*
 * Coroutine exception handler that, when the device's SDK level is 26 or 27, hands each coroutine
 * exception to the handler returned by Thread's static getUncaughtExceptionPreHandler.
 * handleException checks the level, asks findPreHandler for the reflective method and invokes it
 * with no receiver. If the call returns an UncaughtExceptionHandler, that handler receives the
 * current thread and the exception. The constructor puts the instance itself in _preHandler as a
 * "not looked up" marker, and the first lookup replaces it with the method or with null.
 */
package app.exception;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Forwards coroutine exceptions to the thread's uncaught exception pre-handler on API 26 and 27.
 */
public final class PreHandlerExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    // Holds this instance until the reflective lookup has run, then the found method or null.
    private volatile Object _preHandler;

    /**
     * Returns the cached lookup result once the marker is gone; otherwise it does the reflective
     * search a single time and stores the outcome.
     */
    private final Method findPreHandler() {
        Object obj = _preHandler;
        if (obj != this) {
            return (Method) obj;
        }
        Method method = null;
        try {
            Method declaredMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
            int modifiers = declaredMethod.getModifiers();
            // The method is invoked with a null receiver, so it is kept only when it is public and
            // static.
            if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)) {
                method = declaredMethod;
            }
        } catch (Throwable unused) {
        }
        // Null is stored too, so on a device without the method a failed lookup is not repeated.
        _preHandler = method;
        return method;
    }

    @Override
    public void handleException(CoroutineContext coroutineContext, Throwable th) {
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
        int i = Build.VERSION.SDK_INT;
        // On level 25, 28 or higher nothing is forwarded and the exception is not handled here.
        if (26 <= i && i < 28) {
            Method findPreHandler = findPreHandler();
            Object obj = null;
            if (findPreHandler != null) {
                try {
                    obj = findPreHandler.invoke((Object) null, new Object[0]);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // The interface allows no checked exceptions, so a failed call is rethrown
                    // unchecked.
                    throw new RuntimeException(e);
                }
            }
            // A null return, or any object that is not an UncaughtExceptionHandler, means no
            // handler is called.
            if (obj instanceof Thread.UncaughtExceptionHandler) {
                uncaughtExceptionHandler = (Thread.UncaughtExceptionHandler) obj;
            } else {
                uncaughtExceptionHandler = null;
            }
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), th);
            }
        }
    }

    /**
     * Registering under CoroutineExceptionHandler.Key lets a coroutine context find this element
     * as its exception handler.
     */
    public PreHandlerExceptionHandler() {
        super(CoroutineExceptionHandler.Key);
        this._preHandler = this;
    }
}
