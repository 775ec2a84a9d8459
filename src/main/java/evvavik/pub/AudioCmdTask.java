package evvavik.pub;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;

/**
 * Sends a command to a device through the headset jack. The services start it by this name with
 * the command ordinal, the repeat count and the stage; HandSetTask plays it.
 */
public class AudioCmdTask extends HandSetTask {

    public AudioCmdTask(Context context, Resources res, AudioManager am) {
        // All playback is done by HandSetTask. This class only adds the name the services start.
        super(context, res, am);
    }
}
