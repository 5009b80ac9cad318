package rpcmodel;

import com.google.gson.Gson;
import com.raldebex.subt.model.OSStatus;
import com.raldebex.subt.model.OSubtitle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The answer of a SearchSubtitles call: its status and the subtitles found (null when the answer
 * has no data list).
 */
public final class SearchResponse {
    private final OSStatus osStatus;
    private final List<OSubtitle> subtitles;

    public SearchResponse(OSStatus osStatus, List<OSubtitle> subtitles) {
        this.osStatus = osStatus;
        this.subtitles = subtitles;
    }

    public OSStatus getOsStatus() {
        return osStatus;
    }

    public List<OSubtitle> getSubtitles() {
        return subtitles;
    }

    /** Reads an XML-RPC methodResponse whose value is a struct with "status" and "data". */
    public static SearchResponse parse(String xml) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        Element value = firstChild((Element) doc.getElementsByTagName("param").item(0), "value");
        Object root = value == null ? null : readValue(value);
        if (!(root instanceof Map)) {
            return new SearchResponse(OSStatus.UNKNOWN, null);
        }
        Map<?, ?> struct = (Map<?, ?>) root;
        List<OSubtitle> subtitles = null;
        if (struct.get("data") instanceof List) {
            Gson gson = new Gson();
            subtitles = new ArrayList<>();
            for (Object item : (List<?>) struct.get("data")) {
                subtitles.add(gson.fromJson(gson.toJsonTree(item), OSubtitle.class));
            }
        }
        return new SearchResponse(OSStatus.fromStatus((String) struct.get("status")), subtitles);
    }

    private static Object readValue(Element value) {
        for (Node node = value.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (!(node instanceof Element)) {
                continue;
            }
            Element typed = (Element) node;
            switch (typed.getTagName()) {
                case "struct": {
                    Map<String, Object> map = new LinkedHashMap<>();
                    for (Node m = typed.getFirstChild(); m != null; m = m.getNextSibling()) {
                        if (m instanceof Element && "member".equals(((Element) m).getTagName())) {
                            Element name = firstChild((Element) m, "name");
                            Element memberValue = firstChild((Element) m, "value");
                            if (name != null && memberValue != null) {
                                map.put(name.getTextContent(), readValue(memberValue));
                            }
                        }
                    }
                    return map;
                }
                case "array": {
                    List<Object> list = new ArrayList<>();
                    Element data = firstChild(typed, "data");
                    for (Node v = data == null ? null : data.getFirstChild(); v != null; v = v.getNextSibling()) {
                        if (v instanceof Element && "value".equals(((Element) v).getTagName())) {
                            list.add(readValue((Element) v));
                        }
                    }
                    return list;
                }
                default:
                    return typed.getTextContent();
            }
        }
        // A value without a type element is a string.
        return value.getTextContent();
    }

    private static Element firstChild(Element parent, String tag) {
        if (parent == null) {
            return null;
        }
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && tag.equals(((Element) node).getTagName())) {
                return (Element) node;
            }
        }
        return null;
    }
}
