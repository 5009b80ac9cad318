/*
 * A SourceHolder usable as a Receiver, adding no methods.
 */
package app.contract;

import app.datasource.SourceHolder;

public interface Receiver extends SourceHolder {}
