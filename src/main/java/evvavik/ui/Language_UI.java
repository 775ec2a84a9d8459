/*
 * Supplies a fixed title string and a title text-size factor: 0.59 for "CN", 1 for any other
 * language.
 */
package evvavik.ui;

public class Language_UI {
    public static String getTitle() {
        return ("@");
    }

    public static float getTitleTextSize(String language){
        float size = 1;
        switch (language) {
            case "CN":
                size = (float) 0.59;
                break;
            default:
                break;
        }
        return (size);
    }

}
