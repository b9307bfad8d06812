/*
 * Runs an Android bound service that connects to one Bluetooth LE device, sets up a serial-style
 * link over the BRSP GATT service and reports events to the app through broadcast intents. A
 * client binds through LocalBinder, calls initialize, then connect. GATT callbacks then drive a
 * chained setup: service discovery, RTS indications, TX indications, an INFO read and a MODE
 * write, each started from the completion callback of the step before. Bytes passed to writeBytes
 * queue in _outputBuffer and leave in RX writes of up to 20 bytes, with at most one queued write
 * in flight, paused while the device's RTS value is nonzero. Incoming TX data is queued in
 * _inputBuffer and broadcast as ACTION_DATA_AVAILABLE.
 */
package com.selvatia.ultrapen;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

public class BluetoothLeService extends Service {
    /**
     * Intent actions sent through sendBroadcast; receivers must register for these exact strings.
     */
    public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";

    /**
     * Values held in mConnectionState and returned by isConntetec.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private final static String TAG = BluetoothLeService.class.getSimpleName();
    public final static String ACTION_Eco_Send = "com.example.bluetooth.le.ACTION_ECO_SEND";
    public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
    public final static int BRSP_MODE_DATA = 1;
    public final static int BRSP_MODE_REMOTE_CMD = 2;
    public final static UUID BRSP_SERVICE_UUID = UUID.fromString("DA2B84F1-6279-48DE-BDC0-AFBEA0226079");
    private static final UUID BRSP_INFO_UUID = UUID.fromString("99564A02-DC01-4D3C-B04E-3BB1EF0571B2");
    private static final UUID BRSP_MODE_UUID = UUID.fromString("A87988B9-694C-479C-900E-95DFA6C00A24");
    private static final UUID BRSP_RX_UUID = UUID.fromString("BF03260C-7205-4C25-AF43-93B1C299D159");
    private static final UUID BRSP_TX_UUID = UUID.fromString("18CDA784-4BD3-4370-85BB-BFED91EC86AF");
    private static final UUID BRSP_CTS_UUID = UUID.fromString("0A1934F5-24B8-4F13-9842-37BB167C6AFF");
    private static final UUID BRSP_RTS_UUID = UUID.fromString("FDD6B4D3-046D-4330-BDEC-1FD0C90CB43B");
    /**
     * doNextInitStep counts setup steps in _initState. While it is below this count, completion
     * callbacks also advance setup, and onCharacteristicChanged advances it instead of handling
     * data.
     */
    private static final int _initStepCount = 3;
    private int _initState = 0;
    /**
     * Largest chunk sendPacket takes from _outputBuffer for one RX write.
     */
    private static final int _packetSize = 20;
    /**
     * Fallback capacity when a requested buffer size is below 1.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024;
    /**
     * Last RTS value indicated by the device; a nonzero value blocks sendPacket. It is reset to 0
     * on connect, disconnect and clearCache so an old value cannot hold up sending on a new link.
     */
    private int _lastRTS = 0;
    private int _iBufferSize;
    private int _oBufferSize;
    /**
     * True while an RX write started by sendPacket awaits its onCharacteristicWrite; keeps
     * sendPacket from starting a second write before the first completes.
     */
    private boolean _sending;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private int mConnectionState = STATE_DISCONNECTED;
    private String mBluetoothDeviceAddress;
    /**
     * Created by setBuffers on each connection, so both are null until the first connection
     * completes.
     */
    private ArrayBlockingQueue<Byte> _inputBuffer;
    private ArrayBlockingQueue<Byte> _outputBuffer;
    /**
     * GATT callbacks arrive on a background thread; steps that start new GATT operations are
     * posted to the main looper, some with delays, so they run after the current callback returns.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override

        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Fresh 1000-byte queues are made on every connection, discarding anything left
                // from a previous link.
                int inputBufferSize = 1000;
                int outputBufferSize = 1000;
                _lastRTS = 0;

                if (inputBufferSize < 1) {
                    inputBufferSize = DEFAULT_BUFFER_SIZE;
                }
                if (inputBufferSize < 1) {
                    inputBufferSize = DEFAULT_BUFFER_SIZE;
                }
                setBuffers(inputBufferSize, outputBufferSize);
                Log.i("BluetoothGatt 1", "BRSP connection created " + newState + " " + status);
                String intentAction = ACTION_GATT_CONNECTED;

                mConnectionState = STATE_CONNECTED;

                broadcastUpdate(intentAction);
                Log.d(TAG, "Device connected");
                // Discovery is posted so it starts after this callback returns; its result arrives
                // in onServicesDiscovered.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        boolean ans = mBluetoothGatt != null && mBluetoothGatt.discoverServices();
                        Log.d("BluetoothGatt 1", "Discover Services started: " + ans);
                    }
                });
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

                final String intentAction = ACTION_GATT_DISCONNECTED;

                mConnectionState = STATE_DISCONNECTED;
                Log.i("BluetoothGatt 1", "BRSP disconnection created " + newState + " " + status);
                // Closing releases the client for this link; a reconnect through connect creates a
                // new BluetoothGatt.
                mBluetoothGatt.close();
                // Resetting _initState lets the next connection run all three setup steps again.
                _initState = 0;
                _lastRTS = 0;
                _lastRTS = 0;
                if (_outputBuffer != null) {
                    _outputBuffer.clear();
                }
                if (_inputBuffer != null) {
                    _inputBuffer.clear();
                }
                // Status 8 (connection timeout) and 22 (terminated by local host) trigger a reconnect
                if (status == 8 || status == 22) {
                    connect(mBluetoothDeviceAddress);

                } else {
                    // The disconnect broadcast is delayed 100 ms and skipped when a reconnect is
                    // attempted, so listeners only hear of a disconnect that is not being retried.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            broadcastUpdate(intentAction);
                            Log.d("BluetoothGatt 1", "broadcasting ");
                        }
                    }, 100);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i("BluetoothGatt 1", "BRSP service discovered");
            BluetoothGattService brspService = gatt.getService(BRSP_SERVICE_UUID);
            if (brspService != null) {
                // First setup stage: RTS indications are enabled locally and, after 500 ms, on the
                // device through its configuration descriptor. The onDescriptorWrite that follows
                // moves _initState from 0 to 1. If the service is missing, setup never starts.
                mBluetoothGatt.setCharacteristicNotification(brspService.getCharacteristic(BRSP_RTS_UUID), true);
                final BluetoothGattDescriptor RTS_CCCD = brspService.getCharacteristic(BRSP_RTS_UUID).getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                RTS_CCCD.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mBluetoothGatt != null)
                            mBluetoothGatt.writeDescriptor(RTS_CCCD);
                        Log.i("BluetoothGatt 1", "BRSP service discovered 2");
                    }
                }, 500);
            } else {
                Log.i("BluetoothGatt 1", "BRSP service not discovered");

            }

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.i("BluetoothGatt 1", "BRSP characteristic read 1");
            // Completion of the INFO read (step 2) lands here and starts step 3, the MODE write.
            if (_initState < _initStepCount)
                doNextInitStep();
            if (characteristic.getUuid().equals(BRSP_INFO_UUID)) {
                characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
                Log.i("BluetoothGatt 1", "BRSP characteristic read 2");
            }

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.i("BluetoothGatt 1", "BRSP characteristic write 1");
            // The MODE write reaches here with _initState already 3, so no further step starts.
            if (_initState < _initStepCount)
                doNextInitStep();
            if (characteristic.getUuid().equals(BRSP_RX_UUID)) {


                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.i("BluetoothGatt 1", "BRSP characteristic write 2");
                }
                // Clearing _sending and calling sendPacket sends the next chunk, so a queued
                // message drains one packet per write completion. Example: 45 queued bytes go out
                // as 20, 20 and 5.
                _sending = false;
                sendPacket("true");
            } else if (characteristic.getUuid().equals(BRSP_MODE_UUID)) {
                characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                Log.i("BluetoothGatt 1", "BRSP characteristic write 3");
                // MODE write completion ends setup: anything queued during setup is dropped before
                // ACTION_Eco_Send is broadcast.
                _outputBuffer.clear();
                String intentAction = ACTION_Eco_Send;
                broadcastUpdate(intentAction);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.i("BluetoothGatt 1", "BRSP description read");
            if (_initState < _initStepCount)
                doNextInitStep();
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.i("BluetoothGatt 1", "BRSP description write");
            // Descriptor writes drive the first two steps: the RTS descriptor write starts step 1
            // (TX indications) and the TX descriptor write starts step 2 (INFO read).
            if (_initState < _initStepCount)
                doNextInitStep();
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.i("BluetoothGatt 1", "BRSP characteristic change 1");
            // Before setup completes, any change notification advances setup and its payload is
            // neither buffered nor broadcast.
            if (_initState < _initStepCount) {
                doNextInitStep();
            } else {
                if (characteristic.getUuid().equals(BRSP_TX_UUID)) {
                    Log.i("BluetoothGatt 1", "BRSP characteristic change 2");
                    broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
                } else if (characteristic.getUuid().equals(BRSP_RTS_UUID)) {
                    Log.i("BluetoothGatt 1", "BRSP characteristic change ");
                    // Read as a signed byte at offset 0; sendPacket treats any value other than 0
                    // as "stop sending", and a return to 0 sends what was held.
                    _lastRTS = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 0);
                    // sendPacket resumes draining if RTS is back to 0; otherwise it returns at
                    // once.
                    sendPacket("false");
                }
            }
        }
    };
    final StringBuffer stringBuilder = new StringBuffer();
    private byte[] lastBytes;

    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);

    }

    /**
     * TX values are appended to _inputBuffer and broadcast as raw bytes in EXTRA_DATA. Any other
     * characteristic is broadcast as text, a newline and a hex dump: bytes 0x48 0x69 give Hi,
     * newline, then 48 69 with a trailing space. A null or empty value sends the intent with no
     * extra.
     */
    private void broadcastUpdate(final String action,
                                 final BluetoothGattCharacteristic characteristic) {

        final Intent intent = new Intent(action);
        if (characteristic.getUuid().equals(BRSP_TX_UUID)) {
            byte[] rawBytes = characteristic.getValue();
            getRawString(rawBytes);
            addToBuffer(_inputBuffer, rawBytes);
            String str = null;
            try {
                str = new String(rawBytes, "UTF-8");
                Log.i("BluetoothGatt 1", "BRSP write byte" + str);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            intent.putExtra(EXTRA_DATA, rawBytes);
            sendBroadcast(intent);

        } else {
            final byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
                final byte[] rawBytes = characteristic.getValue();
                getRawString(rawBytes);
                final StringBuilder stringBuilder = new StringBuilder(data.length);
                for (byte byteChar : data)
                    stringBuilder.append(String.format("%02X ", byteChar));
                intent.putExtra(EXTRA_DATA, new String(data) + "\n" + stringBuilder.toString());
            }

            sendBroadcast(intent);
        }
    }

    /**
     * Decodes the bytes as UTF-8; String replaces malformed sequences rather than failing.
     */
    private String getRawString(byte[] rawBytes) {
        String rawDataString = null;
        try {
            rawDataString = new String(rawBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return (rawDataString);
    }

    public void writecharacteristicForTurnOff() {

    }

    /**
     * Resets sending and setup state and recreates both queues at their current capacity, since
     * size plus remaining capacity equals capacity; queued bytes are discarded. Requires the
     * queues to exist, that is, a prior connection.
     */
    public void clearCache() {
        _initState = 0;
        _lastRTS = 0;
        _lastRTS = 0;
        _sending = false;

        setBuffers(_inputBuffer.size() + _inputBuffer
                .remainingCapacity(), _outputBuffer.size() + _outputBuffer
                .remainingCapacity());
    }

    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * When all clients have unbound, the GATT client is closed so the connection does not outlive
     * them.
     */
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    private final IBinder mBinder = new LocalBinder();

    /**
     * Must succeed before connect, which refuses to run while mBluetoothAdapter is null. Returns
     * false if either the BluetoothManager or its adapter is unavailable.
     */
    public boolean initialize() {
        boolean ans = true;
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            ans = false;
        }

        return ans;
    }

    /**
     * Returns true once the attempt starts; the outcome arrives later in onConnectionStateChange.
     * The address is kept so a reconnect after status 8 or 22 reaches the same device.
     * getRemoteDevice throws IllegalArgumentException for a malformed address, and that is not
     * caught here.
     */
    public boolean connect(final String address) {
        boolean ans = true;
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            ans = false;
        } else {
            Log.d(TAG, "connect method start");

            final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);

            if (device == null) {
                Log.w(TAG, "Device not found.  Unable to connect.");
                ans = false;
            } else {

                mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
                Log.d(TAG, "Trying to create a new connection.");
                mBluetoothDeviceAddress = address;
                mConnectionState = STATE_CONNECTING;

            }
        }
        return ans;
    }

    /**
     * Only requests disconnection; cleanup happens when onConnectionStateChange reports the
     * disconnected state.
     */
    public void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
        } else {
            mBluetoothGatt.disconnect();
        }
    }

    /**
     * Closes without waiting for a disconnect callback and clears the field, so the null checks in
     * send, sendPacket, disconnect and the posted runnables skip their work.
     */
    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Writes data to RX in one write, bypassing _outputBuffer, the 20-byte chunking and the RTS
     * and _sending checks. Its completion still reaches onCharacteristicWrite, which clears
     * _sending and may send a queued packet. Returns true once the write is issued, whatever
     * writeCharacteristic returns.
     */
    public boolean send(byte[] data) {
        boolean ans = false;
        lastBytes = data;
        if (mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothGatt not initialized");

        } else {

            BluetoothGattService brspService = mBluetoothGatt.getService(BRSP_SERVICE_UUID);
            BluetoothGattCharacteristic Rx = brspService == null ? null : brspService.getCharacteristic(BRSP_RX_UUID);
            if (Rx == null) {
                Log.w(TAG, "Send characteristic not found");
            } else {
                Rx.setValue(data);
                mBluetoothGatt.writeCharacteristic(Rx);
                ans = true;
            }
        }
        return ans;
    }

    /**
     * Advances _initState and starts that step: 1 enables TX indications with a descriptor write
     * after 500 ms, 2 reads INFO after 100 ms, 3 writes MODE as data mode. Each step's completion
     * callback calls back here while _initState is below 3. Requires the BRSP service to be
     * present on mBluetoothGatt.
     */
    private void doNextInitStep() {
        _initState++;
        Log.i("BluetoothGatt 1", "BRSP initstate" + _initState);
        BluetoothGattService brspService = mBluetoothGatt.getService(BRSP_SERVICE_UUID);
        if (brspService == null) {
            Log.i("BluetoothGatt 1", "BRSP brsp service null");
        }
        switch (_initState) {
            case 1:
                boolean initstateNotification = mBluetoothGatt.setCharacteristicNotification(brspService.getCharacteristic(BRSP_TX_UUID), true);
                Log.i("BluetoothGatt 1", "BRSP initstate notification" + _initState + initstateNotification);
                final BluetoothGattDescriptor TX_CCCD = brspService.getCharacteristic(BRSP_TX_UUID).getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                TX_CCCD.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                Log.d(TAG, "Device connected");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean initstatewrite = mBluetoothGatt != null && mBluetoothGatt.writeDescriptor(TX_CCCD);
                        Log.i("BluetoothGatt 1", "BRSP initstate write" + _initState + initstatewrite);
                    }
                }, 500);
                break;
            case 2:

                final BluetoothGattCharacteristic brspInfo = brspService.getCharacteristic(BRSP_INFO_UUID);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean initstateread = mBluetoothGatt != null && mBluetoothGatt.readCharacteristic(brspInfo);
                        Log.i("BluetoothGatt 1", "BRSP initstate read" + _initState + initstateread);
                    }
                }, 100);

                break;
            case 3:
                setBrspMode(BRSP_MODE_DATA);
                break;
            default:
                break;
        }
        if (_initState == _initStepCount) {


        }
    }

    /**
     * Accepts 0, BRSP_MODE_DATA, BRSP_MODE_REMOTE_CMD and 4. Mode 4 and any other value write
     * nothing and return false. The mode goes out as one byte, so BRSP_MODE_DATA is sent as {1}.
     * The result only says whether the write was queued; completion is handled in
     * onCharacteristicWrite. Requires the BRSP service to be present.
     */
    public boolean setBrspMode(int mode) {
        boolean ans = false;
        if (mode == 0 || mode == BRSP_MODE_DATA || mode == BRSP_MODE_REMOTE_CMD || mode == 4) {
            if (mode != 4) {
                byte[] newMode = {(byte) mode};
                BluetoothGattCharacteristic characteristicMode = mBluetoothGatt
                        .getService(BRSP_SERVICE_UUID).getCharacteristic(
                                BRSP_MODE_UUID);
                if (characteristicMode != null) {
                    characteristicMode.setValue(newMode);
                    ans = mBluetoothGatt.writeCharacteristic(characteristicMode);

                    Log.i("BluetoothGatt 1", "BRSP brsp m0de" + ans);
                }
            }
        }
        return ans;
    }

    /**
     * Queues bytes and starts draining if no write is in flight and RTS is 0. Bytes beyond the
     * output queue's remaining capacity are dropped.
     */
    public void writeBytes(byte[] bytes) {
        String str = null;
        try {
            str = new String(bytes, "UTF-8");
            Log.i("BluetoothGatt 1", "BRSP write byte" + str);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        addToBuffer(_outputBuffer, bytes);
        sendPacket("false");
    }

    /**
     * Synchronized so a writeBytes caller and a GATT callback cannot both pass the _sending check
     * and start two writes.
     */
    private synchronized void sendPacket(String logText) {
        Log.i("BluetoothGatt 1", logText);
        if (mBluetoothGatt != null) {
            if (_sending || _lastRTS != 0) {
                Log.i("BluetoothGatt 1", "BRSP return");
                return;
            }

            // Takes up to _packetSize bytes; null means the queue is empty, which ends the drain
            // chain.
            byte[] bytes = readBuffer(_outputBuffer, _packetSize);
            if (bytes == null)
                Log.i("BluetoothGatt 1", "BRSP bytes null");
            else {
                _sending = true;
                BluetoothGattService brspService = mBluetoothGatt.getService(BRSP_SERVICE_UUID);
                if (brspService != null) {
                    BluetoothGattCharacteristic Rx = mBluetoothGatt
                            .getService(BRSP_SERVICE_UUID)
                            .getCharacteristic(BRSP_RX_UUID);
                    if (Rx != null) {
                        Log.i("BluetoothGatt 1", bytes.toString());
                        Rx.setValue(bytes);
                        Log.i("BluetoothGatt 1", "BRSP sending");
                        boolean stat = mBluetoothGatt.writeCharacteristic(Rx);
                        Log.i("BluetoothGatt 1", "BRSP sending" + stat);
                    }
                }
            }
        }
    }

    /**
     * When the queue is full, add throws IllegalStateException and only that byte is dropped;
     * later bytes are still tried. Example: 10 free slots and 15 bytes keep the first 10. A null
     * queue raises NullPointerException for each byte, so all are dropped.
     */
    private void addToBuffer(ArrayBlockingQueue<Byte> buffer, byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            try {
                buffer.add(new Byte(bytes[i]));
            } catch (IllegalStateException e) {
                // discard bytes if buffer is full
            } catch (NullPointerException e) {

            }

        }

    }

    /**
     * Removes and returns min(size, byteCount) bytes in FIFO order: 45 queued with byteCount 20
     * gives 20 and leaves 25. Returns null for an empty or null queue.
     */
    private byte[] readBuffer(ArrayBlockingQueue<Byte> buffer,
                              int byteCount) {
        byte[] bytes = null;
        if (buffer != null) {
            int bytesInBuffer = buffer.size();
            int bCount = bytesInBuffer < byteCount ? bytesInBuffer : byteCount;
            if (bCount >= 1) {
                bytes = new byte[bCount];
                if (buffer != null) {
                    for (int i = 0; i < bCount; i++) {
                        try {
                            bytes[i] = buffer.poll().byteValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return bytes;
    }

    /**
     * Replaces both queues, so any bytes still held are lost.
     */
    private void setBuffers(int inputBufferSize, int outputBufferSize) {
        _iBufferSize = inputBufferSize;
        _oBufferSize = outputBufferSize;
        _inputBuffer = new ArrayBlockingQueue<Byte>(inputBufferSize);
        _outputBuffer = new ArrayBlockingQueue<Byte>(
                outputBufferSize);
    }

    /**
     * Returns STATE_DISCONNECTED, STATE_CONNECTING or STATE_CONNECTED, that is 0, 1 or 2.
     */
    public int isConntetec() {
        return mConnectionState;
    }

    /**
     * Returned by onBind; gives clients in the same process direct access to this service
     * instance.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

}
