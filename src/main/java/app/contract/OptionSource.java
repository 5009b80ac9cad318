/*
 * Supplies a list of Option values through get.
 */
package app.contract;

import java.util.List;

public interface OptionSource {
    List<Option> get();
}
