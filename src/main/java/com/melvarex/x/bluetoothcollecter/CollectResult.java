package com.melvarex.x.bluetoothcollecter;

/**
 * One Bluetooth device seen by a scan: its address, advertised name and signal; the score grows
 * with the signal, from 0 (-100 dBm or weaker) to 100 (0 dBm).
 */
public class CollectResult {
    private final String address;
    private final String name;
    private final int rssi;

    public CollectResult(String address, String name, int rssi) {
        this.address = address;
        this.name = name;
        this.rssi = rssi;
    }

    public int getScore() {
        return Math.max(0, Math.min(100, rssi + 100));
    }

    @Override
    public String toString() {
        return "CollectResult(address=" + address + ", name=" + name + ", rssi=" + rssi + ")";
    }
}
