import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The messaging gateway's client. Each call is one HTTP POST to url: the gateway's name for the
 * call and then its arguments, each written with writeUTF. The reply is read back the same way, as
 * strings.
 */
public class RpcClient
{
    /**
     * The gateway's address, the JAD's Gateway-URL, set when the MIDlet starts.
     */
    public static String url;

    private DataInputStream call(String method, String args[]) throws IOException
    {
        HttpConnection connection = (HttpConnection)Connector.open(url);

        try {

            connection.setRequestMethod(HttpConnection.POST);
            DataOutputStream out = connection.openDataOutputStream();
            out.writeUTF(method);

            for (int i = 0; i < args.length; i++)
                out.writeUTF(args[i]);

            out.close();

            InputStream in = connection.openInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte buffer[] = new byte[512];

            for (int n; (n = in.read(buffer)) != -1; )
                reply.write(buffer, 0, n);

            in.close();
            return new DataInputStream(new ByteArrayInputStream(reply.toByteArray()));

        } finally {

            connection.close();
        }
    }

    private String ask(String method, String args[]) throws IOException
    {
        return call(method, args).readUTF();
    }

    private int askInt(String method, String args[]) throws IOException
    {
        return Integer.parseInt(ask(method, args));
    }

    private boolean askBoolean(String method, String args[]) throws IOException
    {
        return "true".equals(ask(method, args));
    }

    public boolean register(String mobile, String name, String surname, String email, String country, String password) throws IOException
    {
        return askBoolean("register", new String[] {mobile, name, surname, email, country, password});
    }

    public boolean register(String mobile, String name, String surname, String email) throws IOException
    {
        return register(mobile, name, surname, email, "", "");
    }

    /**
     * 1 once the account is confirmed, else 0.
     */
    public int checkActive(String mobile, String password) throws IOException
    {
        return askInt("checkActive", new String[] {mobile, password});
    }

    /**
     * The account's credit count, 50 to a credit.
     */
    public int getCount(String mobile) throws IOException
    {
        return askInt("getCount", new String[] {mobile});
    }

    /**
     * Texts target an invitation from name.
     */
    public boolean invite(String target, String name) throws IOException
    {
        return askBoolean("authorize", new String[] {target, name});
    }

    /**
     * Marks the message with this key read.
     */
    public boolean markRead(String key) throws IOException
    {
        return askBoolean("isActive", new String[] {key});
    }

    /**
     * Sends text: "0" in-app to a member, "000{I=<id>}" as an SMS, "-1" without credit for it.
     */
    public String send(String from, String text, String to) throws IOException
    {
        return ask("lookup", new String[] {from, text, to});
    }

    /**
     * The state of that in-app message: -1 waiting, 1 fetched, 0 read.
     */
    public int getMessageState(String from, String to, String text) throws IOException
    {
        return askInt("sendMessage", new String[] {from, to, text});
    }

    /**
     * 0 once the SMS with this id is delivered, else -1.
     */
    public int getStatus(String id) throws IOException
    {
        return askInt("getStatus", new String[] {id});
    }

    /**
     * "waiting unread": how many messages wait for mobile, and how many of its messages are unread.
     */
    public String getInfo(String mobile) throws IOException
    {
        return ask("getInfo", new String[] {mobile});
    }

    /**
     * The waiting messages, each as sender, text, time, read flag and key.
     */
    public String[][] getMessages(String mobile) throws IOException
    {
        DataInputStream in = call("invoke", new String[] {mobile});
        String rows[][] = new String[Integer.parseInt(in.readUTF())][5];

        for (int i = 0; i < rows.length; i++)
            for (int j = 0; j < 5; j++)
                rows[i][j] = in.readUTF();

        return rows;
    }

    /**
     * Marks the waiting messages of mobile fetched.
     */
    public void markFetched(String mobile) throws IOException
    {
        call("verify", new String[] {mobile});
    }
}
