/*
 * Stand-in for the payment SDK's gateway (com.prisalia), a billing service: a plain HTTP server on a
 * loopback port. It checks each request as the SDK's AccountRequstBean builds it: the form fields
 * encryptData, encryptKey, agencyId, signData, tranCode and sign, where sign is the SHA-256 hex of the
 * sorted non-empty fields "k=v&..." followed by "&key=" and the SDK's default merchant key (UTF-8).
 * It opens the envelope (encryptKey: the AES key under this gateway's RSA key, whose public half ships
 * as src/main/assets/GHT_ROOT.pem; encryptData: the XML request under that AES key) and checks that
 * its head names the same agencyId and tranCode. Every payment is answered "not paid" (未支付) in the
 * shape AccountResponseBean reads: "encryptData=<ipay><head>..</head><body>..</body></ipay>" (that bean
 * neither decrypts the answer nor checks a signature on it). Each request is logged.
 * Run: java server.PayGateway [port]; the SDK is pointed at it with -Dprisalia.api_url=<url()>.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PayGateway {
    static final String MERCHANT_KEY = "UTF-8";
    public static final String NOT_PAID = "100099";
    // PKCS#8, the private half of GHT_ROOT.pem
    static final String PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQC5KlTi1LC5ZosiswaFY++y14K9"
            + "RZJqnpXNvN3lVxCok1U4Vehl3ebOZ28tKJJQUSCNVvi/SAIeyTP9YC+Iyn+iCedGnyDFV0C4OYCX"
            + "Um+B6MdS/dOdmydUe3EWd8uvk7HCibDrhCAcAtBMyqw5azxFR2lrYZ6dET4/eixXBM79tEHwBK+G"
            + "ENOlFtSY/+8gFo/qin3Z3/B6VEAuKTu9EcV8k3grzwg8ca+hMiDyVtSYDa0ZWfq7nUuBe87ymBqn"
            + "6nT/AY53me9IM8M26GMR3ikgsgnR+0ebJLy30IiAby+/IC8Tb3JNBaU/nU8Guil/Wdvn5fmvuriK"
            + "6gjUP+7XxUTVAgMBAAECggEAHn/OrUbWTdDfqxlXl3d0vyheBGS7b2zBWmWOcTJhmpAbZzpIm3rX"
            + "rnjSva/4mwUkj6iwiU/y6so+Z4ZFM3VosjKKZz4FF6w9tfqMEqDFSt3M8yppsFn4Ok3+PHKtWLVt"
            + "qrr5ABoVGzgKwmisbJAcGdc05zc++Tp4CTGhBbuo3UM1u5AAkEbaceQHAey+fkLCCYGjUxptz3md"
            + "ueSqdsXDIsWKCe0AA8nVxWNLO6JiIvshRRWa49fiOXeLkADI848rIZAg9wKNbU/TG9E0VlWQmf/z"
            + "03kFNEDSqtvGI/LRdwiunvNLg3dgVmbiVy3Oo8PLawVX85dlrkj7Y+b/fIVQ4wKBgQDywpCgddr6"
            + "dF59x0WJhkAwRZIpFSLm8ajhvL4zPQE3GWPcqxYP807aLxX3FbV3OX5szpyPWYA6LM2iFpfA6T+T"
            + "dbeHBLogrk5nvCq5bvN1yz0JRvm/tfSO49f0aKJ2ZiX4lf6oKJvkalgKgNb5vB6cT5XwAjmGwIyC"
            + "2R1K+pYI0wKBgQDDQ6AUMelRkey9bXBpbUVXU3YSg8nrprbTkEQauQff7UhOpKdj+QvHAoVxkOTA"
            + "pM8gKS+jwE6jcVdtyDoEzBdheDNFF7uimuTWZislvH/v2F3lXAKmL0wN0fv6SKNLvntywzpiWuOh"
            + "KbbwpDEYRWqwoxrNWCFP4m+qSJhjUK1ytwKBgQDBvEDLrgK6SlB2tKdsH3XukDcbDkEyab3LmWN5"
            + "ZMAphtvJachLpnNRcK5o6CxQH9QjZahQRq8svkDFkJ4/WGZielmjKUSZfEIaS3MVVdR6N15YnwoF"
            + "02J+/pqD9VVihBbdkmcPMIlo+u2UREpMN7N+L42LY1shjV0Vt8vG4MEH/QKBgGRiM72uGyDQQEDy"
            + "LkRE5M0MHztNfVUklAEXvatvTFkWh4HGrDd9JUzeQvQrZS6Ui9cg1Vj92G+2KRhLQ2iL88ksHk96"
            + "7/+cWeDPDYeM7MjFFyB+uO3uis7gEQaOqUSbXKOXMkC2MSf9Zgs4nfS4Wy0L7Q98K0QCSR3lzFHi"
            + "fAjpAoGBAPGGziU2++ZKDqQgvbpjWJvK8xae7pkmyBpB5JfM0xOI947BYNWJLzL2qLvkm7UsBusz"
            + "oHvV/TZ2g9RSFofhF5Zjdv8RAMvbs+E4QMJ/TZBIauDiIFJSee30xSpftGo4e61+zb5AzqWB9536"
            + "S8N60NGJH3Hj4uoWK3K0e4EB/w7H";

    final HttpServer server;
    /** The last request's form fields and its opened XML, as logged. */
    public volatile Map<String, String> lastRequest;
    public volatile String lastXml;

    public PayGateway(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("PayGateway " + new PayGateway(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = new TreeMap<>();
        for (String pair : new String(read(exchange.getRequestBody()), "UTF-8").split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        String xml = open(form);
        String code = NOT_PAID;
        String msg = "未支付";
        if (!sign(form).equals(form.get("sign"))) {
            code = "100001";
            msg = "签名错误";
        } else if (xml == null || !tag(xml, "agencyId").equals(form.get("agencyId")) || !tag(xml, "tranCode").equals(form.get("tranCode"))) {
            code = "100002";
            msg = "报文错误";
        }
        lastRequest = form;
        lastXml = xml;
        System.out.println("PayGateway " + exchange.getRequestURI().getPath() + " " + form.keySet() + " " + xml + " -> " + code + " " + msg);
        byte[] body = ("encryptData=<?xml version=\"1.0\" encoding=\"UTF-8\"?><ipay><head><respCode>" + code + "</respCode><respMsg>" + msg
                + "</respMsg><reqMsgId>" + tag(xml, "reqMsgId") + "</reqMsgId></head><body><tokenId>" + tag(xml, "tokenId")
                + "</tokenId><pay_result>0</pay_result></body></ipay>").getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static String sign(Map<String, String> form) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (!"sign".equals(field.getKey()) && !field.getValue().isEmpty()) {
                sb.append(field.getKey()).append('=').append(field.getValue()).append('&');
            }
        }
        sb.append("key=").append(MERCHANT_KEY);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    static String open(Map<String, String> form) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
            byte[] aesKey = rsa.doFinal(Base64.getMimeDecoder().decode(form.get("encryptKey")));
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            return new String(aes.doFinal(Base64.getMimeDecoder().decode(form.get("encryptData"))), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml == null ? "" : xml);
        return m.find() ? m.group(1) : "";
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
