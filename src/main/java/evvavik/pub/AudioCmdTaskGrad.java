package evvavik.pub;

/**
 * The sender of audio-jack commands to the grad devices. Evvavik holds a reference of this type;
 * no member is used yet.
 */
public class AudioCmdTaskGrad {
}
