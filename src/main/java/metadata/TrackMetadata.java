package metadata;

/**
 * What the player reports about the decoder of a track: its id, label and description.
 */
public interface TrackMetadata {

    int getId();

    String getLabel();

    String getDescription();
}
