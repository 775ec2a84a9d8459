package evvavik.data.fromat;

/**
 * The hospital card read of a version 2 station, which carries a health card instead of the
 * insurance card: the holder's first and last name, sex and height, besides the card id, birthday
 * and measurements that Kp7800Format already holds.
 */
public class Kp7800FormatV2 extends Kp7800Format {
    private String firstName;
    private String lastName;
    private int sex;
    private float heigh;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /** 1 male, 2 female. */
    public int getSex() {
        return sex;
    }

    /** cm. */
    public float getHeigh() {
        return heigh;
    }
}
