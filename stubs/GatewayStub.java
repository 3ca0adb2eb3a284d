/*
 * GatewayStub: a stand-in for the messaging gateway, which cannot be had here. It is not the real
 * gateway: a small HTTP server on loopback that keeps accounts, credit, messages and their states in
 * memory and computes every reply from them. Billing is not rebuilt: credit starts at 0 (unpaid).
 *
 *   POST /gateway  the method's name, then its string arguments, each written with writeUTF; the
 *                  reply is strings written the same way (RpcClient is the caller).
 *   POST /sms      form fields "from" and "text": the SMS a user texts with the password to
 *                  confirm the account. The app never calls it.
 *
 * Start: java stubs/GatewayStub.java [port]   (port 8642 by default, as the JAD's Gateway-URL)
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GatewayStub {

    static class Account {
        String name, surname, email, country, password;
        boolean active;
        int count;
    }

    static class Message {
        String from, to, text, time;
        int state = -1; // -1 waiting, 1 fetched, 0 read
    }

    final Map<String, Account> accounts = new HashMap<String, Account>();
    final List<Message> messages = new ArrayList<Message>(); // a message's key is its index + 1
    final Set<String> smsIds = new HashSet<String>();
    final List<String> invitations = new ArrayList<String>();
    final HttpServer server;

    GatewayStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/gateway", this::gateway);
        server.createContext("/sms", this::sms);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        GatewayStub stub = new GatewayStub(args.length > 0 ? Integer.parseInt(args[0]) : 8642);
        System.out.println("Gateway stand-in on http://127.0.0.1:" + stub.server.getAddress().getPort());
    }

    private void gateway(HttpExchange exchange) throws IOException {
        DataInputStream in = new DataInputStream(exchange.getRequestBody());
        String method = in.readUTF();
        List<String> args = new ArrayList<String>();
        try {
            while (true) {
                args.add(in.readUTF());
            }
        } catch (EOFException end) {
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (String value : answer(method, args)) {
            out.writeUTF(value);
        }
        reply(exchange, bytes.toByteArray());
    }

    private void sms(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String field : new String(readAll(exchange.getRequestBody()), "UTF-8").split("&")) {
            String[] pair = field.split("=", 2);
            form.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
        }
        reply(exchange, (confirm(form.get("from"), form.get("text")) ? "confirmed\n" : "not confirmed\n").getBytes("UTF-8"));
    }

    synchronized boolean confirm(String from, String text) {
        Account account = accounts.get(from);
        if (account == null || text == null || !account.password.equals(text.trim())) {
            return false;
        }
        account.active = true;
        return true;
    }

    synchronized List<String> answer(String method, List<String> a) {
        List<String> reply = new ArrayList<String>();
        String number = a.isEmpty() ? "" : a.get(0);
        Account account = accounts.get(number);
        switch (method) {
        case "register": // mobile, name, surname, email, country, password
            if (number.isEmpty()) {
                reply.add("false");
                break;
            }
            if (account == null) {
                accounts.put(number, account = new Account());
            }
            account.name = a.get(1);
            account.surname = a.get(2);
            account.email = a.get(3);
            account.country = a.get(4);
            account.password = a.get(5);
            account.active = false;
            reply.add("true");
            break;
        case "checkActive": // mobile, password
            reply.add(account != null && account.active && account.password.equals(a.get(1)) ? "1" : "0");
            break;
        case "getCount":
            reply.add(String.valueOf(account == null ? 0 : account.count));
            break;
        case "lookup": // from, text, to
            Account to = accounts.get(a.get(2));
            if (to != null && to.active) {
                Message message = new Message();
                message.from = number;
                message.text = a.get(1);
                message.to = a.get(2);
                message.time = new SimpleDateFormat("yyyy-M-d H:mm:ss").format(new Date());
                messages.add(message);
                reply.add("0");
            } else if (account == null || account.count < 50) {
                reply.add("-1");
            } else {
                account.count -= 50;
                String id = String.valueOf(smsIds.size() + 1);
                smsIds.add(id);
                reply.add("000{I=" + id + "}");
            }
            break;
        case "sendMessage": // from, to, text: the state of the newest such message
            int state = -1;
            for (Message message : messages) {
                if (message.from.equals(number) && message.to.equals(a.get(1)) && message.text.equals(a.get(2))) {
                    state = message.state;
                }
            }
            reply.add(String.valueOf(state));
            break;
        case "getStatus":
            reply.add(smsIds.contains(number) ? "0" : "-1");
            break;
        case "getInfo": // "waiting unread"
            int unread = 0;
            for (Message message : messages) {
                if (message.to.equals(number) && message.state != 0) {
                    unread++;
                }
            }
            reply.add(waiting(number).size() + " " + unread);
            break;
        case "invoke": // a count, then sender, text, time, read flag and key for each
            List<Message> waiting = waiting(number);
            reply.add(String.valueOf(waiting.size()));
            for (Message message : waiting) {
                Collections.addAll(reply, message.from, message.text, message.time, "0",
                        String.valueOf(messages.indexOf(message) + 1));
            }
            break;
        case "verify":
            for (Message message : waiting(number)) {
                message.state = 1;
            }
            break;
        case "isActive": // key: marks that message read
            int key = number.matches("[0-9]{1,9}") ? Integer.parseInt(number) : 0;
            if (key >= 1 && key <= messages.size()) {
                messages.get(key - 1).state = 0;
            }
            reply.add(String.valueOf(key >= 1 && key <= messages.size()));
            break;
        case "authorize": // target, name: the invitation texted to target
            if (!number.isEmpty()) {
                invitations.add(number + ": " + a.get(1) + " invites you to text each other for free");
                System.out.println("invitation texted to " + invitations.get(invitations.size() - 1));
            }
            reply.add(String.valueOf(!number.isEmpty()));
            break;
        default:
            throw new IllegalArgumentException(method);
        }
        return reply;
    }

    private List<Message> waiting(String number) {
        List<Message> waiting = new ArrayList<Message>();
        for (Message message : messages) {
            if (message.to.equals(number) && message.state == -1) {
                waiting.add(message);
            }
        }
        return waiting;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
