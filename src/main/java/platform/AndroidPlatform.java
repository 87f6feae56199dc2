package platform;

import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import app.work.ThreadIntents;

import certs.BasicChainCleaner;

import checks.Intrinsics;

import collections.ArraysKt2;

import env.AndroidEnv;

import tls.AndroidChainCleaner;
import tls.ConscryptSocketAdapter;
import tls.Jdk9Factories;
import tls.OpenSslFactories;
import tls.ProviderSocketAdapter;
import tls.SecurityProviderAdapter;
import tls.SocketAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

/**
 * TLS work is handed to the first socket adapter that matches the socket.
 */
public final class AndroidPlatform extends Platform {
    public final ArrayList socketAdapters;
    /**
     * This is the same Android and API 29+ test the constructor uses for the Conscrypt adapter.
     */
    public static final boolean isSupported = AndroidEnv.isAndroid() && Build.VERSION.SDK_INT >= 29;

    public AndroidPlatform() {
        ConscryptSocketAdapter conscryptSocketAdapter;
        // Below API 29 the Conscrypt adapter is null, and listOfNotNull drops it.
        if (AndroidEnv.isAndroid() && Build.VERSION.SDK_INT >= 29) {
            conscryptSocketAdapter = new ConscryptSocketAdapter();
        } else {
            conscryptSocketAdapter = null;
        }
        ProviderSocketAdapter providerSocketAdapter = new ProviderSocketAdapter(OpenSslFactories.factory);
        ProviderSocketAdapter providerSocketAdapter2 = new ProviderSocketAdapter(Jdk9Factories.INSTANCE);
        ProviderSocketAdapter providerSocketAdapter3 = new ProviderSocketAdapter(SecurityProviderAdapter.INSTANCE);
        // Order matters: lookups take the first matching adapter, so Conscrypt is tried before the
        // provider adapters.
        List listOfNotNull = ArraysKt2.listOfNotNull(new SocketAdapter[]{conscryptSocketAdapter, providerSocketAdapter, providerSocketAdapter2, providerSocketAdapter3});
        // keep only the adapters usable on this device
        ArrayList arrayList = new ArrayList();
        Iterator it = listOfNotNull.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (((SocketAdapter) next).isSupported()) {
                arrayList.add(next);
            }
        }
        this.socketAdapters = arrayList;
    }

    @Override
    public final ThreadIntents buildCertificateChainCleaner(X509TrustManager x509TrustManager) {
        X509TrustManagerExtensions x509TrustManagerExtensions;
        AndroidChainCleaner androidChainCleaner = null;
        // The constructor throws IllegalArgumentException for a trust manager it cannot wrap. That
        // case falls back to a BasicChainCleaner built from the trust root index.
        try {
            x509TrustManagerExtensions = new X509TrustManagerExtensions(x509TrustManager);
        } catch (IllegalArgumentException unused) {
            x509TrustManagerExtensions = null;
        }
        if (x509TrustManagerExtensions != null) {
            androidChainCleaner = new AndroidChainCleaner(x509TrustManager, x509TrustManagerExtensions);
        }
        if (androidChainCleaner != null) {
            return androidChainCleaner;
        }
        return new BasicChainCleaner(buildTrustRootIndex(x509TrustManager));
    }

    @Override
    public final void configureTlsExtensions(SSLSocket sSLSocket, String str, List list) throws IOException, NoSuchMethodException {
        Object obj;
        Intrinsics.checkNotNullParameter(list, "protocols");
        // If no adapter matches, no TLS extensions are configured and no error is raised.
        Iterator it = this.socketAdapters.iterator();
        while (true) {
            if (it.hasNext()) {
                obj = it.next();
                if (((SocketAdapter) obj).matchesSocket(sSLSocket)) {
                    break;
                }
            } else {
                obj = null;
                break;
            }
        }
        SocketAdapter socketAdapter = (SocketAdapter) obj;
        if (socketAdapter != null) {
            socketAdapter.configureTlsExtensions(sSLSocket, str, list);
        }
    }

    @Override
    public final String getSelectedProtocol(SSLSocket sSLSocket) throws NoSuchMethodException {
        Object obj;
        Iterator it = this.socketAdapters.iterator();
        while (true) {
            if (it.hasNext()) {
                obj = it.next();
                if (((SocketAdapter) obj).matchesSocket(sSLSocket)) {
                    break;
                }
            } else {
                obj = null;
                break;
            }
        }
        SocketAdapter socketAdapter = (SocketAdapter) obj;
        if (socketAdapter != null) {
            return socketAdapter.getSelectedProtocol(sSLSocket);
        }
        // Null here also covers a socket that no adapter matches, not only a missing negotiated
        // protocol.
        return null;
    }

    @Override
    public final boolean isCleartextTrafficPermitted(String str) {
        Intrinsics.checkNotNullParameter(str, "hostname");
        // The answer comes from the app's network security policy for this host.
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(str);
    }
}
