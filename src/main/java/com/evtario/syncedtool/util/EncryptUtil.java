package com.evtario.syncedtool.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * Class for encrypting the user access token.
 * The token is encrypted with an AES secret key, which is itself wrapped with an RSA
 * key pair held in the AndroidKeyStore and stored in {@link SharedPreferences}.
 */
public class EncryptUtil {

    public static final String ENCRYPT_DATA_SHARED_PREFERENCE = "SyncedToolPreferences";
    private static final String KEY_ALIAS = "syncedtool";
    private static final String TAG = EncryptUtil.class.getSimpleName();
    private static final String RSA_MODE = "RSA/ECB/PKCS1Padding";
    private static final String AES_MODE = "AES/ECB/PKCS7Padding";
    private static final String ENCODING = "UTF-8";
    private static final String PREF_PUBLIC_KEY = "public_key";
    private static final String ANCHOR_KEYSTORE = "AndroidKeyStore";

    public static void generateKeyPairs(Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance(ANCHOR_KEYSTORE);
            keyStore.load(null);
            if (!keyStore.containsAlias(KEY_ALIAS)) {
                // Create new key if needed
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                end.add(Calendar.YEAR, 30);
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(KEY_ALIAS)
                        .setSubject(new X500Principal("CN=" + KEY_ALIAS))
                        .setSerialNumber(BigInteger.TEN)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", ANCHOR_KEYSTORE);
                keyPairGenerator.initialize(spec);
                keyPairGenerator.generateKeyPair();
            }
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Encrypt the given bytes using the RSA method.
     * Those bytes will be the secret key.
     *
     * @param secret The bytes to encrypt
     * @return The encrypted bytes, or null if the encryption failed.
     */
    private static byte[] rsaEncrypt(byte[] secret) {
        byte[] bytes = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(ANCHOR_KEYSTORE);
            keyStore.load(null);
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(KEY_ALIAS, null);
            // Encrypt the text
            Cipher inputCipher = Cipher.getInstance(RSA_MODE);
            inputCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(
                    outputStream, inputCipher);
            cipherOutputStream.write(secret);
            cipherOutputStream.close();

            bytes = outputStream.toByteArray();
        } catch (Exception e) {
            handleException(e);
        }
        return bytes;
    }

    /**
     * Decrypt the given bytes using the private key.
     *
     * @param encrypted The RSA-encrypted bytes
     * @return The decrypted bytes, or null if the decryption failed.
     */
    private static byte[] rsaDecrypt(byte[] encrypted) {
        byte[] bytes = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(ANCHOR_KEYSTORE);
            keyStore.load(null);
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(KEY_ALIAS, null);
            Cipher output = Cipher.getInstance(RSA_MODE);
            output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
            CipherInputStream cipherInputStream = new CipherInputStream(
                    new ByteArrayInputStream(encrypted), output);
            ArrayList<Byte> values = new ArrayList<>();
            int nextByte;
            while ((nextByte = cipherInputStream.read()) != -1) {
                values.add((byte)nextByte);
            }
            bytes = new byte[values.size()];
            for(int i = 0; i < bytes.length; i++) {
                bytes[i] = values.get(i);
            }
        } catch (Exception e) {
            handleException(e);
        }
        return bytes;
    }

    /**
     * Generate the secret key and store it in the
     * {@link SharedPreferences}.
     *
     * @param context The Application Context
     * @return A {@link Key}.
     */
    private static Key generateSecretKey(Context context) {
        SecureRandom secureRandom = new SecureRandom();
        byte[] bytes = new byte[16];
        secureRandom.nextBytes(bytes);
        byte[] encryptedBytes = rsaEncrypt(bytes);
        // Base64-encode so the wrapped key can be stored as a string
        String encodedBase64 = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        SharedPreferences prefs = context.getSharedPreferences(ENCRYPT_DATA_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_PUBLIC_KEY, encodedBase64);
        // Write synchronously
        editor.commit();
        // Decrypt and return the secret key
        byte[] encryptedKey = Base64.decode(encodedBase64, Base64.DEFAULT);
        byte[] decryptedKey = rsaDecrypt(encryptedKey);
        return new SecretKeySpec(decryptedKey, "AES");
    }

    /**
     * Reads the wrapped secret key from the {@link SharedPreferences},
     * decrypts it and returns it.
     *
     * @param context The Application Context
     * @return A {@link Key}
     */
    private static Key getSecretKey(Context context) {
        byte[] decryptedKey = null;
        byte[] encryptedKey = Base64.decode(context.getSharedPreferences(ENCRYPT_DATA_SHARED_PREFERENCE, Context.MODE_PRIVATE)
                .getString(PREF_PUBLIC_KEY, null), Base64.DEFAULT);
        decryptedKey = rsaDecrypt(encryptedKey);
        return new SecretKeySpec(decryptedKey, "AES");
    }

    /**
     * The method to encrypt the {@code input} token.
     *
     * @param context       The Application Context
     * @param isAccessToken If true, a new secret key is generated and stored before encrypting.
     * @param input         The token bytes
     * @return The encrypted token, Base64 encoded, and null if the encryption failed.
     */
    public static String encryptToken(Context context, boolean isAccessToken, byte[] input) {
        String encryptedBase64Encoded = null;
        byte[] encryptedBytes;
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            if (isAccessToken) {
                cipher.init(Cipher.ENCRYPT_MODE, generateSecretKey(context));
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(context));
            }
            encryptedBytes = cipher.doFinal(input);
            encryptedBase64Encoded = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            Log.d(TAG, "encryptedBase64Encoded  >>> " + encryptedBase64Encoded);
        } catch (Exception e) {
            handleException(e);
        }
        return encryptedBase64Encoded;
    }

    /**
     * The method to decrypt the token.
     *
     * @param context        The Application Context
     * @param encryptedToken The encrypted token bytes
     * @return The decrypted token and null if the decryption failed.
     */
    public static String decrypt(Context context, byte[] encryptedToken) throws IllegalBlockSizeException {
        String decryptedValue = null;
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(context));
            byte[] decryptedArray = cipher.doFinal(encryptedToken);
            decryptedValue = new String(decryptedArray, 0, decryptedArray.length, ENCODING);
        } catch (IllegalBlockSizeException e) {
            Log.d(TAG, "IllegalBlockSizeException  >>> The token probably isn't encrypted. " + e.getMessage());
            throw e;
        } catch (Exception e) {
            handleException(e);
        }
        return decryptedValue;
    }

    private static void handleException(Exception e) {
        if (e instanceof GeneralSecurityException) {
            if (e instanceof NoSuchAlgorithmException)
                Log.d(TAG, "NoSuchAlgorithmException  >>> " + e.getMessage());
            else if (e instanceof NoSuchPaddingException)
                Log.d(TAG, "NoSuchPaddingException  >>> " + e.getMessage());
            else if (e instanceof BadPaddingException)
                Log.d(TAG, "BadPaddingException  >>> " + e.getMessage());
            else if (e instanceof IllegalBlockSizeException)
                Log.d(TAG, "IllegalBlockSizeException  >>> " + e.getMessage());
            else if (e instanceof KeyStoreException)
                Log.d(TAG, "KeyStoreException  >>> " + e.getMessage());
            else if (e instanceof CertificateException)
                Log.d(TAG, "CertificateException  >>> " + e.getMessage());
            else if (e instanceof NoSuchProviderException)
                Log.d(TAG, "NoSuchProviderException  >>> " + e.getMessage());
            else if (e instanceof InvalidAlgorithmParameterException)
                Log.d(TAG, "InvalidAlgorithmParameterException  >>> " + e.getMessage());
            else if (e instanceof UnrecoverableEntryException)
                Log.d(TAG, "UnrecoverableEntryException  >>> " + e.getMessage());
        }
        if (e instanceof InvalidKeyException)
            Log.d(TAG, "InvalidKeyException  >>> " + e.getMessage());
        if (e instanceof UnsupportedEncodingException)
            Log.d(TAG, "UnsupportedEncodingException  >>> " + e.getMessage());
        else if (e instanceof IOException)
            Log.d(TAG, "IOException  >>> " + e.getMessage());
        e.printStackTrace();
    }
}
