/*
 * Indexes certificates by subject name, so findIssuer can go from a certificate's issuer name to
 * candidate certificates. It then picks the first candidate whose public key verifies the
 * certificate's signature. Candidates sharing a subject keep insertion order, and equality and
 * hash depend only on this map.
 */
package security.cert;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class IssuerCertificateIndex implements CertificateIssuerLookup {

    /**
     * Several certificates can share one subject. Each set drops certificates already present and
     * keeps insertion order, which fixes the order in which candidates are tried.
     */
    public final Map<X500Principal, Set<X509Certificate>> certificatesBySubject = new LinkedHashMap<>();

    public IssuerCertificateIndex(X509Certificate... certificates) {
        for (X509Certificate certificate : certificates) {
            X500Principal subject = certificate.getSubjectX500Principal();
            Set<X509Certificate> subjectCertificates = certificatesBySubject.get(subject);
            if (subjectCertificates == null) {
                subjectCertificates = new LinkedHashSet<>(1);
                certificatesBySubject.put(subject, subjectCertificates);
            }
            subjectCertificates.add(certificate);
        }
    }

    /**
     * 查找证书的签发者。如果未找到正确的签发者，则返回null。
     */
    @Override
    public X509Certificate findIssuer(X509Certificate certificate) {
        X500Principal issuer = certificate.getIssuerX500Principal();
        Set<X509Certificate> issuerCertificates = certificatesBySubject.get(issuer);
        // No given certificate has that subject, so this index holds no issuer for it.
        if (issuerCertificates == null) {
            return null;
        }

        for (X509Certificate issuerCertificate : issuerCertificates) {
            PublicKey issuerKey = issuerCertificate.getPublicKey();
            // verify throws when the key does not match the signature or verification fails; that
            // exception moves the loop to the next candidate. Null is returned once every
            // candidate has failed.
            try {
                /*
                 * 检查证书签名是否与签发人的密钥匹配。
                 */
                certificate.verify(issuerKey);
                return issuerCertificate;
            } catch (Exception ignored) {
            }
        }

        return null;
    }

    @Override
    public boolean equals(Object other) {
        return other == this
                || other instanceof IssuerCertificateIndex
                && ((IssuerCertificateIndex) other).certificatesBySubject.equals(certificatesBySubject);
    }

    @Override
    public int hashCode() {
        return certificatesBySubject.hashCode();
    }
}
