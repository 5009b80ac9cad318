package app.analytics;

/** Key of an extension in ExtensionRegistryLite: the containing message and the field number. */
public final class UserInfo {
    public final Object object;
    public final int number;

    public UserInfo(Object object, int number) {
        this.object = object;
        this.number = number;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(object) * 65535 + number;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserInfo)) {
            return false;
        }
        UserInfo other = (UserInfo) o;
        return object == other.object && number == other.number;
    }
}
