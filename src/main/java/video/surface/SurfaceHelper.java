/*
 * Static helper with one surface-configuration entry point that takes a video width, a video
 * height and a display mode.
 */
package video.surface;

public final class SurfaceHelper {

    public static void configureSurface(VideoSurface surfaceProvider, int videoWidth, int videoHeight, int videoMode){
    }
}
