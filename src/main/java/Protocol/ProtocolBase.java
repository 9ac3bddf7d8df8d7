/*
 * Base for messages that serialize to and parse from strings.
 */
package Protocol;

public abstract class ProtocolBase{
	
	/**
	 * 打包成协议
	 */
	public abstract String packageProtocol();
	/**
	 * 解析协议
	 */
	public abstract boolean parseProtocol(String _protocolString);

}
