/*
 * Stand-in for the maker's HTTP servers, which can't be had here: the REST server (country and
 * provider directory, privacy-policy version, feedback form), the OEM servers (developer payload,
 * purchase and subscription verification, report upload), the headset stats collector, and the
 * services that config and provisioning name (provisioning, QR ids and QR provisioning, tokens,
 * balance, rate, call-through). It listens on this machine only and answers from the data files in
 * stubs/server/data; "{{BASE}}" in them stands for its own address. Purchases and subscriptions
 * are never confirmed. What is posted is kept, for a test to read back.
 *
 * Tests and the start command call start(), which also points the app at it (the system property
 * kall.server). Alone: java -cp target/test-classes com.we.kall.server.StandInServer [port]
 */
package com.we.kall.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class StandInServer {

    private static final String DIRECTORY = "/en/voip-softphone/download/";

    private final HttpServer http;
    private final String base;
    private final Element directory;
    private final Element users;
    private final Element tariffs;
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();

    private StandInServer(int port) throws Exception {
        File data = new File(System.getProperty("standin.data", "stubs/server/data"));
        directory = read(new File(data, "directory.xml"));
        users = read(new File(data, "users.xml"));
        tariffs = read(new File(data, "tariffs.xml"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://localhost:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on a free port and points the app at it. */
    public static StandInServer start() throws Exception {
        StandInServer server = new StandInServer(0);
        System.setProperty("kall.server", server.base);
        return server;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server at " + server.base + " (run the app with -Dkall.server=" + server.base + ")");
    }

    public void stop() {
        http.stop(0);
    }

    /** The stand-in's address followed by path, for config values that name one of its services. */
    public String url(String path) {
        return base + path;
    }

    /** The bodies posted to path, oldest first. */
    public List<String> received(String path) {
        return received.getOrDefault(path, Collections.emptyList());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(body);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(form(body));
            }
        }
        String answer;
        try {
            answer = answer(path, params);
        } catch (Exception e) {
            answer = null;
        }
        byte[] bytes = answer == null ? new byte[0] : answer.replace("{{BASE}}", base).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer != null && answer.startsWith("{")
                ? "application/json" : "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> params) throws Exception {
        String[] parts = path.split("/");
        String last = parts.length > 0 ? parts[parts.length - 1] : "";
        if (path.equals(DIRECTORY + "getcountrylist/android/xml")) {
            return countries();
        }
        if (path.startsWith(DIRECTORY + "getproviderlist/")) {
            return providers(parts[5], parts[8]);
        }
        switch (path) {
            case "/api/privacy-policy-terms-and-conditions-version":
                return "<root><status>1</status><version>" + directory.getAttribute("privacy_policy_version")
                        + "</version></root>";
            case "/contact.php":
            case "/report-forward/report_forward_native.php":
            case "/report-forward/report_forward_json.php":
            case "/report-forward/report_forward_log.php":
                return "OK";
            case "/api/add_vxi_stat":
                return "{\"result\":\"stored\"}";
            case "/in_app_get_developer_payload.php":
                return "<developer_payload><payload>" + UUID.randomUUID() + "</payload></developer_payload>";
            case "/in_app_purchase_verify.php":
                // Nothing is owned here: the owned-products form gets an empty list, a purchase an
                // invalid state.
                if ("true".equals(params.get("owned_v2_products"))) {
                    return "<v2_owned_products><nonce>" + params.get("nonce") + "</nonce><v2_products/></v2_owned_products>";
                }
                return notConfirmed(params);
            case "/in_app_purchase_state_changed.php":
                return notConfirmed(params);
            case "/check_subscription.php":
            case "/in_app_subscription_verify.php":
                return "{\"nonce\":\"" + params.get("nonce") + "\",\"code\":\"not_valid\"}";
            case "/provisioning":
                return provisioning(user(params.get("username"), params.get("password")));
            case "/balance":
                return balance(user(params.get("username"), params.get("password")));
            case "/rate":
                return rate(params.get("number"));
            case "/call-through":
                return callThrough(params);
            default:
                break;
        }
        if (path.startsWith("/qr-id/")) {
            Element provider = find(directory, "provider", "id", last);
            Element user = provider == null ? null : find(users, "user", "username", provider.getAttribute("user"));
            return user == null ? null : "{\"qr_id\":\"" + user.getAttribute("qr_id") + "\"}";
        }
        if (path.startsWith("/qr/")) {
            return provisioning(find(users, "user", "qr_id", last));
        }
        if (path.startsWith("/token/")) {
            Element user = find(users, "user", "token", last);
            return user == null ? null : "<options><account><username>" + user.getAttribute("username")
                    + "</username><password>" + user.getAttribute("password") + "</password></account></options>";
        }
        return null;
    }

    /** Each country of the directory, with the number of its providers. */
    private String countries() {
        StringBuilder xml = new StringBuilder("<countries>");
        for (Element country : children(directory, "country")) {
            xml.append("<country><iso2>").append(country.getAttribute("iso2"))
                    .append("</iso2><display_name>").append(country.getAttribute("display_name"))
                    .append("</display_name><providers_count>").append(children(country, "provider").size())
                    .append("</providers_count><country_flag>").append(directory.getAttribute("flag_url"))
                    .append("</country_flag></country>");
        }
        return xml.append("</countries>").toString();
    }

    /** The providers of one country that offer the type asked for. */
    private String providers(String iso2, String type) throws Exception {
        Element country = find(directory, "country", "iso2", iso2.toUpperCase());
        StringBuilder xml = new StringBuilder("<providers>");
        for (Element provider : country == null ? List.<Element>of() : children(country, "provider")) {
            if (provider.getAttribute("type").equals(type)) {
                xml.append("<provider><id>").append(provider.getAttribute("id")).append("</id>");
                for (Element field : children(provider, null)) {
                    xml.append(text(field));
                }
                xml.append("<url_get_qr_id>{{BASE}}qr-id/").append(provider.getAttribute("id"))
                        .append("</url_get_qr_id></provider>");
            }
        }
        return xml.append("</providers>").toString();
    }

    /** The user's accounts, or for unknown credentials an error and no accounts. */
    private String provisioning(Element user) throws Exception {
        if (user == null) {
            return "<options><error>Wrong username or password</error></options>";
        }
        StringBuilder xml = new StringBuilder("<options><prov_name>")
                .append(users.getAttribute("name")).append("</prov_name><accounts>");
        for (Element account : children(user, "account")) {
            xml.append(text(account));
        }
        return xml.append("</accounts></options>").toString();
    }

    private String balance(Element user) {
        return user == null ? null : "<balance><amount>" + user.getAttribute("balance") + "</amount><currency>"
                + user.getAttribute("currency") + "</currency></balance>";
    }

    /** The price per minute of the longest matching prefix. */
    private String rate(String number) {
        Element tariff = longestPrefix("rate", number);
        return tariff == null ? null : "<rate><number>" + number + "</number><price>" + tariff.getAttribute("price")
                + "</price><currency>" + tariffs.getAttribute("currency") + "</currency></rate>";
    }

    /**
     * The access number for the number asked for (d); a user, host or PIN that doesn't match gets
     * an error.
     */
    private String callThrough(Map<String, String> params) {
        Element user = find(users, "user", "username", params.get("u"));
        if (user == null || !user.getAttribute("pin").equals(params.get("pin"))
                || !user.getAttribute("host").equals(params.get("h"))) {
            return "<result><error>Call-through is not available for this account</error></result>";
        }
        Element access = longestPrefix("access", params.get("d"));
        if (access == null) {
            return "<result><error>No access number for " + params.get("d") + "</error></result>";
        }
        return "<result><number_to_dial>" + access.getAttribute("number") + "</number_to_dial></result>";
    }

    private String notConfirmed(Map<String, String> params) {
        return "<purchase_response><nonce>" + params.get("nonce") + "</nonce><message>State not valid</message></purchase_response>";
    }

    private Element longestPrefix(String tag, String number) {
        Element best = null;
        for (Element entry : children(tariffs, tag)) {
            String prefix = entry.getAttribute("prefix");
            if (number != null && number.replaceAll("[^0-9]", "").startsWith(prefix)
                    && (best == null || prefix.length() > best.getAttribute("prefix").length())) {
                best = entry;
            }
        }
        return best;
    }

    private Element user(String username, String password) {
        Element user = find(users, "user", "username", username);
        return user != null && user.getAttribute("password").equals(password) ? user : null;
    }

    private static Element find(Element parent, String tag, String attribute, String value) {
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            if (value != null && !value.isEmpty() && value.equals(element.getAttribute(attribute))) {
                return element;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (tag == null || tag.equals(node.getNodeName()))) {
                list.add((Element) node);
            }
        }
        return list;
    }

    private static String text(Element element) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(element), new StreamResult(out));
        return out.toString();
    }

    private static Element read(File file) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
