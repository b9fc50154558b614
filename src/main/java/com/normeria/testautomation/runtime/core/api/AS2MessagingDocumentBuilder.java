/*
 * Sends one document over AS2 and checks the partner's receipt. Setters only store values. build()
 * fills a missing host or port from the environment's AS2 server and loads the PKCS12 key store
 * from the data folder. It then sends the data file's content as a UTF-8 message, encrypted with
 * 3DES and signed with a SHA-1 digest, and blocks for the response. withKeyStore, from, to and
 * withDataFile must all be called before build.
 */
package com.normeria.testautomation.runtime.core.api;

import com.helger.as2lib.client.AS2Client;
import com.helger.as2lib.client.AS2ClientRequest;
import com.helger.as2lib.client.AS2ClientResponse;
import com.helger.as2lib.client.AS2ClientSettings;
import com.helger.as2lib.crypto.ECryptoAlgorithm;
import com.normeria.testautomation.runtime.data.DataFile;
import com.normeria.testautomation.runtime.testng.exception.MessagingException;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang.StringUtils;

/**
 * Fluent builder for sending one document to an AS2 partner. build() fills in the default host and
 * port, sends the data file encrypted and signed, and waits for the MDN.
 */
public class AS2MessagingDocumentBuilder implements Builder {

    private String host;
    private int port;
    private String keyStore;
    private String keyStorePassword;
    private String senderAS2Id;
    private String senderEmail;
    private String senderKeyAlias;
    private String receiverAS2Id;
    private String receiverKeyAlias;
    /**
     * Resolved through TestData when withDataFile is called, not at build time; build reads its
     * content, so it must be set.
     */
    private DataFile dataFile;

    public AS2MessagingDocumentBuilder withHost(String host) {
        this.host = host;
        return this;
    }

    public AS2MessagingDocumentBuilder withPort(int port) {
        this.port = port;
        return this;
    }

    /**
     * A PKCS12 key store in the data folder holding the sender's key and the receiver's certificate.
     */
    public AS2MessagingDocumentBuilder withKeyStore(String keyStoreFileName, String password) {
        this.keyStore = keyStoreFileName;
        this.keyStorePassword = password;
        return this;
    }

    public AS2MessagingDocumentBuilder from(String as2Id, String email, String keyAlias) {
        this.senderAS2Id = as2Id;
        this.senderEmail = email;
        this.senderKeyAlias = keyAlias;
        return this;
    }

    public AS2MessagingDocumentBuilder to(String as2Id, String keyAlias) {
        this.receiverAS2Id = as2Id;
        this.receiverKeyAlias = keyAlias;
        return this;
    }

    public AS2MessagingDocumentBuilder withDataFile(String fileName) {
        this.dataFile = TestData.getDataFile(fileName);
        return this;
    }

    @Override
    public void build() {
        // As for SFTP, an empty host and port 0 fall back to the environment's AS2 server.
        if (StringUtils.isEmpty(this.host)) {
            // An empty or null host uses the environment's AS2 host.
            this.host = Environments.AS2ServerDetails.getHost();
        }
        // 0 is the int default, so a builder that never called withPort uses the environment's
        // port. build keeps the filled-in values, so a second build reuses them.
        if (this.port == 0) {
            this.port = Environments.AS2ServerDetails.getPort();
        }

        AS2ClientSettings settings = new AS2ClientSettings();
        // The key store name is resolved against the data folder, not the working directory.
        settings.setKeyStore(new File(TestData.getFilePathString(keyStore)), keyStorePassword);
        settings.setSenderData(senderAS2Id, senderEmail, senderKeyAlias);
        settings.setReceiverData(receiverAS2Id, receiverKeyAlias, "http://" + host + ":" + port + "/");
        // The partnership name joins both AS2 ids, so sender A and receiver B give A_B.
        settings.setPartnershipName(senderAS2Id + "_" + receiverAS2Id);
        settings.setEncryptAndSign(ECryptoAlgorithm.CRYPT_3DES, ECryptoAlgorithm.DIGEST_SHA1);

        AS2ClientRequest request = new AS2ClientRequest("AS2 message");
        request.setData(dataFile.getContent(), StandardCharsets.UTF_8);

        // sendSynchronous waits for the HTTP response and MDN and reports failures on the response
        // rather than throwing them.
        AS2ClientResponse response = new AS2Client().sendSynchronous(settings, request);
        if (response.hasException()) {
            throw new MessagingException(response.getException());
        }
        // Delivered only when the partner's MDN reports a plain "processed" (no MDN: the message was abandoned)
        if (!"processed".equalsIgnoreCase(StringUtils.trim(StringUtils.substringAfter(response.getMDNDisposition(), ";")))) {
            // Only the trimmed text after the first ";" is compared.
            // "automatic-action/MDN-sent-automatically; processed" passes, while "...;
            // processed/error: decryption-failed" reaches this throw because of its suffix.
            throw new MessagingException("AS2 message not processed, MDN disposition: " + response.getMDNDisposition());
        }
    }
}
