/* Stand-in for the UC channel SDK (cn.uc.gamesdk, sign-in and billing), which no registry serves: only what this project calls. */
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
	void callback(int code, T data);
}
