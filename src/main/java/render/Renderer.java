package render;

/**
 * What a RendererSurfaceView draws with; the view only holds it.
 */
public interface Renderer {
}
