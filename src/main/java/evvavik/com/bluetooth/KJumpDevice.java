/*
 * Declares two empty nested static classes with no members.
 */
package evvavik.com.bluetooth;

public class KJumpDevice {
    public static class EvvaVik {
    }


    public static class MomiSure {
    }
}
