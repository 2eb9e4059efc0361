// Stand-in for the obfuscated SMTP mail library's send callback (the library cannot be had).
package d.d.b.g;

public interface e_2 {
    void onSendStart();

    void onSendSuccess();

    void onSendFailed(String errorMsg);
}
