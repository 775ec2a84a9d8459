package evvavik.shadow;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.tech.Ndef;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;

import standin.nfc.NfcTag;

/** Ndef's message calls, answered from and written into the held NfcTag stand-in's NDEF message. */
@Implements(Ndef.class)
public class ShadowNdef extends ShadowTagTechnology {
    @RealObject
    private Ndef real;

    @Implementation
    protected NdefMessage getNdefMessage() throws IOException, FormatException {
        // Throws IOException when this Ndef's tag is not the one held.
        NfcTag tag = ShadowTagTechnology.image(real);
        // No stored bytes mean no message: null, not an empty NdefMessage.
        return tag.ndef == null ? null : new NdefMessage(tag.ndef);
    }

    @Implementation
    protected void writeNdefMessage(NdefMessage message) throws IOException {
        ShadowTagTechnology.image(real).ndef = message.toByteArray();
    }

    @Implementation
    protected boolean isWritable() {
        return true;
    }
}
