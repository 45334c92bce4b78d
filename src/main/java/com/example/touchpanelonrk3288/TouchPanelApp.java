package com.example.touchpanelonrk3288;

import android.app.Application;

import android_serialport_api.Modbus_Slav;

import utils.SpUtils;

/**
 * The app's start: hands the stored slave address and key mode to the one Modbus_Slav and starts
 * its thread, once in the process.
 */
public class TouchPanelApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Modbus_Slav modbusSlave = Modbus_Slav.getInstance();
		modbusSlave.slaveAdd = SpUtils.getInt(this, "从机地址", 1);
		// Same default as the settings screen: 1, level mode.
		modbusSlave.keyMode = SpUtils.getInt(this, "按键模式", 1);
		// A Thread can be started only once.
		if (modbusSlave.getState() == Thread.State.NEW) {
			modbusSlave.start();
		}
	}
}
