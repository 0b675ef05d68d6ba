/*
 * A stand-in for the app's own server (the vendor.example URLs) and for the store page that the
 * app reads its latest version from. It is not the vendor's server: a small plain-Java HTTP server
 * (com.sun.net.httpserver) written from the app's requests. Mails and text messages are not sent:
 * each one is written as a file to an outbox folder. No purchase is ever confirmed.
 *
 * The app goes to it when the system property "vendor.server" is set (Constants.serverUrl), e.g.
 * -Dvendor.server=http://localhost:8089 (the tests get it from pom.xml).
 *
 * Start by hand:  java stubs/example/vendor/VendorServer.java [port] [outbox folder] [store version]
 * In a test:      VendorServer server = new VendorServer(8089, outboxDir).start(); ... server.stop();
 *
 * Paths, under /app/folder_file_locker/:
 *   reset.php?id=MAIL&fpin=PIN&fname=FOLDER   the folder-PIN mail, to the outbox
 *   otp.php?id=BASE64(PHONE)                  a one-time code by text message, to the outbox
 *   update_mail.php?mail=NEWMAIL              the recovery-mail change: a notice to the new address
 *   alert.php?id=MAIL&time=TIME               the break-in alert (premium): a mail to the recovery address
 *   manage/promo.php?Packagename=PKG          the promotion banner, as JSON
 *   pro_verify.php, sub_verify.php            purchase checks: never confirmed
 *   open.php, help/, help/privacy.html        help pages
 * and /store/apps/details?id=PKG: the store page with the version (div itemprop=softwareVersion)
 * and its what's-new text (class DWPxHb).
 */
package example.vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class VendorServer {

    private static final String APP = "/app/folder_file_locker/";
    private static final String STORE = "/store/apps/details";

    private final int port;
    private final File outbox;
    private final AtomicInteger mailCount = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    private volatile String storeVersion = "1.2";
    private volatile String whatsNew = "Bug fixes and a faster vault.";
    private volatile String promoVersion = "";
    private volatile String promoStatus = "yes";
    private volatile String promoTitle = "Folder File Locker Pro";
    private volatile String promoDescription = "Fingerprint unlock, themes and the break-in mail alert.";

    public VendorServer(int port, File outbox) {
        this.port = port;
        this.outbox = outbox;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File outbox = new File(args.length > 1 ? args[1] : "vendor-outbox");
        VendorServer vendorServer = new VendorServer(port, outbox);
        if (args.length > 2)
            vendorServer.setStoreVersion(args[2]);
        vendorServer.start();
        System.out.println("VendorServer on http://localhost:" + port + " (outbox " + outbox.getAbsolutePath()
                + "); run the app with -Dvendor.server=http://localhost:" + port);
    }

    public VendorServer start() throws IOException {
        outbox.mkdirs();
        String[] earlier = outbox.list();
        mailCount.set(earlier == null ? 0 : earlier.length);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        if (server != null)
            server.stop(0);
    }

    public File getOutbox() {
        return outbox;
    }

    /** The version the store page shows as the latest. */
    public void setStoreVersion(String version) {
        storeVersion = version;
    }

    /** The store page's what's-new text (HTML; lines with br). */
    public void setWhatsNew(String text) {
        whatsNew = text;
    }

    /** The promotion banner: status "yes" shows it; version "" means for every app version. */
    public void setPromo(String version, String status, String title, String description) {
        promoVersion = version;
        promoStatus = status;
        promoTitle = title;
        promoDescription = description;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        System.out.println("VendorServer: " + exchange.getRequestMethod() + " " + path);
        if (path.equals(STORE)) {
            String version = storeVersion;
            send(exchange, 200, "text/html", "<!DOCTYPE html><html><head><title>Folder File Locker</title></head><body>"
                    + "<h1>Folder File Locker</h1><h2>What's new</h2>"
                    + "<div class=\"DWPxHb\">Version " + html(version) + "<br>" + whatsNew + "</div>"
                    + "<h2>Additional information</h2><div>Current Version</div>"
                    + "<div itemprop=\"softwareVersion\">" + html(version) + "</div></body></html>");
        } else if (!path.startsWith(APP)) {
            send(exchange, 404, "text/plain", "not found");
        } else {
            answerApp(exchange, path.substring(APP.length()), query);
        }
    }

    private void answerApp(HttpExchange exchange, String page, Map<String, String> query) throws IOException {
        if (page.equals("reset.php")) {
            String mail = value(query, "id");
            if (!mail.contains("@")) {
                send(exchange, 400, "text/plain", "fail");
                return;
            }
            writeMail("reset", mail, "Your folder PIN",
                    "The PIN of your folder \"" + value(query, "fname") + "\" is " + value(query, "fpin") + ".");
            send(exchange, 200, "text/plain", "sent");
        } else if (page.equals("otp.php")) {
            // the app sends the number Base64-encoded and not URL-encoded: '+' stays '+'
            String phone;
            try {
                phone = new String(Base64.getMimeDecoder().decode(value(query, "id").replace(' ', '+')), "UTF-8");
            } catch (IllegalArgumentException e) {
                send(exchange, 400, "text/plain", "fail");
                return;
            }
            String code = String.format("%04d", random.nextInt(10000));
            writeMail("otp", phone, "One-time code", "Your Folder File Locker code is " + code + ".");
            send(exchange, 200, "text/plain", "sent");
        } else if (page.equals("update_mail.php")) {
            String mail = value(query, "mail");
            if (!mail.contains("@")) {
                send(exchange, 400, "text/plain", "fail");
                return;
            }
            writeMail("mailchange", mail, "Your recovery email was changed",
                    "PIN reset mails of Folder File Locker now go to " + mail + ".");
            send(exchange, 200, "text/plain", "ok");
        } else if (page.equals("alert.php")) {
            String mail = value(query, "id");
            if (!mail.contains("@")) {
                send(exchange, 400, "text/plain", "fail");
                return;
            }
            writeMail("alert", mail, "Break-in attempt",
                    "A wrong PIN was entered in Folder File Locker at " + value(query, "time") + ".");
            send(exchange, 200, "text/plain", "sent");
        } else if (page.equals("manage/promo.php")) {
            String store = "http://localhost:" + port + STORE + "?id=" + value(query, "Packagename");
            send(exchange, 200, "application/json", "{\"promo\":[{\"version\":" + json(promoVersion)
                    + ",\"status\":" + json(promoStatus) + ",\"Title\":" + json(promoTitle)
                    + ",\"Description\":" + json(promoDescription) + ",\"turl\":" + json(store) + "}]}");
        } else if (page.equals("pro_verify.php") || page.equals("sub_verify.php")) {
            // no store signs purchases here, so no purchase verifies: never "ok1"
            send(exchange, 200, "text/plain", "fail0");
        } else if (page.equals("help/") || page.equals("help") || page.equals("help/index.html")) {
            send(exchange, 200, "text/html", page("Help",
                    "<h2>Hide files</h2><p>Open a folder, tap +, choose the photos, videos, audio or documents and confirm.</p>"
                    + "<h2>Forgot a folder PIN</h2><p>Tap the lock of the folder and choose Forgot PIN: the PIN is mailed to your recovery email.</p>"
                    + "<h2>Hidden icon</h2><p>Dial **your PIN to open the app.</p>"
                    + "<p><a href=\"privacy.html\">Privacy policy</a></p>"));
        } else if (page.equals("help/privacy.html")) {
            send(exchange, 200, "text/html", page("Privacy policy",
                    "<p>Your hidden files stay on your device. Your PIN and recovery email are kept encrypted and are used only to unlock the app and to mail you a reset.</p>"));
        } else if (page.equals("open.php")) {
            send(exchange, 200, "text/html", page("Open the app with a hidden icon",
                    "<p>With the icon hidden, dial **your PIN (for example **1234) and press call: the lock screen opens.</p>"));
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private void writeMail(String kind, String to, String subject, String body) throws IOException {
        File mail = new File(outbox, String.format("%04d-%s.txt", mailCount.incrementAndGet(), kind));
        OutputStream out = new FileOutputStream(mail);
        try {
            out.write(("To: " + to + "\nSubject: " + subject + "\n\n" + body + "\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery == null)
            return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static String value(Map<String, String> query, String name) {
        String value = query.get(name);
        return value == null ? "" : value.trim();
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + body + "</body></html>";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
