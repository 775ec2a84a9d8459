package evvavik.ui.history;

/**
 * The picture list's choice: the file name of the photo that DisplayPicture shows.
 */
public class PictureList {
    /**
     * Empty until a picture is chosen; it is one value shared by every screen.
     */
    public static String UsingImg = "";
}
