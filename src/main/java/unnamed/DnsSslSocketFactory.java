/*
 * createSocket is the only working path: it takes the peer name from the bound connection's Host
 * header, falling back to the host argument. It opens a fresh TLS socket to the plain socket's IP,
 * sends that name for SNI, finishes the handshake and checks the certificate against the same
 * name. The factory is bound to one HttpsURLConnection, whose request properties are read each
 * time a socket is made.
 */
package unnamed;

import android.net.SSLCertificateSocketFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Opens TLS for a connection made to a resolved IP: the handshake names (SNI) and the
 * certificate is checked against the host in the connection's "Host" header.
 */
public class DnsSslSocketFactory extends SSLSocketFactory {

    /**
     * The connection whose "Host" request property names the peer; it must be the connection this
     * factory is installed on.
     */
    private final HttpsURLConnection connection;
    /**
     * The platform's default hostname check, used after the handshake to match the certificate
     * against the peer name.
     */
    private final HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public DnsSslSocketFactory(HttpsURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public Socket createSocket(Socket plainSocket, String host, int port, boolean autoClose) throws IOException {
        // With a Host header naming host H on a request sent to a raw IP, H rather than the IP is
        // used for SNI and for the certificate check.
        String peerHost = connection.getRequestProperty("Host");
        if (peerHost == null) {
            peerHost = host;
        }
        // Only the destination address of the plain socket is kept; the TLS socket is a new
        // connection to that address and the given port.
        InetAddress address = plainSocket.getInetAddress();
        // The plain socket is not reused, so it is closed when autoClose leaves its closing to
        // this method.
        if (autoClose) {
            plainSocket.close();
        }
        // SSLCertificateSocketFactory.getDefault(0) gives a factory with no handshake timeout; its
        // setHostname is what sets SNI.
        SSLCertificateSocketFactory factory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
        SSLSocket socket = (SSLSocket) factory.createSocket(address, port);
        // Enables every protocol the socket supports, not only its default set.
        socket.setEnabledProtocols(socket.getSupportedProtocols());
        // The SNI name has to be set before getSession, which starts the handshake and blocks
        // until it ends.
        factory.setHostname(socket, peerHost);
        SSLSession session = socket.getSession();
        // On a name mismatch the socket is closed before throwing, so the failed connection does
        // not stay open.
        if (!verifier.verify(peerHost, session)) {
            socket.close();
            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + peerHost);
        }
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return null;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return null;
    }
}
