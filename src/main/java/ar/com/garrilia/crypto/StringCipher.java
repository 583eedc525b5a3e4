/*
 * Turns each string into one line of text and back: the UTF-8 bytes are encrypted with AES under
 * one fixed key in ECB mode with PKCS5 padding, then Base64-encoded. decrypt undoes encrypt, so
 * decrypt gives back the original text when it is passed the line without its trailing newline.
 */
package ar.com.garrilia.crypto;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The save file's cipher: each value is AES-encrypted and written as one line of Base64 text.
 */
public class StringCipher {
    private static final SecretKeySpec KEY = new SecretKeySpec(
            "pQ3-s4v3.k3y#G4r".getBytes(StandardCharsets.US_ASCII), "AES");

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        // A fresh Cipher is made on each call, so encrypt and decrypt never share cipher state.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, KEY);
        return cipher;
    }

    public static String encrypt(String text) throws IOException {
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            // decrypt must be given the line without this newline, because the basic Base64
            // decoder rejects it.
            return Base64.getEncoder().encodeToString(data) + "\n";
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * A missing line (the file's end) or one that doesn't decrypt throws IOException.
     */
    public static String decrypt(String line) throws IOException {
        // Null is what readLine returns at the end of input, and here it becomes EOFException.
        if (line == null)
            throw new EOFException();
        try {
            // Invalid Base64 throws IllegalArgumentException, and a bad length or bad padding
            // throws a GeneralSecurityException.
            byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(line));
            return new String(data, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
