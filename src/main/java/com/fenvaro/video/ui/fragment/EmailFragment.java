/*
 * Collects and checks an email address in one of two modes, chosen in onCreate by whether a PIN
 * was passed in. In setup mode the user types the address twice; a match stores the PIN and email
 * in SpUtils and switches to PrivateVideoFragment. In forget mode, where the confirm field is
 * hidden, an address equal to the stored one has the stored PIN mailed to it through MailSender.
 * Each successful send records its time, and the next open of forget mode locks the button for the
 * rest of a two-minute wait. Text watchers enable the confirm button only while the input matches
 * the email pattern.
 */
package com.fenvaro.video.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenvaro.video.R;
import com.fenvaro.video.ui.widget.livedatabus.LiveDataBus;
import com.fenvaro.video.utils.KeyboardUtils;
import com.fenvaro.video.utils.SpUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import mail.MailSender;
import mail.SendCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = EmailFragment.class.getSimpleName();
    private static final String REGEX_EMAIL = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";

    private TextInputLayout mEmailInputLayout;
    private TextInputEditText mEmailEditText;
    private TextInputEditText mConfirmEditText;
    private TextInputLayout mConfirmEmailInputLayout;
    private AppCompatButton mConfirmButton;

    /**
     * Stays null when no arguments were given, which onCreate treats as empty.
     */
    private String mPinCode;

    private Pattern mPattern;
    private CountDownTimer mCountDownTimer;

    /**
     * True when there is no PIN to set up, so the screen retrieves the stored one instead.
     */
    private boolean isForgetPin;

    /**
     * With no arguments the fragment opens in forget-PIN mode.
     */
    public static EmailFragment newInstance() {
        return new EmailFragment();
    }

    /**
     * A non-empty PIN opens the setup flow; an empty string still gives forget mode.
     */
    public static EmailFragment newInstance(String pinCode) {
        EmailFragment fragment = new EmailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pin_code", pinCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shared by the main email field in both modes; in forget mode it is attached only once the
     * resend wait is over.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The error is cleared on every keystroke and set again in afterTextChanged only if
            // the whole text still fails the pattern.
            mEmailInputLayout.setErrorEnabled(false);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            Matcher matcher = mPattern.matcher(editable.toString());
            boolean isMatch = matcher.matches();
            if (!isMatch) {
                mEmailInputLayout.setErrorEnabled(true);
                mEmailInputLayout.setError(getResources().getString(R.string.email_error));
            }

            // Forget mode checks only the email field because the confirm field is hidden there.
            if (isForgetPin) {
                mConfirmButton.setEnabled(isMatch && mEmailEditText.getText() != null && mEmailEditText.getText().length() != 0);
            } else {
                mConfirmButton.setEnabled(isMatch && mEmailEditText.getText() != null && mEmailEditText.getText().length() != 0
                        && mConfirmEditText.getText() != null && mConfirmEditText.getText().length() != 0);

            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_email, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);
        AppCompatTextView textView = view.findViewById(R.id.tv_email_hint);
        AppCompatTextView tvPin = view.findViewById(R.id.tv_pin);
        mEmailInputLayout = view.findViewById(R.id.ti_email);
        mConfirmEmailInputLayout = view.findViewById(R.id.ti_confirm_email);
        mEmailEditText = view.findViewById(R.id.et_mail);
        mConfirmEditText = view.findViewById(R.id.et_confirm_mail);
        mConfirmButton = view.findViewById(R.id.btn_confirm);

        // Compiled before any watcher is attached, because every watcher and the timer's onFinish
        // read mPattern.
        mPattern = Pattern.compile(REGEX_EMAIL);
        mEmailEditText.requestFocus();

        if (isForgetPin) {
            // A new email can be sent only two minutes after the last one
            long lastSendTime = SpUtils.getInstance(requireActivity()).getLong("last_send_time", 0);
            // For example, a send 45 s ago gives 120000 - 45000 = 75000 ms left. If no send was
            // ever stored the default 0 makes this negative, so no timer runs.
            long countdownTime = 120000 - (System.currentTimeMillis() - lastSendTime);
            if (countdownTime > 0) {
                mCountDownTimer = new CountDownTimer(countdownTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows whole seconds left, so 74600 ms shows as "74s".
                        mConfirmButton.setText(String.format(getString(R.string.resend), millisUntilFinished / 1000 + "s"));
                    }

                    @Override
                    public void onFinish() {
                        // Typing during the wait never changes the button, because the watcher is
                        // not attached yet. The button state is worked out here from the current
                        // text and the watcher is attached afterwards.
                        mConfirmButton.setText(R.string.send);
                        if (mEmailEditText.getText() != null) {
                            Matcher matcher = mPattern.matcher(mEmailEditText.getText().toString());
                            boolean isMatch = matcher.matches();
                            mConfirmButton.setEnabled(isMatch && mEmailEditText.getText().length() != 0);
                        }
                        mEmailEditText.addTextChangedListener(mTextWatcher);
                    }
                };
                mCountDownTimer.start();
            } else {
                mConfirmButton.setText(R.string.send);
                mEmailEditText.addTextChangedListener(mTextWatcher);
            }
        } else {
            // Setup mode has no wait and attaches the watcher at once.
            mConfirmButton.setText(R.string.ok);
            mEmailEditText.addTextChangedListener(mTextWatcher);
        }
        mConfirmButton.setOnClickListener(this);

        // The confirm field checks its own text against the pattern, but enabling the button still
        // needs both fields to be non-empty.
        mConfirmEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mConfirmEmailInputLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Matcher matcher = mPattern.matcher(editable.toString());
                boolean isMatch = matcher.matches();
                if (!isMatch) {
                    mConfirmEmailInputLayout.setErrorEnabled(true);
                    mConfirmEmailInputLayout.setError(getResources().getString(R.string.email_error));
                }
                mConfirmButton.setEnabled(isMatch && mEmailEditText.getText() != null && mEmailEditText.getText().length() != 0
                        && mConfirmEditText.getText() != null && mConfirmEditText.getText().length() != 0);
            }

        });

        if (isForgetPin) {
            textView.setText(R.string.retrieve_email);
            // Forget mode only needs the stored address, so the PIN label and the confirm field
            // are hidden.
            tvPin.setVisibility(View.GONE);
            mConfirmEditText.setVisibility(View.GONE);
        } else {
            textView.setText(R.string.set_email);
            tvPin.setText("PIN: " + mPinCode);
        }
        KeyboardUtils.openKeyboard(requireActivity(), mEmailEditText);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // In forget mode the typed address, trimmed, must equal the email stored at setup.
            // Only then is the stored PIN mailed to it; otherwise an error shows on the field.
            if (isForgetPin) {
                mEmailInputLayout.setErrorEnabled(false);
                if (mEmailEditText.getText() == null) {
                    return;
                }
                String send = mEmailEditText.getText().toString().trim();
                String local = SpUtils.getInstance(requireActivity()).getString("pin_email", "");
                if (TextUtils.equals(send, local)) {
                    String pin = SpUtils.getInstance(requireActivity()).getString("pin_code", "");
                    sendEmail(send, pin);
                } else {
                    mEmailInputLayout.setErrorEnabled(true);
                    mEmailInputLayout.setError(getResources().getString(R.string.email_not_match));
                }
                KeyboardUtils.closeKeyboard(requireActivity(), mEmailEditText);
            } else {
                if (mEmailEditText.getText() == null || mConfirmEditText.getText() == null) {
                    return;
                }
                String email = mEmailEditText.getText().toString().trim();
                // Setup mode needs both trimmed entries to be equal before anything is saved.
                if (TextUtils.equals(email, mConfirmEditText.getText().toString().trim())) {
                    // Posts true on the "pin_setup" channel before the PIN and email are stored.
                    LiveDataBus.getInstance().with("pin_setup", Boolean.class).setValue(true);
                    SpUtils.getInstance(requireActivity()).put("pin_code", mPinCode);
                    SpUtils.getInstance(requireActivity()).put("pin_email", email);

                    // Swaps the container to the private videos and then removes this fragment in
                    // a second, separate transaction.
                    FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fl_container, new PrivateVideoFragment(), PrivateVideoFragment.TAG);
                    fragmentTransaction.commit();

                    FragmentTransaction removeTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                    removeTransaction.remove(this);
                    removeTransaction.commit();
                } else {
                    Toast.makeText(requireActivity(), R.string.email_not_match, Toast.LENGTH_SHORT).show();
                }

                // The keyboard is closed from whichever field has focus.
                if (mEmailEditText.isFocused()) {
                    KeyboardUtils.closeKeyboard(requireActivity(), mEmailEditText);
                }
                if (mConfirmEditText.isFocused()) {
                    KeyboardUtils.closeKeyboard(requireActivity(), mConfirmEditText);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onViewCreated, so the mode is fixed before the view is built.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPinCode = bundle.getString("pin_code", "");
        }
        // Both a null and an empty PIN give forget mode.
        isForgetPin = TextUtils.isEmpty(mPinCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick and onFinish do not touch views after the fragment is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            KeyboardUtils.closeKeyboard(requireActivity(), mEmailEditText);
            // Pops the back stack. In setup mode this fragment is also removed explicitly.
            requireActivity().getSupportFragmentManager().popBackStack();

            if (!isForgetPin) {
                FragmentTransaction removeTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                removeTransaction.remove(this);
                removeTransaction.commit();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the send with a progress dialog; the callbacks below drive the result UI.
     */
    private void sendEmail(String email, String pin) {
        ProgressDialog progressDialog = new ProgressDialog(requireActivity());
        progressDialog.setMessage(getString(R.string.sending));
        String body = "Your Video Player password is " + pin + ". Please use it to access the private folder.<br>"
                + "If we send the wrong address, please ignore it, thank you.<br><br>The Video Player Team";
        // SMTP sender settings
        MailSender sender = new MailSender();
        sender.setFrom("no-reply@videoapp.example");
        sender.setFromName("Video Player");
        sender.setPassword("YOUR_SMTP_PASSWORD");
        sender.setHost("smtp.mailgun.org");
        sender.setPort(587);
        sender.setSsl(true);

        sender.setTo(email);
        sender.setSubject("Retrieve password - Video Player");
        sender.setBody(body);

        sender.setCallback(new SendCallback() {
            @Override
            public void onSendStart() {
                // The progress dialog is shown only while the activity is not finishing.
                if (!requireActivity().isFinishing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSendSuccess() {
                // The result may come back after the fragment has left its activity; in that case
                // nothing is recorded or shown.
                if (getActivity() == null) {
                    return;
                }
                // This timestamp starts the two-minute resend countdown the next time the forget
                // screen opens.
                SpUtils.getInstance(getActivity()).put("last_send_time", System.currentTimeMillis());

                if (!getActivity().isFinishing()) {
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                    builder.setMessage(R.string.email_send_success);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                        // Confirming the success dialog pops back to the previous screen.
                        requireActivity().getSupportFragmentManager().popBackStack();
                        dialog.dismiss();
                    });

                    builder.show();
                }
            }

            @Override
            public void onSendFailed(String errorMsg) {
                if (getActivity() == null) {
                    return;
                }
                if (!getActivity().isFinishing()) {
                    progressDialog.dismiss();
                    // After a failure the time is not stored, so the user can try again at once.
                    Toast.makeText(getActivity(), R.string.email_send_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });

        sender.send();
    }
}
