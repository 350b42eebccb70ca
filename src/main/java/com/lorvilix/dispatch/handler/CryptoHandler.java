/*
 * Encrypts a task's request bytes with DES before sending and decrypts the response bytes
 * afterwards, both with AppConstants.DES_KEY. handleResponse runs the encryption in the chain's
 * tail-to-head pass, and handleRequest runs the decryption in the head-to-tail pass. Tasks marked
 * cached are left alone in both steps, and any exception leaves the bytes as they were.
 */
package com.lorvilix.dispatch.handler;

import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.common.Logger;
import com.lorvilix.config.AppConstants;
import com.lorvilix.common.keys.LogPrefixes;

import java.net.HttpURLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 *
 * 进行加解密并进行打印log处理的handler
 */
public class CryptoHandler implements ResponseHandler, RequestHandler{
	private static final String cryptoKey = AppConstants.DES_KEY;
	
	public void encryptRequest(RequestTask task){
		// 加密对象
		if (task.getRequestData() != null && !task.isCached()) {
			// On any exception, the original request bytes stay in the task.
			try {
				task.setRequestData(encryptDes(task.getRequestData() , AppConstants.DES_KEY));
			} catch (Exception e) {
			}
		}
		
		// Only requests that will actually be sent are logged.
		if(!task.isCached()){
			Logger.log(AppStrings.LOG_TAG, LogPrefixes.get() +  task.getUrl(), "request:" + task.getRequestJson());
		}
	}
	
	public void decryptResponse(RequestTask task){
		int statusCode = task.getStatusCode();
		
		// 解密对象
		if(statusCode == HttpURLConnection.HTTP_OK && task.getResponseData() != null && !task.isCached()){
			try {
				task.setResponseData(decryptDes(task.getResponseData(), AppConstants.DES_KEY));
			} catch (Exception e) {
			}
		}

	}

    public static byte[] encryptDes(byte[] source, String key) throws InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // DESKeySpec takes the first 8 bytes of the key in the platform default charset and throws
        // InvalidKeyException when there are fewer. The bare "DES" transformation leaves mode and
        // padding to the provider's defaults.
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
        SecretKeyFactory secretKeyFactory = null;
        Cipher cipher = null;
        try {
            secretKeyFactory = SecretKeyFactory.getInstance("DES");
            cipher = Cipher.getInstance("DES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        cipher.init(Cipher.ENCRYPT_MODE, secretKeyFactory.generateSecret(desKeySpec));
        return cipher.doFinal(source);
    }
    
    public static byte[] decryptDes(byte[] source, String key) throws InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
        SecretKeyFactory secretKeyFactory = null;
        Cipher cipher = null;
        try {
            secretKeyFactory = SecretKeyFactory.getInstance("DES");
            cipher = Cipher.getInstance("DES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Must use the same key and transformation as encryptDes for the bytes to decode.
        cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(desKeySpec));
        return cipher.doFinal(source);
    }

	/**
	 * handleRequest is the forward-pass entry, so decryption happens here; handleResponse is the
	 * reverse-pass entry, which encrypts.
	 */
	@Override
	public void handleRequest(Object o) {
		decryptResponse((RequestTask) o);
	}

	@Override
	public void handleResponse(Object o) {
		encryptRequest((RequestTask) o);
	}
}
