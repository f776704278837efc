/*
 * Delivers SDK events (init results, locations, motion, parking, geofence transitions, user
 * change, push) to host app code and records how each delivery went. One route uses an interface
 * implementation whose class name is read from a preference the caller names; it is created
 * through its no-argument constructor. The other route finds public methods by name and signature,
 * through reflection, on a class stored by setBackgroundCallbackClass. Every notify method first
 * records a CB_START entry, and those taking a callbackClass preference try the interface route
 * before the reflective one, so one event can reach both. Class lookup happens on the calling
 * thread, while each actual call runs through ConfigProvider.runAsyncSecondary under a
 * TimedWakeLock, and outcomes are written back through ScopedStorage.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;
import android.os.Bundle;

import com.kl.kitlocate.class_interface.KLGeofence;
import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.interfaces.KLMotionDetection;
import com.kl.kitlocate.shared.KLConstants;
import com.kl.kitlocate.utilities.interfaces.IKLAbstractResponse;
import com.kl.kitlocate.utilities.interfaces.IKLFoundLocation;
import com.kl.kitlocate.utilities.interfaces.IKLGeofenceResponse;
import com.kl.kitlocate.utilities.interfaces.IKLMotionResponse;
import com.kl.kitlocate.utilities.interfaces.IKLParkingResponse;
import com.kl.kitlocate.utilities.interfaces.IKLPeriodicResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class CallbackDispatcher {

    private static final String logTag = CallbackDispatcher.class.getSimpleName() + ": ";

    /**
     * Stores the name of the class whose public methods the reflective route calls;
     * resolveStaticCallbackClass reads it back.
     */
    public static void setBackgroundCallbackClass(
            final Context context, final Class<?> backgroundCallback) {
        // The work runs asynchronously, so the preference may not yet be updated when this method
        // returns.
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                ScopedStorage cacheManager = new ScopedStorage(context);
                if (backgroundCallback != null) {
                    String className = backgroundCallback.getName();
                    Class<?> loadedClass = null;
                    try {
                        loadedClass = Class.forName(className);
                    } catch (ClassNotFoundException ignored) {
                    }
                    if (loadedClass != null) {
                        // Only a name that Class.forName can load is kept; a null class or one
                        // that fails to load falls through and removes the stored name, so later
                        // reflective callbacks find no class.
                        cacheManager.setStringPref(KLConstants.ah, className);
                        return;
                    }
                }
                cacheManager.removePref(KLConstants.ah);
            }
        }, "setKitLocateBackgroundServicesCallbackClass");
    }

    /**
     * Reports a successful init in three steps: a CB_START entry with the code, then the
     * reflective init-success method taking (Context, int), then an init-call log marked granted
     * with the code.
     */
    public static void notifyInitSuccess(Context context, int errorCode) {
        ScopedStorage cacheManager = new ScopedStorage(context);
        cacheManager.executeKeyedIf(
                "CB_START",
                new String[]{"SuccessInitKitLocate", String.valueOf(errorCode)},
                KLConstants.id
        );
        invokeCallbackMethod(
                context,
                "onSuccessInitKitLocate",
                errorCode,
                int.class,
                "CB_INIT",
                new String[]{String.valueOf(errorCode)},
                KLConstants.gZ
        );
        ConfigProvider.getInstance().logInitCall(
                cacheManager, "granted", String.valueOf(errorCode));
    }

    /**
     * Follows the same sequence as notifyInitSuccess, with the failure method name and the log
     * marked failed; both share the CB_INIT log key and its flag.
     */
    public static void notifyInitFailure(Context context, int errorCode) {
        ScopedStorage cacheManager = new ScopedStorage(context);
        cacheManager.executeKeyedIf(
                "CB_START",
                new String[]{"FailInitKitLocate", String.valueOf(errorCode)},
                KLConstants.id
        );
        invokeCallbackMethod(
                context,
                "onFailInitKitLocate",
                errorCode,
                int.class,
                "CB_INIT",
                new String[]{String.valueOf(errorCode)},
                KLConstants.gZ
        );
        ConfigProvider.getInstance().logInitCall(
                cacheManager, "failed", String.valueOf(errorCode));
    }

    /**
     * Foreground and single fixes differ only in the reflected method name, the log key, the flag
     * and the label in the CB_START entry.
     */
    public static void notifyForegroundLocation(Context context, KLLocationValue locationData, IKLFoundLocation foundLocation) {
        sendLocationToDeveloper(context, locationData, foundLocation, "gotForegroundOnGoingLocation", "CB_FOREGROUND", KLConstants.gY, "Foreground");
    }

    public static void notifySingleLocation(Context context, KLLocationValue locationData, IKLFoundLocation foundLocation) {
        sendLocationToDeveloper(context, locationData, foundLocation, "gotSingleLocation", "CB_SINGLE", KLConstants.gX, "Single");
    }

    /**
     * Tries the interface named by the callbackClass preference with onPeriodicLocation, then also
     * the static class's gotPeriodicLocation; both routes share one result flag.
     */
    public static void notifyPeriodicLocation(final Context context, final KLLocationValue locationUpdate, TimedValueBase<String> callbackClass) {
        ScopedStorage cacheManager = new ScopedStorage(context);
        cacheManager.executeKeyedIf("CB_START", new String[]{"Periodic"}, KLConstants.id);
        dispatchCallbackClass(cacheManager, callbackClass, IKLPeriodicResponse.class, new ResponseInvoker() {

            @Override
            public void invokeResponse(Class<?> loadedClass) throws IllegalAccessException, InstantiationException, CallbackException {
                // newInstance needs an accessible no-argument constructor, and its failures
                // surface as IllegalAccessException or InstantiationException. Anything thrown by
                // the callback body is wrapped as CallbackException, so the dispatcher can tell
                // the two apart.
                IKLPeriodicResponse response = (IKLPeriodicResponse) loadedClass.newInstance();
                try {
                    response.onPeriodicLocation(context, locationUpdate);
                } catch (Exception cause) {
                    throw new CallbackException(cause);
                }
            }

            @Override
            public String getMethodName() {
                return "onPeriodicLocation";
            }

            @Override
            public TimedValue<Boolean> getResultFlag() {
                return KLConstants.gW;
            }
        });
        // The reflective log carries "0" for a found location and "1" otherwise, from
        // locationStatus.
        invokeCallbackMethod(context, "gotPeriodicLocation", locationUpdate, KLLocationValue.class, "CB_PERIODIC", new String[]{locationStatus(locationUpdate)}, KLConstants.gW);
    }

    /**
     * Uses only the reflective route; the payload is both the String argument and the single
     * logged id.
     */
    public static void notifyUserChanged(Context context, String payload) {
        new ScopedStorage(context).executeKeyedIf(
                "CB_START", new String[]{"UserChanged", payload}, KLConstants.id);
        invokeCallbackMethod(context, "onChangeKitLocateUserID", payload, String.class, "CB_USER_CHANGE", new String[]{payload}, KLConstants.ha);
    }

    /**
     * The reflective lookup asks for a HashMap parameter, so a host method declared with Map would
     * not be matched by getMethod.
     */
    public static void notifyMotionStateChanged(final Context context, final HashMap<KLMotionDetection.MotionFeature, KLMotionDetection.MotionState> states, TimedValueBase<String> callbackClass) {
        ScopedStorage cacheManager = new ScopedStorage(context);
        cacheManager.executeKeyedIf("CB_START", new String[]{"MotionDetection", String.valueOf(states.size())}, KLConstants.id);
        dispatchCallbackClass(cacheManager, callbackClass, IKLMotionResponse.class, new ResponseInvoker() {

            @Override
            public void invokeResponse(Class<?> loadedClass) throws IllegalAccessException, InstantiationException, CallbackException {
                IKLMotionResponse response = (IKLMotionResponse) loadedClass.newInstance();
                try {
                    response.onMotionStateChanged(context, states);
                } catch (Exception cause) {
                    throw new CallbackException(cause);
                }
            }

            @Override
            public String getMethodName() {
                return "onMotionStateChanged";
            }

            @Override
            public TimedValue<Boolean> getResultFlag() {
                return KLConstants.hc;
            }
        });
        invokeCallbackMethod(context, "onMotionStateChanged", states, HashMap.class, "CB_DRIVING_STATE", null, KLConstants.hc);
    }

    /**
     * Parking uses the same result flag as motion detection on both routes, and logs no ids.
     */
    public static void notifyParkingDetected(final Context context, final KLLocationValue locationData, TimedValueBase<String> callbackClass) {
        ScopedStorage cacheManager = new ScopedStorage(context);
        cacheManager.executeKeyedIf("CB_START", new String[]{"parkingDetected"}, KLConstants.id);
        dispatchCallbackClass(cacheManager, callbackClass, IKLParkingResponse.class, new ResponseInvoker() {

            @Override
            public void invokeResponse(Class<?> loadedClass) throws IllegalAccessException, InstantiationException, CallbackException {
                IKLParkingResponse response = (IKLParkingResponse) loadedClass.newInstance();
                try {
                    response.parkingDetected(context, locationData);
                } catch (Exception cause) {
                    throw new CallbackException(cause);
                }
            }

            @Override
            public String getMethodName() {
                return "parkingDetected";
            }

            @Override
            public TimedValue<Boolean> getResultFlag() {
                return KLConstants.hc;
            }
        });
        invokeCallbackMethod(context, "parkingDetected", locationData, KLLocationValue.class, "CB_PARKING_DETECTED", null, KLConstants.hc);
    }

    /**
     * Geofence events log the ids built by geofenceIds. In and out share one flag; the arm
     * variants share another.
     */
    public static void notifyGeofenceIn(final Context context, final ArrayList<KLGeofence> geofences, TimedValueBase<String> callbackClass) {
        ScopedStorage cacheManager = new ScopedStorage(context);
        cacheManager.executeKeyedIf("CB_START", new String[]{"geofenceIn", String.valueOf(geofences.size())}, KLConstants.id);
        dispatchCallbackClass(cacheManager, callbackClass, IKLGeofenceResponse.class, new ResponseInvoker() {

            @Override
            public void invokeResponse(Class<?> loadedClass) throws IllegalAccessException, InstantiationException, CallbackException {
                IKLGeofenceResponse response = (IKLGeofenceResponse) loadedClass.newInstance();
                try {
                    response.geofenceIn(context, geofences);
                } catch (Exception cause) {
                    throw new CallbackException(cause);
                }
            }

            @Override
            public String getMethodName() {
                return "geofenceIn";
            }

            @Override
            public TimedValue<Boolean> getResultFlag() {
                return KLConstants.gV;
            }
        });
        invokeCallbackMethod(context, "geofenceIn", geofences, ArrayList.class, "CB_GEO_IN", geofenceIds(geofences), KLConstants.gV);
    }

    public static void notifyGeofenceOut(final Context context, final ArrayList<KLGeofence> geofences, TimedValueBase<String> callbackClass) {
        ScopedStorage cacheManager = new ScopedStorage(context);
        cacheManager.executeKeyedIf("CB_START", new String[]{"geofenceOut", String.valueOf(geofences.size())}, KLConstants.id);
        dispatchCallbackClass(cacheManager, callbackClass, IKLGeofenceResponse.class, new ResponseInvoker() {

            @Override
            public void invokeResponse(Class<?> loadedClass) throws IllegalAccessException, InstantiationException, CallbackException {
                IKLGeofenceResponse response = (IKLGeofenceResponse) loadedClass.newInstance();
                try {
                    response.geofenceOut(context, geofences);
                } catch (Exception cause) {
                    throw new CallbackException(cause);
                }
            }

            @Override
            public String getMethodName() {
                return "geofenceOut";
            }

            @Override
            public TimedValue<Boolean> getResultFlag() {
                return KLConstants.gV;
            }
        });
        invokeCallbackMethod(context, "geofenceOut", geofences, ArrayList.class, "CB_GEO_OUT", geofenceIds(geofences), KLConstants.gV);
    }

    public static void notifyGeofenceInArm(final Context context, final ArrayList<KLGeofence> geofences, TimedValueBase<String> callbackClass) {
        ScopedStorage cacheManager = new ScopedStorage(context);
        cacheManager.executeKeyedIf("CB_START", new String[]{"geofenceInArm", String.valueOf(geofences.size())}, KLConstants.id);
        dispatchCallbackClass(cacheManager, callbackClass, IKLGeofenceResponse.class, new ResponseInvoker() {

            @Override
            public void invokeResponse(Class<?> loadedClass) throws IllegalAccessException, InstantiationException, CallbackException {
                IKLGeofenceResponse response = (IKLGeofenceResponse) loadedClass.newInstance();
                try {
                    response.geofenceInArm(context, geofences);
                } catch (Exception cause) {
                    throw new CallbackException(cause);
                }
            }

            @Override
            public String getMethodName() {
                return "geofenceInArm";
            }

            @Override
            public TimedValue<Boolean> getResultFlag() {
                return KLConstants.hd;
            }
        });
        invokeCallbackMethod(context, "geofenceInArm", geofences, ArrayList.class, "CB_GEO_IN_ARM", geofenceIds(geofences), KLConstants.hd);
    }

    /**
     * Uses only the reflective route, with the extras Bundle as the argument and no ids logged.
     */
    public static void notifyPushReceived(Context context, Bundle extras) {
        new ScopedStorage(context).executeKeyedIf(
                "CB_START", new String[]{"PushReceived"}, KLConstants.id);
        invokeCallbackMethod(
                context, "pushReceived", extras, Bundle.class, "CB_PUSH_RECEIVED", null, KLConstants.hb);
    }

    public static void notifyGeofenceOutArm(final Context context, final ArrayList<KLGeofence> geofences, TimedValueBase<String> callbackClass) {
        ScopedStorage cacheManager = new ScopedStorage(context);
        cacheManager.executeKeyedIf("CB_START", new String[]{"geofenceOutArm", String.valueOf(geofences.size())}, KLConstants.id);
        dispatchCallbackClass(cacheManager, callbackClass, IKLGeofenceResponse.class, new ResponseInvoker() {

            @Override
            public void invokeResponse(Class<?> loadedClass) throws IllegalAccessException, InstantiationException, CallbackException {
                IKLGeofenceResponse response = (IKLGeofenceResponse) loadedClass.newInstance();
                try {
                    response.geofenceOutArm(context, geofences);
                } catch (Exception cause) {
                    throw new CallbackException(cause);
                }
            }

            @Override
            public String getMethodName() {
                return "geofenceOutArm";
            }

            @Override
            public TimedValue<Boolean> getResultFlag() {
                return KLConstants.hd;
            }
        });
        invokeCallbackMethod(context, "geofenceOutArm", geofences, ArrayList.class, "CB_GEO_OUT_ARM", geofenceIds(geofences), KLConstants.hd);
    }

    /**
     * Gives the log code for a location: "0" when KLLocationValue.isLocationFound accepts it, "1"
     * otherwise.
     */
    private static String locationStatus(KLLocationValue locationUpdate) {
        return KLLocationValue.isLocationFound(locationUpdate) ? "0" : "1";
    }

    /**
     * Builds the log ids. User-received geofences give their primary id, and server-received ones
     * give "S" plus the server id; e.g. server id 42 gives "S42". Geofences of any other received
     * kind are skipped, and since count only advances on a match, their slots stay null at the end
     * of the array.
     */
    private static String[] geofenceIds(ArrayList<KLGeofence> geofences) {
        String[] ids = new String[geofences.size()];
        int count = 0;
        for (KLGeofence geofence : geofences) {
            if (geofence.getReceived().equals(KLGeofence.Received.USER)) {
                ids[count++] = String.valueOf(geofence.getIDPrimary());
            } else if (geofence.getReceived().equals(KLGeofence.Received.SERVER)) {
                ids[count++] = "S" + geofence.getIDServer();
            }
        }
        return ids;
    }

    /**
     * Dispatches with outcome logging switched on.
     */
    private static void dispatchCallbackClass(ScopedStorage cacheManager, final TimedValueBase<String> classname, Class<? extends IKLAbstractResponse> interfaceClass, final ResponseInvoker responseInvoker) {
        dispatchCallbackClassSafely(cacheManager, classname, interfaceClass, responseInvoker, true);
    }

    /**
     * Resolves the interface class on the caller's thread and records a setup code when no call
     * gets scheduled: -4 no preference given, -3 stored name null or empty, -1 class does not
     * implement interfaceClass, -6 class not found. A ClassCastException leaves the initial -5.
     */
    private static void dispatchCallbackClassSafely(final ScopedStorage cacheManager, final TimedValueBase<String> classnamePref, final Class<? extends IKLAbstractResponse> interfaceClass, final ResponseInvoker responseInvoker, final boolean log) {
        int failCode = -5;

        if (classnamePref != null) {
            try {
                String classname = cacheManager.getStringPref(classnamePref);
                if (classname != null && !classname.equalsIgnoreCase("")) {
                    final Class<?> callbackClass = Class.forName(classname);
                    // isAssignableFrom turns away classes lacking the requested response
                    // interface, so the cast inside invokeResponse holds for every class that
                    // passes.
                    if (interfaceClass.isAssignableFrom(callbackClass)) {
                        ConfigProvider.getInstance().runAsyncSecondary(new Runnable() {
                            @Override
                            public void run() {
                                Exception responseException = null;
                                boolean callbackFailed = false;
                                // Held only for the callback and released with releaseAfter(0)
                                // before the result is logged or an exception rethrown, so a
                                // failing callback does not keep it.
                                TimedWakeLock wl = new TimedWakeLock(cacheManager.getContext(), interfaceClass.getName(), KLConstants.gv);
                                // Result codes: 0 success, -7 IllegalAccessException, -8
                                // InstantiationException, -9 an exception from the callback body.
                                int failCode = 0;

                                try {
                                    responseInvoker.invokeResponse(callbackClass);
                                } catch (IllegalAccessException e) {
                                    responseException = e;
                                    failCode = -7;
                                } catch (InstantiationException e) {
                                    responseException = e;
                                    failCode = -8;
                                } catch (CallbackException e) {
                                    responseException = e;
                                    failCode = -9;
                                    callbackFailed = true;
                                }
                                wl.releaseAfter(0);

                                if (log) {
                                    // Only the wrapped cause's message is logged; when there is no
                                    // cause the message stays empty.
                                    String exMessage = "";
                                    if (responseException != null) {
                                        Throwable cause = responseException.getCause();
                                        if (cause != null) {
                                            exMessage = cause.getMessage();
                                        }
                                    }
                                    // The result entry is keyed by the callback method name and
                                    // carries CB_RESULT, the code and the message, under the
                                    // invoker's result flag.
                                    cacheManager.executeKeyedIf(responseInvoker.getMethodName(), new String[]{"CB_RESULT", String.valueOf(failCode), exMessage}, responseInvoker.getResultFlag());
                                }

                                // Failures inside the developer's callback are rethrown unless suppression is enabled
                                boolean throwEx = callbackFailed
                                        && !cacheManager.getBooleanValue(KLConstants.fb);

                                // Only -9 failures can be rethrown; access and instantiation
                                // problems are logged and dropped. The RuntimeException escapes on
                                // the secondary executor's thread, not on the caller's.
                                if (throwEx) {
                                    throw new RuntimeException(responseException);
                                }
                            }
                        }, responseInvoker.getMethodName());

                        // 0 here means only that the call was scheduled; the callback's own
                        // outcome is logged from inside the task.
                        failCode = 0;
                    } else {
                        failCode = -1;
                    }
                } else {
                    failCode = -3;
                }

            } catch (ClassCastException ignored) {
            } catch (ClassNotFoundException ignored) {
                failCode = -6;
            }
        } else {
            failCode = -4;
        }

        // Setup failures are logged as CB_INTERFACE with the code and method name; e.g. a stored
        // name that is empty gives (-3, "geofenceIn").
        if (log && failCode != 0) {
            cacheManager.executeKeyedIf("CB_INTERFACE", new String[]{
                    String.valueOf(failCode), responseInvoker.getMethodName()}, KLConstants.hW);
        }
    }

    /**
     * Adapts one (Context, arg) call to MethodLocator. getMethod needs a public method with
     * exactly these parameter types, and no target object is passed, so the method is invoked on a
     * null receiver. That works for a static method; an instance method throws
     * NullPointerException inside invokeMethod and is handled as a failed call.
     */
    private static void invokeCallbackMethod(final Context context, final String methodName, final Object arg, final Class<?> argClass, String logStart, String[] logIdArgs, TimedValue<Boolean> logPref) {
        invokeCallback(context, methodName, null, logStart, logIdArgs, logPref, new MethodLocator() {

            @Override
            public Object invokeMethod(Method method, Context context, Object classObject) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
                return method.invoke(classObject, context, arg);
            }

            @Override
            public Method findMethod(Class<?> clazz) throws NoSuchMethodException {
                return clazz.getMethod(methodName, Context.class, argClass);
            }
        });
    }

    /**
     * Finds the class and method on the calling thread and runs the call on the secondary
     * executor. Codes logged under logStart: "1" the call returned, "0" it threw or the method was
     * not found, "2" no class was available. Nothing is logged when logStart is null.
     */
    private static void invokeCallback(final Context context, final String methodName, final Object classObject, String logStart, String[] logIdArgs, TimedValue<Boolean> logPref, final MethodLocator methodAccessor) {
        final ScopedStorage cacheManager = new ScopedStorage(context);
        boolean foundMethod = false;
        boolean foundClass = false;

        // Without a target object, fall back to the stored static callback class
        Class<?> tmpClassObject = null;
        // In this class the only caller passes null, so the stored static class is the one used.
        if (classObject != null) {
            tmpClassObject = classObject.getClass();
        } else {
            tmpClassObject = resolveStaticCallbackClass(context, cacheManager);
        }
        final Class<?> classObject2 = tmpClassObject;

        try {
            if (classObject2 != null) {
                foundClass = true;
                final String classObjName = classObject2.getName();
                Method foundMethod2 = null;
                try {
                    // A NoSuchMethodException leaves foundMethod2 null and leads to the "0" log
                    // below; other lookup errors reach the outer catch.
                    foundMethod2 = methodAccessor.findMethod(classObject2);
                } catch (NoSuchMethodException ignored) {
                }
                if (foundMethod2 != null) {
                    final Method foundMethod3 = foundMethod2;
                    final Class<?> classObject3 = classObject2;
                    ConfigProvider.getInstance().runAsyncSecondary(new Runnable() {
                        @Override
                        public void run() {
                            TimedWakeLock wl = new TimedWakeLock(context, methodName, KLConstants.eg);
                            boolean success = false;
                            Throwable exception = null;
                            // With this flag on, a failing call is logged as error 158 and passed
                            // to reportCallbackFailure. With it off, the exception is kept and
                            // rethrown only after the result log and the wake-lock release.
                            if (cacheManager.getBooleanValue(KLConstants.fb)) {
                                try {
                                    methodAccessor.invokeMethod(foundMethod3, context, classObject);
                                    success = true;
                                } catch (Throwable e) {
                                    ConfigProvider.getInstance().logErrorToStore(cacheManager, "158", e);
                                    reportCallbackFailure(context, methodName, classObject, classObject3, classObjName, cacheManager, e);
                                }
                            } else {
                                try {
                                    methodAccessor.invokeMethod(foundMethod3, context, classObject);
                                    success = true;
                                } catch (Throwable e) {
                                    exception = e;
                                }
                            }
                            if (logStart != null) {
                                cacheManager.executePrefixed(
                                        logStart, (success ? "1" : "0"), logIdArgs, logPref);
                            }

                            wl.releaseAfter(0);
                            if (exception != null) {
                                throw new RuntimeException(exception);
                            }
                        }
                    }, methodName);
                    // Set only after scheduling, so a Throwable from runAsyncSecondary leaves it
                    // false while foundClass is true, which yields a "0" log.
                    foundMethod = true;
                }
            }

        } catch (Throwable throwable) {
            ConfigProvider.getInstance().logError(context, "160", throwable);
        }

        // Covers every case where no task was scheduled. A scheduled task logs its own result, so
        // each call logs exactly once when logStart is set.
        if (!foundMethod && logStart != null) {
            new ScopedStorage(context).executePrefixed(
                    logStart, (foundClass ? "0" : "2"), logIdArgs, logPref);
        }
    }

    /**
     * Records a CB_FAILURES entry with class, method and message. Then, if the class has a public
     * method named by the KLConstants.aT preference taking (Context, String, Throwable), it passes
     * that method the failed method name and the unwrapped cause. Each step catches its own
     * Throwable and logs a distinct error code, so reporting never throws back into the task.
     */
    private static void reportCallbackFailure(Context context, String methodName, Object classObject, Class<?> classObject2, String classObjName, ScopedStorage cacheManager, Throwable e) {
        try {
            cacheManager.executeKeyedIf(
                    "CB_FAILURES",
                    new String[]{
                            classObjName,
                            (methodName != null ? methodName : "null"),
                            (e != null ? e.getMessage() : "null")
                    },
                    KLConstants.he
            );
        } catch (Throwable throwable) {
            ConfigProvider.getInstance().logErrorToStore(cacheManager, "470", throwable);
        }
        if (classObject2 != null) {
            try {
                Method fatrMethod = classObject2.getMethod(
                        cacheManager.getStringPref(KLConstants.aT),
                        Context.class,
                        String.class,
                        Throwable.class
                );
                if (fatrMethod != null && e != null) {
                    try {
                        // Method.invoke wraps the callback's exception in
                        // InvocationTargetException, so the cause, when present, is the host's
                        // original exception.
                        fatrMethod.invoke(classObject, context, methodName, (e.getCause() != null ? e.getCause() : e));
                    } catch (Throwable throwable) {
                        // A failure inside this handler is logged as a further CB_FAILURES entry
                        // under the handler's own name, and the handler is not called again.
                        ConfigProvider.getInstance().logErrorToStore(cacheManager, "n64", throwable);
                        try {
                            cacheManager.executeKeyedIf(
                                    "CB_FAILURES",
                                    new String[]{classObjName, fatrMethod.getName(), throwable.getMessage()},
                                    KLConstants.he
                            );
                        } catch (Throwable throwable2) {
                            ConfigProvider.getInstance().logErrorToStore(cacheManager, "n65", throwable2);
                        }
                    }
                }
            } catch (Throwable throwable) {
                ConfigProvider.getInstance().logErrorToStore(
                        cacheManager, "474", throwable);
            }
        }
    }

    /**
     * Loads the class name saved by setBackgroundCallbackClass and records through
     * updateStoredFlag whether one was found, passing the class name as a value on success. A
     * missing name records false with "1" and "0". A name that no longer loads returns null with
     * no flag update.
     */
    private static Class<?> resolveStaticCallbackClass(Context context, ScopedStorage cacheManager) {
        Class<?> loadedClass2 = null;
        String classname = cacheManager.getStringPref(KLConstants.ah);
        if (classname == null) {
            ConfigProvider.getInstance().updateStoredFlag(context, "PER_STATIC_CALLBACK_CLASS", KLConstants.cn, false, KLConstants.gT, KLConstants.gU, "1", "0");
        } else {
            try {
                loadedClass2 = Class.forName(classname);
                if (loadedClass2 != null) {
                    ConfigProvider.getInstance().updateStoredFlag(context, "PER_STATIC_CALLBACK_CLASS", KLConstants.cn, true, KLConstants.gT, KLConstants.gU, classname, "0");
                } else {
                    ConfigProvider.getInstance().updateStoredFlag(context, "PER_STATIC_CALLBACK_CLASS", KLConstants.cn, false, KLConstants.gT, KLConstants.gU, "1", classname);
                }
            } catch (ClassNotFoundException ignored) {
            }
        }
        return loadedClass2;
    }

    /**
     * A direct callback object takes precedence: it gets foundLocation or noLocationFound on the
     * secondary executor, and any Throwable it throws is swallowed with no result logged.
     * Otherwise debugName serves as the reflected method name and methodName as the log key for
     * invokeCallbackMethod.
     */
    private static void sendLocationToDeveloper(final Context context, final KLLocationValue locationUpdate, final IKLFoundLocation developerCallback, final String debugName, final String methodName, TimedValue<Boolean> logPref, String logParam) {
        new ScopedStorage(context).executeKeyedIf("CB_START", new String[]{"sendLocationToDeveloper", logParam}, KLConstants.id);
        if (developerCallback != null) {
            ConfigProvider.getInstance().runAsyncSecondary(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (KLLocationValue.isLocationFound(locationUpdate)) {
                            developerCallback.foundLocation(locationUpdate);
                        } else {
                            developerCallback.noLocationFound();
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }, "sendLocationToDeveloper");
        } else {
            invokeCallbackMethod(context, debugName, locationUpdate, KLLocationValue.class, methodName, new String[]{locationStatus(locationUpdate)}, logPref);
        }
    }

    /**
     * Adapter for the interface route: it supplies the log name and result flag and performs the
     * typed call on a freshly created instance.
     */
    interface ResponseInvoker {
        String getMethodName();

        void invokeResponse(Class<?> aClass) throws IllegalAccessException, InstantiationException, CallbackException;

        TimedValue<Boolean> getResultFlag();
    }

    /**
     * Marks exceptions thrown by host callback code, as opposed to reflection failures, so only
     * these count as callback failures (-9) and can be rethrown.
     */
    static class CallbackException extends Exception {
        public CallbackException(Exception cause) {
            super(cause);
        }
    }

    /**
     * Adapter for the reflective route, separating lookup on the calling thread from invocation
     * inside the scheduled task.
     */
    interface MethodLocator {
        Object invokeMethod(Method method, Context context, Object obj) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException;

        Method findMethod(Class<?> cls) throws NoSuchMethodException;
    }
}
