package app.blur;

/**
 * What a blur produces: the output size in pixels and the blur radius in pixels.
 */
public class BlurConfig {
    public int width;
    public int height;
    public int radius;
}
