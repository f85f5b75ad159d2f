/*
 * Stand-in for the suite's server, which can't be had: the SOAP services (user manager, global keys,
 * suite preferences, mail with retained special-delivery content, password valets) and the plain
 * HTTPS addresses (vs.properties, servers.properties, availability, attachment upload and download,
 * EULA and help pages, drop-box templates), with all state in memory. It listens on 127.0.0.1 only,
 * over HTTPS with a self-signed certificate made by keytool; it signs the server time with an RSA key
 * pair of its own made by the project's moonbounce classes. Billing answers unpaid.
 *
 * Start: java -cp target/security.jar:target/lib/* standin.server.StandInServer PORT DIR
 * It writes into DIR: stand-in.p12 (its certificate and key), truststore.p12 (password changeit, for
 * the client's javax.net.ssl.trustStore), system-public-key.txt (for -Dvaultletsuite.system.public.key),
 * and attachments/. An optional DIR/vs-overrides.properties replaces or adds lines of the vs.properties served.
 */
package standin.server;

import com.lannotia.lib.ksoap.HttpTransportSE;
import com.lannotia.lib.moonbounce.RSAKeyGenerator;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.factories.RSAKeyFactory;
import com.lannotia.lib.moonbounce.factories.RSASignerFactory;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignerForByteArraysIF;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.ksoap.SoapObject;

public class StandInServer {

    static final String PASSWORD = "changeit";
    static final String HOST = "localhost";

    /** The mail domain: a name with a dot, as the client's address check (VaultletMailUtils) wants. */
    final Store store = new Store("localhost.localdomain");
    final int port;
    final File dir;
    private HttpServer http;
    private String certificateSignature;

    /** The system key pair, made once per process as the client's SystemPublicKey is read once per process. */
    private static RSAPrivateKeyIF systemPrivateKey;
    private static RSAPublicKeyIF systemPublicKey;
    private static RSASignerForByteArraysIF signer;

    public StandInServer(int port, File dir) {
        this.port = port;
        this.dir = dir;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: StandInServer PORT DIR");
            System.exit(2);
        }
        StandInServer server = new StandInServer(Integer.parseInt(args[0]), new File(args[1]));
        server.start();
        System.out.println("Stand-in server at https://" + HOST + ":" + server.port + "/vs2go/vs.properties; trust store "
            + new File(server.dir, "truststore.p12") + ", system public key in " + new File(server.dir, "system-public-key.txt"));
    }

    /** Makes the certificate, trust store and system key pair, then serves on 127.0.0.1. */
    public void start() throws Exception {
        dir.mkdirs();
        new File(dir, "attachments").mkdirs();
        File keyStoreFile = new File(dir, "stand-in.p12");
        File trustStoreFile = new File(dir, "truststore.p12");
        File certificateFile = new File(dir, "stand-in.cer");
        if (!keyStoreFile.exists()) {
            keytool("-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + HOST + ", O=Stand-in server", "-ext", "SAN=dns:" + HOST + ",ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD);
            trustStoreFile.delete();
        }
        if (!trustStoreFile.exists()) {
            keytool("-exportcert", "-alias", "stand-in", "-keystore", keyStoreFile.getPath(), "-storepass", PASSWORD,
                "-file", certificateFile.getPath());
            keytool("-importcert", "-noprompt", "-alias", "stand-in", "-file", certificateFile.getPath(),
                "-storetype", "PKCS12", "-keystore", trustStoreFile.getPath(), "-storepass", PASSWORD);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keyStoreFile);
        keyStore.load(in, PASSWORD.toCharArray());
        in.close();
        certificateSignature = new String(Hex.encode(((X509Certificate) keyStore.getCertificate("stand-in")).getSignature()), "UTF-8");
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        makeSystemKeyPair();
        FileOutputStream keyOut = new FileOutputStream(new File(dir, "system-public-key.txt"));
        keyOut.write(getSystemPublicKey().getBytes("UTF-8"));
        keyOut.close();

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http = https;
        http.setExecutor(Executors.newCachedThreadPool());
        soap("userMgrService", new UserMgrService(this));
        soap("globalKeyService", new UserMgrService(this));
        soap("vaultletSuiteService", new SuiteService(this));
        soap("vaultletMailService", new MailService(this));
        soap("passwordValetService", new ValetService(this));
        context("/vs2go/vs.properties", new Page() {
            public String answer(Map<String, String> q) throws IOException {
                return vsProperties();
            }
        });
        context("/directory/servers.properties", new Page() {
            public String answer(Map<String, String> q) {
                return store.emailDomain + "=" + url("/vs2go/services/vaultletMailService") + "\n";
            }
        });
        context("/vs2go/available.properties", new Page() {
            public String answer(Map<String, String> q) {
                return "available=true\n";
            }
        });
        context("/vs2go/dropbox/", new Page() {
            public String answer(Map<String, String> q) {
                // The code is addressed to the account the id names (the client fills "to" only when the name can't be URL-encoded)
                String to;
                try {
                    to = store.user(Long.parseLong(q.get("id"))).account + "@" + store.emailDomain;
                } catch (Exception e) {
                    return "<html><body><p>No account has the id " + html(q.get("id")) + ".</p></body></html>";
                }
                return "<html><body><form method=\"post\" action=\"" + url("/vs2go/pages/dropbox") + "\">"
                    + "<input type=\"hidden\" name=\"id\" value=\"" + html(q.get("id")) + "\"/>"
                    + "<input type=\"hidden\" name=\"to\" value=\"" + html(to) + "\"/>"
                    + "<p>Send a secure message to " + html(q.get("name")) + " &lt;" + html(to) + "&gt;</p>"
                    + "<textarea name=\"message\"></textarea><input type=\"submit\" value=\"Send\"/></form></body></html>";
            }
        });
        context("/vs2go/pages/", new Page() {
            public String answer(Map<String, String> q) {
                return null;
            }
        });
        http.createContext("/vs2go/attachments/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                attachment(exchange);
            }
        });
        http.start();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    String url(String path) {
        return "https://" + HOST + ":" + port + path;
    }

    private static synchronized void makeSystemKeyPair() throws Exception {
        if (signer == null) {
            SecureRandom random = new SecureRandom();
            RSAKeyGenerator generator = new RSAKeyGenerator(random);
            generator.generatePKPair();
            RSAKeyFactory keyFactory = new RSAKeyFactory(random);
            systemPrivateKey = keyFactory.getPrivateKey(generator, random, RSAKeyFactory.RSA_KEY_VERSION_2);
            systemPublicKey = keyFactory.getPublicKey(generator, random, RSAKeyFactory.RSA_KEY_VERSION_2);
            signer = new RSASignerFactory(random).getSignerForByteArrays(RSASignerFactory.RSA_SIGNER_VERSION_2);
        }
    }

    byte[] sign(byte[] data) throws Exception {
        synchronized (signer) {
            return signer.generateSignature(data, systemPrivateKey);
        }
    }

    /** Undoes what a client encrypted to the system public key. */
    byte[] decrypt(byte[] data) throws Exception {
        synchronized (signer) {
            systemPrivateKey.setInput(data);
            return systemPrivateKey.decrypt();
        }
    }

    /** The serialized public half of the system key, a new string at each call. */
    public String getSystemPublicKey() throws FatalCryptoException {
        return systemPublicKey.serializePublicKey();
    }

    private static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, command, 1, args.length);
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(HttpTransportSE.readAll(p.getInputStream()), "UTF-8");
        if (p.waitFor() != 0) {
            throw new IOException("keytool " + args[0] + " failed: " + output);
        }
    }

    /**
     * Every property the client reads at start and login, its addresses pointing here; the lines of
     * DIR/vs-overrides.properties, if there is one, follow and so replace or add to them.
     */
    String vsProperties() throws IOException {
        String services = url("/vs2go/services/");
        String pages = url("/vs2go/pages/");
        StringBuffer p = new StringBuffer();
        for (String service : new String[] {"userMgr", "vaultletSuite", "vaultletMail", "globalKey", "passwordValet"}) {
            p.append(service).append("ServiceName=urn:").append(service).append("Service\n");
            p.append(service).append("ServiceUrl=").append(services).append(service).append("Service\n");
        }
        p.append("email.domain=@").append(store.emailDomain).append('\n');
        p.append("app.title=Security\napp.version=stand-in\n");
        p.append("ssl.server.host.name=").append(HOST).append("\nssl.server.port=").append(port).append('\n');
        p.append("ssl.certificate.issued.to=CN=").append(HOST).append("\nssl.certificate.signature=").append(certificateSignature).append('\n');
        p.append("availability.url=").append(url("/vs2go/available.properties")).append('\n');
        p.append("attachment.uploader.url=").append(url("/vs2go/attachments/upload")).append('\n');
        p.append("attachment.downloader.url=").append(url("/vs2go/attachments/download")).append('\n');
        p.append("sd.attachment.downloader.url=").append(url("/vs2go/attachments/sd-download")).append('\n');
        p.append("dropbox.popup.generator.url=").append(url("/vs2go/dropbox/popup")).append('\n');
        p.append("dropbox.embeddable.iframe.generator.url=").append(url("/vs2go/dropbox/iframe")).append('\n');
        for (String page : new String[] {"tos", "latest.system.msg", "faq", "forums", "contact.us", "download.page", "beta.nda",
                "passphrase.reset", "parent.website", "security.vs.convenience", "vaultletmail.help", "passwordvalet.help",
                "vaultletfiler.help", "pricing.details", "privacy.details", "why.should.i.signup", "free.vaultletmail",
                "free.passwordvalet", "free.vaultletfiler", "subscription.vaultletmail", "subscription.passwordvalet",
                "subscription.vaultletfiler", "default"}) {
            p.append(page).append(".url=").append(pages).append(page).append(".html\n");
        }
        p.append("secbox.toplevel.url.0=").append(pages).append("secbox.html\nsecbox.vaultletsuite.url.0=").append(pages).append("secbox.html\n");
        p.append("maintenance.clock.enabled=false\nnagafier.interval=7\nmax.session.hours.before.forcing.logout=12\n");
        p.append("server.time.zone=GMT\nproduction.version=false\nuse.pre.v299.server.timestamp=false\nenable.specialdelivery=true\n");
        p.append("soap.proxy.uses.gzip.to.receive=true\nsoap.proxy.uses.gzip.to.send=true\n");
        p.append("collect.method.call.stats=true\ncollect.bandwidth.usage.stats=true\nuse.incremental.message.fetch=false\n");
        p.append("min.build.date=0\nmin.build.time=0\ntrusted.html.sender.address.count=0\nsale.enabled=false\n");
        p.append("account.mgr.credit.card.payment.enabled=true\naccount.mgr.gold.subscription.enabled=true\naccount.mgr.payment.by.referral.enabled=false\n");
        p.append("blue.price.usd.monthly=2.95\nblue.price.usd.yearly=29.95\ngold.price.usd.monthly=4.95\ngold.price.usd.yearly=49.95\n");
        for (String level : new String[] {"basic", "blue", "gold"}) {
            p.append("maximum.").append(level).append(".megabytes.storage.on.server=100\n");
            p.append("maximum.").append(level).append(".messages.on.server=1000\n");
            p.append("maximum.").append(level).append(".service.attachment.bytes=10485760\n");
            p.append("max.days.messages.stored.on.server.").append(level).append("=365\n");
        }
        p.append("maximum.body.bytes=1048576\nmaximum.constrained.attachment.bytes=1048576\nmaximum.constrained.attachment.and.body.bytes=2097152\n");
        p.append("maximum.count.overage.warnings.before.deletion=3\nserver.deletion.interval.for.convenience.strategy=30\n");
        for (String strategy : new String[] {"security", "convenience"}) {
            p.append(strategy).append(".minimum.passphrase.length=8\n").append(strategy).append(".good.passphrase.length=12\n");
            p.append(strategy).append(".better.passphrase.length=16\n").append(strategy).append(".best.passphrase.length=20\n");
        }
        for (String contact : new String[] {"help", "bugs", "info", "rfe", "subscriptions", "account.wizard"}) {
            p.append("contact.address.").append(contact).append('=').append(contact.replace('.', '-')).append('@').append(store.emailDomain).append('\n');
        }
        p.append("contact.address.payments=payments@").append(store.emailDomain).append('\n');
        p.append("contact.address.subscription.cancellations=cancellations@").append(store.emailDomain).append('\n');
        File overrides = new File(dir, "vs-overrides.properties");
        return overrides.isFile() ? p + new String(HttpTransportSE.readAll(new FileInputStream(overrides)), "UTF-8") : p.toString();
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /** A plain page or properties file built from the query. */
    interface Page {
        String answer(Map<String, String> query) throws Exception;
    }

    private void context(final String path, final Page page) {
        http.createContext(path, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    String body = page.answer(query(exchange));
                    if (body == null) {
                        String name = exchange.getRequestURI().getPath().substring(path.length()).replace(".html", "");
                        body = "<html><head><title>" + html(name) + "</title></head><body><h1>" + html(name)
                            + "</h1><p>This page is served by the stand-in server on this machine.</p></body></html>";
                    }
                    send(exchange, 200, body.startsWith("<") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8", body.getBytes("UTF-8"));
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", e.toString().getBytes("UTF-8"));
                }
            }
        });
    }

    private void soap(String name, final Service service) {
        http.createContext("/vs2go/services/" + name, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String answer;
                int status = 200;
                try {
                    InputStream in = exchange.getRequestBody();
                    if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                        in = new GZIPInputStream(in);
                    }
                    SoapObject call = HttpTransportSE.parseEnvelope(in);
                    answer = HttpTransportSE.writeEnvelope(service.answer(call));
                } catch (Store.Fault f) {
                    status = 500;
                    answer = HttpTransportSE.writeFault("soapenv:Server", f.toXml());
                } catch (Exception e) {
                    status = 500;
                    answer = HttpTransportSE.writeFault("soapenv:Server", e.toString());
                }
                byte[] body = answer.getBytes("UTF-8");
                String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
                if (accept != null && accept.indexOf("gzip") >= 0) {
                    exchange.getResponseHeaders().set("Content-Encoding", "gzip");
                    body = HttpTransportSE.gzip(body);
                }
                send(exchange, status, "text/xml; charset=utf-8", body);
            }
        });
    }

    /**
     * Attachment files, kept per mail in DIR/attachments/MAILID/. upload (POST, the body is the file,
     * by the mail's sender) and download (by its sender or recipient) take the digest in the query:
     * account, timestamp, random, digest, userId, and the mailId; sd-download takes instead the challenge
     * secret of a special-delivery mail, encrypted to the system key, as retained content does.
     */
    private void attachment(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> q = query(exchange);
            String action = exchange.getRequestURI().getPath().substring("/vs2go/attachments/".length());
            String name = q.get("file") == null ? "" : new File(q.get("file")).getName();
            MailRecord mail = null;
            synchronized (store) {
                if (action.equals("sd-download")) {
                    byte[] secret = decrypt(Base64.decode(q.get("challengeToken")));
                    for (MailRecord m : store.mails.values()) {
                        if (!m.isExpired() && MailService.isChallengeMet(m, secret)) {
                            mail = m;
                        }
                    }
                    if (mail == null) {
                        send(exchange, 403, "text/plain", new byte[0]);
                        return;
                    }
                } else {
                    Vector digest = new Vector();
                    digest.add(q.get("account"));
                    digest.add(q.get("timestamp"));
                    digest.add(q.get("random"));
                    digest.add(q.get("digest"));
                    digest.add(q.get("userId"));
                    Store.User u;
                    try {
                        u = store.authenticate(digest);
                    } catch (Store.Fault f) {
                        send(exchange, 403, "text/plain", f.getMessage().getBytes("UTF-8"));
                        return;
                    }
                    mail = store.mails.get(Long.valueOf(q.get("mailId")));
                    if (mail == null || mail.isExpired() || (mail.senderId != u.id && (action.equals("upload") || mail.recipientId != u.id))) {
                        send(exchange, 410, "text/plain", new byte[0]);
                        return;
                    }
                }
            }
            File file = new File(new File(new File(dir, "attachments"), Long.toString(mail.id)), name);
            if (action.equals("upload")) {
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                out.write(HttpTransportSE.readAll(exchange.getRequestBody()));
                out.close();
                send(exchange, 200, "text/plain", name.getBytes("UTF-8"));
                return;
            }
            if (name.length() == 0 || !file.isFile()) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            send(exchange, 200, "application/octet-stream", HttpTransportSE.readAll(new FileInputStream(file)));
        } catch (Exception e) {
            send(exchange, 400, "text/plain", e.toString().getBytes("UTF-8"));
        }
    }
}
