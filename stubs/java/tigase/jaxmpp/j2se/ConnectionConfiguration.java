/*
 * Stand-in for tigase jaxmpp's j2se ConnectionConfiguration (jaxmpp is not served): where and how
 * the client connects. Part of the jaxmpp stand-in over Smack 4.4: Jaxmpp builds Smack's TCP
 * connection configuration from it.
 */
package tigase.jaxmpp.j2se;

public class ConnectionConfiguration extends tigase.jaxmpp.core.client.ConnectionConfiguration {

	/** A plain TCP socket, Smack's XMPPTCPConnection. */
	public enum ConnectionType {
		/**
		 * Only socket here; jaxmpp also offers bosh and websocket.
		 */
		socket
	}

	private ConnectionType connectionType = ConnectionType.socket;
	private boolean disableTLS;
	private boolean useSASL = true;
	private String server;
	private int port = 5222;

	public void setConnectionType(ConnectionType connectionType) {
		this.connectionType = connectionType;
	}

	/** false: TLS when the server offers it (the local Prosody offers none); true: never. */
	public void setDisableTLS(boolean disableTLS) {
		this.disableTLS = disableTLS;
	}

	public boolean isDisableTLS() {
		return disableTLS;
	}

	/** Smack always logs in with SASL. */
	public void setUseSASL(boolean useSASL) {
		this.useSASL = useSASL;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getServer() {
		return server;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getPort() {
		return port;
	}
}
