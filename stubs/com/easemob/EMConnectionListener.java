// Stand-in for the chat SDK's EMConnectionListener: told when the chat connection comes up or is lost
// (a sign-in elsewhere is reported as -1014, see EMStandInServer.conflict).
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
