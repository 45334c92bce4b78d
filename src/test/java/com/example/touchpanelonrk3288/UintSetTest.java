/*
 * Opens UintSet the way the launcher does and checks that each of the three check-box pairs makes
 * a one-of-two choice stored through SpUtils. It also checks that the address field takes only 1
 * to 255 and sets both Modbus_Slav and the stored setting. ModbusSlaveTest reuses openFromLauncher
 * and enterAddress.
 */
package com.example.touchpanelonrk3288;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;

import android_serialport_api.Modbus_Slav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class UintSetTest {
	/**
	 * This is the context the screen stores settings through, so SpUtils reads here see its
	 * writes.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	static UintSet openFromLauncher() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// This check ties the screen under test to the one the launcher intent names.
		assertEquals(UintSet.class.getName(), launch.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so stored choices are
		// already shown.
		return Robolectric.buildActivity(UintSet.class, launch).setup().get();
	}

	static void enterAddress(UintSet screen, String text) {
		screen.slaveAdd_ET.setText(text);
		// The address is entered only through the Done action, and each test then reads what the
		// screen took.
		screen.slaveAdd_ET.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	private void clickAndCheck(CheckBox clicked, CheckBox other, String key, int stored) {
		clicked.performClick();
		assertTrue(clicked.isChecked());
		assertFalse(other.isChecked());
		// A default of -1 makes a key the click never stored fail the check, instead of matching 0
		// or 1.
		assertEquals(stored, SpUtils.getInt(app, key, -1));
	}

	@Test
	public void opensWithDefaultsThenWithStoredChoices() {
		UintSet screen = openFromLauncher();
		// When nothing is stored, the screen shows level mode, qiTiDianPing, slave mode and
		// address 1.
		assertTrue(screen.dianPing_CB.isChecked() && !screen.maiChong_CB.isChecked());
		assertTrue(screen.qiTiDianPing_CB.isChecked() && !screen.qiTiShuZhi_CB.isChecked());
		assertTrue(screen.slave_CB.isChecked() && !screen.master_CB.isChecked());
		assertEquals("1", screen.slaveAdd_ET.getText().toString());

		SpUtils.putInt(app, "按键模式", 0);
		SpUtils.putInt(app, "气体报警模式", 1);
		SpUtils.putInt(app, "主从模式", 0);
		// The address field shows Modbus_Slav's slaveAdd, 9 here, and not a stored value.
		Modbus_Slav.getInstance().slaveAdd = 9;
		screen = openFromLauncher();
		assertTrue(screen.maiChong_CB.isChecked() && !screen.dianPing_CB.isChecked());
		assertTrue(screen.qiTiShuZhi_CB.isChecked() && !screen.qiTiDianPing_CB.isChecked());
		assertTrue(screen.master_CB.isChecked() && !screen.slave_CB.isChecked());
		assertEquals("9", screen.slaveAdd_ET.getText().toString());
	}

	@Test
	public void keyModeIsOneOfTwoAndStored() {
		UintSet screen = openFromLauncher();
		// Pulse mode stores 0 and level mode stores 1, the default TouchPanelApp loads.
		clickAndCheck(screen.maiChong_CB, screen.dianPing_CB, "按键模式", 0);
		clickAndCheck(screen.dianPing_CB, screen.maiChong_CB, "按键模式", 1);
	}

	@Test
	public void gasAlarmModeIsOneOfTwoAndStored() {
		UintSet screen = openFromLauncher();
		clickAndCheck(screen.qiTiShuZhi_CB, screen.qiTiDianPing_CB, "气体报警模式", 1);
		clickAndCheck(screen.qiTiDianPing_CB, screen.qiTiShuZhi_CB, "气体报警模式", 0);
	}

	@Test
	public void masterSlaveModeIsOneOfTwoAndStored() {
		UintSet screen = openFromLauncher();
		clickAndCheck(screen.master_CB, screen.slave_CB, "主从模式", 0);
		clickAndCheck(screen.slave_CB, screen.master_CB, "主从模式", 1);
	}

	@Test
	public void slaveAddressIsTakenFrom1To255AndOtherwiseRefused() {
		UintSet screen = openFromLauncher();
		enterAddress(screen, "200");
		assertEquals(200, Modbus_Slav.getInstance().slaveAdd);
		assertEquals(200, SpUtils.getInt(app, "从机地址", -1));
		// An empty entry, 0 and 256 each leave the field at "200" and the slave's address
		// unchanged.
		for (String refused : new String[] {"", "0", "256"}) {
			enterAddress(screen, refused);
			assertEquals("200", screen.slaveAdd_ET.getText().toString());
		}
		assertEquals(200, Modbus_Slav.getInstance().slaveAdd);
	}
}
