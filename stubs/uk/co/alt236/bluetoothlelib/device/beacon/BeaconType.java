package uk.co.alt236.bluetoothlelib.device.beacon;

/*
 * Stand-in for the outside Bluetooth LE helper library (uk.co.alt236 bluetoothlelib): the kinds
 * of beacon an advertisement can be.
 */
public enum BeaconType {
    NOT_A_BEACON,
    IBEACON
}
