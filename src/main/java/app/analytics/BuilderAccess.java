package app.analytics;

/** Marks the constructor that the message runtime calls. */
public final class BuilderAccess {
    private BuilderAccess() {
    }
}
