package splitinstall;

/**
 * The hook the split-install library hands cynenex; CyneNexDelegate implements it and adds nothing.
 */
public interface CyneNexHook {
}
