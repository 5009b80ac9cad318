package app.discovery2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import discovery.rpc.Description;

/**
 * One batch of device list changes held by ChangeBuffer: the service records added and the ids
 * (Description.sid) of the services removed.
 */
public class ChangeSet {
    public final List<Description> added = new ArrayList<>();
    public final Set<String> removed = new HashSet<>();
}
