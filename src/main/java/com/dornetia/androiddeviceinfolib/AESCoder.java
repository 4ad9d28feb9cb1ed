/*
 * Wraps AES in CBC mode with PKCS5 padding around one key and IV. It keeps one encrypting and one
 * decrypting Cipher, creates each lazily on first use and then reuses it for every call. Callers
 * must call init before the first encrypt or decrypt, because each cipher is built from keySpec
 * and ivSpec at that moment. A later init replaces the specs but leaves any cipher already built
 * unchanged. Each doFinal resets its cipher to the same key and IV, so every message is processed
 * on its own.
 */
package com.dornetia.androiddeviceinfolib;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCoder {
    // ループ外での使いまわしのための奴ら
    private Cipher enc;
    private Cipher dec;
    /**
     * Set only by init, and read only when a cipher is first built.
     */
    private SecretKeySpec keySpec;
    private IvParameterSpec ivSpec;

    /**
     * Runs one encrypt-then-decrypt round trip over a sample key, IV and text, and discards the
     * result.
     */
    public static void main(String[] args) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // サンプルキーとベクター
        byte[] keyData = "0123456789abcdef".getBytes("UTF-8");
        byte[] ivData = "fedcba9876543210".getBytes("ISO-8859-1");
        // サンプルプレーン
        byte[] plain = "someone is a good guy.".getBytes("ISO-8859-1");

        AESCoder coder = new AESCoder();
        coder.init(keyData, ivData);

        coder.decrypt(
                coder.encrypt(
                        plain));
    }

    private void initDecryptor() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // The null check builds the decrypting cipher only on the first call; every later call
        // reuses it.
        if (dec == null) {
            dec = Cipher.getInstance("AES/CBC/PKCS5Padding");
            dec.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        }
    }
    private void initEncryptor() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        if (enc == null) {
            enc = Cipher.getInstance("AES/CBC/PKCS5Padding");
            enc.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        }
    }

    public void decrypt(byte[] cipher, int offset, int length, byte[] plain, int plainOffset) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        initDecryptor();
        // plain needs room for up to length bytes after plainOffset, otherwise
        // ShortBufferException is thrown; the bytes written are fewer than length once the padding
        // is stripped.
        dec.doFinal(cipher, offset, length, plain, plainOffset);
    }
    public byte[] decrypt(byte[] cipher) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        initDecryptor();
        // The input length must be a multiple of 16 or IllegalBlockSizeException is thrown; a
        // wrong key, wrong IV or altered input usually shows up as BadPaddingException.
        return dec.doFinal(cipher);
    }
    public byte[] decrypt(byte[] cipher, int offset, int length) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        initDecryptor();
        return dec.doFinal(cipher, offset, length);
    }

    public void encrypt(byte[] plain, int offset, int length, byte[] cipher , int cipherOffset) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        initEncryptor();
        // cipher needs getCipherLen(length) bytes free after cipherOffset, or ShortBufferException
        // is thrown.
        enc.doFinal(plain, offset, length, cipher, cipherOffset);
    }
    public byte[] encrypt(byte[] plain) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        initEncryptor();
        return enc.doFinal(plain);
    }
    public byte[] encrypt(byte[] plain, int offset, int length) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        initEncryptor();
        return enc.doFinal(plain, offset, length);
    }

    /**
     * PKCS5 padding always adds 1 to 16 bytes, which rounds the length up to the next multiple of
     * 16. For example, 22 gives 22 - 6 + 16 = 32, while 32, already aligned, gains a full extra
     * block and gives 48.
     */
    public int getCipherLen(int plainLen) {
        int mod = plainLen % 16;
        if (mod == 0) {
            return plainLen + 16;
        }
        return plainLen - mod + 16;
    }
    /**
     * The ciphertext length serves as an upper bound, since decryption only removes padding and
     * never makes the output longer than its input.
     */
    public int getPlainLen(int cipherLen) {
        return cipherLen;
    }

    /**
     * Takes keyLength key bytes from keyOffset and exactly 16 IV bytes from ivOffset. The key must
     * be 16, 24 or 32 bytes for AES, which Cipher.init checks when a cipher is first built.
     */
    public void init(byte[] keyData, int keyOffset, int keyLength, byte[] ivData, int ivOffset) {
        keySpec = new SecretKeySpec(keyData, keyOffset, keyLength, "AES");
        ivSpec = new IvParameterSpec(ivData, ivOffset, 16);
    }
    /**
     * Uses the whole arrays, so ivData must be exactly 16 bytes to match the AES block size.
     */
    public void init(byte[] keyData, byte[] ivData) {
        keySpec = new SecretKeySpec(keyData, "AES");
        ivSpec = new IvParameterSpec(ivData);
    }
}
