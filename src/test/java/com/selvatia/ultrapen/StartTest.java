/*
 * Starts MainActivity once and checks that the database is set and its file exists under
 * DataBase.DATABASE_NAME, and that the Bluetooth LE service reference is set.
 */
package com.selvatia.ultrapen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selvatia.ultrapen.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startCreatesTheDatabaseAndBindsTheService() {
		MainActivity activity = Host.start().get();
		assertNotNull(MainActivity.db);
		assertTrue(activity.getDatabasePath(com.selvatia.ultrapen.db.DataBase.DATABASE_NAME).exists());
		assertNotNull(MainActivity.mBluetoothLeService);
	}
}
