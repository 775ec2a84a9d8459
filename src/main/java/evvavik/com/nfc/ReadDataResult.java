package evvavik.com.nfc;

/** The outcome of a tag read: an NFCV ordinal, and whether the result is to be spoken. */
public class ReadDataResult {
    /**
     * This starts at 0, the first NFCV constant, with speak false, until set.
     */
    private int result;
    private boolean speak;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public boolean isSpeak() { return speak; }
    public void setSpeak(boolean speak) { this.speak = speak; }
}
