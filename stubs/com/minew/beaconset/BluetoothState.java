// Stand-in for the Minew beacon SDK's BluetoothState (Bluetooth adapter on/off).
package com.minew.beaconset;

public enum BluetoothState {
    BluetoothStatePowerOn, BluetoothStatePowerOff
}
