package hosting;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.discovery2.StartableService;
import cymeren.platform.ConnectionFactory;
import cymeren.platform.ServiceDefinition;
import discovery.rpc.AccessLevel;
import discovery.rpc.EncryptionType;
import discovery.rpc.ServiceFlags;

/**
 * Reads the services an app hosts from its WhisperPlay XML (the "whisperplay" meta-data): each
 * service or dialService element, with sid, friendlyName, accessLevel, security, flags (repeatable,
 * by name), priority, version, category and class children, becomes a definition that the factory
 * turns into a startable service.
 */
public class ServiceXmlParser {
    public final Context context;
    public final ConnectionFactory factory;
    public final List<StartableService> services = new ArrayList<>();
    public final List<StartableService> dialServices = new ArrayList<>();

    public ServiceXmlParser(Context context, ConnectionFactory factory) {
        this.context = context;
        this.factory = factory;
    }

    public void parse(XmlPullParser parser, String packageName) throws XmlPullParserException, IOException {
        ServiceDefinition definition = null;
        String tag = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                tag = parser.getName();
                if ("service".equals(tag) || "dialService".equals(tag)) {
                    definition = new ServiceDefinition();
                    definition.context = context;
                }
            } else if (event == XmlPullParser.TEXT && definition != null && tag != null) {
                read(definition, tag, parser.getText().trim(), packageName);
            } else if (event == XmlPullParser.END_TAG) {
                String name = parser.getName();
                if (definition != null && ("service".equals(name) || "dialService".equals(name))) {
                    ("service".equals(name) ? services : dialServices).add(factory.create(definition));
                    definition = null;
                }
                tag = null;
            }
        }
    }

    private static void read(ServiceDefinition definition, String tag, String text, String packageName) {
        switch (tag) {
            case "sid":
                definition.serviceName = text;
                break;
            case "friendlyName":
                definition.name = text;
                break;
            case "accessLevel":
                add(definition.inputs, AccessLevel.findByName(text));
                break;
            case "security":
                add(definition.outputs, EncryptionType.findByName(text));
                break;
            case "flags":
                add(definition.sources, ServiceFlags.findByName(text));
                break;
            case "priority":
                definition.priority = Short.valueOf(text);
                break;
            case "version":
                definition.version = text;
                break;
            case "category":
                definition.category = text;
                break;
            case "class":
                definition.key = text.startsWith(".") ? packageName + text : text;
                break;
            default:
                break;
        }
    }

    private static <T> void add(List<T> list, T value) {
        if (value != null) {
            list.add(value);
        }
    }
}
