/*
 * Turns a Base64-encoded X.509 public key string into an RSA key and encrypts byte arrays of any
 * length with it, chunk by chunk, using PKCS#1 padding. A key that fails to parse comes back as
 * null, and encrypt rejects a null key with a NullPointerException before touching the cipher.
 */
package com.ak.torch.base.crypto;

import android.support.annotation.Nullable;
import android.util.Base64;

import com.ak.torch.base.logging.Logger;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 * Description : RSA公钥解析与分段加密工具类
 * 
 */
public final class RsaUtils {

	/**
	 * 解析公钥
	 * @param sPublicKey  公钥
	 * @return    解析结果, 如果公钥字串格式有问题, 会返回null
	 */
	@Nullable
	public static RSAPublicKey parseRsaPublicKey(String sPublicKey) {
		// Flag 0 selects the default Base64 alphabet and line handling.
		byte[] decode = Base64.decode(sPublicKey, 0);
		RSAPublicKey key = null;
		try {
			X509EncodedKeySpec x509 = new X509EncodedKeySpec(decode);
			KeyFactory factory = KeyFactory.getInstance("RSA");
			key = (RSAPublicKey) factory.generatePublic(x509);
		} catch (Throwable e) { 
			Logger.log(e);
		}
		return key;
	}

	/**
	 * 加密
	 * @param pukKey  公钥
	 * @param cleartext  加密项
	 * @return  加密结果
	 */
	public static byte[] encrypt(RSAPublicKey pukKey, byte[] cleartext)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException, ShortBufferException {
		if (pukKey == null) {
			throw new NullPointerException("encrypt PublicKey is null!");
		}

		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, pukKey);
		// 分段加密
		int blockSize = cipher.getBlockSize();
		// blockSize is the plaintext length fed to each doFinal, and outputSize is used as the
		// fixed ciphertext length every chunk occupies in the result.
		int outputSize = cipher.getOutputSize(cleartext.length);
		int leavedSize = cleartext.length % blockSize;
		// Rounds the chunk count up: for 250 bytes with a blockSize of 117, 250 % 117 = 16, so
		// blocksSize = 2 + 1 = 3 and the result holds 3 * outputSize bytes.
		int blocksSize = leavedSize != 0 ? cleartext.length / blockSize + 1
				: cleartext.length / blockSize;
		byte[] encrypted = new byte[outputSize * blocksSize];
		// Chunk i reads from i * blockSize and writes at i * outputSize; empty input never enters
		// the loop and yields an empty array.
		for (int i = 0; cleartext.length - i * blockSize > 0; i++) {
			// Only a final chunk that is blockSize bytes or shorter takes the remainder branch,
			// which passes exactly the bytes left.
			if (cleartext.length - i * blockSize > blockSize) {
				cipher.doFinal(cleartext, i * blockSize, blockSize, encrypted,
						i * outputSize);
			} else {
				cipher.doFinal(cleartext, i * blockSize, cleartext.length - i
						* blockSize, encrypted, i * outputSize);
			}
		}
		return encrypted;
	}
}
