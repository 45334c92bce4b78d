/*
 * A settings screen for the unit's key mode, gas alarm mode, master/slave mode and Modbus slave
 * address. onCreate restores each pair of check boxes from integers stored through SpUtils. It
 * then attaches listeners that keep each pair mutually exclusive and write the chosen value back
 * under the same key. The slave address is held in the slaveAdd field of the Modbus_Slav
 * singleton, and a valid edit updates that field and also stores it.
 */
package com.example.touchpanelonrk3288;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import android_serialport_api.Modbus_Slav;

import utils.SpUtils;

public class UintSet extends Activity {
	CheckBox maiChong_CB, dianPing_CB, qiTiDianPing_CB, qiTiShuZhi_CB,master_CB,slave_CB;
	EditText slaveAdd_ET;
	/**
	 * Writing slaveAdd through this reference changes the address held by the single Modbus_Slav
	 * instance, not a local copy.
	 */
	Modbus_Slav modbusSlave=Modbus_Slav.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uint_set);
		maiChong_CB = findViewById(R.id.maiChong_cb);
		dianPing_CB = findViewById(R.id.dianPing_cb);
		qiTiDianPing_CB=findViewById(R.id.qiti_dianping_id);
		qiTiShuZhi_CB=findViewById(R.id.qiti_shuzhi_id);
		master_CB=findViewById(R.id.cb_master);
		slave_CB=findViewById(R.id.cb_slave);
		slaveAdd_ET=findViewById(R.id.slave_add_et);
		// The default of 1 selects the dianPing box; a stored value other than 0 or 1 leaves both
		// boxes as the layout set them.
		if (SpUtils.getInt(UintSet.this, "按键模式", 1) == 0) {
			maiChong_CB.setChecked(true);
			dianPing_CB.setChecked(false);
		}else if(SpUtils.getInt(UintSet.this, "按键模式", 1) == 1){
			maiChong_CB.setChecked(false);
			dianPing_CB.setChecked(true);
		}
		if(SpUtils.getInt(UintSet.this, "气体报警模式", 0) == 0){
			qiTiDianPing_CB.setChecked(true);
			qiTiShuZhi_CB.setChecked(false);
		}else {
			qiTiDianPing_CB.setChecked(false);
			qiTiShuZhi_CB.setChecked(true);
		}
		if(SpUtils.getInt(UintSet.this, "主从模式", 1) == 0){
			master_CB.setChecked(true);
			slave_CB.setChecked(false);
		}else {
			master_CB.setChecked(false);
			slave_CB.setChecked(true);
		}
		slaveAdd_ET.setText(modbusSlave.slaveAdd+"");
		// Listeners are attached only after the boxes are restored, so the restore above does not
		// write anything back to preferences.
		maiChong_CB.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					dianPing_CB.setChecked(false);
				}
				// This runs on every change, including unchecking, so unchecking maiChong also
				// stores 0.
				SpUtils.putInt(getApplicationContext(), "按键模式", 0);
			}
		});
		dianPing_CB.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// This fires maiChong's listener, which stores 0 before the next line stores
					// 1, so 1 is the value left saved.
					maiChong_CB.setChecked(false);
				}
				SpUtils.putInt(getApplicationContext(), "按键模式", 1);

			}
		});
		slaveAdd_ET.setOnEditorActionListener(new TextView.OnEditorActionListener() {		
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				int address;
				try {
					// Empty or non-numeric text becomes 0, which the range check rejects.
					// Likewise, "300" fails the check, and the field is reset to the old address.
					address = Integer.parseInt(slaveAdd_ET.getText().toString());
				} catch (NumberFormatException e) {
					address = 0;
				}
				// Only Modbus slave addresses 1..255 are accepted; otherwise the current one is shown again
				if(address>0&&address<256){
			    modbusSlave.slaveAdd=address;
			    SpUtils.putInt(getApplicationContext(), "从机地址", modbusSlave.slaveAdd);
				}
			    slaveAdd_ET.setText(modbusSlave.slaveAdd+"");
				// Returning false lets the editor's default handling of the action still run.
				return false;
			}
		});
		qiTiDianPing_CB.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// This pair, and the master/slave pair, write only when a box becomes checked, so
				// unchecking one leaves the stored mode unchanged.
				if (isChecked) {
					qiTiShuZhi_CB.setChecked(false);
					SpUtils.putInt(getApplicationContext(), "气体报警模式", 0);

				}
			}
		});
		qiTiShuZhi_CB.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					qiTiDianPing_CB.setChecked(false);
					SpUtils.putInt(getApplicationContext(), "气体报警模式", 1);
				}
			}
		});
		master_CB.setOnCheckedChangeListener(new OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					slave_CB.setChecked(false);
					SpUtils.putInt(getApplicationContext(), "主从模式", 0);
				}
			}
		});
		slave_CB.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					master_CB.setChecked(false);
					SpUtils.putInt(getApplicationContext(), "主从模式", 1);
				}
			}
		});
	}
}
