package evvavik.com.cloud;

/**
 * One record of an upload (DataToCloudTask): its values as text, by position (KP: systolic,
 * diastolic, pulse, IPD, date and time; thermometers: temperature, date and time).
 */
public class HistoryData {
    final String[] values;

    /**
     * size must cover every index passed to setValue and every name that ConnectServer reads.
     */
    public HistoryData(int size) {
        values = new String[size];
    }

    public void setValue(byte index, String value) {
        values[index] = value;
    }
}
