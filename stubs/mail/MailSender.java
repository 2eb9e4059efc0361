// Stand-in for the obfuscated SMTP mail sender: no mail server can be had, so send() puts the message in a local outbox.
package mail;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MailSender {
    /** A message handed to the sender. */
    public static class Message {
        public final String from;
        public final String fromName;
        public final String to;
        public final String subject;
        public final String body;

        Message(String from, String fromName, String to, String subject, String body) {
            this.from = from;
            this.fromName = fromName;
            this.to = to;
            this.subject = subject;
            this.body = body;
        }
    }

    private static final List<Message> OUTBOX = Collections.synchronizedList(new ArrayList<>());

    private String from;
    private String fromName;
    private String host;
    private String to;
    private String subject;
    private String body;
    private SendCallback callback;

    /** Messages sent since the process started. */
    public static List<Message> outbox() {
        return OUTBOX;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    /** Password: unused without a server. */
    public void setPassword(String password) {
    }

    public void setHost(String host) {
        this.host = host;
    }

    /** Port: unused without a server. */
    public void setPort(int port) {
    }

    /** SSL/TLS: unused without a server. */
    public void setSsl(boolean ssl) {
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCallback(SendCallback callback) {
        this.callback = callback;
    }

    /** Sends on the main thread's queue: start, then success, or failure without a host or recipient. */
    public void send() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (callback != null) {
                callback.onSendStart();
            }
            if (host == null || to == null || !to.contains("@")) {
                if (callback != null) {
                    callback.onSendFailed("No host or recipient");
                }
                return;
            }
            OUTBOX.add(new Message(from, fromName, to, subject, body));
            if (callback != null) {
                callback.onSendSuccess();
            }
        });
    }
}
