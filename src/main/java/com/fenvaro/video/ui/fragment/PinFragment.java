/*
 * Runs the PIN screen, which sets a new 4-digit PIN or checks one against the PIN saved in
 * SpUtils. With no saved PIN, a finished entry opens EmailFragment in setup mode with the new PIN.
 * With a saved PIN, a match opens PrivateVideoFragment and a mismatch shakes the dots, vibrates
 * and clears the entry. A "forget" link opens EmailFragment in retrieve mode.
 */
package com.fenvaro.video.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenvaro.pinview.pin.IndicatorDots;
import com.fenvaro.pinview.pin.PinLockView;
import com.fenvaro.pinview.pin.PinLockListener;
import com.fenvaro.video.R;
import com.fenvaro.video.utils.SpUtils;

public class PinFragment extends Fragment {
    public static final String TAG = PinFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pin, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        IndicatorDots indicatorDots = view.findViewById(R.id.pin_indicator_dots);
        PinLockView lockView = view.findViewById(R.id.pin_view);
        AppCompatTextView textView = view.findViewById(R.id.tv_input_pin);
        AppCompatTextView tvForget = view.findViewById(R.id.tv_forget_pin);

        // An empty stored value means no PIN has been set up yet.
        String pin = SpUtils.getInstance(requireActivity()).getString("pin_code", "");

        boolean isPinSetup = !TextUtils.isEmpty(pin);
        textView.setText(isPinSetup ? R.string.enter_pin_code : R.string.set_pin);
        tvForget.setVisibility(isPinSetup ? View.VISIBLE : View.GONE);
        // Reuses an EmailFragment already registered under its tag, or else creates one with no
        // PIN, which opens it in forget mode.
        tvForget.setOnClickListener(v -> {
            EmailFragment fragment = (EmailFragment) requireActivity().getSupportFragmentManager().findFragmentByTag(EmailFragment.TAG);
            if (fragment == null) {
                fragment = EmailFragment.newInstance();
            }
            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack(EmailFragment.TAG);
            fragmentTransaction.replace(R.id.fl_container, fragment, EmailFragment.TAG);
            fragmentTransaction.commit();
        });

        Vibrator vibrator = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // 抖动效果
        TranslateAnimation anim = new TranslateAnimation(-7.5f, 7.5f, 0f, 0f);
        anim.setInterpolator(new OvershootInterpolator());
        // With two repeats in reverse mode the dots move three times, about 300 ms in all.
        anim.setDuration(100);
        anim.setRepeatCount(2);
        anim.setRepeatMode(Animation.REVERSE);

        // onComplete fires after four digits.
        lockView.setPinLength(4);
        indicatorDots.setIndicatorType(0);
        lockView.attachIndicatorDots(indicatorDots);
        lockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String pinCode) {
                // The new PIN is only passed on here; EmailFragment saves it once the email is
                // confirmed. The back stack entry lets back return to this screen.
                if (!isPinSetup) {
                    FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(EmailFragment.TAG);
                    fragmentTransaction.replace(R.id.fl_container, EmailFragment.newInstance(pinCode), EmailFragment.TAG);
                    fragmentTransaction.commit();
                } else {
                    if (!TextUtils.equals(pinCode, pin)) {
                        indicatorDots.startAnimation(anim);
                        // VibrationEffect exists only from API 26, so older devices use the plain
                        // duration call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vibrator.vibrate(30);
                        }
                        // Clears the digits so the user can try again.
                        lockView.resetPinLockView();
                    } else {
                        FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                        // A correct PIN replaces this screen without a back stack entry.
                        fragmentTransaction.replace(R.id.fl_container, new PrivateVideoFragment(), PrivateVideoFragment.TAG);
                        fragmentTransaction.commit();
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button behaves like the system back button.
            requireActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
