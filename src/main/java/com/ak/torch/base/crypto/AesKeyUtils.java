/*
 * Creates a fresh random 128-bit AES key as raw encoded bytes, or returns an empty array if the
 * platform has no AES key generator, so callers should check the length.
 */
package com.ak.torch.base.crypto;

import com.ak.torch.base.logging.Logger;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;

/**
 * aes128工具类
 * 
 */
public final class AesKeyUtils {

	/**
	 * 生成aesKey
	 * @return  aesKey
	 */
	public static byte[] generateAesKey() {
        byte[] aesKey = new byte[0];
		try {
			// 128
			KeyGenerator keyGen = KeyGenerator.getInstance("AES");
			keyGen.init(128);
			aesKey = keyGen.generateKey().getEncoded();
        } catch (NoSuchAlgorithmException e) {
            Logger.log(e);
		}
		return aesKey;
	}
}
