/*
 * Strategy that turns a ServiceDefinition into a StartableService; PlatformService passes
 * DefaultConnectionFactory to ServiceXmlParser.
 */
package cymeren.platform;

import app.discovery2.StartableService;

public interface ConnectionFactory {
    StartableService create(ServiceDefinition definition);
}
