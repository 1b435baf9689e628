// Stand-in for the BlueParrott headset SDK types (com.rennotia.blueparrottsdk); the device code is the project's BPHeadsetImpl.
package com.rennotia.blueparrottsdk;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * First-in first-out queue of the BLE operations a headset runs one after another.
 */
public class BPHeadsetOperationQueueInt {

    private final ConcurrentLinkedQueue<BLEOperation> operations = new ConcurrentLinkedQueue<>();

    public void addOperation(int operationType) {
        operations.add(new BLEOperation(operationType, null, null, null, null));
    }

    public void addOperation(int operationType, String serviceUuid, String characteristicUuid) {
        operations.add(new BLEOperation(operationType, serviceUuid, characteristicUuid, null, null));
    }

    public void addOperation(int operationType, String serviceUuid, String characteristicUuid,
                             String stringValue) {
        operations.add(new BLEOperation(operationType, serviceUuid, characteristicUuid, stringValue, null));
    }

    public void addOperation(int operationType, String serviceUuid, String characteristicUuid,
                             Integer intValue) {
        operations.add(new BLEOperation(operationType, serviceUuid, characteristicUuid, null, intValue));
    }

    /**
     * Takes the oldest operation off the queue; null when it is empty.
     */
    public BLEOperation poll() {
        return operations.poll();
    }

    public void clear() {
        operations.clear();
    }

    /**
     * One queued operation: its type, the GATT service and characteristic it acts on, and the
     * value to write, as text or as a number.
     */
    public static class BLEOperation {
        private final int operationType;
        private final String serviceUuid;
        private final String characteristicUuid;
        private final String stringValue;
        private final Integer intValue;

        BLEOperation(int operationType, String serviceUuid, String characteristicUuid,
                     String stringValue, Integer intValue) {
            this.operationType = operationType;
            this.serviceUuid = serviceUuid;
            this.characteristicUuid = characteristicUuid;
            this.stringValue = stringValue;
            this.intValue = intValue;
        }

        public int getOperationType() {
            return operationType;
        }

        public String getServiceUuid() {
            return serviceUuid;
        }

        public String getCharacteristicUuid() {
            return characteristicUuid;
        }

        public String getStringValue() {
            return stringValue;
        }

        public int getIntValue() {
            return intValue;
        }
    }
}
