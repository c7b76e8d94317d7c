/*
 * Checks a signed pinning response against one of five bundled PEM public keys and gives a
 * three-way result, alongside small helpers for random values, host extraction and restarting the
 * app. verifyPinnedResponse gets the signed text from resolveSignedPayload: an active response
 * uses its SPKI string, and an inactive one uses a hex digest of the payload plus its dates.
 * verifySignature then decodes both sides and checks them with the key chosen by index. A good
 * signature gives TRUE for an active response, FALSE for an inactive one whose window contains the
 * current Paris time, and null otherwise, with failures logged rather than thrown.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cm_prod.bad.R;
import com.e_i.bad.controls.activities.StartActivity;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.text.Charsets;

public final class CertificatePinning {
    /**
     * Five PEM-encoded keys, picked by position through the keyIndex argument, so valid indices
     * run from 0 to 4.
     */
    private static final String[] publicKeys = {
        "-----BEGIN PUBLIC KEY-----\n" +
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuoRdT2GXdPV2ZoMVCcvn\n" +
        "nMyUTNG+6WRiS78qL9WgYKlumATnJ36ieIfNAbO6BWTvvMMrP6dDIYZvlW0FcnpO\n" +
        "QOhdeXTo8EHqqA0Z0K+mUhsQnxGAX0tbVI5L0jftkxYYXu6hymQFU7I/1xxhgq8P\n" +
        "AcPTXDkqKTXdPCXTrgteMYS4VJDdNVQoIc0eyymezsgV4hcxHu/2cmy8YhhTz1n9\n" +
        "axS4I9k4rr0/417QvMrSsnF1/mZu4Nk8RguJw4oCSjxYyKMbHTtPNZXL1bfHgAa4\n" +
        "Qxwp0mVJivvAFpXscjHM8hI72WbxHqEdrRlGAiJwQs62526TaqEYsegLC9rK1g+B\n" +
        "bwIDAQAB\n" +
        "-----END PUBLIC KEY-----\n",
        "-----BEGIN PUBLIC KEY-----\n" +
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuXES3tj0/7oW9jONeqIE\n" +
        "9qhR/DH6PdIAICe0d+/0s6GLDyhx99jvzufkaEKxlhjtyLfQzb+2hkeQLPKSSU9L\n" +
        "tMMbAsvDQsU6Ne6AxytDuiXoUKo1Tg2A9QZYhVEYm4mndFcp77jbOcygcHaCZGyZ\n" +
        "8V9+vFwdrrXaqpqbXJNLRqwROP6K/03bl9jAkcfwnrF7oRXE5VH9OF3vwRzg8Lik\n" +
        "+TSuW5ep5raBeIrBHfx1Dvchj1P7SeWItk/Oa+SRVdrVOcwZWJ75ybKoledyfLTE\n" +
        "UAhBTtSIrqHNVsbn2Xa1jVYntD2YfNrCXvf+Q4gqodEMdMzXonm/cervvkt2olc1\n" +
        "+QIDAQAB\n" +
        "-----END PUBLIC KEY-----\n",
        "-----BEGIN PUBLIC KEY-----\n" +
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2dDe5DFhYPvPX/7mz+re\n" +
        "E84c6+Eux3GNwg6oA463XV6npBJdHm6CGqJW8+Ggbgbg/J7tGiTpq4f65vLlZ2aV\n" +
        "ckpYCs4HcoYHZ0SmKLLE8Xrt/az5S94SQUyapeQpkwruztmX9k+ff32CmVzsmmlg\n" +
        "bWAvFWEKKfD6mIM5QWPWTM77TbSHVyRSNOlR34bxYqIByzPKxOSdZQfUkWxJ2ff5\n" +
        "JXLI+H1aYiOtQxOQ2ERewJsS4uEzMBKwqV5j7wry7591Ul2vlfwrzXV19YjqZnrT\n" +
        "oeGSor9FMKa6N0RvwLP9ZbVArgovY+/UJGxK38Vq3zZG3xeIONnSHqW3+4qM9JxS\n" +
        "bwIDAQAB\n" +
        "-----END PUBLIC KEY-----\n",
        "-----BEGIN PUBLIC KEY-----\n" +
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqtbJ0p38qfEkChAi5RmC\n" +
        "NJChhVrIqWBEragbW3ykOtDn0mCCeA9AAdnNmVl/BGC3MOOFYxceq1rSs44qXYDp\n" +
        "3SfFZJk/iBljjB6++Fo8JepUH2Tvs2ZOIpJJzJtt+M6i9TU/tx/v2uZVhB+Ht+ZC\n" +
        "0XLAFDPHn4UwE2KzGxeMWAGbKiAoGImpjqvSmk9FCFIeb9D4Lm4RnQ2fagHBYsJH\n" +
        "V9BtlBTWtQ1uF4ZAalc1jgD8fU8Mp/Sglw94XTpQp8Bs8VibNnTwiqCAHYYH+prW\n" +
        "GImkmibf6oa8pHDIHt+k8X1Wwi4mXlrZsl6U1OyYS6HMWw4Mtg09wY2tHXp7IKcc\n" +
        "JwIDAQAB\n" +
        "-----END PUBLIC KEY-----\n",
        "-----BEGIN PUBLIC KEY-----\n" +
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxcmphg8xmKUBKtXqpopI\n" +
        "n6DVjmYK2T0yJn0sWUSM8R1fHIH5iYpKKD7pcxo9ZEqw2ILgaFbhLl+3sDuPTpLj\n" +
        "aZp2oRhEhKlGYEUkTR/FMARyLWLeCq4CeXpJQD9DVCbnIiNG7pYcL4ZFyaohJo1p\n" +
        "Ava2Sxd/zMLkhUD7oEtzoPvnEYiQ1hSUrxPAlcHms4SwMgMROPQ4nbfzwoOlcvlK\n" +
        "uC7cm3s50n+eWhYhtMZu+ZzxBxH8P2Yxb1Fgw5U0qasoJ8EmtaA3VBC5ecwdu9AU\n" +
        "HQn7ZZxyB4OCiz3Xiz1phTIs8ZT/R1rjSuw4IvhNu+7u23nrTTAQ1kSNlZQf0oKd\n" +
        "qQIDAQAB\n" +
        "-----END PUBLIC KEY-----\n"
    };

    /**
     * The getter returns this array itself, so a caller's writes to it are seen by every other
     * caller.
     */
    private static final Class<?>[] pinnedClasses = {StartActivity.class, AppUpdateActivity.class};

    public static final String[] getPublicKeys() {
        return publicKeys;
    }

    public static final Class<?>[] getPinnedClasses() {
        return pinnedClasses;
    }

    /**
     * Returns null, not FALSE, for a null ev, an unresolvable payload, a bad signature or an
     * inactive response outside its window, so callers must tell FALSE apart from null.
     */
    public static final Boolean verifyPinnedResponse(PinCertificateResponse ev, int keyIndex, String payload) {
        Intrinsics.checkNotNullParameter(payload, "");
        final String resolveSignedPayload = resolveSignedPayload(ev, payload);
        Boolean bool = null;
        // A null here means ev was null or hashing failed; both cases skip verification and return
        // null with nothing logged here.
        if (resolveSignedPayload != null) {
            String signedHash;
            Boolean verifySignature;
            // A missing signedHash leaves verifySignature null, which fails the TRUE check below
            // and logs the second warning.
            if (ev != null && (signedHash = ev.getSignedHash()) != null) {
                verifySignature = verifySignature(signedHash, keyIndex, resolveSignedPayload);
            } else {
                verifySignature = null;
            }
            if (Intrinsics.areEqual(verifySignature, Boolean.TRUE)) {
                // An active response is accepted as soon as its signature holds, with no date
                // check.
                if (ev != null && ev.isActive()) {
                    bool = Boolean.TRUE;
                } else if (isWithinRange(ev != null ? ev.getDateStart() : null, ev != null ? ev.getDateEnd() : null)) {
                    bool = Boolean.FALSE;
                } else {
                    ErrorLogs.Companion.logResourceId(R.string.certificate_pinning_log_resource_id_err, LogLevel.WARNING);
                }
            } else {
                ErrorLogs.Companion.logResourceId(R.string.certificate_pinning_log_resource_id_err_2, LogLevel.WARNING);
            }
        }
        return bool;
    }

    private static final String resolveSignedPayload(PinCertificateResponse ev, String payload) {
        // For inactive responses the signed text is a digest computed here, so ev's dates are part
        // of what the signature covers.
        return ev != null ? ev.isActive() ? ev.getBankHostnameSpki() : hashPayload(payload, ev.getDateStart(), ev.getDateEnd()) : null;
    }

    private static final String hashPayload(String payload, DateValue start, DateValue end) {
        try {
            // Java string concatenation turns a null date into the text null, so payload abc with
            // both dates null hashes the string abcnullnull.
            final String str = payload +
                (start != null ? start.format(DateValue.CLASSIC_WS_DATE_FORMATTER) : null) +
                (end != null ? end.format(DateValue.CLASSIC_WS_DATE_FORMATTER) : null);
            try {
                // A fixed UTF-8 charset keeps the digest independent of the platform's default
                // encoding.
                final byte[] bytes = str.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "");
                return BundleHelper.toHex(BundleHelper.digest(bytes));
            } catch (Exception ex) {
                // The exception type only selects which warning is logged; any Exception here ends
                // in an info log and a null result.
                if (Class.forName("java.security.NoSuchAlgorithmException").isInstance(ex)) {
                    ErrorLogs.Companion.logResourceWithError(R.string.certificate_pinning_log_resource_with_error_3, LogLevel.WARNING, ex);
                } else if (ex instanceof UnsupportedEncodingException) {
                    ErrorLogs.Companion.logResourceWithError(R.string.certificate_pinning_log_resource_with_error_2, LogLevel.WARNING, ex);
                }
                ViewUtils.imageAsset.info(ex);
                return null;
            }
        } catch (Throwable undeclared) {
            // Errors from the inner try, and anything thrown while handling its exception, such as
            // a ClassNotFoundException from Class.forName, are rethrown unchanged without a throws
            // clause.
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Returns false rather than throwing when the signature is null, the key cannot be loaded,
     * decoding fails or verification fails.
     */
    private static final boolean verifySignature(String signature, int keyIndex, String payload) {
        try {
            try {
                final byte[] decodeBase64 = signature != null ? BundleHelper.decodeBase64(signature) : null;
                // The resolved payload is itself Base64-decoded, so for inactive responses the hex
                // digest string goes through the same decoder.
                final byte[] decodeBase642 = BundleHelper.decodeBase64(payload);
                final PublicKey loadPublicKey = loadPublicKey(keyIndex);
                Boolean verify = (loadPublicKey != null && decodeBase64 != null) ?
                    BundleHelper.verify(decodeBase64, decodeBase642, loadPublicKey) : null;
                // A null verify result, caused by a null key or a null signature, counts as false.
                return verify != null ? verify.booleanValue() : false;
            } catch (Exception ex) {
                // The branch order only chooses the log message; the three security exception
                // types share one resource.
                if (ex instanceof IllegalArgumentException) {
                    ErrorLogs.Companion.logResourceWithError(R.string.certificate_pinning_log_resource_with_error_2, LogLevel.WARNING, ex);
                } else if (Class.forName("java.security.NoSuchAlgorithmException").isInstance(ex)) {
                    ErrorLogs.Companion.logResourceWithError(R.string.certificate_pinning_log_resource_with_error_4, LogLevel.WARNING, ex);
                } else if (Class.forName("java.security.SignatureException").isInstance(ex)) {
                    ErrorLogs.Companion.logResourceWithError(R.string.certificate_pinning_log_resource_with_error_4, LogLevel.WARNING, ex);
                } else if (Class.forName("java.security.InvalidKeyException").isInstance(ex)) {
                    ErrorLogs.Companion.logResourceWithError(R.string.certificate_pinning_log_resource_with_error_4, LogLevel.WARNING, ex);
                }
                ViewUtils.imageAsset.info(ex);
                return false;
            }
        } catch (Throwable undeclared) {
            // Same unchecked rethrow as in hashPayload, for throwables the inner catch does not
            // handle.
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * A keyIndex outside 0..4 throws ArrayIndexOutOfBoundsException, which is caught here just
     * like a parse failure, logged, and turned into null.
     */
    private static final PublicKey loadPublicKey(final int keyIndex) {
        try {
            return BundleHelper.parsePublicKey(publicKeys[keyIndex]);
        } catch (Exception ex) {
            ViewUtils.imageAsset.info(ex);
            ErrorLogs.Companion.logResourceWithError(R.string.certificate_pinning_log_resource_with_error, LogLevel.WARNING, ex);
            return null;
        }
    }

    /**
     * UUID text is hex groups of 8-4-4-4-12, so the first 12 characters keep the first group, a
     * hyphen and three more digits: 123e4567-e89b-... gives 123e4567-e89.
     */
    public static final String randomShortId() {
        final String string = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(string, "");
        final String substring = string.substring(0, 12);
        Intrinsics.checkNotNullExpressionValue(substring, "");
        return substring;
    }

    /**
     * Returns a SecureRandom value between ev.getFirst() and ev.getLast() inclusive. Bounds 3 and 7 give
     * rangeSize 5, nextInt(5) yields 0..4, and the result is 3..7. If the upper bound is below the
     * lower one, rangeSize is not positive and nextInt throws.
     */
    public static final int randomInRange(IntRange ev) {
        try {
            Intrinsics.checkNotNullParameter(ev, "");
            final Object instance;
            try {
                // SecureRandom is built and called through reflection; the catch rethrows the
                // cause of a wrapping exception such as InvocationTargetException, or the
                // exception itself when it has no cause.
                instance = Class.forName("java.security.SecureRandom").getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
            } catch (Throwable cause) {
                final Throwable cause2 = cause.getCause();
                if (cause2 == null) {
                    throw cause;
                }
                throw cause2;
            }
            // The width is computed in int, so the bounds Integer.MIN_VALUE..Integer.MAX_VALUE
            // overflow to 0; nextInt then throws IllegalArgumentException, which is rethrown
            // unchecked below.
            final int rangeSize = ev.getLast() - ev.getFirst() + 1;
            final int value;
            try {
                final Object[] array = {rangeSize};
                value = (int) Class.forName("java.security.SecureRandom").getMethod("nextInt", Integer.TYPE).invoke(instance, array);
            } catch (Throwable cause) {
                final Throwable cause2 = cause.getCause();
                if (cause2 == null) {
                    throw cause;
                }
                throw cause2;
            }
            return value + ev.getFirst();
        } catch (Throwable cause) {
            throw rethrowUnchecked(cause);
        }
    }

    /**
     * Both ends are inclusive and a null date counts as 0 ms: with start 1000 and end 2000, now
     * from 1000 through 2000 gives true and 2001 gives false; a null end puts any positive now
     * outside.
     */
    private static final boolean isWithinRange(DateValue start, DateValue end) {
        // Fetched once, so both comparisons read the same value.
        DateValue currentServerDate = currentServerDate();
        long timeInMillis = currentServerDate != null ? currentServerDate.getTimeInMillis() : 0L;
        long timeInMillis2 = start != null ? start.getTimeInMillis() : 0L;
        if (timeInMillis >= timeInMillis2) {
            long timeInMillis3 = currentServerDate != null ? currentServerDate.getTimeInMillis() : 0L;
            if (timeInMillis3 <= (end != null ? end.getTimeInMillis() : 0L)) {
                return true;
            }
        }
        return false;
    }

    private static final DateValue currentServerDate() {
        final Calendar instance = Calendar.getInstance();
        // The current instant is printed as Paris wall-clock digits and then reparsed by
        // DateValue.parse, and start and end are compared against that reparsed value.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
        DateValue parse = DateValue.parse(simpleDateFormat.format(instance.getTimeInMillis()));
        // Debug log of the parsed date; a null parse prints null for both parts.
        ViewUtils.imageAsset.debug("Certificate Pinning - Date of today in server timezone : " +
            (parse != null ? parse.format(DateValue.NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER) : null) + " " +
            (parse != null ? parse.format(DateValue.NUMERICAL_HOUR_MINUTE_TIME_FORMATTER) : null));
        return parse;
    }

    /**
     * Returns null on a syntax error or when the URI has no host part, such as a relative
     * reference; a null str throws NullPointerException from the URI constructor, which is not
     * caught.
     */
    public static final String extractHost(final String str) {
        String host = null;
        try {
            host = new URI(str).getHost();
        } catch (URISyntaxException ex) {
            ViewUtils.imageAsset.info(ex);
        }
        return host;
    }

    public static final void restartApp(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "");
        // Starts AppUpdateActivity with a null second argument and the given flags, then finishes
        // the caller after the new activity has been started.
        Intent createIntent = AppUpdateActivity.Companion.createIntent((Context) activity, null);
        createIntent.addFlags(335577088);
        activity.startActivity(createIntent);
        activity.finish();
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, propagates without a throws
     * clause; the RuntimeException return type only lets callers write throw rethrowUnchecked(x)
     * and is never actually produced.
     */
    @SuppressWarnings("unchecked")
    private static final <T extends Throwable> RuntimeException rethrowUnchecked(Throwable ex) throws T {
        throw (T) ex;
    }
}
