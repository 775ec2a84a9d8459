package evvavik.shadow;

import android.nfc.Tag;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import standin.nfc.NfcTag;

/**
 * Where the platform's tag calls end under Robolectric: every tag technology (NfcV, NfcA, IsoDep,
 * Ndef) connects to and transceives with the NfcTag stand-in held to the phone (Host.hold); a tag
 * that isn't held is lost (IOException), as one taken away.
 */
@Implements(className = "android.nfc.tech.BasicTagTechnology", isInAndroidSdk = false)
public class ShadowTagTechnology {
    /**
     * Technology names indexed by mSelectedTechnology. Index 0, or any index past the end, gives
     * "".
     */
    private static final String[] TECHS = {"", "NfcA", "NfcB", "IsoDep", "NfcF", "NfcV", "Ndef"};
    /** The tag at the phone and its stand-in. */
    public static Tag heldTag;
    public static NfcTag held;

    @RealObject
    private Object real;
    private boolean connected;

    static NfcTag image(Object technology) throws IOException {
        // The tag is lost when none is held, or when this technology's tag is not the one held
        // now.
        if (held == null || ReflectionHelpers.getField(technology, "mTag") != heldTag) {
            throw new IOException("Tag was lost.");
        }
        return held;
    }

    @Implementation
    protected void connect() throws IOException {
        // Throws before marking connected, so a lost tag stays unconnected.
        image(real);
        connected = true;
    }

    @Implementation
    protected void reconnect() throws IOException {
        connect();
    }

    @Implementation
    protected void close() {
        connected = false;
    }

    @Implementation
    protected boolean isConnected() {
        return connected;
    }

    @Implementation
    protected byte[] transceive(byte[] data, boolean raw) throws IOException {
        if (!connected) {
            // Without connect this is an IllegalStateException, not the IOException of a lost tag.
            throw new IllegalStateException("Call connect() first!");
        }
        int tech = ReflectionHelpers.getField(real, "mSelectedTechnology");
        return image(real).transceive(tech < TECHS.length ? TECHS[tech] : "", data);
    }
}
