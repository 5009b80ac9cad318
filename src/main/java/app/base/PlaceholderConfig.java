/*
 * Implements Config with no members of its own, adding nothing.
 */
package app.base;

import config.Config;

public class PlaceholderConfig implements Config {};
