package evvavik.lang.decode;

/**
 * The downloaded English voice pack. Unlike En, which plays the built-in raw sounds, it lists
 * mp3 paths; English needs nothing beyond LangCountry's number and temperature rules.
 */
public class EnType extends LangCountry {
}
