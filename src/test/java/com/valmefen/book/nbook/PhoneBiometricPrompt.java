package com.valmefen.book.nbook;

import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.Executor;

/**
 * A phone's biometric prompt: when the sensor accepts the finger, it hands back the CryptoObject
 * it was given (its key now unlocked). Robolectric's prompt answers success without it.
 */
@Implements(BiometricPrompt.class)
public class PhoneBiometricPrompt extends ShadowBiometricPrompt {
    private static BiometricPrompt.CryptoObject crypto;
    private static Executor executor;
    private static BiometricPrompt.AuthenticationCallback callback;

    @Override
    @Implementation
    protected void authenticate(BiometricPrompt.CryptoObject crypto, CancellationSignal cancel, Executor executor,
                                BiometricPrompt.AuthenticationCallback callback) {
        PhoneBiometricPrompt.crypto = crypto;
        PhoneBiometricPrompt.executor = executor;
        PhoneBiometricPrompt.callback = callback;
        super.authenticate(crypto, cancel, executor, callback);
    }

    /** The sensor accepts the finger shown to the current prompt. */
    public static void fingerAccepted() {
        BiometricPrompt.AuthenticationResult result = ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult.class,
                ClassParameter.from(BiometricPrompt.CryptoObject.class, crypto),
                ClassParameter.from(int.class, 2 /* AUTHENTICATION_RESULT_TYPE_BIOMETRIC */));
        BiometricPrompt.AuthenticationCallback answer = callback;
        executor.execute(() -> answer.onAuthenticationSucceeded(result));
        crypto = null;
        callback = null;
    }
}
