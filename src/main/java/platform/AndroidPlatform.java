/*
 * Supplies OkHttp's Android-specific behavior for TLS sockets, certificate chain cleaning and
 * cleartext policy. The constructor builds a priority-ordered list of socket adapters and keeps
 * the supported ones. configureTlsExtensions and getSelectedProtocol each hand the socket to the
 * first adapter whose matchesSocket accepts it, and do nothing or return null when none does.
 * Chain cleaning prefers the platform's X509TrustManagerExtensions and falls back to a basic
 * cleaner, while cleartext checks defer to the device's NetworkSecurityPolicy.
 */
package platform;

import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.internal.platform.Platform;
import okhttp3.internal.platform.android.Android10SocketAdapter;
import okhttp3.internal.platform.android.AndroidCertificateChainCleaner;
import okhttp3.internal.platform.android.AndroidSocketAdapter;
import okhttp3.internal.platform.android.BouncyCastleSocketAdapter;
import okhttp3.internal.platform.android.ConscryptSocketAdapter;
import okhttp3.internal.platform.android.DeferredSocketAdapter;
import okhttp3.internal.platform.android.SocketAdapter;
import okhttp3.internal.tls.BasicCertificateChainCleaner;
import okhttp3.internal.tls.CertificateChainCleaner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

public final class AndroidPlatform extends Platform {
    /**
     * Filled once in the constructor and only read afterwards; its order is priority, since
     * lookups stop at the first match.
     */
    public final ArrayList socketAdapters;
    /**
     * True only on Android at API level 29 or higher, the same test the constructor uses to
     * include the Android 10 adapter.
     */
    public static final boolean isSupported = Platform.Companion.isAndroid() && Build.VERSION.SDK_INT >= 29;

    public AndroidPlatform() {
        Android10SocketAdapter conscryptSocketAdapter;
        // Below API 29 the adapter stays null and listOfNotNull drops it, leaving the three
        // deferred adapters as candidates.
        if (Platform.Companion.isAndroid() && Build.VERSION.SDK_INT >= 29) {
            conscryptSocketAdapter = new Android10SocketAdapter();
        } else {
            conscryptSocketAdapter = null;
        }
        // The three deferred adapters wrap factories for the Play provider, Conscrypt and
        // BouncyCastle, in that order after the Android 10 adapter.
        DeferredSocketAdapter playProviderAdapter = new DeferredSocketAdapter(AndroidSocketAdapter.Companion.getPlayProviderFactory());
        DeferredSocketAdapter conscryptProviderAdapter = new DeferredSocketAdapter(ConscryptSocketAdapter.Companion.getFactory());
        DeferredSocketAdapter bouncyCastleAdapter = new DeferredSocketAdapter(BouncyCastleSocketAdapter.Companion.getFactory());
        List listOfNotNull = CollectionsKt.listOfNotNull(new SocketAdapter[]{conscryptSocketAdapter, playProviderAdapter, conscryptProviderAdapter, bouncyCastleAdapter});
        // keep only the adapters usable on this device
        ArrayList supportedAdapters = new ArrayList();
        Iterator it = listOfNotNull.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            // An adapter that reports itself unsupported is dropped here and never consulted for
            // any socket.
            if (((SocketAdapter) next).isSupported()) {
                supportedAdapters.add(next);
            }
        }
        this.socketAdapters = supportedAdapters;
    }

    @Override
    public final CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager x509TrustManager) {
        X509TrustManagerExtensions x509TrustManagerExtensions;
        AndroidCertificateChainCleaner androidChainCleaner = null;
        // The constructor throws IllegalArgumentException for a trust manager it cannot wrap. That
        // case falls back to a BasicCertificateChainCleaner built from the trust root index.
        try {
            x509TrustManagerExtensions = new X509TrustManagerExtensions(x509TrustManager);
        } catch (IllegalArgumentException unused) {
            x509TrustManagerExtensions = null;
        }
        if (x509TrustManagerExtensions != null) {
            androidChainCleaner = new AndroidCertificateChainCleaner(x509TrustManager, x509TrustManagerExtensions);
        }
        if (androidChainCleaner != null) {
            return androidChainCleaner;
        }
        // Reached only when the extensions could not be built; the basic cleaner works from the
        // trust roots indexed from this trust manager.
        return new BasicCertificateChainCleaner(buildTrustRootIndex(x509TrustManager));
    }

    @Override
    public final void configureTlsExtensions(SSLSocket sslSocket, String hostname, List protocols) {
        Object obj;
        Intrinsics.checkNotNullParameter(protocols, "protocols");
        // The search stops at the first adapter that matches, so earlier list entries take
        // precedence over later ones.
        Iterator it = this.socketAdapters.iterator();
        while (true) {
            if (it.hasNext()) {
                obj = it.next();
                if (((SocketAdapter) obj).matchesSocket(sslSocket)) {
                    break;
                }
            } else {
                obj = null;
                break;
            }
        }
        SocketAdapter socketAdapter = (SocketAdapter) obj;
        // If no adapter matches the socket, no TLS extensions are configured and the call returns
        // silently.
        if (socketAdapter != null) {
            socketAdapter.configureTlsExtensions(sslSocket, hostname, protocols);
        }
    }

    @Override
    public final String getSelectedProtocol(SSLSocket sslSocket) {
        Object obj;
        Iterator it = this.socketAdapters.iterator();
        while (true) {
            if (it.hasNext()) {
                obj = it.next();
                if (((SocketAdapter) obj).matchesSocket(sslSocket)) {
                    break;
                }
            } else {
                obj = null;
                break;
            }
        }
        SocketAdapter socketAdapter = (SocketAdapter) obj;
        if (socketAdapter != null) {
            return socketAdapter.getSelectedProtocol(sslSocket);
        }
        // Null means no adapter recognized the socket, so no negotiated protocol can be reported.
        return null;
    }

    @Override
    public final boolean isCleartextTrafficPermitted(String hostname) {
        // A null hostname throws here before the device policy is consulted.
        Intrinsics.checkNotNullParameter(hostname, "hostname");
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
    }
}
