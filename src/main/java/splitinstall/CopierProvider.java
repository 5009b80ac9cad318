/*
 * Gives access to a SplitCopier used to copy split files.
 */
package splitinstall;

public interface CopierProvider {
    SplitCopier getCopier();
}
