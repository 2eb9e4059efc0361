// Stand-in for the obfuscated SMTP mail library's send callback (the library cannot be had).
package mail;

public interface SendCallback {
    void onSendStart();

    void onSendSuccess();

    void onSendFailed(String errorMsg);
}
