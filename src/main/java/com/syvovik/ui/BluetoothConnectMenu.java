/*
 * Connects the shared Bluetooth printer port to one device, either at once from a given address
 * (auto mode) or after the user picks from paired and discovered devices. The constructor runs
 * bluetoothSetup, then either regis and btConn, or builds the views and calls init, which loads
 * the saved address, lists bonded devices and registers discovery receivers. btConn hands the
 * device to connTask off the UI thread. On success the task starts a request-handler thread,
 * dismisses the dialog and reports true to the dismiss listener; on failure it reports false.
 * Because bluetoothPort is static, every instance shares one port, and clearRegis saves the last
 * address, disconnects and unregisters receivers.
 */
package com.syvovik.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dravalor.port.android.BluetoothPort;
import com.dravalor.request.android.RequestHandler;
import com.syvovik.services.SharedPref;
import com.syvovik.shopqueq.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Set;
import java.util.Vector;

public class BluetoothConnectMenu extends Dialog implements android.view.View.OnClickListener {
	private final static String TAG = "BluetoothConnectMenu";
	/**
	 * Static, so all dialog instances share this port; bluetoothSetup assigns it from
	 * BluetoothPort.getInstance before the constructor uses it.
	 */
	public static BluetoothPort bluetoothPort = null;
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Kept parallel to the adapter rows: element i is the device shown in row i, which the item
	 * click relies on, so both are always filled together and cleared together.
	 */
	private Vector<BluetoothDevice> remoteDevices;
	private BroadcastReceiver discoveryResult = null, searchFinish = null,
			searchStart = null;
	private Context context;

	private EditText btAddrBox;

	private Button connectButton, searchButton, btDisconnect;
	private ListView list;
	ArrayAdapter<String> adapter;
	private Thread hThread;
	/**
	 * Set by loadSettingFile or by connTask after a successful connect; saveSettingFile writes it
	 * to the history file.
	 */
	private String lastConnAddr;
	private SharedPref pref;

	/**
	 * Set by connTask.onPostExecute: true after a successful connect, false after a failed one.
	 */
	public boolean isConnect = false;

	/**
	 * The doubled slashes give paths like "<storage>//temp" and "<storage>//temp//BTPrinter"; the
	 * file holds only the last connected address.
	 */
	private static final String dir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "//temp";
	private static final String fileName = dir + "//BTPrinter";
	private static final int REQUEST_ENABLE_BT = 2;
	/**
	 * Per instance, so the second bluetoothSetup call from init finds it false and does nothing.
	 */
	private Boolean isSetup = true;

	/**
	 * isAutoConn selects the path; address is used only in auto mode and must be a well-formed
	 * MAC, otherwise getRemoteDevice throws IllegalArgumentException, which is logged.
	 */
	public BluetoothConnectMenu(Context context, boolean isAutoConn, String address) {
		super(context);
		this.context = context;
		setCancelable(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		pref = new SharedPref(context);

		bluetoothSetup();


		// Auto mode skips setContentView, so the button and list fields stay null; searchStart and
		// searchFinish then leave them alone.
		if (isAutoConn){
			try {
				regis();
				if (!bluetoothPort.isConnected()){
					Log.d("bluetoothPort 1: ", String.valueOf(bluetoothPort.isConnected()));
					try {
						btConn(mBluetoothAdapter.getRemoteDevice(address));
						// btConn returns before the connection finishes, so the address is stored
						// as the printer id whether or not the connect later succeeds.
						pref.setBTID(address);
					} catch (IllegalArgumentException e) {
						Log.e("BluetoothConnectMenu", e.getMessage(), e);
					} catch (IOException e) {
						Log.e("BluetoothConnectMenu", e.getMessage(), e);
					}
				}else {
					Log.d("bluetoothPort 2: ", String.valueOf(bluetoothPort.isConnected()));

					// Reconnect path. btDisconn also runs clearRegis, which unregisters the
					// receivers that regis just added and writes the history file. A malformed
					// address is caught below, as on the first path.
					btDisconn();
					btConn(mBluetoothAdapter.getRemoteDevice(address));
				}
			} catch (IOException | IllegalArgumentException e) {
				e.printStackTrace();
			}
		} else {
			setContentView(R.layout.dialog_bluetooth_menu);
			btAddrBox = (EditText) findViewById(R.id.EditTextAddressBT);
			connectButton = (Button) findViewById(R.id.ButtonConnectBT);
			searchButton = (Button) findViewById(R.id.ButtonSearchBT);
			btDisconnect = (Button) findViewById(R.id.btDisconnect);

			list = (ListView) findViewById(R.id.ListView01);
			// init needs the view fields assigned above, because it attaches listeners and the
			// list adapter to them.
			init();
			Log.d("bluetoothPort 3: ", String.valueOf(bluetoothPort.isConnected()));

		}
	}

	private void bluetoothSetup(){
		if(isSetup) {
			isSetup = false;
			// Gives remoteDevices a fresh empty Vector before any paired or discovered device is
			// added.
			clearBtDevData();
			bluetoothPort = BluetoothPort.getInstance();
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter == null) {
				// Device does not support Bluetooth
				return;
			}

			// The enable request needs context to be an Activity; its answer goes to that
			// activity's onActivityResult with REQUEST_ENABLE_BT, not to this dialog.
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				((Activity) context).startActivityForResult(enableBtIntent,
						REQUEST_ENABLE_BT);
			}
		}
	}

	/**
	 * Loads the last connected printer address from the history file.
	 */
	private void loadSettingFile() {
		// A single read of at most 128 chars; an address such as "00:11:22:33:44:55" is 17 chars,
		// so one read takes it whole.
		char[] buffer = new char[128];
		int readSize = 0;
		try {
			FileReader reader = new FileReader(fileName);
			readSize = reader.read(buffer);
			// An empty file makes read return -1, so the box is left blank.
			if (readSize > 0) {
				lastConnAddr = new String(buffer, 0, readSize);
				btAddrBox.setText(lastConnAddr);
			}
			reader.close();
		} catch (FileNotFoundException e) {
			Log.i(TAG, "Connection history not exists.");
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	private void saveSettingFile() {
		try {
			File file = new File(dir);
			if(!file.exists()){
				// mkdir creates only the last folder, so the storage directory above it must
				// already exist.
				file.mkdir();
			}
			FileWriter writer = new FileWriter(fileName);
			// With no address the file is still created and truncated, leaving it empty for the
			// next loadSettingFile.
			if (lastConnAddr != null)
				writer.write(lastConnAddr);
			writer.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getMessage(), e);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	private void clearBtDevData() {
		remoteDevices = new Vector<BluetoothDevice>();
	}

	/**
	 * Order: save the address, disconnect the port, stop the handler thread, then unregister the
	 * three receivers.
	 */
	public void clearRegis() {
		try {
			saveSettingFile();
			bluetoothPort.disconnect();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		} catch (InterruptedException e) {
			Log.e(TAG, e.getMessage(), e);
		}

		if (hThread != null) {
			if (hThread.isAlive()) {
				// hThread is cleared only when the thread was still alive.
				hThread.interrupt();
				hThread = null;
			}
		}

		// The three unregisters share one try, so if one throws, the receivers after it stay
		// registered.
		try {
			context.unregisterReceiver(searchFinish);
			context.unregisterReceiver(searchStart);
			context.unregisterReceiver(discoveryResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bonded devices whose address the port rejects are skipped in both lists, so indexes stay
	 * aligned.
	 */
	private void addPairedDevices() {
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		for (BluetoothDevice device : pairedDevices) {
			if (bluetoothPort.isValidAddress(device.getAddress())) {
				remoteDevices.add(device);
				adapter.add(device.getName() + "\n[" + device.getAddress()
						+ "] [Paired]");
			}
		}
	}

	/**
	 * Called only from the manual branch after the views exist; discoveryResult must be built
	 * before regis registers it.
	 */
	public void init() {
		loadSettingFile();

		bluetoothSetup();

		connectButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		btDisconnect.setOnClickListener(this);

		adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);

		addPairedDevices();

		list.setOnItemClickListener((parent, view, position, id) -> {
			// position indexes remoteDevices directly, matching the row order built by
			// addPairedDevices and discoveryResult.
			BluetoothDevice btDev = remoteDevices.elementAt(position);
			try {
				if (mBluetoothAdapter.isDiscovering()) {
					mBluetoothAdapter.cancelDiscovery();
				}
				btAddrBox.setText(btDev.getAddress());
				btConn(btDev);
				// The id is taken from the box, which was just set to this device's address.
				pref.setBTID(btAddrBox.getText().toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
		});

		discoveryResult = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				BluetoothDevice remoteDevice = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				if (remoteDevice != null) {
					String newDevice;
					// Bonded devices get a suffix, e.g. "Printer\n[00:11:22:33:44:55] [Paired]";
					// others show name and address only.
					if (remoteDevice.getBondState() != BluetoothDevice.BOND_BONDED)
						newDevice = remoteDevice.getName() + "\n["
								+ remoteDevice.getAddress() + "]";
					else
						newDevice = remoteDevice.getName() + "\n["
								+ remoteDevice.getAddress() + "] [Paired]";

					if (bluetoothPort.isValidAddress(remoteDevice.getAddress())) {
						remoteDevices.add(remoteDevice);
						adapter.add(newDevice);
					}
				}
			}
		};
		regis();
	}

	/**
	 * Registers whatever discoveryResult holds at call time and builds fresh searchStart and
	 * searchFinish receivers each call; clearRegis undoes each registration.
	 */
	private void regis(){
		IntentFilter discoveryFilter = new IntentFilter(
				BluetoothDevice.ACTION_FOUND);
		context.registerReceiver(discoveryResult, discoveryFilter);

		searchStart = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (connectButton == null) return; // auto mode: no views
				connectButton.setEnabled(false);
				btAddrBox.setEnabled(false);
				searchButton.setText(context.getResources().getString(R.string.txt_stop_search_btn));
			}
		};
		IntentFilter filterStart = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		context.registerReceiver(searchStart, filterStart);

		searchFinish = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (connectButton == null) return; // auto mode: no views
				connectButton.setEnabled(true);
				btAddrBox.setEnabled(true);
				searchButton.setText(context.getResources().getString(R.string.txt_search));
			}
		};
		IntentFilter filterFinish = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		context.registerReceiver(searchFinish, filterFinish);
	}

	/**
	 * Returns at once; the outcome arrives later in connTask.onPostExecute. The body itself throws
	 * no IOException.
	 */
	private void btConn(BluetoothDevice btDev) throws IOException {
		new connTask().execute(btDev);
	}

	/**
	 * Disconnects and interrupts the handler thread, then clearRegis repeats both, saves the
	 * history file and unregisters receivers before the toast.
	 */
	private void btDisconn(){
		try {
			bluetoothPort.disconnect();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}

		if (hThread != null) {
			if (hThread.isAlive()) {
				hThread.interrupt();
			}
		}
		clearRegis();
		Toast.makeText(context, context.getResources().getString(R.string.txt_disconn_msg), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		// The connect button toggles: it connects when the port is down and disconnects when it is
		// up.
		if (connectButton.equals(v)) {
			if (!bluetoothPort.isConnected()){
				try {
					// A malformed address in the box throws IllegalArgumentException, caught
					// below, and the printer id is then not saved.
					btConn(mBluetoothAdapter.getRemoteDevice(btAddrBox.getText()
							.toString()));
					pref.setBTID(btAddrBox.getText()
							.toString());

				} catch (IllegalArgumentException e) {
					Log.e(TAG, e.getMessage(), e);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				}

			} else {
				btDisconn();
				// The dialog stays open, so its receivers, dropped by clearRegis, are added again
				// for a later search.
				regis();
			}
		} else if (searchButton.equals(v)) {
			// A new scan clears both lists; paired devices come back only if discovery reports
			// them, labelled "[Paired]".
			if (!mBluetoothAdapter.isDiscovering()) {
				clearBtDevData();
				adapter.clear();
				mBluetoothAdapter.startDiscovery();
			} else {
				mBluetoothAdapter.cancelDiscovery();
			}
		}else if (btDisconnect.equals(v)) {
			// Closes without connecting and reports the port's current state to the listener.
			dismiss();

			if(mOnDismissListener != null){
				mOnDismissListener.onDismiss(bluetoothPort.isConnected());
			}
		}
	}

	/**
	 * AsyncTask: onPreExecute and onPostExecute run on the UI thread, doInBackground on a worker
	 * thread.
	 */
	class connTask extends AsyncTask<BluetoothDevice, Void, Integer> {
		/**
		 * Built with the outer context when the task object is created, before execute.
		 */
		private final ProgressDialog dialog = new ProgressDialog(context);

		@Override
		protected void onPreExecute() {
			this.dialog.setTitle(context.getResources().getString(R.string.txt_bluetooth));
			this.dialog.setMessage(context.getResources().getString(R.string.txt_connecting));
			this.dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(BluetoothDevice... params) {
			Integer retVal = null;
			try {
				// Blocking connect on the worker; only IOException is mapped to -1.
				bluetoothPort.connect(params[0]);
				// Written from the worker thread; saveSettingFile reads it later.
				lastConnAddr = params[0].getAddress();
				retVal = Integer.valueOf(0);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				retVal = Integer.valueOf(-1);
			}
			return retVal;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// doInBackground returns 0 or -1, so unboxing here never meets null.
			if (result == 0) {
				RequestHandler rh = new RequestHandler();
				// The handler thread starts only after a successful connect; btDisconn and
				// clearRegis interrupt it.
				hThread = new Thread(rh);
				hThread.start();
				isConnect = true;
				if (this.dialog.isShowing())
					this.dialog.dismiss();

				// Dismisses the outer dialog; in auto mode it was never shown.
				dismiss();

				if(mOnDismissListener != null){
					mOnDismissListener.onDismiss(true);
				}
			} else {
				if (this.dialog.isShowing())
					this.dialog.dismiss();

				dismiss();

				if(mOnDismissListener != null){
					mOnDismissListener.onDismiss(false);
				}

				isConnect = false;
				Toast toast = Toast.makeText(context,context.getString(R.string.txt_dev_check), Toast.LENGTH_SHORT);
				toast.show();

			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Null means no callback; each caller checks it before use.
	 */
	public OnDialogBluetoothDismissListener mOnDismissListener = null;

	public void setDialogDismissListener(OnDialogBluetoothDismissListener listener) {
		this.mOnDismissListener = listener;
	}

	/**
	 * Callback invoked when the dialog closes, with the printer connection state.
	 */
	public interface OnDialogBluetoothDismissListener {
		/**
		 * true after a successful connect, false after a failed one; the close button passes the
		 * port's current isConnected value.
		 */
		void onDismiss(Boolean status);
	}

}
