package security.cert;

import java.security.cert.X509Certificate;

/**
 * Query a set of certificates by issuer.
 */
public interface CertificateIssuerLookup {
    /**
     * Returns a known certificate that has issued {@code certificate}.
     */
    X509Certificate findIssuer(X509Certificate certificate);
}
