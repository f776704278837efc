/*
 * Exposes static entry points that start or stop motion and parking detection, and that store
 * whether motion detection may use the accelerometer. Each of these methods wraps its work in a
 * Runnable and passes it to ConfigProvider's runAsync with a task name, and the feature call
 * happens inside that Runnable. Two enums support these calls: MotionState marks which states are
 * final, and MotionFeature maps walking and driving to three timed string settings each.
 */
package com.kl.kitlocate.interfaces;

import android.content.Context;

import com.kl.kitlocate.KitLocateInterface;
import com.kl.kitlocate.obfuscated.ParkingFeature;
import com.kl.kitlocate.obfuscated.ConfigProvider;
import com.kl.kitlocate.obfuscated.MotionDetectionFeature;
import com.kl.kitlocate.obfuscated.ScopedStorage;
import com.kl.kitlocate.obfuscated.TimedValueBase;
import com.kl.kitlocate.shared.KLConstants;
import com.kl.kitlocate.utilities.interfaces.IKLMotionResponse;
import com.kl.kitlocate.utilities.interfaces.IKLParkingResponse;

/**
 * A class containing all motion-detection / parking-detection related methods
 */
@KitLocateInterface
public class KLMotionDetection
{
	/**
	 * The two SUSPECT states are built with finalState false, while ACTIVE and NOT_ACTIVE are
	 * built with true.
	 */
	@KitLocateInterface
	public enum MotionState
	{
		SUSPECT_ACTIVE(false),
		SUSPECT_NOT_ACTIVE(false),
		ACTIVE(true),
		NOT_ACTIVE(true);

		/**
		 * Set once in the constructor and only read through isFinalState.
		 */
		private boolean finalState;

		MotionState(boolean isFinalState)
		{
			this.finalState = isFinalState;
		}

		public boolean isFinalState()
		{
			return finalState;
		}
	}

	/**
	 * Each constant returns its own KLConstants setting from each getter, so callers choose a
	 * setting by feature value instead of switching on it.
	 */
	@KitLocateInterface
	public enum MotionFeature {
		WALKING {
			@Override
			public TimedValueBase<String> getLCLMotionIterationState() {
				return KLConstants.settingStr289;
			}

			@Override
			public TimedValueBase<String> getLCLLocationIterationState() {
				return KLConstants.settingStr291;
			}

			@Override
			public TimedValueBase<String> getLCLClientState() {
				return KLConstants.settingStr296;
			}
		},
		DRIVING {
			@Override
			public TimedValueBase<String> getLCLMotionIterationState() {
				return KLConstants.settingStr232;
			}

			@Override
			public TimedValueBase<String> getLCLLocationIterationState() {
				return KLConstants.settingStr292;
			}

			@Override
			public TimedValueBase<String> getLCLClientState() {
				return KLConstants.settingStr295;
			}
		};

		/**
		 * Every constant must override all three abstract getters, or the enum does not compile.
		 */
		public abstract TimedValueBase<String> getLCLMotionIterationState();

		public abstract TimedValueBase<String> getLCLLocationIterationState();

		public abstract TimedValueBase<String> getLCLClientState();
	};

	@KitLocateInterface
	public static void registerMotionDetection(final Context context, final Class<? extends IKLMotionResponse> motionResponseClass)
	{
		ConfigProvider.getInstance().runAsync(new Runnable()
		{
			@Override
			public void run()
			{
				// startFeature receives true and the caller's response class; the shorter overload
				// below passes null for that class.
				MotionDetectionFeature.getInstance().startFeature(context, true, motionResponseClass);
			}
		}, "registerMotionDetection");
	}

	@KitLocateInterface
	public static void registerMotionDetection(final Context context)
	{
		ConfigProvider.getInstance().runAsync(new Runnable()
		{
			@Override
			public void run()
			{
				// Same start call as above, but with no response class.
				MotionDetectionFeature.getInstance().startFeature(context, true, null);
			}
		}, "registerMotionDetection");
	}

	@KitLocateInterface
	public static void setMotionDetectionAllowUseAccelerometer(final Context context, final boolean allowUseAccelerometer)
	{
		ConfigProvider.getInstance().runAsync(new Runnable()
		{
			@Override
			public void run()
			{
				// A fresh ScopedStorage is built from the given context on the background task,
				// and the flag is written under settingBool304.
				ScopedStorage storage = new ScopedStorage(context);
				storage.setBooleanPref(KLConstants.settingBool304, allowUseAccelerometer);
			}
		}, "setMotionDetectionAllowUseAccelerometer");
	}

	@KitLocateInterface
	public static void unregisterMotionDetection(final Context context)
	{
		ConfigProvider.getInstance().runAsync(new Runnable()
		{
			@Override
			public void run()
			{
				ScopedStorage storage = new ScopedStorage(context);
				// Unregistering calls runFeature with the storage and true, not startFeature.
				MotionDetectionFeature.getInstance().runFeature(storage, true);
			}
		}, "unregisterMotionDetection");
	}

	@KitLocateInterface
	public static void registerParkingDetection(final Context context)
	{
		ConfigProvider.getInstance().runAsync(new Runnable()
		{
			@Override
			public void run()
			{
				// Parking follows the motion pattern, with null as the response class in this
				// overload.
				ParkingFeature.getInstance().startFeature(context, true, null);
			}
		}, "registerParkingDetection");
	}

	@KitLocateInterface
	public static void registerParkingDetection(final Context context, final Class<? extends IKLParkingResponse> parkingResponseClass)
	{
		ConfigProvider.getInstance().runAsync(new Runnable()
		{
			@Override
			public void run()
			{
				ParkingFeature.getInstance().startFeature(context, true, parkingResponseClass);
			}
		}, "registerParkingDetection");
	}

	@KitLocateInterface
	public static void unregisterParkingDetection(final Context context) {
		ConfigProvider.getInstance().runAsync(new Runnable() {
			@Override
			public void run() {
				// Mirrors unregisterMotionDetection, building the ScopedStorage inline.
				ParkingFeature.getInstance().runFeature(new ScopedStorage(context), true);
			}
		}, "unregisterParkingDetection");
	}
}
