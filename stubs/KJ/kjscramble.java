package KJ;

/**
 * Stand-in for the device maker's scramble library, which can't be had here. It makes no key:
 * every call throws, so KeyCmdFormat keeps its unscrambled-zero data and the lock commands fail
 * as they do when scrambling fails.
 */
public class kjscramble {
    public static byte[] CmdScramble(short[] data, int lock) {
        throw new UnsupportedOperationException("the maker's scramble library is not available");
    }
}
