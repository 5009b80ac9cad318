package speed;

/**
 * One entry of the playback speed list: the speed as text ("1.5") and whether it is the one in
 * use.
 */
public class SpeedOption {
    public String speed;
    public boolean selected;
}
