/*
 * Builds the MainActivity that the screen tests use. start grants the Bluetooth, location and
 * storage permissions. It then creates a BluetoothLeService and registers that service's binder
 * for the intent bindService would use, so binding happens in the same process. Only after that
 * does it set up the activity, and it idles the main looper so that work posted during start-up
 * has run before the controller is returned.
 */
package com.selvatia.ultrapen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.selvatia.ultrapen.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts MainActivity under Robolectric as a device would: the permissions granted and the service that
 * bindService asks for created and handed to the activity through its binder.
 */
public final class Host {

	private Host() {
	}

	public static ActivityController<MainActivity> start() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		Intent intent = new Intent(app, BluetoothLeService.class);
		BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class, intent).create().get();
		// This registration must come before setup, since setup runs the activity's start-up code
		// that binds.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, BluetoothLeService.class), service.onBind(intent));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		return controller;
	}
}
