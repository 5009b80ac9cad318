// Stand-in for the Amazon WhisperLink SDK's channel under its short name (com.amazon.cymeren.
// transport.f), which no registry serves: Q() tells whether services can be connected over it.
package com.amazon.cymeren.transport;

public interface f_2 {
    boolean Q();
}
