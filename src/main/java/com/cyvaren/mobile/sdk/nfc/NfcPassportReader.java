/*
 * Reads an ICAO-style passport chip over NFC and checks its document signer certificate against a
 * CSCA master list file, reporting results through listeners. Reading starts Android reader mode,
 * waits for the first IsoDep tag, then does connect, application select, authentication and three
 * file reads on a Bolts background task; the result or error is delivered on the UI thread, where
 * reader mode is also disabled. Verification chains three background stages: load the master list,
 * verify the signature over the signed attributes, then build and check a PKIX path to a
 * master-list root. The injected session, channel, authenticator, key provider and file reader are
 * shared fields used in a fixed order during one read.
 */
package com.cyvaren.mobile.sdk.nfc;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Pair;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.cyvaren.kmc.ken.engines.INFCTagReader;
import com.cyvaren.kmc.ken.engines.data.IMRZResult;
import com.cyvaren.kmc.ken.engines.data.ITagData;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.ken.engines.data.NFCTagParameters;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.Log2;
import com.cyvaren.mobile.sdk.chip.AccessKeyProvider;
import com.cyvaren.mobile.sdk.chip.ApduChannel;
import com.cyvaren.mobile.sdk.chip.Authenticator;
import com.cyvaren.mobile.sdk.chip.FileReadable;
import com.cyvaren.mobile.sdk.chip.IsoDepSession;
import com.cyvaren.mobile.sdk.extract.id.ICompletionListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertSelector;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import app.ui.PH;
import javax.inject.Inject;
import kotlin.io.FilesKt;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.BERTaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DLTaggedObject;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.provider.X509CertificateObject;

public class NfcPassportReader implements INFCTagReader {

    private final static String TAG = "c";
    /**
     * Reader mode skips the NDEF check and polls only NFC-A and NFC-B tags.
     */
    private static final int READER_MODE_FLAGS = NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK
            | NfcAdapter.FLAG_READER_NFC_A
            | NfcAdapter.FLAG_READER_NFC_B;

    /**
     * Accepts any X509Certificate and rejects every other Certificate type; it filters the CSCA
     * certificates taken from the master list content.
     */
    private static final CertSelector CERTIFICATE_SELECTOR = new X509CertSelector() {
        @Override
        public boolean match(final java.security.cert.Certificate cert) {
            if ((cert instanceof X509Certificate)) {
                return true;
            }
            return false;
        }
    };

    /**
     * The five injected collaborators are package-private so the generated injector in this
     * package can assign them; all must be set before readTag runs.
     */
    @Inject
    IsoDepSession session;
    @Inject
    ApduChannel apduChannel;
    @Inject
    Authenticator mrzReader;
    @Inject
    AccessKeyProvider keyProvider;
    @Inject
    FileReadable fileReader;

    /**
     * Selects what collectAsn1Objects tries to parse at each node: a SignedData structure or an
     * X.509 certificate.
     */
    enum ContentType {
        SIGNED_DATA,
        CERTIFICATE
    }

    /**
     * Value holder returned from readPassport: the parsed MRZ, the face image and the raw bytes
     * read for the document security object, stored as given.
     */
    static class TagData implements ITagData {
        private IMRZResult mrzInfo;
        private Image faceImage;
        private byte[] securityObject;

        public TagData(final IMRZResult mrzInfo, final Image faceImage, final byte[] securityObject) {
            super();
            this.mrzInfo = mrzInfo;
            this.faceImage = faceImage;
            this.securityObject = securityObject;
        }

        //get MRZInformation from the passport data
        @Override
        public IMRZResult getMRZInformation() {
            return mrzInfo;
        }

        //get FaceImage from the passport data
        @Override
        public Image getFaceImage() {
            return faceImage;
        }

        //get DocumentSecurityObject from the passport data
        @Override
        public byte[] getDocumentSecurityObject() {
            return securityObject;
        }
    }

    @Inject
    public NfcPassportReader() {
        //no initialization needed
    }

    /*
     * Initiate NFC Chip Reading
     */
    @Override
    public void readTag(NFCTagParameters parameters, Activity activity) {
        // Returns at once; the outcome arrives later through the tag-read listener in the
        // parameters.
        this.startReading(parameters, activity);
    }

    /*
     * Verification of Signer Certificate against the master list.
     * Errors reported to the listener:
     * CERTIFICATE_EXPIRED.
     * CERTIFICATE_VALIDATION_FAILED.
     * MASTERLIST_NOT_EXIST.
     */
    @Override
    public void verifyDocumentSignerCertificate(final byte[] securityObject, final String masterListPath,
            final ICompletionListener<Boolean> listener) {
        // Only the synchronous setup can throw here; failures in the background stages reach the
        // listener through task.getError() instead.
        try {
            // Parsed up front, so a malformed security object is reported before any master-list
            // I/O starts.
            final PassportData passportData = new PassportData(securityObject);
            final Task<Set<Certificate>> masterListTask = Task.<Set<Certificate>>callInBackground(
                    new MasterListLoader(masterListPath));

            // Each onSuccess runs only if the previous stage succeeded; otherwise its error passes
            // straight through to continueWith. SignatureVerifier passes the master list on in a
            // Pair so ChainVerifier receives both the list and the signature result.
            masterListTask.onSuccess(new SignatureVerifier(passportData),
                    Task.BACKGROUND_EXECUTOR).onSuccess(
                    new ChainVerifier(passportData),
                    Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Boolean, Void>() {
                @Override
                public Void then(final Task<Boolean> task) throws Exception {
                    // Exactly one of result and error is non-null here: on success the error is
                    // null, and on failure the result is null.
                    listener.onComplete(task.getResult(), task.getError());
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        } catch (KmcRuntimeException kmcException) {
            // Keeps the specific error code, for example the one thrown while PassportData parses
            // the security object.
            listener.onComplete(null, kmcException);
        } catch (Exception ex) {
            listener.onComplete(null, new KmcRuntimeException(ErrorInfo.KMC_NFC_CERTIFICATE_VALIDATION_FAILED, ex));
        }
    }

    private void startReading(final NFCTagParameters parameters, final Activity activity) {
        // onSuccess is skipped when enableReaderMode failed (no adapter, NFC off, unsupported
        // tag), so the error reaches the final continuation without a read attempt.
        this.enableReaderMode(activity).onSuccess(new Continuation<Tag, ITagData>() {
            @Override
            public ITagData then(final Task<Tag> task) throws Exception {
                // The background thread cannot call UI listeners directly, so the detection
                // callback is posted to the UI thread before the slow chip read begins.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        parameters.getTagDetectedListener().onTagDetected();
                    }
                });
                return readPassport(task.getResult(), parameters);
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<ITagData, Void>() {
            @Override
            public Void then(final Task<ITagData> task) {
                // Runs on both success and failure, so reader mode is turned off after every
                // attempt before the caller is notified.
                disableReaderMode(activity);
                parameters.getTagReadListener().onTagRead(task.getResult(), task.getError());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private Task<Tag> enableReaderMode(final Activity activity) {
        //to enable the Reader mode
        final TaskCompletionSource<Tag> tagSource = new TaskCompletionSource<Tag>();
        // The task fails immediately when the device has no NFC adapter or NFC is switched off;
        // otherwise it completes on the first discovered tag.
        final NfcAdapter nfcAdaptorInstance = NfcAdapter.getDefaultAdapter(activity);
        if (nfcAdaptorInstance == null) {
            tagSource.setError(new KmcRuntimeException(ErrorInfo.KMC_NFC_NOT_SUPPORTED));
        } else if (!nfcAdaptorInstance.isEnabled()) {
            tagSource.setError(new KmcRuntimeException(ErrorInfo.KMC_NFC_NOT_ENABLED));
        } else {
            nfcAdaptorInstance.enableReaderMode(activity, new NfcAdapter.ReaderCallback() {
                @Override
                public void onTagDiscovered(final Tag tag) {
                    // trySet* is used because the callback may fire again for later tags; only the
                    // first discovery completes the task and later calls are ignored.
                    if ((tag == null) || !Arrays.asList(tag.getTechList()).contains(IsoDep.class.getName())) {
                        tagSource.trySetError(new KmcRuntimeException(ErrorInfo.KMC_NFC_NO_TAG_SUPPORTED));
                    } else {
                        tagSource.trySetResult(tag);
                    }
                }
            }, READER_MODE_FLAGS, null);
        }
        // The task stays pending until a tag is discovered or an error is set above.
        return tagSource.getTask();
    }

    //reads given passport if IsoDep is not available throws exception with Message "ErrorInfo.KMC_NFC_NO_TAG_SUPPORTED"
    private ITagData readPassport(final Tag tag, final NFCTagParameters parameters) {
        IsoDep isoDep = null;
        isoDep = IsoDep.get(tag);
        // IsoDep.get returns null for a tag without IsoDep support.
        if (isoDep == null) {
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_NO_TAG_SUPPORTED);
        }
        /*
         * Other failures throw Exception with Error Code: KMC_NFC_EXCEPTION
         */
        try {
            Log2.debug(TAG, "Electronic Passport");
            // Order matters: the session must be connected before the select, and authentication
            // must succeed before any file read, because the reads use the keys set just after.
            session.setIsoDep(isoDep);
            session.connect();
            this.selectPassportApplication();
            this.mrzReader.setParameters(parameters);
            // The authenticator is expected to return at least three keys; indexes 0, 1 and 2 are
            // handed to the key provider, and a shorter list ends in the KMC_NFC_EXCEPTION path.
            final List<byte[]> keys = this.mrzReader.authenticate();
            keyProvider.setKeys(keys.get(0), keys.get(1), keys.get(2));
            // The security object is read first but only parsed later, during
            // verifyDocumentSignerCertificate; the first two file reads are parsed here into the
            // MRZ and face image.
            final byte[] docSecObject = fileReader.readFile(new byte[]{1, 0x1d});
            final byte[] dg1 = fileReader.readFile(new byte[]{1, 1});
            final MrzResponse mrzResponse = new MrzResponse(dg1);
            final byte[] dg2 = fileReader.readFile(new byte[]{1, 2});
            final FaceImageResponse faceImageResponse = new FaceImageResponse(dg2);
            return new TagData(mrzResponse.toMrzResult(), faceImageResponse.getFaceImage(), docSecObject);
        } catch (KmcRuntimeException kmcException) {
            throw kmcException;
        } catch (Exception e) {
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, e);
        } finally {
            // Keys are cleared and the session disconnected on every path, including failures, so
            // no session state carries over into the next read.
            keyProvider.setKeys(null, null, null);
            session.disconnect();
        }
    }

    //will call the required APDU command
    private void selectPassportApplication() {
        Log2.debug(TAG, "Select Passport Application");
        final byte[] selectPassportApplication = new byte[]{
                (byte) 0xa0, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0x47, (byte) 0x10, (byte) 0x01,};
        // Sends a SELECT with the fixed application identifier above; a failure here leaves the
        // read without any access to the passport files.
        apduChannel.select((byte) 0x04, (byte) 0x0c, selectPassportApplication, (byte) 0x0, false);
    }

    //disables the reader mode after reading
    private void disableReaderMode(final Activity activity) {
        // The adapter is looked up again instead of kept, and a null adapter is skipped, because
        // this also runs after enableReaderMode failed for lack of an adapter.
        NfcAdapter nfcAdaptorInstance = NfcAdapter.getDefaultAdapter(activity);
        if (nfcAdaptorInstance != null) {
            nfcAdaptorInstance.disableReaderMode(activity);
        }
    }

    //recursively collects SignedData or certificate objects from an ASN.1 structure
    @SuppressWarnings("unchecked")
    private static List collectAsn1Objects(final Object object, List objectList, final ContentType contentType) {
        // A null list starts a new accumulator; recursive calls pass the same list along, so every
        // match in the tree ends up in one list.
        if (objectList == null) {
            objectList = new ArrayList();
        }
        try {
            // A direct parse is tried first; if it succeeds the node is a match and is not
            // descended into. Only a parse exception falls through to the structural walk below.
            switch (contentType) {
                // SignedData.getInstance returning null still ends the search for this node, since
                // the method returns without recursing.
                case SIGNED_DATA: {
                    final SignedData signedData = SignedData.getInstance(object);
                    if (signedData != null) {
                        objectList.add(signedData);
                    }
                    return objectList;
                }
                case CERTIFICATE: {
                    final org.bouncycastle.asn1.x509.Certificate certificate =
                            org.bouncycastle.asn1.x509.Certificate.getInstance(object);
                    objectList.add(new X509CertificateObject(certificate));
                    return objectList;
                }
                default: {
                    //Nothing to collect directly
                }
            }
        } catch (final Exception ex) {
            // Do parse using other methods.
        }
        // Tagged wrappers are unwrapped one level and the inner object is searched.
        if (object instanceof DLTaggedObject) {
            return collectAsn1Objects(((DLTaggedObject) object).getObject(), objectList, contentType);
        }
        if (object instanceof BERTaggedObject) {
            return collectAsn1Objects(((BERTaggedObject) object).getObject(), objectList, contentType);
        }
        if (object instanceof DERTaggedObject) {
            return collectAsn1Objects(((DERTaggedObject) object).getObject(), objectList, contentType);
        }
        // Sequences and sets are walked element by element, threading the same list through every
        // call.
        if (object instanceof ASN1Sequence) {
            final Enumeration objects = ((ASN1Sequence) object).getObjects();
            while (objects.hasMoreElements()) {
                objectList = collectAsn1Objects(objects.nextElement(), objectList, contentType);
            }
            return objectList;
        }
        if (object instanceof ASN1Set) {
            final Enumeration objects = ((ASN1Set) object).getObjects();
            while (objects.hasMoreElements()) {
                objectList = collectAsn1Objects(objects.nextElement(), objectList, contentType);
            }
            return objectList;
        }
        // An octet string is re-parsed as a stream of ASN.1 objects; each decoded object is
        // searched in turn.
        if (object instanceof DEROctetString) {
            final byte[] octets = ((DEROctetString) object).getOctets();
            final ASN1InputStream input = new ASN1InputStream(new ByteArrayInputStream(octets));
            try {
                ASN1Primitive p;
                // If a read fails partway, objects found before the failure are kept and the
                // partial list is returned.
                while ((p = input.readObject()) != null) {
                    objectList = collectAsn1Objects(p, objectList, contentType);
                }
                input.close();
            } catch (final IOException ex) {
                //Keep what was collected so far
            }
            return objectList;
        }
        // When looking for certificates, a parsed SignedData is searched through its encapsulated
        // content.
        if ((contentType == ContentType.CERTIFICATE) && (object instanceof SignedData)) {
            return collectAsn1Objects(((SignedData) object).getContentInfo().getContent(), objectList, contentType);
        }
        // Any other node type contributes nothing and the list is returned unchanged.
        return objectList;
    }

    //for certificate chain verification
    private static void verifyCertificateChain(final List<X509Certificate> certs) throws Exception {
        // Each certificate must be issued by the next one in the list: its issuer name must equal
        // the next subject, and its signature must verify with the next public key. For three
        // certificates this checks pairs (0,1) and (1,2), then the last one alone.
        final int numCerts = certs.size();
        // An empty list ends in an IndexOutOfBoundsException from certs.get(-1) below; a single
        // certificate skips this loop.
        for (int i = 0; i < (numCerts - 1); ++i) {
            final X509Certificate lower = certs.get(i);
            final X509Certificate upper = certs.get(i + 1);
            if (!lower.getIssuerX500Principal().equals(upper.getSubjectX500Principal())) {
                throw new Exception("Certificates do not chain");
            }
            lower.verify(upper.getPublicKey());
        }
        // The last certificate is checked against its own key only when issuer equals subject;
        // otherwise it is accepted without a signature check.
        final X509Certificate last = certs.get(numCerts - 1);
        if (last.getIssuerX500Principal().equals(last.getSubjectX500Principal())) {
            last.verify(last.getPublicKey());
        }
    }

    /**
     * Loads the CSCA master list from a file path on a background thread and returns its
     * certificates as a set, so equal certificates appear once.
     */
    static class MasterListLoader implements Callable<Set<Certificate>> {
        //to load the Master list for LDS
        private final String masterListPath;

        public MasterListLoader(final String masterListPath) {
            this.masterListPath = masterListPath;
        }

        @Override
        public Set<Certificate> call() throws Exception {
            return loadCertificates();
        }

        public Set<Certificate> loadCertificates() throws Exception {
            final File file = new File(masterListPath);
            // A missing file gives KMC_NFC_MASTERLIST_NOT_EXIST; any parse or chain failure below
            // gives KMC_NFC_CERTIFICATE_VALIDATION_FAILED.
            if (file.exists()) {
                final List<X509Certificate> certificates = new ArrayList<X509Certificate>();
                final Set<java.security.cert.Certificate> final_Certificates = new HashSet<java.security.cert.Certificate>();
                try {
                    // The whole file is read into memory and must decode as one top-level ASN.1
                    // sequence.
                    final ASN1Sequence sequence = ASN1Sequence.getInstance(FilesKt.readBytes(file));
                    // Extract Signed Data from the Master List File.
                    for (final SignedData signedData : (List<SignedData>) collectAsn1Objects(sequence,
                            null, ContentType.SIGNED_DATA)) {
                        // Get the Certificates from "SignedData".
                        final Enumeration certEnum = signedData.getCertificates().getObjects();
                        while (certEnum.hasMoreElements()) {
                            // Create X509 Certificate for the Current Certificate in the Enumeration.
                            final org.bouncycastle.asn1.x509.Certificate cert =
                                    org.bouncycastle.asn1.x509.Certificate.getInstance(certEnum.nextElement());
                            // Each certificate is re-encoded to DER and turned into an
                            // X509Certificate through a Bouncy Castle CertificateFactory, so
                            // verify and principal comparisons work on standard JCA objects.
                            final byte[] derEncoded = cert.getEncoded("DER");
                            final CertificateFactory certFactory = CertificateFactory
                                    .getInstance("X.509", new BouncyCastleProvider());
                            final X509Certificate x509Certificate = (X509Certificate) certFactory
                                    .generateCertificate(new ByteArrayInputStream(
                                            derEncoded));
                            // Add the Certificate to the Pre-Certificate List.
                            certificates.add(x509Certificate);
                        }
                        // Verify the Certification Chain of all the Pre-Certificates Collected in the Above Step.
                        verifyCertificateChain(certificates);
                        // Get final Certificates in the Master List File from Signed Data.
                        final ContentInfo signedCertificates = signedData.getContentInfo();
                        // Extract CSCA Certificates from Final Certificates.
                        for (final java.security.cert.Certificate cert : (List<java.security.cert.Certificate>) collectAsn1Objects(
                                signedCertificates.getContent(), null, ContentType.CERTIFICATE)) {
                            // If Selector Matches the Certificate from the Final Certificates.
                            if (CERTIFICATE_SELECTOR.match(cert)) {
                                // Add the Certificate from Final Certificate List to the Master List.
                                final_Certificates.add(cert);
                            }
                        }
                    }
                    // Return Master List.
                    return final_Certificates;
                } catch (Exception e) {
                    // The original cause is wrapped in an extra exception with a message, so the
                    // error code stays uniform while the detail is kept.
                    throw new KmcRuntimeException(ErrorInfo.KMC_NFC_CERTIFICATE_VALIDATION_FAILED,
                            new Exception("failed at extracting masterList", e));
                }
            } else {
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_MASTERLIST_NOT_EXIST);
            }
        }
    }

    /**
     * Third stage: it needs the signature result to be true and then builds a PKIX path from the
     * document signer certificate to a self-signed root in the master list.
     */
    static class ChainVerifier implements Continuation<Pair<Set<Certificate>, Boolean>, Boolean> {
        //verify chain
        private final PassportData passport;

        private ChainVerifier(final PassportData passport) {
            super();
            this.passport = passport;
        }

        @Override
        public Boolean then(final Task task) throws Exception {
            return validateChain(task);
        }

        public Boolean validateChain(final Task<Pair<Set<Certificate>, Boolean>> task) {
            try {
                // Re-registering the provider makes "BC" available to CertPathBuilder.getInstance
                // in buildCertPath, which looks the provider up by name.
                Security.removeProvider("BC");
                Security.addProvider(new BouncyCastleProvider());
                final Pair<Set<Certificate>, Boolean> taskresult = task.getResult();
                // A false signature result from the previous stage ends the chain here with
                // KMC_NFC_CERTIFICATE_VALIDATION_FAILED instead of returning false.
                if (!taskresult.second) {
                    throw new KmcRuntimeException(ErrorInfo.KMC_NFC_CERTIFICATE_VALIDATION_FAILED,  new Exception("signature verification failed"));
                }
                // The only call passes fallback = true, so a self-signed document signer
                // certificate is not rejected up front.
                final PKIXCertPathBuilderResult result = this.buildCertPath(passport.getDocumentSignerCertificate(), taskresult.first, true);
                // The built path does not include the trust anchor, so the anchor is appended to
                // make a full list for verifyCertificateChain.
                final List<X509Certificate> certs = new ArrayList(result.getCertPath().getCertificates());
                final Certificate trustedCert = result.getTrustAnchor().getTrustedCert();
                certs.add((X509Certificate) trustedCert);
                verifyCertificateChain(certs);
                // The result is true when the checked list holds more than one certificate.
                if ((certs.size() > 1) == true) {
                    return true;
                } else {
                    return false;
                }
            } catch (KmcRuntimeException kmcException) {
                throw kmcException;
            } catch (CertPathBuilderException e) {
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_CERTIFICATE_VALIDATION_FAILED, new Exception("Error building certification path", e));
            } catch (Exception e) {
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_CERTIFICATE_VALIDATION_FAILED, new Exception("Error verifying the certificate", e));
            }
        }

        /**
         * Self-signed certificates from the master list become trust anchors; the rest, plus the
         * document signer certificate, form the intermediate store. The target selector pins the
         * path end to that exact certificate.
         */
        private PKIXCertPathBuilderResult buildCertPath(final X509Certificate passportCert, final Set<Certificate> certificates, final boolean fallback) throws Exception {
            // With fallback false, a self-signed document signer certificate is rejected before
            // any path building.
            if (!fallback) {
                if (this.isSelfSigned(passportCert)) {
                    throw new Exception("The certificate is self-signed.");
                }
            }
            final Set<Certificate> roots = new HashSet<>();
            final Set<Certificate> interCerts = new HashSet<>();
            interCerts.add(passportCert);
            for (final Certificate certificate : certificates) {
                if (this.isSelfSigned(certificate)) {
                    roots.add(certificate);
                } else {
                    interCerts.add(certificate);
                }
            }
            final X509CertSelector targetConstraints = new X509CertSelector();
            targetConstraints.setCertificate(passportCert);
            final Set<TrustAnchor> trustAnchors = new HashSet<>();
            for (final Certificate root : roots) {
                trustAnchors.add(new TrustAnchor((X509Certificate) root, null));
            }
            final PKIXBuilderParameters params = new PKIXBuilderParameters(trustAnchors, targetConstraints);
            // Revocation checking is off, so no CRL or OCSP data is needed for the build to
            // succeed.
            params.setRevocationEnabled(false);
            params.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(interCerts)));
            final CertPathBuilder builder = CertPathBuilder.getInstance("PKIX", "BC");
            return (PKIXCertPathBuilderResult) builder.build(params);
        }

        /**
         * A certificate counts as self-signed when its signature verifies with its own public key;
         * a signature or key mismatch means false, while other failures propagate.
         */
        private boolean isSelfSigned(final java.security.cert.Certificate cert)
                throws CertificateException, NoSuchAlgorithmException, NoSuchProviderException {
            try {
                cert.verify(cert.getPublicKey());
                return true;
            } catch (final SignatureException sigEx) {
                return false;
            } catch (final InvalidKeyException keyEx) {
                return false;
            }
        }
    }

    /**
     * Second stage: checks the document signer certificate's validity dates and verifies the
     * security object's signature over its signed attributes, passing the master list on unchanged
     * with the boolean result.
     */
    static class SignatureVerifier implements Continuation<Set<Certificate>, Pair<Set<Certificate>, Boolean>> {
        //verify the signature
        private final PassportData passport;

        private SignatureVerifier(final PassportData passport) {
            super();
            this.passport = passport;
        }

        @Override
        public Pair<Set<Certificate>, Boolean> then(final Task t) throws Exception {
            return verifySignature(t);
        }

        public Pair<Set<java.security.cert.Certificate>, Boolean> verifySignature(
                final Task<Set<Certificate>> task) throws Exception {
            try {
                // Refreshes the global "BC" registration before any provider lookup in this stage.
                Security.removeProvider("BC");
                Security.addProvider(new BouncyCastleProvider());
                final java.security.cert.X509Certificate docSigningCert = passport.getDocumentSignerCertificate();
                // An expired or not-yet-valid certificate throws here and is mapped to
                // KMC_NFC_CERTIFICATE_EXPIRED in the handlers below.
                docSigningCert.checkValidity();
                final byte[] signedAttributes = passport.getSignedAttributes();
                final byte[] signature = passport.getSignature();
                // A failure to read the algorithm leaves it null, so the next check decides
                // whether verification goes ahead.
                String signatureAlgorithm = null;
                try {
                    signatureAlgorithm = passport.getSignatureAlgorithm();
                } catch (Exception e) {
                    // DO NOTHING.
                }
                // Returns false, not an error, so ChainVerifier reports the failure as signature
                // verification failed.
                if (PH.auX.auX(signatureAlgorithm)) {
                    // Without a signature algorithm the signature cannot be verified.
                    return new Pair<>(task.getResult(), false);
                }
                // Hard Coded Signature Algorithm string while No parameters present.
                if ("SSAwithRSA/PSS".equals(signatureAlgorithm)) {
                    // The digest name is joined to the algorithm: digest "SHA-256" gives
                    // "SHA256withRSA/PSS".
                    signatureAlgorithm = passport.getDigestAlgorithm().replace("-", "") + "withRSA/PSS";
                }
                // A bare "RSA" gets the same prefix: digest "SHA-256" gives "SHA256withRSA".
                if ("RSA".equals(signatureAlgorithm)) {
                    signatureAlgorithm = passport.getDigestAlgorithm().replace("-", "") + "withRSA";
                }
                Signature s;
                try {
                    // Use BouncyCastle Provider.
                    s = Signature.getInstance(signatureAlgorithm, new BouncyCastleProvider());
                } catch (final Exception e) {
                    throw e;
                }
                // PSS needs explicit parameters; the salt length is not given, so it is found by
                // trial before the real verification.
                if (signatureAlgorithm.endsWith("withRSA/PSS")) {
                    // When no salt length from 0 to 512 verifies, 0 is used and the final verify
                    // below returns false.
                    final int saltLength = this.findPssSaltLength(signatureAlgorithm, docSigningCert, signedAttributes, signature);
                    final String pssDigest = pssDigestName(signatureAlgorithm);
                    final MGF1ParameterSpec mgf1Spec = new MGF1ParameterSpec(pssDigest);
                    final PSSParameterSpec pssSpec = new PSSParameterSpec(pssDigest, "MGF1", mgf1Spec, saltLength, 1);
                    s.setParameter(pssSpec);
                }
                // Verification uses the document signer certificate's public key over the signed
                // attributes, not over the data groups themselves.
                s.initVerify(docSigningCert);
                s.update(signedAttributes);
                final boolean result = s.verify(signature);
                return new Pair<>(task.getResult(), result);
            } catch (final CertificateExpiredException ex) {
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_CERTIFICATE_EXPIRED, ex);
            } catch (final CertificateNotYetValidException ex2) {
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_CERTIFICATE_EXPIRED, ex2);
            } catch (final Exception ex3) {
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_CERTIFICATE_VALIDATION_FAILED, new Exception(
                        "failed at verifySignature", ex3));
            }
        }

        /**
         * Tries each salt length from 0 to 512 with a fresh Signature and returns the first that
         * verifies; for a non-PSS name the salt is never applied, so the first attempt decides.
         */
        private int findPssSaltLength(final String signatureAlgorithm, final Certificate docSigningCert,
                                      final byte[] signedAttributes, final byte[] signature) {
            for (int saltLength = 0; saltLength <= 512; saltLength++) {
                try {
                    final Signature s = Signature.getInstance(signatureAlgorithm, new BouncyCastleProvider());
                    if (signatureAlgorithm.endsWith("withRSA/PSS")) {
                        final String pssDigest = pssDigestName(signatureAlgorithm);
                        final MGF1ParameterSpec mgf1Spec = new MGF1ParameterSpec(pssDigest);
                        // MGF1 uses the same digest as the message hash, and trailer field 1 is
                        // the standard value.
                        final PSSParameterSpec pssSpec = new PSSParameterSpec(pssDigest, "MGF1", mgf1Spec, saltLength, 1);
                        s.setParameter(pssSpec);
                    }
                    s.initVerify(docSigningCert);
                    s.update(signedAttributes);
                    final boolean result = s.verify(signature);
                    if (result == true) {
                        return saltLength;
                    }
                } catch (final Exception e) {
                    // Failed attempts are logged and the search goes on with the next length.
                    Log2.error(e);
                }
            }
            // 0 also covers the case where no length matched.
            return 0;
        }

        //digest name for PSS parameters taken from the signature algorithm, e.g. SHA384withRSA/PSS -> SHA-384
        private static String pssDigestName(final String signatureAlgorithm) {
            // Takes everything before "with"; a name without "with" makes indexOf return -1 and
            // substring throw. For example, "SHA256withRSA/PSS" gives "SHA256", which becomes
            // "SHA-256" below.
            final String digest = signatureAlgorithm.substring(0, signatureAlgorithm.indexOf("with"));
            // Only SHA names without a hyphen are rewritten; "SHA-256" or non-SHA names are
            // returned as is.
            if (digest.startsWith("SHA") && !digest.contains("-")) {
                return "SHA-" + digest.substring(3);
            }
            return digest;
        }
    }
}
