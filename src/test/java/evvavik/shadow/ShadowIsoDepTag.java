package evvavik.shadow;

import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implements;

/** Puts IsoDep on ShadowTagTechnology too, in place of Robolectric's canned-answer ShadowIsoDep. */
@Implements(IsoDep.class)
public class ShadowIsoDepTag extends ShadowTagTechnology {
}
