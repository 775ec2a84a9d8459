package evvavik.com.frame;

/**
 * The list frame of the list screens (history, delete, the picture lists), in screen pixels, as
 * EvvaVikActivity lays it out for the surface: the list's width and height, a row's height, the
 * title label's height, and the sizes of a row's result picture and its circle. Also the names of
 * the photo that the camera screens take and keep, and whether a result is being spoken.
 */
public class UiListFrame {
    public static int ListWidth, ListHeight, ListH, lebelH, circleH, resultImgW;
    /** The photo just taken: its full path, its file name, and the name it is kept under. */
    public static String mPath = "", ImageName = "", RImageName = "";
    public static boolean isSpeaking = false;
}
