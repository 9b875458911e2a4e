package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

import static org.junit.Assert.assertEquals;

import java.net.URLEncoder;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LINKAGEUserTokenRspTest {

    @Test
    public void transactionTokenIsDecryptedWithTripleDes() throws Exception {
        // The token contains "+" and "/", so the URL encoding of the Base64 text matters.
        String token = "user01$20260101120000$a+b/c";
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("PLACEHOLDER_DESEDE_KEY24".getBytes(), "DESede"));
        String sent = Base64.getEncoder().encodeToString(cipher.doFinal(token.getBytes()));
        LINKAGEUserTokenRsp rsp = new LINKAGEUserTokenRsp();

        // The setter takes URL-encoded Base64 of DESede/ECB ciphertext and the getter returns the
        // plaintext. This only holds if the bean decrypts with this same key. Base64 text is
        // ASCII, so the gbk charset leaves it unchanged.
        rsp.setTransactionToken(URLEncoder.encode(sent, "gbk"));

        assertEquals(token, rsp.getTransactionToken());
    }
}
