/*
 * Stateless placeholder type; neither constructor stores anything.
 */
package rpc.types;

public class PlaceholderConfig {
    public PlaceholderConfig() {
    }

    public PlaceholderConfig(String name) {
    }
}
