package evvavik.kp;

/**
 * The pressure wave of a blood-pressure measurement: waveLoop is true while the wave runs, from
 * the start command until the result, an error or an unplugged cuff ends it.
 */
public class WaveMoveTask {
    /**
     * Starts false; nothing draws until the start command sets it.
     */
    public static boolean waveLoop = false;
}
