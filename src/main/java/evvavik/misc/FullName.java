package evvavik.misc;

/**
 * A health card holder's name from the card's first and last name and its issuer code (the first
 * three characters of the card id): issuers that write the family name first (TWN, CHN, HKG, MAC,
 * JPN, KOR) give last and first name run together, the others "first last".
 */
public class FullName {
    private static final String FAMILY_FIRST = "TWN CHN HKG MAC JPN KOR";
    private final String mFullName;

    public FullName(String firstName, String lastName, String issuer) {
        String first = firstName == null ? "" : firstName;
        String last = lastName == null ? "" : lastName;
        // issuer must not be null. The code is looked up as text in the space-separated list. On a
        // match, last and first name are joined with no space.
        if (FAMILY_FIRST.contains(issuer.toUpperCase())) {
            mFullName = last + first;
        } else {
            // trim removes the space left over when either name is missing or null.
            mFullName = (first + " " + last).trim();
        }
    }

    public String getmFullName() {
        return mFullName;
    }
}
