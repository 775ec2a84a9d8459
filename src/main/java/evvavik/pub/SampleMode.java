package evvavik.pub;

/**
 * How the grad decoder slices the recorded samples into signs (GradAudioInfo.sampleMode): by
 * default a sample beyond the threshold counts, by its sign.
 */
public enum SampleMode {
    /**
     * This is the only constant, so every SampleMode value is Default.
     */
    Default
}
