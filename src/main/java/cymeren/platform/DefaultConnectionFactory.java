/*
 * Default ConnectionFactory: each ServiceDefinition becomes a new HostedService, with no caching
 * between calls.
 */
package cymeren.platform;

import app.discovery2.StartableService;

import hosting.HostedService;

public class DefaultConnectionFactory implements ConnectionFactory {
    @Override
    public StartableService create(ServiceDefinition definition) {
        return new HostedService(definition);
    }
}
