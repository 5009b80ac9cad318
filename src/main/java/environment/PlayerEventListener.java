package environment;

/**
 * The channel and country that the app's network requests report. Looked up through
 * ServiceProvider.
 */
public interface PlayerEventListener {

    String getChannel();

    String getCountry();
}
