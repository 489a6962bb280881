/*
 * Keeps a registry from each registered object to its @Subscribe methods, found by reflection once
 * at registration. send matches methods by code and by the value's type, then calls each on the
 * thread its annotation names. The registry is guarded by the instance lock, but matching and
 * calling are split: targets are collected under the lock and invoked outside it, and invoke
 * checks again that the object is still registered.
 */
package com.brilefen.wallet.rx;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

/**
 * Delivers values sent under an int code to the @Subscribe(code = ...) methods of registered
 * objects, on the thread each method asks for.
 */
public class RxBus {

    private static final String TAG = "RxBus";
    /**
     * One shared bus for the process, reached through get.
     */
    private static final RxBus INSTANCE = new RxBus();

    /**
     * Insertion-ordered, so matching methods are called in registration order; keys follow the
     * subscriber's equals and hashCode.
     */
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RxBus get() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        // Registering twice keeps the first scan and does not add the methods again.
        if (subscribers.containsKey(subscriber)) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        // Walks up the superclass chain so annotated methods declared in base classes are found
        // too; private ones are made accessible for invoke.
        for (Class<?> type = subscriber.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                // Annotated methods with any other parameter count are ignored.
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        subscribers.put(subscriber, methods);
    }

    public synchronized void unRegister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void send(int code, Object value) {
        List<Object[]> targets = new ArrayList<>();
        // Only matching is locked; handlers run after the lock is released, so a slow handler does
        // not hold up register or unRegister on other threads.
        synchronized (this) {
            for (Map.Entry<Object, List<Method>> entry : subscribers.entrySet()) {
                for (Method method : entry.getValue()) {
                    if (method.getAnnotation(Subscribe.class).code() == code
                            && (value == null || box(method.getParameterTypes()[0]).isInstance(value))) {
                        targets.add(new Object[]{entry.getKey(), method});
                    }
                }
            }
        }
        for (Object[] target : targets) {
            Object subscriber = target[0];
            Method method = (Method) target[1];
            Runnable call = () -> invoke(subscriber, method, value);
            switch (method.getAnnotation(Subscribe.class).threadMode()) {
                case MAIN:
                    // Already on the main thread, the call runs at once inside send; otherwise it
                    // is queued and runs later.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        call.run();
                    } else {
                        mainHandler.post(call);
                    }
                    break;
                case NEW_THREAD:
                    Schedulers.newThread().scheduleDirect(call);
                    break;
                default:
                    call.run();
                    break;
            }
        }
    }

    private void invoke(Object subscriber, Method method, Object value) {
        synchronized (this) {
            // Skip subscribers that unregistered before a posted call ran.
            if (!subscribers.containsKey(subscriber)) {
                return;
            }
        }
        try {
            method.invoke(subscriber, value);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "cannot call " + method, e);
        } catch (InvocationTargetException e) {
            // Reflection wraps handler exceptions; the cause is rethrown as the handler threw it,
            // on whatever thread ran the call, and checked causes are wrapped in RuntimeException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    /**
     * Maps a primitive parameter type to its wrapper so isInstance can test boxed values; the
     * final case covers char.
     */
    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
